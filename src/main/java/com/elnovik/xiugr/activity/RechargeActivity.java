/*
 * Takes a recharge amount from the user, asks the account service for a charge token on channel
 * "wx", and opens the in-app payment entry activity with that token. The payment result comes back
 * through onActivityResult: success closes the page, and other results show a toast. A loading
 * overlay stays visible from the moment the charge request is sent until either callback returns.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.AccountService;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.utils.LogUtil;

/**
 * 充值页面
 */
public class RechargeActivity extends Activity implements View.OnClickListener {
    private RelativeLayout wallet_recharge_back;
    private EditText wallet_recharge_num;
    private TextView wallet_recharge_submit;
    private LinearLayout recharge_loading;
    /**
     * Tags the payment launch so that onActivityResult can tell it apart from other results.
     */
    private int REQUEST_CODE_PAYMENT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
    }


    private void initView() {
        setContentView(R.layout.wallet_recharge_layout);
        wallet_recharge_back = (RelativeLayout) findViewById(R.id.wallet_recharge_back);
        wallet_recharge_num = (EditText) findViewById(R.id.wallet_recharge_num);
        wallet_recharge_submit = (TextView) findViewById(R.id.wallet_recharge_submit);
        recharge_loading = (LinearLayout) findViewById(R.id.recharge_loading);
    }

    private void initEvent() {
        wallet_recharge_back.setOnClickListener(this);
        wallet_recharge_submit.setOnClickListener(this);
    }

    /**
     * Only a RESULT_OK reply carries "pay_result"; "success" closes the page, "invalid" reports
     * the missing WeChat Pay plugin, and any other value or a cancelled or failed activity shows a
     * failure toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //支付页面返回处理
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                /* 处理返回值
                 * "success" - payment succeed
                 * "invalid" - payment plugin not installed
                 */
                if (result.equals("success")) {
                    finish();
                } else if (result.equals("invalid")) {
                    Toast.makeText(this, "未安装微信支付插件！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "充值失败！", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "充值失败！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The trimmed text must parse as an int; parseInt accepts a sign, so "0" or "-5" pass this
     * check and are sent as they are.
     */
    private void onRechargeSubmit() {
        String amount = wallet_recharge_num.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            Toast.makeText(this, "请输入有效金额", Toast.LENGTH_SHORT).show();
        } else {
            // An amount past the int range (too many digits) gets the same toast as an empty one.
            int amountInt;
            try {
                amountInt = Integer.parseInt(amount);
            } catch (NumberFormatException e) {
                Toast.makeText(this, "请输入有效金额", Toast.LENGTH_SHORT).show();
                return;
            }
            // The overlay is hidden again in both onSuccess and onFailed.
            recharge_loading.setVisibility(View.VISIBLE);
            AccountService accountService = new AccountService();
            // A fixed loopback address is sent as the client IP for the charge request.
            String ip = "127.0.0.1";
            accountService.postAccountCharge(PreferenceHelper.getUserId(this), amountInt, "wx", ip, new BaseServiceCallBack<String>() {
                @Override
                public void onSuccess(String token) {
                    LogUtil.d("token:" + token);
                    recharge_loading.setVisibility(View.GONE);
                    // An empty token hides the overlay without a message and starts no payment.
                    if (!TextUtils.isEmpty(token)) {
                        Intent intent = new Intent();
                        String packageName = RechargeActivity.this.getPackageName();
                        // The target class name is the app's own package name plus
                        // ".wxapi.WXPayEntryActivity", so the intent resolves inside this app.
                        ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                        intent.setComponent(componentName);
                        // The charge token is passed under this extra key.
                        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", token);
                        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                    }
                }

                @Override
                public void onFailed(int responseCode, String showMessage, String detailMessage) {
                    recharge_loading.setVisibility(View.GONE);
                    // Code 1001 opens LoginActivity; any other code shows the server's message.
                    if (responseCode == 1001) {
                        Intent intent = new Intent();
                        intent.setClass(RechargeActivity.this, LoginActivity.class);
                        RechargeActivity.this.startActivity(intent);
                    } else {
                        Toast.makeText(RechargeActivity.this, showMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Submit starts a recharge and back closes the page; any other id is ignored.
        switch (v.getId()) {
            // 提交
            case R.id.wallet_recharge_submit:
                onRechargeSubmit();
                break;
            case R.id.wallet_recharge_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bugtags is forwarded the same lifecycle and touch events as in PriceActivity.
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
