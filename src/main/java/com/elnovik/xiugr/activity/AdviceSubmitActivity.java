/*
 * Collects user feedback text and optional contact details, and posts them through BugService. A
 * TextWatcher keeps a character count, holds the text to 200 characters and enables submit only
 * when the text is not empty. On the first visit a FeedBackDialog is shown, and the shown flag is
 * saved only when its button is clicked, so the dialog appears again until then.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.BugService;
import com.elnovik.xiugr.utils.DialogUtil;
import com.elnovik.xiugr.utils.LogUtil;
import com.elnovik.xiugr.views.FeedBackDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户提交建议
 */
public class AdviceSubmitActivity extends Activity implements View.OnClickListener {

	private RelativeLayout advice_submit_back;
	private TextView helpadvice_submit;
	private EditText advice_edittext;
	private TextView text_counts;
	private EditText advice_contact_msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advice_submit_layout);
		initView();
		initEvent();
	}

	private void initEvent() {
		advice_submit_back.setOnClickListener(this);
		helpadvice_submit.setOnClickListener(this);
		advice_edittext.addTextChangedListener(new TextWatcher() {

			// Latest text from onTextChanged, read afterwards in afterTextChanged.
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					editStart = advice_edittext.getSelectionStart();
					editEnd = advice_edittext.getSelectionEnd();
					if (temp.length() > 0) {
						text_counts.setText("共" + String.valueOf(temp.length())
								+ "字");
					} else {
						text_counts
								.setText(R.string.less_than_two_hundred_words);
					}
					if (temp.length() > 200) {
						DialogUtil.showToast(AdviceSubmitActivity.this,
								"反馈信息不能超过200字！");
						// Removes the overflow just before the cursor. For example, with 205
						// characters and the cursor at 205, characters 200 to 205 are deleted.
						// With a 210-character result and the cursor at 50, characters 40 to 50
						// are deleted. The setText call runs this watcher again, and that pass
						// sees 200 characters, so it deletes nothing.
						s.delete(editStart - temp.length() + 200, editEnd);
						// This int shadows the field only inside the block; it holds the cursor
						// position to restore.
						int temp = editStart;
						advice_edittext.setText(s);
						advice_edittext.setSelection(temp);
					}
					// This is the CharSequence field again, already updated by the nested setText
					// pass.
					if (temp.length() > 0) {
						helpadvice_submit.setEnabled(true);
					} else {
						helpadvice_submit.setEnabled(false);
					}
				} catch (Exception e) {
					LogUtil.e("",e);
				}
			}
		});
	}

	private void initView() {
		advice_contact_msg = (EditText) findViewById(R.id.advice_contact_msg);
		advice_submit_back = (RelativeLayout) findViewById(R.id.advice_submit_layout_back);
		helpadvice_submit = (TextView) findViewById(R.id.helpadvice_submit);
		advice_edittext = (EditText) findViewById(R.id.advice_edittext);
		text_counts = (TextView) findViewById(R.id.text_counts);
		// The flag is written only from the dialog's click listener.
		if(!PreferenceHelper.getHaveShowedFeedbackYet(this)){
			FeedBackDialog mFeedBackDialog = new FeedBackDialog(this,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					PreferenceHelper.setHaveShowedFeedbackYet(AdviceSubmitActivity.this,true);
				}
			});
			mFeedBackDialog.show();
		}
	}

	private void submitAdvice() {
		// Empty or whitespace-only descriptions are rejected before any request is made.
		if (TextUtils.isEmpty(advice_edittext.getText().toString().trim())) {
			Toast.makeText(this, "请描述问题", Toast.LENGTH_SHORT).show();
		} else {
			Map<String, String> map = new HashMap<>();
			map.put("userId", PreferenceHelper.getUserId(AdviceSubmitActivity.this));
			map.put("bugType", "0");
			// The contact text is appended untrimmed after the label "联系方式:", so an empty contact
			// leaves just the label.
			map.put("bugDesc",advice_edittext.getText().toString().trim()+"联系方式:"+advice_contact_msg.getText().toString());
			map.put("resourceId", "");
			new BugService().postBugReport(map, new BaseServiceCallBack<Object>() {
						@Override
						public void onSuccess(Object o) {
							Toast.makeText(AdviceSubmitActivity.this,"我们已收到您的反馈",
									Toast.LENGTH_SHORT).show();
							AdviceSubmitActivity.this.finish();
						}
						@Override
						public void onFailed(int responseCode, String errorMessage, String description) {
							// On NOT_LOGIN_IN the login screen is opened and the form stays filled
							// in underneath.
							if (responseCode == ResponseCode.NOT_LOGIN_IN) {
								Intent intent = new Intent();
								intent.setClass(AdviceSubmitActivity.this, LoginActivity.class);
								startActivity(intent);
							} else {
								Toast.makeText(AdviceSubmitActivity.this, errorMessage,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.advice_submit_layout_back:
			this.finish();
			break;
		case R.id.helpadvice_submit:
			submitAdvice();
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		Bugtags.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		Bugtags.onPause(this);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Bugtags records every touch before normal dispatch.
		Bugtags.onDispatchTouchEvent(this, event);
		return super.dispatchTouchEvent(event);
	}
}
