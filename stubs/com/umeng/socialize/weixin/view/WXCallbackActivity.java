package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Umeng share SDK's WeChat callback screen
 * (com.umeng.socialize.weixin.view.WXCallbackActivity). The real one takes WeChat's answer to a
 * share or login and hands it to the SDK. No WeChat app answers here, so the screen just closes.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
