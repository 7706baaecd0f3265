/*
 * Shows a keypad dialog that builds a decimal number as text from button taps. onCreate inflates
 * the layout, sets the title and wires the ten digit buttons and the dot button to one shared
 * listener. That listener forwards the tapped button's label to onNumberClicked, which appends to
 * mInputString and mirrors it into tvInputView. Backspace removes the last character, and a long
 * press clears everything. The sure button hands the current text to mSureListener but never
 * dismisses the dialog itself.
 */
package net.lorleto.dialog.number_input;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.lorleto.dialog.R;

public class NumberInputDialog extends Dialog {
    private String mTitle = null;
    /**
     * Holds the typed text. onNumberClicked grows it, the backspace handlers shrink it, and the
     * sure button reads it.
     */
    private StringBuffer mInputString = new StringBuffer("");
    private TextView tvInputView = null;

    /**
     * Public, so callers assign it directly; while it is null, tapping the sure button does
     * nothing.
     */
    public OnSureListener mSureListener=null;
    public NumberInputDialog(Context context, int theme,String dialogTitle) {
        super(context, theme);
        mTitle = dialogTitle;
    }
    public NumberInputDialog(Context context) {
        // Falls back to a fixed default title and the dialog style below.
        this(context,"请输入");
    }
    public NumberInputDialog(Context context,String dialogTitle) {
        this(context, R.style.number_input_dialog,dialogTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before every findViewById call, since the views only exist once the layout is
        // set.
        setContentView(R.layout.number_input_mian);

        TextView tvTitle=(TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(mTitle);

        // 获取按钮
        Button btnNum0 = (Button) findViewById(R.id.button0);
        Button btnNum1 = (Button) findViewById(R.id.button1);
        Button btnNum2 = (Button) findViewById(R.id.button2);
        Button btnNum3 = (Button) findViewById(R.id.button3);
        Button btnNum4 = (Button) findViewById(R.id.button4);
        Button btnNum5 = (Button) findViewById(R.id.button5);
        Button btnNum6 = (Button) findViewById(R.id.button6);
        Button btnNum7 = (Button) findViewById(R.id.button7);
        Button btnNum8 = (Button) findViewById(R.id.button8);
        Button btnNum9 = (Button) findViewById(R.id.button9);
        Button btnDot = (Button) findViewById(R.id.buttondot);
        Button btnSure = (Button) findViewById(R.id.buttonSure);

        // The button's own label is what gets appended, so the layout must label these buttons
        // with digits and "."; a cast or lookup failure is caught and printed instead of crashing.
        View.OnClickListener btnNumOnClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Button b = (Button) v;
                    onNumberClicked(b.getText().toString());
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        };


        // 绑定事件
        btnNum0.setOnClickListener(btnNumOnClickListener);
        btnNum1.setOnClickListener(btnNumOnClickListener);
        btnNum2.setOnClickListener(btnNumOnClickListener);
        btnNum3.setOnClickListener(btnNumOnClickListener);
        btnNum4.setOnClickListener(btnNumOnClickListener);
        btnNum5.setOnClickListener(btnNumOnClickListener);
        btnNum6.setOnClickListener(btnNumOnClickListener);
        btnNum7.setOnClickListener(btnNumOnClickListener);
        btnNum8.setOnClickListener(btnNumOnClickListener);
        btnNum9.setOnClickListener(btnNumOnClickListener);
        btnDot.setOnClickListener(btnNumOnClickListener);

        btnSure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog stays open after the callback, and any exception the listener throws
                // is caught and printed.
                if (mSureListener!=null) {
                    String input = "";
                    try {
                        input = mInputString.toString();
                        if(mSureListener!=null) mSureListener.onSure(input);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        // 获取输入框
        tvInputView = (TextView) findViewById(R.id.tvInputView);
        tvInputView.setText("");


        // get backspace Button
        Button btnBackSpace = (Button)findViewById(R.id.btnBackspace);
        // handle the event
        btnBackSpace.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int len = mInputString.length();
                // An empty buffer is left alone, so tapping backspace repeatedly can never delete
                // a negative range.
                if (len>0) {
                    mInputString.delete(mInputString.length() - 1, mInputString.length());
                    tvInputView.setText(mInputString.toString());
                }
            }
        });

        btnBackSpace.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the short-click backspace handler
                // does not also fire.
                mInputString.delete(0, mInputString.length());
                tvInputView.setText("");
                return true;
            }
        });
    }

    // 向输入框输入数字
    private void onNumberClicked(String number) {

        // Only one dot is accepted. Once the text contains ".", later dot taps are dropped while
        // digits still append. Tracing "1", "2", ".", ".", "5" gives "12.5". A leading dot is
        // allowed, so ".", "5" gives ".5".
        int index = mInputString.indexOf(".");
        if (index<0)
        {
            mInputString.append(number);
        } else
        {
            if (number.equalsIgnoreCase("."))
            {

            } else {
                mInputString.append(number);
            }
        }
        tvInputView.setText(mInputString);
    }

    /**
     * The callback gets the raw text, which may be empty or end in a dot such as "3.", so the
     * receiver must parse and validate it.
     */
    public interface OnSureListener{
        public void onSure(String inputNumber);
    }

}
