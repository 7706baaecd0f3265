/*
 * Signs a user in with a phone number and password, then logs into the chat server before opening
 * the main screen. loginSubmit checks the form, shows a touch-blocking loading overlay and posts
 * the login. A first-time account goes on to completing its profile; any other logs into chat, and
 * only after that succeeds are the profile fields stored in preferences and the screen closed. A
 * login failure hides the overlay and, for an unregistered phone, offers registration. The other
 * buttons go back, open registration or open password reset.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.userresource.UserInfo;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.UserResourceService;
import com.elnovik.xiugr.utils.AndroidUtil;
import com.elnovik.xiugr.utils.DialogUtil;
import com.elnovik.xiugr.utils.IntentUtils;

/**
 * 手机号登录
 */
public class PhoneLoginActivity extends Activity implements
		View.OnClickListener {
	private TextView phone_login_register;
	private EditText login_phone;
	private EditText login_password;
	private TextView login_reset_password;
	private RelativeLayout phone_login_back;
	/**
	 * Covers the form while a login runs; it is shown in loginSubmit and hidden on login or chat
	 * failure.
	 */
	private LinearLayout login_loading;
	private TextView phone_login_textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_login);
		initViews();
		initEvent();
	}

	private void initViews() {
		login_loading = (LinearLayout) findViewById(R.id.login_loading);
		phone_login_register = (TextView) findViewById(R.id.phone_login_register);
		phone_login_back = (RelativeLayout) findViewById(R.id.phone_login_back);
		login_phone = (EditText) findViewById(R.id.login_phone);
		// Opens the keyboard on the phone field 600 ms after setup, through the field's message
		// queue.
		login_phone.postDelayed(new Runnable() {
			@Override
			public void run() {
				AndroidUtil.showSoftInput(PhoneLoginActivity.this, login_phone);
			}
		}, 600);
		login_password = (EditText) findViewById(R.id.login_password);
		login_reset_password = (TextView) findViewById(R.id.login_reset_password);
		phone_login_textView = (TextView) findViewById(R.id.phone_login_textView);
	}

	private void initEvent() {
		phone_login_register.setOnClickListener(this);
		phone_login_back.setOnClickListener(this);
		login_reset_password.setOnClickListener(this);
		phone_login_textView.setOnClickListener(this);
	}

	private void loginSubmit() {
		// The phone is trimmed, but the password is sent exactly as typed, spaces included.
		String userName = login_phone.getText().toString().trim();
		String password = login_password.getText().toString();
		if (userName.equals("") || password.equals("")) {
			Toast.makeText(this, "用户名或密码不能为空!", Toast.LENGTH_SHORT).show();
		} else {
			// Only the length is checked, so any 11 characters pass: 11 letters pass, while 10
			// digits fail.
			if (userName.length() != 11) {
				Toast.makeText(this, "手机号码格式错误!", Toast.LENGTH_SHORT).show();
			} else {
				AndroidUtil.hideSoftInput(PhoneLoginActivity.this, null);
				login_loading.setVisibility(View.VISIBLE);
				// The touch listener returns true, so taps on the overlay are consumed and the
				// form behind it cannot be used during the request.
				login_loading.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				UserResourceService userResourceService = new UserResourceService();
				userResourceService.postLoginAccount(userName, password,
						new BaseServiceCallBack<UserInfo>() {

							@Override
							public void onSuccess(UserInfo userInfo) {
								// A first-time account is sent with its UserInfo to
								// CompleteRegisterInfoActivity; this screen stays open and the
								// chat login is skipped.
								if (userInfo.isFirstRegister()) {
									Intent intent = new Intent();
									intent.putExtra("from",
											"PhoneLoginActivity");
									intent.putExtra("userInfo", userInfo);
									intent.setClass(
											PhoneLoginActivity.this,
											CompleteRegisterInfoActivity.class);
									startActivity(intent);
								} else {
									// The auth key is stored before the chat login; loginChat
									// stores it again on success or clears it on error.
									PreferenceHelper.setHeader(
											PhoneLoginActivity.this,
											userInfo.getAuthKey());
									loginChat(userInfo);
								}
							}

							@Override
							public void onFailed(int responseCode,
									String showMessage, String detailMessage) {
								login_loading.setVisibility(View.GONE);
								if (responseCode == ResponseCode.PHONE_NOT_REGISTERED) {
									showRegisterDialog();
								} else {
									Toast.makeText(PhoneLoginActivity.this,
											showMessage, Toast.LENGTH_SHORT)
											.show();
								}
							}
						});
			}
		}
	}

	private void showRegisterDialog() {
		// Registration opens from onCancel; onOk and onItemSelect do nothing here.
		DialogUtil.showDialog(PhoneLoginActivity.this, -1, "提示",
				"该手机号尚未注册,是否现在注册?", "取消", "去注册", new DialogUtil.DialogCallback() {
					@Override
					public void onOk(DialogInterface dialog) {
					}

					@Override
					public void onItemSelect(DialogInterface dialog,
							int position) {
					}

					@Override
					public void onCancel(DialogInterface dialog) {
						Intent intent = new Intent();
						intent.setClass(PhoneLoginActivity.this,
								PhoneRegisterFirstActivity.class);
						startActivity(intent);
					}
				});
	}

	private void loginChat(final UserInfo info) {
		// Logs into the chat server under the user's id. Only on success does it load local
		// conversations, open MainActivity, store the profile in preferences and finish.
		EMChatManager.getInstance().login(info.getUserId(), "CHAT_PASSWORD",
				new EMCallBack() {
					@Override
					public void onSuccess() {
						// 加载所有本地群和会话
						EMChatManager.getInstance().loadAllConversations();
						Log.i("main", "登陆聊天服务器成功");
						IntentUtils.startIntent(PhoneLoginActivity.this, MainActivity.class);
						// These cached values are what other screens read back from
						// PreferenceHelper, such as the sex that PersonalityLabelActivity sends
						// when fetching labels.
						PreferenceHelper.setHeader(PhoneLoginActivity.this,
								info.getAuthKey());
						PreferenceHelper.setKeynum(PhoneLoginActivity.this,
								info.getKeyNum());
						PreferenceHelper.setGoldnum(PhoneLoginActivity.this,
								info.getGoldNum());
						PreferenceHelper.setSex(PhoneLoginActivity.this,
								info.getSex());
						PreferenceHelper.setNickname(PhoneLoginActivity.this,
								info.getNickName());
						PreferenceHelper.setPhotoUrl(PhoneLoginActivity.this,
								info.getPhotoUrl());
						PreferenceHelper.setUserId(PhoneLoginActivity.this,
								info.getUserId());
						PreferenceHelper.setWhetherFirstLogin(
								PhoneLoginActivity.this,
								info.getWhetherFirstLogin());
						PreferenceHelper
								.setAge(PhoneLoginActivity.this, info.getAge());
						PreferenceHelper.setViplevel(PhoneLoginActivity.this,
								info.getVipLevel());
						PreferenceHelper
								.setIsVerified(PhoneLoginActivity.this, info.getIsVerified());
						PreferenceHelper
								.setSignature(PhoneLoginActivity.this, info.getSignature());
					PhoneLoginActivity.this.finish();
					}

					@Override
					public void onError(int code, String message) {
						// On chat login failure the stored header is dropped, so the next start
						// asks for a login again, and the form comes back with a toast.
						Log.d("main", "登陆聊天服务器失败");
						PreferenceHelper.setHeader(PhoneLoginActivity.this, "");
						// View changes go through runOnUiThread so they run on the main thread,
						// whichever thread calls onError.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								login_loading.setVisibility(View.GONE);
								Toast.makeText(PhoneLoginActivity.this,
										"连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		// One Intent serves the register and reset branches; the other branches leave it unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.phone_login_textView:
			loginSubmit();
			break;
		case R.id.phone_login_back:
			this.finish();
			break;
		case R.id.phone_login_register:
			intent.setClass(PhoneLoginActivity.this,
					PhoneRegisterFirstActivity.class);
			startActivity(intent);
			break;
		case R.id.login_reset_password:
			intent.setClass(PhoneLoginActivity.this,
					ResetPasswordActivity.class);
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
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch is passed to Bugtags before the normal dispatch, whose result is returned
		// unchanged.
		Bugtags.onDispatchTouchEvent(this, event);
		return super.dispatchTouchEvent(event);
	}
}
