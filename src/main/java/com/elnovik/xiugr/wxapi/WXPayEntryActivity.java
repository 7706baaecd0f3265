package com.elnovik.xiugr.wxapi;

import com.pingplusplus.android.PaymentActivity;

/**
 * WeChat pay entry that RechargeActivity starts by name with the Ping++ charge in
 * "com.pingplusplus.android.PaymentActivity.CHARGE"; the payment and its "pay_result" answer come
 * entirely from Ping++'s PaymentActivity.
 */
public class WXPayEntryActivity extends PaymentActivity {

}
