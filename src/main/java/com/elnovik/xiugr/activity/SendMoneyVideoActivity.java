/*
 * Reads four string extras in onCreate, shows msg and money, and starts VideoRecorderActivity for
 * a result when record is tapped. When the recorder returns RESULT_OK, onActivityResult copies its
 * path and dur into a new intent along with the four stored extras. It sets that intent as this
 * screen's result and finishes, so the caller gets everything back in one intent. Back finishes
 * without setting a result, and a cancelled recording leaves this screen open.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.elnovik.xiugr.R;

/**
 * 拍摄红包/挑战视频页面：显示对方要求的内容和钻石数，录一段视频后把视频交回给调用的页面。
 * Extras: type, orderId, msg, money (strings). Result: path, dur (from the recorder), orderId,
 * type, msg, money.
 */
public class SendMoneyVideoActivity extends Activity implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches; a different request code or any result other
     * than RESULT_OK is ignored.
     */
    private static final int RECORD_VIDEO = 1;

    private RelativeLayout send_money_video_back;
    private TextView send_money_video_content;
    private TextView send_money_video_money;
    private TextView send_money_video_record;
    /**
     * The four extras are kept in fields because they are read again when the recorder returns and
     * are echoed back unchanged; a missing extra stays null and is echoed as null.
     */
    private String type;
    private String orderId;
    private String msg;
    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        orderId = getIntent().getStringExtra("orderId");
        msg = getIntent().getStringExtra("msg");
        money = getIntent().getStringExtra("money");
        setContentView(R.layout.send_money_video_layout);
        send_money_video_back = (RelativeLayout) findViewById(R.id.send_money_video_back);
        send_money_video_content = (TextView) findViewById(R.id.send_money_video_content);
        send_money_video_money = (TextView) findViewById(R.id.send_money_video_money);
        send_money_video_record = (TextView) findViewById(R.id.send_money_video_record);
        send_money_video_content.setText(msg);
        send_money_video_money.setText(money);
        send_money_video_back.setOnClickListener(this);
        send_money_video_record.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_money_video_back:
                finish();
                break;
            case R.id.send_money_video_record:
                // The recorder is started with no extras; only its path and dur result extras are
                // read afterwards.
                startActivityForResult(new Intent(this, VideoRecorderActivity.class), RECORD_VIDEO);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks come before data is touched, so a cancelled recording, which may return no
        // data intent, is never read.
        if (requestCode == RECORD_VIDEO && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("path", data.getStringExtra("path"));
            intent.putExtra("dur", data.getStringExtra("dur"));
            intent.putExtra("orderId", orderId);
            intent.putExtra("type", type);
            intent.putExtra("msg", msg);
            intent.putExtra("money", money);
            // Finishing right after setResult hands the combined intent to the screen that started
            // this one; that caller only receives it if it used startActivityForResult.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bugtags is told of resume, pause and every touch so its reporting follows this screen.
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Bugtags.onDispatchTouchEvent(this, ev);
        // The touch is still dispatched normally; Bugtags only observes it.
        return super.dispatchTouchEvent(ev);
    }
}
