/*
 * Lets the user compose and publish a reward: diamond amount, maximum participants, description,
 * visibility and mentioned users. All form values are kept as strings in a RewardFormBuilder map
 * that starts with defaults. Dialogs and listeners write into that map, and RewardRule ties amount
 * and participant count together so neither can be set below what the other requires. The user's
 * profile is fetched at start, and its diamond balance gates both the amount dialog and
 * submission. Submit validates the map, posts it through RewardService, broadcasts a refresh event
 * on success and closes the screen.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.base.RewardConstant;
import com.elnovik.xiugr.bean.UserIAt;
import com.elnovik.xiugr.bean.account.UserInfo;
import com.elnovik.xiugr.event.RewardFragmentRefreshRequest;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.AccountService;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.RewardService;
import com.elnovik.xiugr.utils.DialogUtil;
import com.elnovik.xiugr.utils.StatusBarUtils;
import com.elnovik.xiugr.views.OpenRewardDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class OpenRewardActivity extends Activity implements View.OnClickListener {

    private View back;
    private View setUpDiamond;
    private TextView diamondCount;
    private View setUpStuff;
    private TextView stuffCount;
    private EditText description;
    private View checkboxParent;
    private CheckBox checkbox;
    private TextView atBtn;
    private TextView atContent;
    private View submit;
    /**
     * Request code that pairs the startActivityForResult call for AtSomeOneULikeActivity with its
     * branch in onActivityResult.
     */
    private static final int OPEN_AT_SOMEONE_U_LIKE = 10090;
    /**
     * 从服务器获得
     */
    private UserInfo userInfo;

    /**
     * The current mention selection. It is sent to the picker so that screen can show it, and it
     * is replaced whole by the picker's result.
     */
    private List<UserIAt> userIAtList = new ArrayList<>();
    /**
     * 逻辑模型
     */
    private RewardFormBuilder rewardFormBuilder;

    /**
     * 获得用户个人信息
     */
    private void getUserProfile() {
        AccountService accountService = new AccountService();
        // The request is asynchronous, so userInfo may still be null when the user first taps the
        // amount row or submit.
        accountService.getUserProfile(PreferenceHelper.getUserId(this), new BaseServiceCallBack<UserInfo>() {

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                // A not-logged-in failure opens LoginActivity on top of this screen without
                // finishing it. Any other failure only shows the server's message.
                if (responseCode == ResponseCode.NOT_LOGIN_IN) {
                    Intent intent = new Intent(OpenRewardActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(OpenRewardActivity.this, showMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(UserInfo t) {
                // A successful but empty response leaves userInfo null, which keeps the amount row
                // and submit inert.
                if (t != null){
                    userInfo = t;
                } else {
                    Toast.makeText(OpenRewardActivity.this, "无法取得用户个人信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Two lookup tables that tie a diamond amount to a participant count, one in each direction.
     * The amount and participant dialogs use them to refuse combinations.
     */
    private static class RewardRule{
        /**
         * 钻石数和参与人数的对应关系
         */
        public static final int getStuffLimit(int diamondCount){
            // The default of 50 is what an amount of 1000 or more gets, because no branch matches
            // it.
            int stuffCount = 50;
            if (diamondCount >= 50 && diamondCount < 80 ) {
                stuffCount = 4;
            } else if (diamondCount >= 80 && diamondCount < 150 ) {
                stuffCount = 9;
            } else if (diamondCount >= 150 && diamondCount < 500 ) {
                stuffCount = 29;
            } else if (diamondCount >= 500 && diamondCount < 1000 ) {
                stuffCount = 49;
            } else if (diamondCount < 1000 ) {
                stuffCount = 0;
            }
            return stuffCount;
        }

        /**
         * 钻石数和参与人数的对应关系 --- 反过来查询
         */
        public static final int getDiamondLimit(int stuffCount){
            // Counts below 3 keep 0, so any amount satisfies them.
            int diamondCount = 0;
            if (stuffCount >= 3 && stuffCount < 5 ) {
                diamondCount = 50;
            } else if (stuffCount >= 5 && stuffCount < 10 ) {
                diamondCount = 80;
            } else if (stuffCount >= 10 && stuffCount < 30 ) {
                diamondCount = 150;
            } else if (stuffCount >= 30 && stuffCount < 50 ) {
                diamondCount = 500;
            } else if (stuffCount >= 50 ) {
                diamondCount = 1000;
            }
            return diamondCount;
        }

    }



    /**
     * 和表单提交相关，完整的检测在点击Submit按钮时做
     */
    private static class RewardFormBuilder{

        /**
         * Every value is stored as a string because the map is passed whole as request parameters.
         * The numeric getters parse the strings back.
         */
        private Map<String, String> params = new HashMap<>();

        public RewardFormBuilder(Context context) {
            // The user id is read once, when the builder is created.
            params.put("userId", PreferenceHelper.getUserId(context));
            // 最小悬赏数为50
            params.put("amount","50");
            // 最小参与人数为3
            params.put("participantsLimit", "3");
            // No method in this class changes rewardType, so every request sends "1".
            params.put("rewardType","1");
            // 默认为公开悬赏
            params.put("isVisiable", "true");
        }

        public void setDesc(String desc) {
            params.put("desc", desc);
        }

        public void setAmount(String amount) {
            params.put("amount", amount);
        }
        public void setParticipantsLimit(String participantsLimit) {
            params.put("participantsLimit", participantsLimit);
        }

        public int getAmount() {
            // Integer.valueOf throws NumberFormatException on a non-numeric string. This screen
            // only stores String.valueOf of an int here.
            return Integer.valueOf( params.get("amount"));
        }
        public int getParticipantsLimit(){
            return Integer.valueOf(params.get("participantsLimit"));
        }


        public void setIsVisiable(String isVisiable){
            params.put("isVisiable", isVisiable);
        }

        /**
         * The "mentioned" key is absent from the map until the picker returns a selection.
         */
        public void setMentioned(String mentioned)
        {
            params.put("mentioned", mentioned);
        }

        /**
         * 检测悬赏钻石的数目是否合理
         */
        public boolean isAmountValid(final Context context, UserInfo userInfo) {
            boolean valid = true;
            // If the amount exceeds the balance, a recharge dialog opens and the method returns
            // false whichever button is pressed. Example: 200 against a balance of 120 fails.
            if( Integer.parseInt(params.get("amount")) > userInfo.getGoldNum()){
                valid = false;
                DialogUtil.showDialogTheme1(context, "", "你的钱包剩余" + userInfo.getGoldNum() + "钻石,不能完成支付,请先充值", "立即充值", "取消", new DialogUtil.DialogCallback() {
                    @Override
                    public void onOk(DialogInterface dialog) {
                        Intent intent = new Intent(context, RechargeActivity.class);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        return;
                    }

                    @Override
                    public void onItemSelect(DialogInterface dialog, int position) {

                    }
                });
            }
            return valid;
        }

        public boolean isDescValid(final Context context) {
            boolean valid = true;
            // TextUtils.isEmpty also covers the case where "desc" is still missing because nothing
            // has been typed yet.
            if( TextUtils.isEmpty(params.get("desc"))){
                Toast.makeText(context, "悬赏描述不得为空", Toast.LENGTH_SHORT).show();
                valid = false;
            }else if( params.get("desc").length() > RewardConstant.MAX_DESCRIPTION_WORDS_COUNT_FOR_REWARD){
                Toast.makeText(context, "悬赏描述不得超过300字", Toast.LENGTH_SHORT).show();
                valid = false;
            }
            return valid;
        }

        /**
         * The && short-circuits, so when the amount check fails its dialog is the only feedback
         * and the description is not checked or toasted.
         */
        public boolean isValid(Context context, UserInfo userInfo){
            return isAmountValid(context, userInfo) && isDescValid(context);
        }

        /**
         * Returns the builder's own map rather than a new one.
         */
        public Map<String, String> getParams(){
            return  params;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because it calls setContentView before any findViewById.
        // initEvent then attaches listeners, and initData creates the form builder and starts the
        // profile request.
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        // Colors the status bar before the layout is inflated.
        StatusBarUtils.setStatusBarColored(this, getResources().getColor(R.color.text_selector_true));
        setContentView(R.layout.activity_openreward);
        this.back = findViewById(R.id.activity_openreward_back);
        this.setUpDiamond = findViewById(R.id.activity_openreward_diamond);
        this.diamondCount = (TextView) findViewById(R.id.activity_openreward_diamond_tv);
        this.setUpStuff = findViewById(R.id.activity_openreward_stuff);
        this.stuffCount = (TextView) findViewById(R.id.activity_openreward_stuff_tv);
        this.description = (EditText) findViewById(R.id.activity_openreward_description);
        this.checkboxParent = findViewById(R.id.activity_openreward_checkbox_parent);
        this.checkbox = (CheckBox) checkboxParent.findViewById(R.id.activity_openreward_checkbox);
        this.atBtn = (TextView) findViewById(R.id.activity_openreward_at_btn);
        // Underlines the whole mention label so it reads as a link.
        SpannableString content = new SpannableString("@你喜欢的女生");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        atBtn.setText(content);
        this.atContent = (TextView) findViewById(R.id.activity_openreward_at_content);
        this.submit = findViewById(R.id.activity_openreward_submit);
    }

    private void initData() {
        rewardFormBuilder = new RewardFormBuilder(this);
        getUserProfile();
    }

    private void initEvent() {
        back.setOnClickListener(this);
        setUpDiamond.setOnClickListener(this);
        setUpStuff.setOnClickListener(this);
        description.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit stores the full text and revalidates it, so a toast appears while the
                // field is empty or longer than the limit.
                rewardFormBuilder.setDesc(s.toString());
                rewardFormBuilder.isDescValid(OpenRewardActivity.this);
            }
        });
        atBtn.setOnClickListener(this);
        /**
         * 通过触摸代理扩大checkbox的可点击区域
         */
        checkboxParent.post(new Runnable() {
            @Override
            public void run() {
                Rect delegateArea = new Rect();
                checkbox.getHitRect(delegateArea);
                // Widens the touch area by 600 px on every side. The rect is in the parent's
                // coordinates, which is where TouchDelegate tests touches.
                delegateArea.top -= 600;
                delegateArea.left -= 600;
                delegateArea.right += 600;
                delegateArea.bottom += 600;
                checkboxParent.setTouchDelegate(new TouchDelegate(delegateArea, checkbox));
            }
        });
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 这里当钩子为checked时，表示悬赏不公开(false)
                rewardFormBuilder.setIsVisiable(String.valueOf(!isChecked));
            }
        });
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_openreward_back:
                finish();
                break;
            case R.id.activity_openreward_diamond:
                setUpDiamond();
                break;
            case R.id.activity_openreward_stuff:
                setUpStuff();
                break;
            case R.id.activity_openreward_at_btn:
                Intent intent = new Intent(this, AtSomeOneULikeActivity.class);
                // userIAtList is created as an ArrayList, so the cast to ArrayList succeeds.
                intent.putParcelableArrayListExtra("userIAt", (ArrayList<? extends Parcelable>)userIAtList);
                startActivityForResult(intent, OPEN_AT_SOMEONE_U_LIKE);
                break;
            case R.id.activity_openreward_submit:
                /**
                 * 移除监听防止重复提交，submit()处理结束后恢复
                 */
                submit.setOnClickListener(null);
                submit();
                break;
            default:
                break;
        }
    }

    private void setUpDiamond() {
        if(userInfo != null) {
            // A balance below the 50 minimum opens the recharge prompt instead of the input
            // dialog.
            if( userInfo.getGoldNum() < 50){
                DialogUtil.showDialogTheme1(this, "", "你的钱包剩余" + userInfo.getGoldNum() + "钻石,不能完成支付,请先充值", "立即充值", "取消", new DialogUtil.DialogCallback() {
                    @Override
                    public void onOk(DialogInterface dialog) {
                        Intent intent = new Intent(OpenRewardActivity.this, RechargeActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        return;
                    }

                    @Override
                    public void onItemSelect(DialogInterface dialog, int position) {

                    }
                });
            } else {
                OpenRewardDialog openRewardDialog = new OpenRewardDialog.Builder(this)
                        .setTitle("请输入悬赏奖励(钻石个数)")
                        .setHint("请在50-" + userInfo.getGoldNum() + "范围内输入")
                        .setCallback(new OpenRewardDialog.Callback() {
                            @Override
                            public void onConfirm(int result) {
                                // The participant count already set needs a minimum amount, as in
                                // setUpStuff; a lower amount is refused and the previous one kept.
                                if (result < RewardRule.getDiamondLimit(rewardFormBuilder.getParticipantsLimit())) {
                                    // Example: with 10 participants getDiamondLimit gives 150, so
                                    // entering 100 shows "10人至少需要设置150个钻石" and the amount stays
                                    // unchanged.
                                    Toast.makeText(OpenRewardActivity.this, rewardFormBuilder.getParticipantsLimit() + "人至少需要设置" + RewardRule.getDiamondLimit(rewardFormBuilder.getParticipantsLimit()) + "个钻石", Toast.LENGTH_SHORT).show();
                                } else {
                                    // 更新悬赏钻石数目
                                    rewardFormBuilder.setAmount(String.valueOf(result));
                                    diamondCount.setText(result + "钻");
                                }
                            }

                            @Override
                            public void onCancel() {
                                return;
                            }
                        })
                        .setValidator(new OpenRewardDialog.Validator() {
                            @Override
                            public boolean isValidate(int result) {
                                return result >= 50;
                            }
                        })
                        .build();
                openRewardDialog.show();
            }
        }
    }

    private void setUpStuff() {
        OpenRewardDialog openRewardDialog = new OpenRewardDialog.Builder(this)
                .setTitle("请输入允许参加的最大人数")
                .setHint("请在3-" + String.valueOf(RewardRule.getStuffLimit(rewardFormBuilder.getAmount())) + "范围内输入")
                .setCallback(new OpenRewardDialog.Callback() {
                    @Override
                    public void onConfirm(int result) {
                        // Example: with an amount of 80, entering 12 needs 150 diamonds, so it is
                        // refused and the previous count stays. Entering 9 needs 80 and is
                        // accepted.
                        if (rewardFormBuilder.getAmount() < RewardRule.getDiamondLimit(result)){
                            Toast.makeText(OpenRewardActivity.this, String.valueOf(result) + "人至少需要设置" + RewardRule.getDiamondLimit(result) + "个钻石", Toast.LENGTH_SHORT).show();
                        } else {
                            rewardFormBuilder.setParticipantsLimit(String.valueOf(result));
                            stuffCount.setText(result + "人");
                        }
                    }

                    @Override
                    public void onCancel() {
                        return;
                    }
                })
                .setValidator(new OpenRewardDialog.Validator() {
                    @Override
                    public boolean isValidate(int result) {
                        return result >= RewardConstant.MIN_STUFF_COUNT_PER_REWARD;
                    }
                })
                .build();
        openRewardDialog.show();
    }

    /**
     * 表单处理顺序<br/>
     * 1.检测表单是否符合规则<br/>
     * 2.发送请求
     */
    private void submit() {
        /**
         * 检测表单的逻辑，底层模型对外提供接口，视图只需要传递 Context 对象
         */
        if( userInfo != null && rewardFormBuilder.isValid(this, userInfo)){
            RewardService rewardService = new RewardService();
            rewardService.postRewardInfo(rewardFormBuilder.getParams(), new BaseServiceCallBack<Object>() {
                @Override
                public void onSuccess(Object o) {
                    Toast.makeText(OpenRewardActivity.this, "悬赏发布成功", Toast.LENGTH_SHORT).show();
                    // Tells subscribers of RewardFragmentRefreshRequest that a new reward exists.
                    EventBus.getDefault().post(new RewardFragmentRefreshRequest());
                    /**
                     * reset the listener, so if need try again, you can
                     */
                    submit.setOnClickListener(OpenRewardActivity.this);

                    finish();
                }

                @Override
                public void onFailed(int responseCode, String showMessage, String detailMessage) {
                    if (responseCode == ResponseCode.NOT_LOGIN_IN) {
                        Intent intent = new Intent(OpenRewardActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(OpenRewardActivity.this, showMessage, Toast.LENGTH_SHORT).show();
                    }
                    // On failure the button is re-enabled so the user can retry, including after
                    // logging in from the opened LoginActivity.
                    submit.setOnClickListener(OpenRewardActivity.this);
                }
            });
        } else {
            /**
             * reset the listener, so if need try again, you can
             */
            submit.setOnClickListener(OpenRewardActivity.this);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves the previous selection and the mentioned parameter unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case OPEN_AT_SOMEONE_U_LIKE:
                // The extra is read twice: once here as a null check, and again below to copy it.
                if (data == null || data.getParcelableArrayListExtra("userIAt") == null) {
                    return;
                }
                // Clearing before addAll replaces the selection instead of adding duplicates to
                // it.
                userIAtList.clear();
                List<UserIAt> newlist = data.getParcelableArrayListExtra("userIAt");
                userIAtList.addAll(newlist);
                atContent.setText(UserIAt.getText4Display(userIAtList));
                // Overwrites the mentioned ids with the new selection, so the parameter matches
                // the text shown in atContent.
                rewardFormBuilder.setMentioned(UserIAt.getUserIds(userIAtList));
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Bugtags and Umeng resume hooks are paired with their pause calls in onPause.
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
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Forwards every touch to Bugtags first, then dispatches it normally and returns the
        // normal result.
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}
