/*
 * Shows the splash layout for three seconds, then opens one screen and finishes itself. The
 * delayed handler checks stored preferences in order: a first-time user goes to the guide. A
 * returning user with a non-empty stored header goes to the main screen, and anyone else goes to
 * login.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.bugtags.library.Bugtags;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.helpers.PreferenceHelper;

/**
 * 闪屏页
 */
public class SplashActivity extends Activity {

	private Handler handler;
	/**
	 * Code carried by the delayed message; onDestroy removes messages with this same code.
	 */
	private int ENTER_MAIN = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		jump();
	}

	private void initView() {
		setContentView(R.layout.splash_layout);
	}

	private void jump() {
		handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (!PreferenceHelper.getNotFirstTimeEnter(SplashActivity.this)){
					enterGuide();
				}else {
					// A non-empty stored header is taken as a logged-in session.
					if (PreferenceHelper.getHeader(SplashActivity.this).length() > 0) {
                        enterMain();
					}else {
						enterLogin();
					}
				}
                // The splash finishes after starting the next screen, so Back does not return to
                // it.
                finish();
            }
        };
		// Routing runs once, 3000 ms after onCreate.
		handler.sendEmptyMessageDelayed(ENTER_MAIN, 3000);
	}

	private void enterMain(){
		Intent mainIntent = new Intent(SplashActivity.this,MainActivity.class);
		startActivity(mainIntent);
	}

	private void enterLogin(){
		Intent loginIntent = new Intent(SplashActivity.this,LoginActivity.class);
		startActivity(loginIntent);
	}

	private void enterGuide(){
		Intent guideIntent = new Intent(SplashActivity.this,GuideActivity.class);
		startActivity(guideIntent);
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
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the splash before the delay (Back) drops the routing, so no screen opens after it.
		handler.removeMessages(ENTER_MAIN);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Bugtags.onDispatchTouchEvent(this, ev);
		return super.dispatchTouchEvent(ev);
	}
}
