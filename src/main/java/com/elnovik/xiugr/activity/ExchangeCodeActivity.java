/*
 * Takes a code typed by the user and sends it through InviteCodeService.postUsedInviteCode,
 * together with the user id kept in preferences. A blank entry only shows a prompt and sends
 * nothing. On success a notice says the server still has to confirm the code, and the screen
 * closes. A not-logged-in failure opens LoginActivity, and any other failure shows the server's
 * message as a long toast.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.elnovik.xiugr.service.InviteCodeService;
import com.elnovik.xiugr.utils.LogUtil;

public class ExchangeCodeActivity extends Activity implements View.OnClickListener {
	private RelativeLayout exchange_code_back;
	private TextView exchange_code_submit;
	private EditText exchange_code_edittext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initEvent();
	}

	private void initView() {
		setContentView(R.layout.exchangecode_layout);
		exchange_code_back = (RelativeLayout) findViewById(R.id.exchange_code_back);
		exchange_code_submit = (TextView) findViewById(R.id.exchange_code_submit);
		exchange_code_edittext = (EditText) findViewById(R.id.exchange_code_edittext);
	}

	private void initEvent() {
		exchange_code_back.setOnClickListener(this);
		exchange_code_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchange_code_back:
			finish();
			break;
		case R.id.exchange_code_submit:
			submit();
			break;
		default:
			break;
		}

	}

	/**
	 * Surrounding spaces are trimmed, so a code of only spaces counts as empty; any exception
	 * while reading or sending is logged and the screen stays open.
	 */
	private void submit() {
		try {
			String exchangeCode = exchange_code_edittext.getText().toString()
					.trim();
			if (TextUtils.isEmpty(exchangeCode)) {
				Toast.makeText(this, "请输入兑换码！", Toast.LENGTH_SHORT).show();
			} else
				useInviteCode(exchangeCode);
		} catch (Exception e) {
			LogUtil.e(e.getMessage(), e);
		}
	}

	private void useInviteCode(String exchangeCode) {
		// The user id comes from stored preferences, not from this screen, so it reflects whoever
		// last signed in on this device.
		String userId = PreferenceHelper.getUserId(this);
		new InviteCodeService().postUsedInviteCode(userId, exchangeCode,
				new BaseServiceCallBack<Object>() {

					@Override
					public void onFailed(int responseCode, String showMessage,
							String detailMessage) {
						// This screen is not finished here, so it stays below the login screen and
						// the code is still in the field afterwards.
						if (responseCode == ResponseCode.NOT_LOGIN_IN) {
							Intent intent = new Intent();
							intent.setClass(ExchangeCodeActivity.this,
									LoginActivity.class);
							startActivity(intent);

						} else {
							Toast.makeText(ExchangeCodeActivity.this,
									showMessage, Toast.LENGTH_LONG).show();
						}

					}

					@Override
					public void onSuccess(Object t) {
						Toast.makeText(ExchangeCodeActivity.this, "操作成功，请等待后台确认！",
								Toast.LENGTH_SHORT).show();
						// The screen closes as soon as the server accepts the request;
						// confirmation happens later on the server side.
						finish();
					}
				});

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
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each touch is handed to Bugtags before normal dispatch, whose result is returned
		// unchanged.
		Bugtags.onDispatchTouchEvent(this, ev);
		return super.dispatchTouchEvent(ev);
	}
}
