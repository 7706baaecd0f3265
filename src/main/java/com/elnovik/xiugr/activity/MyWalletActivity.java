/*
 * Shows the current user's wallet, with a layout chosen by the sex stored in preferences. A male
 * user sees a key count. A female user sees a currency amount converted from diamonds and a
 * withdraw button. Both layouts show the diamond count and a recharge entry. The sex check is
 * repeated in initView, initEvent and the profile callback, and the three checks must agree
 * because the views used by one layout are never looked up for the other. Balances are fetched
 * again on every resume, and Bugtags is notified of resume, pause and touch events.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.base.PreferenceConstant;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.account.UserInfo;
import com.elnovik.xiugr.helpers.CurrencyHelper;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.AccountService;
import com.elnovik.xiugr.service.BaseServiceCallBack;

/**
 * 我的钱包
 */
public class MyWalletActivity extends Activity {

    private View my_wallet_back;
    /**
     * Looked up only in the female layout, so it stays null for male users.
     */
    private View my_wallet_withdraw;
    /**
     * Looked up only in the male layout, so it stays null for female users.
     */
    private TextView my_wallet_key_count;//keycount
    private TextView my_wallet_diamond_count;//钻石数
    /**
     * Looked up only in the female layout; it shows the diamond count converted to currency.
     */
    private TextView my_wallet_currency_count;//钱币数
    private LinearLayout my_wallet_recharge;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
        // Fetching on each resume refreshes the balances after the user returns from the recharge
        // or withdraw screens.
        initData();
    }

    private void initView() {
        // Each layout defines its own set of view ids, so the lookups that follow depend on this
        // choice.
        if (PreferenceHelper.getSex(this) == PreferenceConstant.MALE_INT) {
            setContentView(R.layout.male_wallet_layout);
        } else {
            setContentView(R.layout.female_wallet_layout);
        }
        my_wallet_back = findViewById(R.id.wallet_layout_back);
        my_wallet_diamond_count = (TextView) findViewById(R.id.wallet_layout_diamond_count);
        //钱包布局不同
        if (PreferenceHelper.getSex(this) == PreferenceConstant.MALE_INT) {
            // Key count exists only in the male layout.
            my_wallet_key_count = (TextView) findViewById(R.id.my_wallet_keyNum);
        } else {
            my_wallet_withdraw = findViewById(R.id.wallet_layout_withdraw);
            my_wallet_currency_count = (TextView) findViewById(R.id.wallet_layout_currency_count);
        }
        //通用
        my_wallet_recharge = (LinearLayout) findViewById(R.id.wallet_layout_recharge);
    }

    private void initEvent() {
        my_wallet_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //充值
        my_wallet_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyWalletActivity.this, RechargeActivity.class);
                startActivity(intent);
            }
        });
        //女生提现
        if (PreferenceHelper.getSex(this) == PreferenceConstant.FEMALE_INT) {
            // Bound only when the stored sex is female, which matches the only branch where
            // my_wallet_withdraw was found.
            my_wallet_withdraw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyWalletActivity.this, WithdrawActivity.class);
                    startActivity(intent);
                }
            });
        }

    }

    private void initData() {
        AccountService accountService = new AccountService();
        // Requests the profile for the user id stored in preferences. The callback fills the views
        // for whichever layout was inflated.
        accountService.getUserProfile(PreferenceHelper.getUserId(this), new BaseServiceCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                int goldNum = userInfo.getGoldNum();
                int keyNum = userInfo.getKeyNum();
                my_wallet_diamond_count.setText(String.valueOf(goldNum));
                if (PreferenceHelper.getSex(MyWalletActivity.this) == PreferenceConstant.MALE_INT) {
                    // Keys are shown with a counting suffix, e.g. "3枚".
                    my_wallet_key_count.setText(keyNum + "枚");
                } else {
                    // Currency is derived from the diamond count by CurrencyHelper.diamond2RMB and
                    // is not read from the profile.
                    my_wallet_currency_count.setText(String.valueOf(CurrencyHelper.diamond2RMB(goldNum)));
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                // A not-logged-in response opens LoginActivity; any other failure shows the server
                // message as a toast.
                if (responseCode == ResponseCode.NOT_LOGIN_IN) {
                    Intent intent = new Intent();
                    intent.setClass(MyWalletActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(MyWalletActivity.this, showMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is passed to Bugtags before normal dispatch, and the return value comes from
        // the default handling.
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}
