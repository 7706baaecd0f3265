/*
 * Builds a red-bag order for a chat partner and hands it back to the starting activity. The
 * partner's username comes from the intent in onCreate. The user picks one of seven preset
 * amounts, each tile labelled with its amount and a diamond string, chooses a picture or video
 * request, and may edit the message. Tile taps set chooseIndex and then call changestate, which
 * highlights the tile and updates money. Submit shows a loading overlay and posts the order
 * through RedBagOrdersService; success returns the order as a RESULT_OK intent and finishes, while
 * failure hides the overlay and opens login or shows the message.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.userresource.RedBagOrderResult;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.RedBagOrdersService;
import com.elnovik.xiugr.utils.DialogUtil;
import com.elnovik.xiugr.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SendRedBagActivity extends Activity implements View.OnClickListener {
    private RelativeLayout send_redbag_back;
    private TextView hongbao_count_text;
    private ImageView request_pic_img, request_video_img;
    private EditText redbag_edittext;
    private TextView sendredbag_submit;
    private TextView redbag_count1, redbag_count2, redbag_count3, redbag_count4, redbag_count5, redbag_count6, redbag_count7;
    /**
     * Tile ids and redBagMoneyRange are parallel arrays: position i of one goes with position i of
     * the other, so both must keep seven entries in the same order.
     */
    private int[] countid = {R.id.redbag_count1, R.id.redbag_count2, R.id.redbag_count3, R.id.redbag_count4, R.id.redbag_count5, R.id.redbag_count6, R.id.redbag_count7};
    private String[] redBagMoneyRange = {"40", "80", "120", "200", "500", "1000", "2000"};
    /**
     * Starts at 2 so the default agrees with money "120", which is redBagMoneyRange[2]; a tile tap
     * updates both together.
     */
    private int chooseIndex = 2;
    /**
     * Set from the intent extra and sent as toUserId without any check, so a missing extra sends
     * null.
     */
    private String toChatUsername;
    private String money = "120";
    public static final String TO_CHAT_USERNAME = "toChatUsername";
    /**
     * Defaults to a video request; only the picture and video image taps change it.
     */
    private String orderType = "video";
    private LinearLayout send_redBag_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toChatUsername = getIntent().getStringExtra(TO_CHAT_USERNAME);
        initView();
        initEvent();
    }

    private void initView() {
        setContentView(R.layout.send_redbag_layout);
        send_redbag_back = (RelativeLayout) findViewById(R.id.send_redbag_back);
        hongbao_count_text = (TextView) findViewById(R.id.hongbao_count_text);
        request_pic_img = (ImageView) findViewById(R.id.request_pic_img);
        request_pic_img.setBackgroundResource(R.drawable.talk_photo_select);
        request_video_img = (ImageView) findViewById(R.id.request_video_img);
        redbag_edittext = (EditText) findViewById(R.id.redbag_edittext);
        sendredbag_submit = (TextView) findViewById(R.id.sendredbag_submit);
        send_redBag_loading = (LinearLayout) findViewById(R.id.send_redBag_loading);
        redbag_count1 = (TextView) findViewById(R.id.redbag_count1);
        redbag_count2 = (TextView) findViewById(R.id.redbag_count2);
        redbag_count3 = (TextView) findViewById(R.id.redbag_count3);
        redbag_count4 = (TextView) findViewById(R.id.redbag_count4);
        redbag_count5 = (TextView) findViewById(R.id.redbag_count5);
        redbag_count6 = (TextView) findViewById(R.id.redbag_count6);
        redbag_count7 = (TextView) findViewById(R.id.redbag_count7);
        // Labels each tile from redBagMoneyRange, so the first tile reads "40" followed by the
        // DIAMOND1 string.
        for (int i = 0; i < countid.length; i++) {
            TextView text = (TextView) findViewById(countid[i]);
            text.setText(redBagMoneyRange[i] + getResources().getString(R.string.DIAMOND1));
        }
    }

    private void initEvent() {
        send_redbag_back.setOnClickListener(this);
        request_pic_img.setOnClickListener(this);
        request_video_img.setOnClickListener(this);
        sendredbag_submit.setOnClickListener(this);
        redbag_count1.setOnClickListener(this);
        redbag_count2.setOnClickListener(this);
        redbag_count3.setOnClickListener(this);
        redbag_count4.setOnClickListener(this);
        redbag_count5.setOnClickListener(this);
        redbag_count6.setOnClickListener(this);
        redbag_count7.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
        // The page name must match the one in onPause so Umeng can pair the start and end of each
        // visit.
        MobclickAgent.onPageStart("SendRedBagActivity");
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
        MobclickAgent.onPageEnd("SendRedBagActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_redbag_back:
                finish();
                break;
            case R.id.redbag_count1:
                // chooseIndex must be set before changestate runs, because changestate reads it to
                // pick money.
                chooseIndex = 0;
                changestate(0);
                break;
            case R.id.redbag_count2:
                chooseIndex = 1;
                changestate(1);
                break;
            case R.id.redbag_count3:
                chooseIndex = 2;
                changestate(2);
                break;
            case R.id.redbag_count4:
                chooseIndex = 3;
                changestate(3);
                break;
            case R.id.redbag_count5:
                chooseIndex = 4;
                changestate(4);
                break;
            case R.id.redbag_count6:
                chooseIndex = 5;
                changestate(5);
                break;
            case R.id.redbag_count7:
                chooseIndex = 6;
                changestate(6);
                break;

            case R.id.request_pic_img:
                // Switching to picture leaves the message as it is; only the video tap overwrites
                // it with a preset line.
                orderType = "pic";
                break;
            case R.id.request_video_img:
                orderType = "video";
                redbag_edittext.setText("拍段视频吧~给你大红包哦~");
                break;
            case R.id.sendredbag_submit:
                // The overlay stays visible until one of the send callbacks hides it.
                send_redBag_loading.setVisibility(View.VISIBLE);
                send();
                break;
            default:
                break;
        }
    }

    /**
     * First resets every tile to the plain background, then highlights the tapped tile and copies
     * its label into hongbao_count_text. Tapping the fifth tile gives chooseIndex 4, so money
     * becomes "500". If any step throws, the exception is logged and the remaining steps are
     * skipped.
     */
    private void changestate(int index) {
        try {
            for (int i = 0; i < countid.length; i++) {
                TextView text = (TextView) findViewById(countid[i]);
                text.setBackgroundResource(R.drawable.talk_icon_money);
            }
            TextView text = (TextView) findViewById(countid[index]);
            text.setBackgroundResource(R.drawable.talk_icon_money_select);
            hongbao_count_text.setText(text.getText().toString());
            money = redBagMoneyRange[chooseIndex];
        } catch (Exception ex) {
            LogUtil.e("", ex);
        }
    }

    private void send() {
        // Every value is a string: amount is the chosen preset, and content is the trimmed
        // message.
        Map<String, String> map = new HashMap<>();
        map.put("fromUserId", PreferenceHelper.getUserId(this));
        map.put("toUserId", toChatUsername);
        map.put("amount", money);
        map.put("orderType", orderType);
        map.put("content", redbag_edittext.getText().toString().trim());
        new RedBagOrdersService().postCreateRedBagOrder(map, new BaseServiceCallBack<RedBagOrderResult>() {

            @Override
            public void onSuccess(RedBagOrderResult redBagOrderResult) {
                send_redBag_loading.setVisibility(View.GONE);
                Bundle bundle = new Bundle();
                // The message is read again here without trimming, so it can differ from the
                // trimmed content sent to the server.
                bundle.putString("messageText", redbag_edittext.getText().toString());
                bundle.putString("money", money);
                // "1" asks for a picture, "2" for a video.
                if (orderType.equals("pic")) {
                    bundle.putString("type", "1");
                } else {
                    bundle.putString("type", "2");
                }
                bundle.putString("orderId", redBagOrderResult.getId());
                Intent mIntent = new Intent();
                mIntent.putExtras(bundle);
                // The starting activity receives messageText, money, type and orderId in the
                // result intent once this activity finishes.
                SendRedBagActivity.this.setResult(RESULT_OK, mIntent);
                SendRedBagActivity.this.finish();
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                // Hidden first so a failed request does not leave the overlay showing.
                send_redBag_loading.setVisibility(View.GONE);
                // 1001: not logged in
                if (responseCode == ResponseCode.NOT_LOGIN_IN) {
                    Intent intent = new Intent();
                    intent.setClass(SendRedBagActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    DialogUtil.showToast(SendRedBagActivity.this, showMessage);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }
}
