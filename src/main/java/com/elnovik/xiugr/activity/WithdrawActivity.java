/*
 * Runs a withdrawal form where the user enters a real name, a diamond amount, a payout account and
 * a phone number. On creation it fetches the user's profile in the background and keeps it in
 * mUserInfo. Submit needs that profile to check the amount against the balance from getGoldNum.
 * Submit checks the fields in a fixed order and stops at the first failing check, showing a toast.
 * Only when every check passes is the withdrawal posted; success closes the screen.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.bugtags.library.Bugtags;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.base.WithdrawConstant;
import com.elnovik.xiugr.bean.account.UserInfo;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.AccountService;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.utils.DialogUtil;
import com.elnovik.xiugr.utils.LogUtil;
import com.elnovik.xiugr.utils.RegexUtils;

import java.util.HashMap;
import java.util.Map;

public class WithdrawActivity extends Activity {

    private RelativeLayout my_withdraw_back;
    private EditText withdraw_real_name;
    private EditText withdraw_diamond_num;
    private EditText withdraw_pay_id;
    private EditText withdraw_tel_num;
    private Button withdraw_bt_submit;

    /**
     * Stays null until getUserProfile succeeds. While null, submit refetches instead of
     * validating.
     */
    private UserInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An exception during setup is logged and the activity stays open, possibly with views or
        // listeners missing.
        try {
            initView();
            initEvent();
            getUserProfile();
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }


    private void initView() {
        setContentView(R.layout.my_withdraw_layout);
        withdraw_real_name = (EditText) findViewById(R.id.withdraw_real_name);
        withdraw_diamond_num = (EditText) findViewById(R.id.withdraw_diamond_num);
        withdraw_pay_id = (EditText) findViewById(R.id.withdraw_pay_id);
        withdraw_tel_num = (EditText) findViewById(R.id.withdraw_tel_num);
        withdraw_bt_submit = (Button) findViewById(R.id.withdraw_bt_submit);
        my_withdraw_back = (RelativeLayout) findViewById(R.id.my_withdraw_back);
    }

    private void initEvent() {
        my_withdraw_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        withdraw_bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }


    /**
     * Stores the fetched profile for submit's balance check. A failure only shows the server's
     * message as a toast, so mUserInfo stays null until submit triggers another fetch.
     */
    private void getUserProfile() {
        AccountService as = new AccountService();
        String userId = PreferenceHelper.getUserId(this);
        as.getUserProfile(userId, new BaseServiceCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo t) {
                mUserInfo = t;
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                DialogUtil.showToast(WithdrawActivity.this, showMessage);
            }
        });
    }

    private void submit() {
        try {
            // A new fetch is started and the user is asked to try again. The tap that found no
            // profile never submits, even if this fetch later succeeds.
            if (mUserInfo == null) {
                getUserProfile();
                DialogUtil.showToast(this, "获取用户信息失败,请稍后重试");
            } else {
                String name = withdraw_real_name.getText().toString().trim();
                String diamondAmount = withdraw_diamond_num.getText().toString().trim();
                String payId = withdraw_pay_id.getText().toString().trim();
                String telNum = withdraw_tel_num.getText().toString().trim();

                // Checks run in this order: all fields filled, amount within the allowed range,
                // amount not above the balance, then a valid phone number. Each field is trimmed
                // first, so a field of only spaces counts as empty.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(diamondAmount) ||
                        TextUtils.isEmpty(payId) || TextUtils.isEmpty(telNum)) {
                    DialogUtil.showToast(this, R.string.apply_message_complete);
                } else {
                    // Non-numeric input such as "12a", or a value past the int range, makes
                    // parseInt throw. The outer catch logs it and no toast is shown.
                    int diamondInt = Integer.parseInt(diamondAmount);
                    if (diamondInt < WithdrawConstant.MIN_DIAMOND_COUNT || diamondInt > WithdrawConstant.MAX_DIAMOND_COUNT) {
                        DialogUtil.showToast(this, "钻石数不能小于100颗或大于100万颗~");
                    } else if (diamondInt > mUserInfo.getGoldNum()) {
                        DialogUtil.showToast(this, R.string.withdraw_over_limit);
                    } else if (!RegexUtils.isMobileNum(telNum)) {
                        DialogUtil.showToast(this, R.string.illegal_phone_number);
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("userId", PreferenceHelper.getUserId(this));
                        // The amount is sent as the trimmed text, not the parsed int, so "0100"
                        // passes validation as 100 but is sent as "0100".
                        map.put("amount", diamondAmount);
                        map.put("realName", name);
                        map.put("alipayAccount", payId);
                        map.put("mobile", telNum);
                        AccountService accountService = new AccountService();
                        accountService.postAccountWithDraw(map, new BaseServiceCallBack<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                                DialogUtil.showToast(WithdrawActivity.this, R.string.operation_success);
                                finish();
                            }

                            @Override
                            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                                // A 1001 response code opens LoginActivity. Any other failure
                                // shows the server's message and leaves the form filled in.
                                if (responseCode == 1001) {
                                    Intent intent = new Intent();
                                    intent.setClass(WithdrawActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                } else {
                                    DialogUtil.showToast(WithdrawActivity.this, showMessage);
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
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
}
