/*
 * Settings screen with three actions: back, opening ChangeGenderActivity, and logout. Logout first
 * leaves the chat server through the application object. Only when that succeeds does it clear the
 * stored header, open login and report RESULT_OK to the caller.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.easemob.EMCallBack;
import com.elnovik.xiugr.MyApplication;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.utils.LogUtil;

/**
 * 设置页,由MainFragment4以请求码1000打开:修改性别申请和退出登录。
 * 退出登录后返回RESULT_OK,宿主页面据此关闭自己
 */
public class MySettingActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_setting_layout);
		findViewById(R.id.my_setting_back).setOnClickListener(this);
		findViewById(R.id.my_setting_change_gender).setOnClickListener(this);
		findViewById(R.id.my_setting_logout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_setting_back:
			finish();
			break;
		case R.id.my_setting_change_gender:
			startActivity(new Intent(MySettingActivity.this, ChangeGenderActivity.class));
			break;
		case R.id.my_setting_logout:
			logout();
			break;
		default:
			break;
		}
	}

	/**
	 * 退出聊天服务器,清掉保存的登录头,回到登录页
	 */
	private void logout() {
		MyApplication.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				// The callback's UI work is posted with runOnUiThread so that the view and
				// activity calls run on the main thread, whatever thread reports the result.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The header is cleared only after the chat logout succeeds; on error it
						// stays as it was.
						PreferenceHelper.setHeader(MySettingActivity.this, "");
						startActivity(new Intent(MySettingActivity.this, LoginActivity.class));
						// setResult comes before finish so the result reaches the caller.
						setResult(RESULT_OK);
						finish();
					}
				});
			}

			@Override
			public void onError(int code, final String message) {
				LogUtil.d("退出聊天服务器失败:" + message);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A failed logout keeps the user signed in and on this screen.
						Toast.makeText(MySettingActivity.this, "退出失败,请稍后重试!", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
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
		Bugtags.onDispatchTouchEvent(this, ev);
		return super.dispatchTouchEvent(ev);
	}
}
