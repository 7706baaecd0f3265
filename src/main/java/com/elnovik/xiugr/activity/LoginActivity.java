/*
 * Entry screen with two buttons: one starts PhoneLoginActivity, the other
 * PhoneRegisterFirstActivity. Resume, pause and every dispatched touch are also reported to
 * Bugtags.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.bugtags.library.Bugtags;
import com.elnovik.xiugr.R;

/**
 * 登录入口页:手机号登录或手机号注册;登录失效(1001)时各页面也打开这里
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		findViewById(R.id.login_phone_login).setOnClickListener(this);
		findViewById(R.id.login_phone_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent serves both buttons and only its target class differs; ids other than the two
		// buttons start nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.login_phone_login:
			intent.setClass(LoginActivity.this, PhoneLoginActivity.class);
			startActivity(intent);
			break;
		case R.id.login_phone_register:
			intent.setClass(LoginActivity.this, PhoneRegisterFirstActivity.class);
			startActivity(intent);
			break;
		default:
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
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Bugtags sees the event first, and returning the super result leaves normal touch
		// handling unchanged.
		Bugtags.onDispatchTouchEvent(this, ev);
		return super.dispatchTouchEvent(ev);
	}
}
