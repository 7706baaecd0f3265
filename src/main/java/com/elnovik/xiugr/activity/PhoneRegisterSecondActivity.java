/*
 * Second registration step: shows the number received in the "phoneNumber" extra and runs a
 * 60-second countdown that locks the resend button. It also collects the verification code,
 * password and optional invite code. The countdown starts once in initViews, since the first step
 * has already requested a code, and again each time getVerifyCode resends. Submit makes no network
 * call; after checking the inputs it forwards phone, password and code as extras to
 * CompleteRegisterInfoActivity and leaves the invite code in the static inviteCode field.
 * Lifecycle hooks report to Bugtags and the analytics agent.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.UserResourceService;
import com.elnovik.xiugr.utils.DialogUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 手机用户注册第二步,获取验证码和设置密码
 */
public class PhoneRegisterSecondActivity extends Activity implements
		View.OnClickListener {

	private RelativeLayout register_second_back;
	private EditText register_second_password;
	private EditText register_second_inviteCode;
	private EditText register_second_code;
	private TextView register_second_submit;
	private TextView phone_register_getCode;
	private TextView phone_register_phoneNumber;
	/**
	 * Replaced with a new timer on every resend; the TimeCount callbacks are what disable and
	 * re-enable phone_register_getCode.
	 */
	private TimeCount time;

	/**
	 * Static, so it can be read as PhoneRegisterSecondActivity.inviteCode outside this instance;
	 * it is overwritten on each submit that passes validation, even when the invite field is
	 * blank.
	 */
	public static String inviteCode = "";

	private String phoneNumber = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_second_layout);

		initViews();
		initEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
        Bugtags.onResume(this);
       // Page start and end are matched by name with the call in onPause, so the two strings must
       // stay identical.
       MobclickAgent.onPageStart("PhoneRegisterSecondActivity");
       MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
        Bugtags.onPause(this);
        MobclickAgent.onPageEnd("PhoneRegisterSecondActivity");
        MobclickAgent.onPause(this);
	}

	private void initViews() {
		register_second_back = (RelativeLayout) findViewById(R.id.register_second_back);
		phone_register_phoneNumber = (TextView) findViewById(R.id.phone_register_phoneNumber);
		register_second_code = (EditText) findViewById(R.id.register_second_code);
		phone_register_getCode = (TextView) findViewById(R.id.phone_register_getCode);
		register_second_password = (EditText) findViewById(R.id.register_second_password);
		register_second_submit = (TextView) findViewById(R.id.register_second_submit);
		register_second_inviteCode = (EditText) findViewById(R.id.register_second_inviteCode);

		// The activity must be started with a "phoneNumber" extra, as PhoneRegisterFirstActivity
		// does; with no extras at all, getExtras() returns null and this line throws.
		phoneNumber = getIntent().getExtras().get("phoneNumber").toString();
		phone_register_phoneNumber.setText("验证码已发送至手机:"+phoneNumber);
		// 60,000 ms in total with a tick every 1,000 ms; a code was just sent by the first step,
		// so resending is locked from the moment this screen opens.
		time = new TimeCount(60 * 1000, 1000);
		time.start();
	}

	private void initEvent() {
		register_second_back.setOnClickListener(PhoneRegisterSecondActivity.this);
		phone_register_getCode.setOnClickListener(PhoneRegisterSecondActivity.this);
		register_second_submit.setOnClickListener(PhoneRegisterSecondActivity.this);
	}

	private void getVerifyCode(){
		// The timer starts before the request and runs whatever the result is, so the button stays
		// locked for 60 seconds even when sending fails.
		time = new TimeCount(60 * 1000,1000);
		time.start();
		UserResourceService resourceService = new UserResourceService();
		resourceService.postUserGetVerifyCode(phoneNumber, 1, new BaseServiceCallBack<Object>() {
			@Override
			public void onSuccess(Object o) {
				DialogUtil.showToast(PhoneRegisterSecondActivity.this, "获取验证码成功！");
			}

			@Override
			public void onFailed(int responseCode, String showMessage, String detailMessage) {
				DialogUtil.showToast(PhoneRegisterSecondActivity.this, showMessage);
			}
		});
	}
	
	@Override
	public void onClick(View target) {
		switch (target.getId()) {

		case R.id.register_second_back:
			finish();
			break;
			
		case R.id.phone_register_getCode:
			getVerifyCode();
			break;
			
		case R.id.register_second_submit:
			String password = register_second_password.getText().toString().trim();
			String code = register_second_code.getText().toString().trim();
			// Emptiness is checked before password length; the invite code is optional and is
			// never checked.
			if (TextUtils.isEmpty(password) || TextUtils.isEmpty(code)) {
				DialogUtil.showToast(PhoneRegisterSecondActivity.this, "验证码和密码不能为空！");
			} else {
				// Both bounds are inclusive: 6 and 20 characters pass, while 5 or 21 get the
				// toast. The verification code's length is not checked here.
				if (password.length()<6||password.length()>20) {
					DialogUtil.showToast(PhoneRegisterSecondActivity.this,"请输入6到20位密码!");
				} else {
					Intent intent = new Intent();
					inviteCode = register_second_inviteCode.getText().toString().trim();
					// Marks where the request came from for CompleteRegisterInfoActivity; the
					// password and code are passed on as entered, since no request is made from
					// this screen.
					intent.putExtra("from", "PhoneRegisterSecondActivity");
					intent.putExtra("phoneNumber", phoneNumber);
					intent.putExtra("pwd", register_second_password.getText().toString().trim());
					intent.putExtra("code", register_second_code.getText().toString().trim());
					intent.setClass(PhoneRegisterSecondActivity.this, CompleteRegisterInfoActivity.class);
					startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
	}
	
	
	private class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			phone_register_getCode.setBackgroundResource(R.drawable.yanzhengma_img);
			phone_register_getCode.setText("重新验证");
			phone_register_getCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			phone_register_getCode.setBackgroundResource(R.drawable.register_btn_03_normal);
			phone_register_getCode.setClickable(false);
			// Integer division truncates, e.g. 59,400 ms left shows 59. Clickable is set to false
			// again on every tick, which keeps the button locked for the whole countdown.
			phone_register_getCode.setText((millisUntilFinished / 1000) + "秒后重发");
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		Bugtags.onDispatchTouchEvent(this, event);
		return super.dispatchTouchEvent(event);
	}
}
