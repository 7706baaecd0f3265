/*
 * Resets the account password from a phone number, a verification code and a new password. The
 * get-code button starts a 60-second TimeCount and then asks UserResourceService for a code, while
 * the countdown keeps the button unclickable and shows the remaining seconds. Submit checks the
 * three fields and posts them to postForgetPassword. Both requests report through toasts, a
 * successful reset closes the screen, and any exception thrown while handling a click is caught
 * and logged in onClick.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.UserResourceService;
import com.elnovik.xiugr.utils.DialogUtil;
import com.elnovik.xiugr.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity extends Activity implements View.OnClickListener {

    private RelativeLayout imageview_resetpwd_back;
    private EditText edittext_resetpwd_phone, edittext_resetpwd_code, edittext_resetpwd_password;
    private TextView resetpwd_getcode, resetpwd_submit;
    /**
     * Replaced by a new countdown on each accepted get-code tap.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
    }

    private void initView() {
        setContentView(R.layout.reset_password_layout);
        imageview_resetpwd_back = (RelativeLayout) findViewById(R.id.imageview_resetpwd_back);
        edittext_resetpwd_phone = (EditText) findViewById(R.id.edittext_resetpwd_phone);
        edittext_resetpwd_code = (EditText) findViewById(R.id.edittext_resetpwd_code);
        edittext_resetpwd_password = (EditText) findViewById(R.id.edittext_resetpwd_password);
        resetpwd_getcode = (TextView) findViewById(R.id.resetpwd_getcode);
        resetpwd_submit = (TextView) findViewById(R.id.resetpwd_submit);
    }

    private void initEvent() {
        imageview_resetpwd_back.setOnClickListener(this);
        resetpwd_getcode.setOnClickListener(this);
        resetpwd_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.imageview_resetpwd_back:
                    finish();
                    break;
                case R.id.resetpwd_getcode:
                    // An empty phone stops here with a toast, so neither the countdown nor the
                    // code request starts.
                    if (TextUtils.isEmpty(edittext_resetpwd_phone.getText().toString().trim())) {
                        Toast.makeText(ResetPasswordActivity.this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Runs 60000 ms in total with a tick every 1000 ms. The timer starts before
                    // the request is sent and runs its full course whether the request succeeds or
                    // fails.
                    time = new TimeCount(60000, 1000);
                    time.start();
                    getVerifyCode();
                    break;
                case R.id.resetpwd_submit:
                    resetPassword();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    private void getVerifyCode() {
        String userName = edittext_resetpwd_phone.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            DialogUtil.showToast(this, "手机号码不能为空");
        } else {
            // The literal 2 is passed to the service unchanged as the code request's type
            // argument.
            new UserResourceService().postUserGetVerifyCode(userName, 2, new BaseServiceCallBack<Object>() {
                @Override
                public void onFailed(int responseCode, String showMessage, String detailMessage) {
                    DialogUtil.showToast(ResetPasswordActivity.this, showMessage);
                }

                @Override
                public void onSuccess(Object o) {
                    DialogUtil.showToast(ResetPasswordActivity.this, "获取验证码成功！");
                }
            });
        }
    }

    private void resetPassword() {
        String userName = edittext_resetpwd_phone.getText().toString().trim();
        String pwd = edittext_resetpwd_password.getText().toString().trim();
        String code = edittext_resetpwd_code.getText().toString().trim();
        // Checks phone, then password, then code, and only the first empty field gets a toast;
        // with phone and password both empty, only the phone message shows.
        if (TextUtils.isEmpty(userName)) {
            DialogUtil.showToast(ResetPasswordActivity.this, "手机号不能为空！");
        } else if (TextUtils.isEmpty(pwd)) {
            DialogUtil.showToast(ResetPasswordActivity.this, "密码不能为空！");
        } else if (TextUtils.isEmpty(code)) {
            DialogUtil.showToast(ResetPasswordActivity.this, "验证码不能为空！");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("userName", userName);
            map.put("pwd", pwd);
            map.put("code", code);
            // All three values were trimmed above, so a password typed with leading or trailing
            // spaces is sent without them.
            new UserResourceService().postForgetPassword(map, new BaseServiceCallBack<Object>() {
                @Override
                public void onSuccess(Object o) {
                    DialogUtil.showToast(ResetPasswordActivity.this, "密码修改成功！");
                    finish();
                }

                @Override
                public void onFailed(int responseCode, String showMessage, String detailMessage) {
                    DialogUtil.showToast(ResetPasswordActivity.this, showMessage);
                }
            });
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
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the button's look, relabels it and makes it clickable again so another code
            // can be requested.
            resetpwd_getcode.setBackgroundResource(R.drawable.yanzhengma_img);
            resetpwd_getcode.setText("重新验证");
            resetpwd_getcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Runs once per tick while counting; turning off clicks here blocks new countdowns and
            // code requests until onFinish turns them back on.
            resetpwd_getcode.setBackgroundResource(R.drawable.register_btn_03_normal);
            resetpwd_getcode.setClickable(false);
            // Integer division drops the remainder, so with 59400 ms left the label shows 59.
            resetpwd_getcode.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }

}
