/*
 * Collects a phone number, asks the server for a registration verification code, and on success
 * hands the number to PhoneRegisterSecondActivity through the "phoneNumber" extra. A submit click
 * checks the trimmed input, shows the loading view, then calls getVerifyCode. Both service
 * callbacks hide the loading view again. A PHONE_HAS_REGISTERED failure switches to a dialog that
 * offers the login screen instead of a toast. Lifecycle and touch events are also forwarded to
 * Bugtags.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.UserResourceService;
import com.elnovik.xiugr.utils.AndroidUtil;
import com.elnovik.xiugr.utils.DialogUtil;

/**
 * 手机注册第一步,输入用户手机号
 */
public class PhoneRegisterFirstActivity extends Activity implements
		View.OnClickListener {

	private RelativeLayout register_first_back;
	private EditText register_first_phone;
	private TextView register_first_submit;
	private LinearLayout register_first_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_first_layout);
        initView();
		initEvent();
	}

	private void initView(){
		register_first_back = (RelativeLayout) findViewById(R.id.register_first_back);
		register_first_phone = (EditText) findViewById(R.id.register_first_phone);
		// Opening the keyboard is deferred by 600 ms instead of done inline, so it runs after
		// onCreate and the rest of initView have finished.
		register_first_phone.postDelayed(new Runnable() {
			@Override
			public void run() {
				AndroidUtil.showSoftInput(PhoneRegisterFirstActivity.this, register_first_phone);
			}
		}, 600);
		register_first_submit = (TextView) findViewById(R.id.register_first_submit);
		register_first_loading = (LinearLayout) findViewById(R.id.register_first_loading);
	}

	private void initEvent(){
		register_first_back.setOnClickListener(this);
		register_first_submit.setOnClickListener(this);
	}

	/**
	 * 请求验证码,手机号已注册时提示直接登录
	 */
	private void getVerifyCode(final String phone){
		AndroidUtil.hideSoftInput(this, null);
		UserResourceService resourceService = new UserResourceService();
		// The second argument 1 is passed as is; the resend call on the next screen uses the same
		// value for the same phone number.
		resourceService.postUserGetVerifyCode(phone, 1, new BaseServiceCallBack<Object>() {
			@Override
			public void onSuccess(Object o) {
				// The loading view was made visible in onClick just before this request, so each
				// outcome, here or in onFailed, has to hide it again.
				register_first_loading.setVisibility(View.GONE);
				Intent intent = new Intent();
				// The next screen reads this extra by the same key without a null check, so the
				// key strings must match exactly.
				intent.putExtra("phoneNumber",phone);
				intent.setClass(PhoneRegisterFirstActivity.this, PhoneRegisterSecondActivity.class);
				startActivity(intent);
			}

			@Override
			public void onFailed(int responseCode, String showMessage, String detailMessage) {
				register_first_loading.setVisibility(View.GONE);
				// Only the already-registered code gets the login dialog; any other failure shows
				// the server's showMessage as a toast.
				if (responseCode==ResponseCode.PHONE_HAS_REGISTERED) {
					showLoginDialog();
				} else {
					DialogUtil.showToast(PhoneRegisterFirstActivity.this, showMessage);
				}
			}
		});
	}

	private void showLoginDialog() {
		DialogUtil.showDialog(this, -1, "提示", "该手机号已经注册,是否直接登录?", "取消", "直接登录", new DialogUtil.DialogCallback() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Intent intent = new Intent();
				intent.setClass(PhoneRegisterFirstActivity.this, PhoneLoginActivity.class);
				startActivity(intent);
			}

			@Override
			public void onOk(DialogInterface dialog) {

			}

			@Override
			public void onItemSelect(DialogInterface dialog, int position) {

			}
		});
	}


	@Override
	public void onClick(View target) {
		switch (target.getId()) {

		case R.id.register_first_back:
			finish();
			break;
		case R.id.register_first_submit:
			String phoneNumber = register_first_phone.getText().toString().trim();
			// Only the length of the trimmed text is checked, e.g. " 13800138000 " trims to 11
			// characters and goes ahead, while an empty field or a 10-character entry gets the
			// format toast.
			if (phoneNumber.equals("") || phoneNumber.length()!=11) {
				Toast.makeText(PhoneRegisterFirstActivity.this, "手机号码格式错误!", Toast.LENGTH_SHORT).show();
			} else {
				register_first_loading.setVisibility(View.VISIBLE);
				getVerifyCode(phoneNumber);
			}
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
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		Bugtags.onDispatchTouchEvent(this, event);
		return super.dispatchTouchEvent(event);
	}
}
