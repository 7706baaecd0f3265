/*
 * Lets the user report a resource under one of seven reasons and posts that report to the server.
 * The report type and resource id come from intent extras in onCreate. Tapping a checkbox runs
 * changeState, so only that box stays checked, and stores the box's label in bugDesc. Submit sends
 * userId, bugType, bugDesc and resourceId through BugService. A not-logged-in failure opens
 * LoginActivity, other failures show the server message, and success shows a toast and closes the
 * screen, while lifecycle and touch events are also forwarded to Bugtags.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.BugService;
import com.elnovik.xiugr.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportOtherActivity extends Activity implements View.OnClickListener {
    private RelativeLayout tip_other_back;
    private TextView tip_other_submit;
    private CheckBox tip_ads, tip_bad, tip_sex, tip_crime, tip_false, tip_violence, tip_other;
    private List<CheckBox> checkBoxList;
    /**
     * Used only for its length in changeState; it holds seven ids, one per checkbox in
     * checkBoxList, so the two must stay the same size or changeState will index past the list.
     */
    private int[] listTips = {R.id.tip_ads_checkbox,R.id.tip_bad_checkbox, R.id.tip_sex_checkbox, R.id.tip_crime_checkbox,R.id.tip_false_checkbox, R.id.tip_violence_checkbox, R.id.tip_other_checkbox, };
    public static final String REPORT_TYPE = "bugType";
    public static final String RESOURCE_ID = "resourceId";
    private String bugType;
    private String resourceId;
    /**
     * Sent as bugDesc when the user submits without tapping any reason; each checkbox tap replaces
     * it with that reason's string resource.
     */
    private String bugDesc = "广告";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkBoxList = new ArrayList<CheckBox>();
        try {
            // Either extra may be absent and leave its field null; onSubmitReport checks both
            // before anything is sent.
            this.bugType = getIntent().getStringExtra(REPORT_TYPE);
            this.resourceId = getIntent().getStringExtra(RESOURCE_ID);
        } catch (Exception e) {
            LogUtil.d("", e);
        }
        initView();
        initEvent();
    }

    private void initView() {
        setContentView(R.layout.tip_submit_layout);
        tip_other_back = (RelativeLayout) findViewById(R.id.tip_other_back);
        tip_other_submit = (TextView) findViewById(R.id.tip_other_submit);
        tip_ads = (CheckBox) findViewById(R.id.tip_ads_checkbox);
        tip_bad = (CheckBox) findViewById(R.id.tip_bad_checkbox);
        tip_sex = (CheckBox) findViewById(R.id.tip_sex_checkbox);
        tip_crime = (CheckBox) findViewById(R.id.tip_crime_checkbox);
        tip_false = (CheckBox) findViewById(R.id.tip_false_checkbox);
        tip_violence = (CheckBox) findViewById(R.id.tip_violence_checkbox);
        tip_other = (CheckBox) findViewById(R.id.tip_other_checkbox);
        // The add order fixes each box's index, from ads at 0 to other at 6, which must match the
        // indices onClick passes to changeState.
        checkBoxList.add(tip_ads);
        checkBoxList.add(tip_bad);
        checkBoxList.add(tip_sex);
        checkBoxList.add(tip_crime);
        checkBoxList.add(tip_false);
        checkBoxList.add(tip_violence);
        checkBoxList.add(tip_other);
    }

    private void initEvent() {
        tip_other_back.setOnClickListener(this);
        tip_other_submit.setOnClickListener(this);
        tip_ads.setOnClickListener(this);
        tip_bad.setOnClickListener(this);
        tip_sex.setOnClickListener(this);
        tip_crime.setOnClickListener(this);
        tip_false.setOnClickListener(this);
        tip_violence.setOnClickListener(this);
        tip_other.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tip_other_back:
                finish();
                break;
            case R.id.tip_other_submit:
                onSubmitReport();
                break;
            // A CheckBox toggles itself before this listener runs, so tapping an already checked
            // box would uncheck it; changeState checks it again, so the chosen reason cannot be
            // cleared by a second tap.
            case R.id.tip_ads_checkbox:
                changeState(0);
                bugDesc = getResources().getString(R.string.ads);
                break;
            case R.id.tip_bad_checkbox:
                changeState(1);
                bugDesc = getResources().getString(R.string.bad);
                break;
            case R.id.tip_sex_checkbox:
                changeState(2);
                bugDesc = getResources().getString(R.string.sex);
                break;
            case R.id.tip_crime_checkbox:
                changeState(3);
                bugDesc = getResources().getString(R.string.crime);
                break;
            case R.id.tip_false_checkbox:
                changeState(4);
                bugDesc = getResources().getString(R.string.false_info);
                break;
            case R.id.tip_violence_checkbox:
                changeState(5);
                bugDesc = getResources().getString(R.string.violence);
                break;
            case R.id.tip_other_checkbox:
                changeState(6);
                bugDesc = getResources().getString(R.string.other);
                break;
            default:
                break;
        }
    }

    private void onSubmitReport() {
        // Submitting without a report type or resource id only logs and returns, so the user sees
        // no message and the screen stays open.
        if (TextUtils.isEmpty(bugType)) {
            LogUtil.d("bugType == null");
            return;
        }
        if (TextUtils.isEmpty(resourceId)) {
            LogUtil.d("resourceId == null");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", PreferenceHelper.getUserId(this));
        params.put("bugType", bugType);
        params.put("bugDesc", bugDesc);
        params.put("resourceId", resourceId);
        // The request is asynchronous, so the callbacks below run later; onSuccess is the only
        // place a submit closes the screen.
        new BugService().postBugReport(params, new BaseServiceCallBack<Object>() {
            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                // 1001: not logged in
                if (responseCode == ResponseCode.NOT_LOGIN_IN) {
                    Intent intent = new Intent();
                    intent.setClass(ReportOtherActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(ReportOtherActivity.this, showMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(Object o) {
                Toast.makeText(ReportOtherActivity.this, getResources().getString(R.string.report_success), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Acts like a radio group: for index 3, boxes 0 to 2 and 4 to 6 are unchecked and box 3 is
     * checked. It loops to listTips.length but reads checkBoxList, relying on both holding seven
     * entries in the same order.
     */
    private void changeState(int index) {
        for (int i = 0; i < listTips.length; i++) {
            if (index != i) {
                checkBoxList.get(i).setChecked(false);
            } else {
                checkBoxList.get(i).setChecked(true);
            }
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
        // Bugtags sees each touch first, and returning super's result leaves normal touch handling
        // unchanged.
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }
}
