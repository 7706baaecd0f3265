/*
 * Shows the screen after a live broadcast ends, in one of two layouts chosen by an intent flag.
 * The anchor's layout has avatar, nickname, audience count and duration; the audience's has avatar
 * and nickname only. onCreate reads the intent extras into fields, then initView binds the layout,
 * initEvent wires clicks and initData fills the views. All three branch on the same flag, so view
 * fields that belong only to the anchor layout stay null for the audience. Clicks close the
 * screen, post an event bus request and close, or post a close event and go to the main activity.
 */
package com.elnovik.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.MainActivity;
import com.elnovik.xiugr.event.CloseLiveAnchorActivityEvent;
import com.elnovik.xiugr.event.LiveReTimeRequest;
import com.elnovik.xiugr.utils.LogUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播结束的页面
 */
public class LiveEndActivity extends Activity implements View.OnClickListener{

    /**
     * Intent extra keys. The launcher must put each value with the type read in onCreate (boolean,
     * String, String, int, long), since a Bundle returns the default on a type mismatch.
     */
    public static final String IS_ANCHOR = "isAnchor";
    public static final String NICK_NAME = "nick_name";
    public static final String AVATAR_URL = "avatar_url";
    public static final String AUDIENCE_COUNT = "audience_count";
    public static final String LIVE_DURATION = "live_duration";

    private View close;
    private RoundedImageView avatar;
    /**
     * 昵称
     */
    private TextView nickNameTv;
    /**
     * 人数
     */
    private TextView audienceCountTv;
    /**
     * 时长
     */
    private TextView liveDurationTv;
    /**
     * 继续直播
     */
    private View continueLive;
    /**
     * 回到首页
     */
    private View returnToMain;
    /**
     * 是否是主播端
     */
    private boolean isAnchor;
    private String nickName;
    private String avatarUrl;
    private int audienceCount;
    private long liveDuration;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If reading extras throws, the fields already set keep their values and the rest keep
        // their defaults (false, null, 0).
        try{
            isAnchor = getIntent().getBooleanExtra(IS_ANCHOR,false);
            nickName = getIntent().getStringExtra(NICK_NAME);
            avatarUrl = getIntent().getStringExtra(AVATAR_URL);
            audienceCount = getIntent().getIntExtra(AUDIENCE_COUNT,0);
            liveDuration = getIntent().getLongExtra(LIVE_DURATION,0L);
        } catch (Exception e){
            LogUtil.d("",e);
        }



        // The order matters: initView must run before initEvent and initData, which use the views
        // it finds. It also needs isAnchor already read to choose the layout.
        initView();
        initEvent();
        initData();
    }

    /**
     * 初始化布局
     */
    private void initView() {

        if(isAnchor){
            setContentView(R.layout.activity_live_end_anchor);
            close = findViewById(R.id.activity_live_end_close);
            avatar = (RoundedImageView)findViewById(R.id.activity_live_end_avatar);
            nickNameTv = (TextView)findViewById(R.id.activity_live_end_nickname);
            audienceCountTv = (TextView)findViewById(R.id.activity_live_end_audience_count);
            liveDurationTv = (TextView)findViewById(R.id.activity_live_end_duration);
            continueLive = findViewById(R.id.activity_live_end_continue_to_live);
            returnToMain = findViewById(R.id.activity_live_end_return_to_main);

        } else {
            setContentView(R.layout.activity_live_end_audience);
            close = findViewById(R.id.activity_live_end_close);
            avatar = (RoundedImageView)findViewById(R.id.activity_live_end_avatar);
            nickNameTv = (TextView)findViewById(R.id.activity_live_end_nickname);
            returnToMain = findViewById(R.id.activity_live_end_return_to_main);
        }
    }

    private void initData() {
        if(isAnchor){
            ImageLoader.getInstance().displayImage(avatarUrl,avatar);
            nickNameTv.setText(nickName);
            audienceCountTv.setText(String.valueOf(audienceCount));
            liveDurationTv.setText(formatTime(liveDuration));
        } else {
            ImageLoader.getInstance().displayImage(avatarUrl,avatar);
            nickNameTv.setText(nickName);
        }
    }

    /**
     * Renders a millisecond duration as hours and minutes, dropping seconds: 5,400,000 ms gives
     * 01:30 and 59,999 ms gives 00:00.
     */
    private String formatTime(long timeInMillis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        // a duration, so no local time zone offset
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(new Date(timeInMillis));
    }

    private void initEvent() {

        close.setOnClickListener(this);

        // continueLive exists only in the anchor layout, so for the audience it is left null and
        // never wired.
        if(isAnchor){
            continueLive.setOnClickListener(this);
        }

        returnToMain.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_live_end_close:
                onBackPressed();
                break;
            case R.id.activity_live_end_continue_to_live:
                // Posts a request on the default event bus, then leaves this screen through the
                // normal back path.
                LiveReTimeRequest liveReTimeRequest = new LiveReTimeRequest();
                EventBus.getDefault().post(liveReTimeRequest);
                onBackPressed();
                break;
            case R.id.activity_live_end_return_to_main:
                // Ends the anchor's live screen, which closes the room on the server.
                EventBus.getDefault().post(new CloseLiveAnchorActivityEvent());
                Intent intent = new Intent(this,MainActivity.class);
                // With CLEAR_TOP, if MainActivity is already in the task, every activity above it,
                // this one included, is finished; this branch does not otherwise finish this
                // screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause calls so both libraries see each visible session of this screen.
        Bugtags.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Hands every touch to Bugtags first, then dispatches normally and returns that result
        // unchanged.
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }
}
