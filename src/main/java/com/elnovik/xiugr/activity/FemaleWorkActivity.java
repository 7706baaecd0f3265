/*
 * Shows the user's task list, with one-time profile tasks and daily tasks and the charm reward of
 * each, and opens the screen that completes an unfinished task. initData fetches task status and
 * reward values on every onResume, so coming back from a task screen refreshes the page. initState
 * switches each task button between a clickable unfinished look and an inert completed look,
 * keeping the layout text in the view's tag so it can be restored. Daily sign-in happens in place
 * through dailyAttendance. Video publishing goes through the recorder, and onActivityResult then
 * opens the upload screen. A lost login in any request sends the user to LoginActivity and
 * finishes this screen.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.base.VideoConstant;
import com.elnovik.xiugr.bean.UserTask.AddInterestsTag;
import com.elnovik.xiugr.bean.UserTask.AddPersonalityTag;
import com.elnovik.xiugr.bean.UserTask.AddProfilePictures;
import com.elnovik.xiugr.bean.UserTask.DailyAttendance;
import com.elnovik.xiugr.bean.UserTask.DailyRewardParticipate;
import com.elnovik.xiugr.bean.UserTask.DailyVideoPublish;
import com.elnovik.xiugr.bean.UserTask.UserDailyTaskDTO;
import com.elnovik.xiugr.bean.UserTask.UserTaskPriceResultMap;
import com.elnovik.xiugr.bean.UserTask.UserTaskStatusResult;
import com.elnovik.xiugr.bean.UserTask.VideoVerify;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.UserTaskService;

public class FemaleWorkActivity extends Activity implements View.OnClickListener {

    /**
     * Task buttons. Verify, add picture, personality, interest and sign get their click listener
     * only from initState, and only while the task is unfinished.
     */
    private TextView verify_textView;
    private TextView addPic_textView;
    private TextView addPersonality_textView;
    private TextView addInterest_textView;
    private TextView sign_textView;
    private TextView publish_textView;
    private TextView reward_textView;
    /**
     * Reward labels. initData fills each one with the add_charm string plus the task's charm
     * value, and writes four of the rewards to two labels each (1 and 8, 2 and 9, 3 and 10, 4 and
     * 11).
     */
    private TextView add_diamond1;
    private TextView add_diamond2;
    private TextView add_diamond3;
    private TextView add_diamond4;
    private TextView add_charm5;
    private TextView add_charm6;
    private TextView add_charm7;
    private TextView add_diamond8;
    private TextView add_diamond9;
    private TextView add_diamond10;
    private TextView add_diamond11;
    private LinearLayout work_layout_back;  //回退按钮
    /**
     * Exactly one of these two is visible, chosen by whether all four one-time tasks are done.
     */
    private LinearLayout once_task_complete_layout;
    private LinearLayout once_task_uncomplete_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there depends on it.
        setContentView(R.layout.female_work_layout);
        initView();
        // initData is not called here but from onResume, which also runs after onCreate, so the
        // first load still happens.
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
        // Refreshing on every resume picks up tasks finished in the screens that onClick opens.
        initData();

    }

    private void initView() {
        work_layout_back = (LinearLayout) findViewById(R.id.work_layout_back);
        once_task_complete_layout = (LinearLayout) findViewById(R.id.once_task_complete_layout);
        once_task_uncomplete_layout = (LinearLayout) findViewById(R.id.once_task_uncomplete_layout);

        verify_textView = (TextView) findViewById(R.id.verify_textView);
        addPic_textView = (TextView) findViewById(R.id.addPic_textView);
        addPersonality_textView = (TextView) findViewById(R.id.addPersonality_textView);
        addInterest_textView = (TextView) findViewById(R.id.addInterest_textView);
        sign_textView = (TextView) findViewById(R.id.sign_textView);
        publish_textView = (TextView) findViewById(R.id.publish_textView);
        reward_textView = (TextView) findViewById(R.id.reward_textView);
        add_diamond1 = (TextView) findViewById(R.id.add_diamond1);
        add_diamond2 = (TextView) findViewById(R.id.add_diamond2);
        add_diamond3 = (TextView) findViewById(R.id.add_diamond3);
        add_diamond4 = (TextView) findViewById(R.id.add_diamond4);
        add_charm5 = (TextView) findViewById(R.id.add_charm5);
        add_charm6 = (TextView) findViewById(R.id.add_charm6);
        add_charm7 = (TextView) findViewById(R.id.add_charm7);
        add_diamond8 = (TextView) findViewById(R.id.add_diamond8);
        add_diamond9 = (TextView) findViewById(R.id.add_diamond9);
        add_diamond10 = (TextView) findViewById(R.id.add_diamond10);
        add_diamond11 = (TextView) findViewById(R.id.add_diamond11);
    }

    private void initEvent() {
        // These three always take clicks because initData gives them no status. The task buttons
        // are wired in initState instead, so a finished task cannot be reopened.
        work_layout_back.setOnClickListener(this);
        publish_textView.setOnClickListener(this);
        reward_textView.setOnClickListener(this);
    }

    //Button状态初始化
    private void initState(TextView textView,boolean state){
        // Completed: the listener is removed so clicks do nothing, and the completed background
        // and text are shown.
        if(state){
            textView.setOnClickListener(null);
            textView.setBackgroundResource(R.drawable.task_complete);
            // The layout's text is kept in the tag, so an unfinished task shows it again.
            if (textView.getTag() == null) {
                textView.setTag(textView.getText());
            }
            textView.setText(getResources().getString(R.string.have_completed));
        }else {
            // Unfinished: clicks go to onClick, and the original text comes back if it was saved
            // earlier. On the first load the tag is still null and the layout text is already
            // showing.
            textView.setOnClickListener(this);
            textView.setBackgroundResource(R.drawable.task_uncomplete);
            if (textView.getTag() != null) {
                textView.setText((CharSequence) textView.getTag());
            }
        }
    }

    //初始化界面
    private void initData() {
        // Each resume starts a new request, and whichever response arrives last sets the views.
        new UserTaskService().getUserTaskStatus(new BaseServiceCallBack<UserTaskStatusResult>() {
            @Override
            public void onSuccess(UserTaskStatusResult userTaskStatusResult) {
                // Only five tasks get a status from this result: verify, pictures, personality,
                // interest and sign-in. The publish and reward buttons keep their layout look.
                UserDailyTaskDTO userDailyTaskDTO = userTaskStatusResult.getUserDailyTaskDTO();
                //初始化一次性任务提示
                if (userDailyTaskDTO.getAddInterestsTag() && userDailyTaskDTO.getAddPersonalityTag()&&
                        userDailyTaskDTO.getAddProfilePictures() && userDailyTaskDTO.getVideoVerify()){
                    // The complete banner is shown only when video verification, pictures,
                    // personality tags and interest tags are all done. If any one is missing, the
                    // uncomplete banner is shown.
                    once_task_complete_layout.setVisibility(View.VISIBLE);
                    once_task_uncomplete_layout.setVisibility(View.GONE);
                }else {
                    once_task_complete_layout.setVisibility(View.GONE);
                    once_task_uncomplete_layout.setVisibility(View.VISIBLE);
                }

                //初始化状态
                initState(verify_textView,userDailyTaskDTO.getVideoVerify());
                initState(addPic_textView,userDailyTaskDTO.getAddProfilePictures());
                initState(addPersonality_textView,userDailyTaskDTO.getAddPersonalityTag());
                initState(addInterest_textView,userDailyTaskDTO.getAddInterestsTag());
                initState(sign_textView,userDailyTaskDTO.getDailyAttendance());

                //获取任务奖励的魅力值价格
                UserTaskPriceResultMap userTaskPriceResultMap = userTaskStatusResult.getUserTaskPriceResultMap();
                //完成视频认证
                VideoVerify videoVerify = userTaskPriceResultMap.getVideoVerify();
                // Both labels of the video verification reward get the same value. A charm value
                // of 10 makes both read add_charm followed by 10.
                add_diamond1.setText(getResources().getString(R.string.add_charm)+videoVerify.getCharmValue());
                add_diamond8.setText(getResources().getString(R.string.add_charm)+videoVerify.getCharmValue());
                //每日发布一个视频
                DailyVideoPublish dailyVideoPublish = userTaskPriceResultMap.getDailyVideoPublish();
                add_charm6.setText(getResources().getString(R.string.add_charm)+dailyVideoPublish.getCharmValue());
                //每日签到
                DailyAttendance dailyAttendance = userTaskPriceResultMap.getDailyAttendance();
                add_charm5.setText(getResources().getString(R.string.add_charm)+dailyAttendance.getCharmValue());
                //上传头像配图
                AddProfilePictures addProfilePictures = userTaskPriceResultMap.getAddProfilePictures();
                add_diamond2.setText(getResources().getString(R.string.add_charm)+addProfilePictures.getCharmValue());
                add_diamond9.setText(getResources().getString(R.string.add_charm)+addProfilePictures.getCharmValue());
                //添加兴趣标签
                AddInterestsTag addInterestsTag = userTaskPriceResultMap.getAddInterestsTag();
                add_diamond4.setText(getResources().getString(R.string.add_charm)+addInterestsTag.getCharmValue());
                add_diamond11.setText(getResources().getString(R.string.add_charm)+addInterestsTag.getCharmValue());
                //每日参与奖励活动
                DailyRewardParticipate dailyRewardParticipate = userTaskPriceResultMap.getDailyRewardParticipate();
                add_charm7.setText(getResources().getString(R.string.add_charm)+dailyRewardParticipate.getCharmValue());
                //添加性格标签
                AddPersonalityTag addPersonalityTag = userTaskPriceResultMap.getAddPersonalityTag();
                add_diamond3.setText(getResources().getString(R.string.add_charm)+addPersonalityTag.getCharmValue());
                add_diamond10.setText(getResources().getString(R.string.add_charm)+addPersonalityTag.getCharmValue());
            }

            @Override
            public void onFailed(int responseCode, String responseMessage, String errorMessage) {
                switch (responseCode) {
                    case ResponseCode.NOT_LOGIN_IN:
                        Intent intent = new Intent();
                        intent.setClass(FemaleWorkActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        break;

                    default:
                        Toast.makeText(FemaleWorkActivity.this, responseMessage, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    //每日签到
    private void dailyAttendance() {
        // On failure the button is left as it was, so it stays unfinished and can be pressed
        // again.
        new UserTaskService().dailyAttendance(new BaseServiceCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                // Marks the sign-in button done directly, as initState does with true, but without
                // saving the old text in the tag.
                sign_textView.setOnClickListener(null);
                sign_textView.setBackgroundResource(R.drawable.task_complete);
                sign_textView.setText(getResources().getString(R.string.have_completed));
                // The toast reuses add_charm5's current text, the sign-in reward written by
                // initData. If that label reads add_charm followed by 5, the toast shows
                // sign_success followed by that same text.
                String add_charm = getResources().getString(R.string.sign_success)+add_charm5.getText().toString().trim();
                Toast.makeText(FemaleWorkActivity.this,add_charm, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(int responseCode, String responseMessage, String errorMessage) {
                switch (responseCode) {
                    case ResponseCode.NOT_LOGIN_IN:
                        Intent intent = new Intent();
                        intent.setClass(FemaleWorkActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        break;

                    default:
                        Toast.makeText(FemaleWorkActivity.this, responseMessage, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    //录制视频返回后跳转到上传页面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled recording or a null result intent does nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // requestCode is not checked, so any OK result carrying a non-empty "path" opens the
        // upload screen. It passes that path and the "dur" extra on as strings.
        if (!TextUtils.isEmpty(data.getStringExtra("path"))) {
            Intent intent = new Intent();
            intent.putExtra("path", data.getStringExtra("path"));
            intent.putExtra("dur", data.getStringExtra("dur"));
            intent.setClass(this, MyUploadVideoActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is created per click, and only the branches that navigate fill it in.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.work_layout_back:
                finish();
                break;
            case R.id.verify_textView:
                intent.setClass(this, VerifyActivity.class);
                startActivity(intent);
                break;
            case R.id.addPic_textView:
                intent.setClass(this,EditDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.addPersonality_textView:
                intent.setClass(this,PersonalityLabelActivity.class);
                startActivity(intent);
                break;
            case R.id.addInterest_textView:
                intent.setClass(this,InterestLabelActivity.class);
                startActivity(intent);
                break;
            // Sign-in needs no new screen, because the request updates this button itself on
            // success.
            case R.id.sign_textView:
                //每日签到
                dailyAttendance();
                break;
            case R.id.publish_textView:
                intent.setClass(this, VideoRecorderActivity.class);
                // Started for a result so that the recorded file comes back through
                // onActivityResult.
                startActivityForResult(intent, VideoConstant.RECORDER_NORMAL_SHOW);
                break;
            case R.id.reward_textView:
                // Tells MainActivity that it was opened from this task screen.
                intent.putExtra("isFromFemaleWork",true);
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
                break;
        }

    }

    //bugTags统计时长（模块）
    @Override
    protected void onPause() {
        super.onPause();
        // Closes the Bugtags session that onResume opened.
        Bugtags.onPause(this);
    }

    //记录触摸事件（模块）
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches go to Bugtags first and then through normal dispatch, and the framework's return
        // value is kept.
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}
