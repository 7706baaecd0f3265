/*
 * Collects a phone number and sends a gender-change request to the server along with the stored
 * user id and current sex. The layout is set in onCreate and the click listeners are attached in
 * onResume. The send button checks the number before calling AccountService.postSex. On success a
 * toast is shown and the screen closes; a not-logged-in failure opens LoginActivity, and any other
 * failure shows the server's message.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.AccountService;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.utils.LogUtil;
import com.elnovik.xiugr.utils.RegexUtils;

import java.util.HashMap;
import java.util.Map;

public class ChangeGenderActivity extends Activity implements View.OnClickListener {
    private RelativeLayout change_gender_back;
    private EditText change_gender_phone;
    private Button change_gender_send;
    private String phoneNum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_gender_layout);
        initView();
    }

    private void initView() {
        change_gender_phone = (EditText) findViewById(R.id.change_gender_layout_phone);
        change_gender_back = (RelativeLayout) findViewById(R.id.change_gender_layout_back);
        change_gender_send = (Button) findViewById(R.id.change_gender_layout_send);
        // Reads the field's initial text and centers it only when it is not empty.
        phoneNum = change_gender_phone.getText().toString().trim();
        if(!TextUtils.isEmpty(phoneNum)){
            change_gender_phone.setGravity(Gravity.CENTER);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
        // The listeners are set again on every resume, so they come back after any pause.
        change_gender_send.setOnClickListener(this);
        change_gender_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_gender_layout_back:
                // Detaching the listener makes further back taps do nothing while the activity
                // finishes.
                change_gender_back.setOnClickListener(null);
                finish();
                break;
            case R.id.change_gender_layout_send:
                sendPhone();
                break;
        }
    }

    private void sendPhone() {
        phoneNum = change_gender_phone.getText().toString().trim();
        // The empty check runs before the format check; either failure shows a toast and sends
        // nothing.
        if(TextUtils.isEmpty(phoneNum)){
            Toast.makeText(this,"手机号不能为空哦～～",Toast.LENGTH_SHORT).show();
        }else{
            if(!RegexUtils.isMobileNum(phoneNum)){
                Toast.makeText(this,"请输入合法的手机号码～～",Toast.LENGTH_SHORT).show();
            }else{
                try {
                    Map<String,String> map = new HashMap<String,String>();
                    map.put("userId", PreferenceHelper.getUserId(this));
                    map.put("mobile", phoneNum);
                    // Sends the sex stored in preferences as a string.
                    map.put("sex", String.valueOf(PreferenceHelper.getSex(this)));
                    new AccountService().postSex(map, new BaseServiceCallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            Toast.makeText(ChangeGenderActivity.this, "提交申请成功,请耐心等待", Toast.LENGTH_SHORT).show();
                            // The screen closes only after the request succeeds.
                            finish();
                        }

                        @Override
                        public void onFailed(int responseCode, String showMessage, String detailMessage) {
                            if (responseCode == ResponseCode.NOT_LOGIN_IN) {
                                Intent intent = new Intent();
                                intent.setClass(ChangeGenderActivity.this, LoginActivity.class);
                                // LoginActivity opens on top while this screen stays on the back
                                // stack.
                                startActivity(intent);
                            } else
                                Toast.makeText(ChangeGenderActivity.this, showMessage, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    // Exceptions thrown while building or sending the request are only logged.
                    LogUtil.d("",e);
                }
            }
        }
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
}
