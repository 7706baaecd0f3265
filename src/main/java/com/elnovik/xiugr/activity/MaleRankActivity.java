/*
 * Shows the signed-in man's VIP level as an image and as text, plus his charm value, all from one
 * profile request made on create. The back button only finishes the screen. A not-logged-in
 * failure sends the user to the login screen and closes this one; other failures show the server's
 * message.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.account.UserInfo;
import com.elnovik.xiugr.helpers.IdentityHelper;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.AccountService;
import com.elnovik.xiugr.service.BaseServiceCallBack;

/**
 * 男士等级: the VIP level and charm value of the signed-in man, from his profile. MainFragment4
 * opens it for men, FemaleRankActivity for women.
 */
public class MaleRankActivity extends Activity {

    private RelativeLayout male_rank_back;
    private ImageView male_level_iv;  //VIP等级图片
    private TextView male_level_tv;  //我的等级数
    private TextView male_charm_tv;  //魅力值数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because it sets the layout and binds the views that the profile
        // callback writes into.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setContentView(R.layout.male_rank_layout);
        male_rank_back = (RelativeLayout) findViewById(R.id.male_rank_back);
        male_level_iv = (ImageView) findViewById(R.id.male_level_iv);
        male_level_tv = (TextView) findViewById(R.id.male_level_tv);
        male_charm_tv = (TextView) findViewById(R.id.male_charm_tv);
    }

    private void initEvent() {
        male_rank_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaleRankActivity.this.finish();
            }
        });
    }

    private void initData() {
        // Nothing is filled in before the answer arrives, and the three views are written only in
        // onSuccess.
        new AccountService().getUserProfile(PreferenceHelper.getUserId(this), new BaseServiceCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // The level number picks the image through IdentityHelper and is also appended to
                // the level label; for example, level 3 gives the label string followed by 3.
                IdentityHelper.initMaleLevel(userInfo.getVipLevel(), male_level_iv);
                male_level_tv.setText(getResources().getString(R.string.user_my_level) + userInfo.getVipLevel());
                male_charm_tv.setText(getResources().getString(R.string.user_charm_value) + userInfo.getCharmValue());
            }

            @Override
            public void onFailed(int responseCode, String responseMessage, String errorMessage) {
                switch (responseCode) {
                    case ResponseCode.NOT_LOGIN_IN:
                        Intent intent = new Intent();
                        intent.setClass(MaleRankActivity.this, LoginActivity.class);
                        startActivity(intent);
                        // finish removes this screen, so Back from login does not return here.
                        finish();
                        break;

                    default:
                        // Every other failure code just shows responseMessage and keeps the screen
                        // open.
                        Toast.makeText(MaleRankActivity.this, responseMessage, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bugtags is told of resume and pause in step with the activity lifecycle.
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
