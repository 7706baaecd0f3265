/*
 * Lets the sender of a dare review the returned dare video and decide how much of the stake to pay
 * out. The dare text, stake, order id, partner and video paths arrive as launch extras. The
 * thumbnail comes from ImageCache, and the video itself opens in ShowVideoActivity. Four count
 * buttons choose a share of the stake in tenths, shown as the reward. Submitting posts that reward
 * to RedBagOrdersService; on success the order is marked accepted in preferences, a message with
 * the reward and the remainder goes to the chat partner, and the screen closes.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.userresource.RedBagOrderResult;
import com.elnovik.xiugr.easemob.SendMessageWithCode;
import com.elnovik.xiugr.helpers.ImageCache;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.RedBagOrdersService;
import com.elnovik.xiugr.utils.LogUtil;

public class DealDareVideoActivity extends Activity implements View.OnClickListener {
	private RelativeLayout deal_darevideo_back;
	private ImageView deal_darevideo_submit;
	private int money;
	private String msg;
	private String secret;
	private ImageView check_darePlay_video;
	private LinearLayout reward_darePlayVideo_loading;
	/**
	 * Tenths of the stake paid as reward. It starts at 6, matching the second count button, so the
	 * reward first shown is six tenths of the stake.
	 */
	private int percent = 6;
	private TextView deal_darevideo_money;
	private TextView deal_darevideo_money1;
	private TextView deal_darevideo_count1;
	private TextView deal_darevideo_count2;
	private TextView deal_darevideo_count3;
	private TextView deal_darevideo_count4;
	private ImageView count_imageview;
	private String orderId;
	private TextView deal_darevideo_content;
	private String localPath;
	private String localThumb;
	private String remotePath;
	private ImageView dareVideo_thur;
	private String toChatUsername;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getString returns null for a missing key, but get(...).toString() throws for the three
		// video extras, so only those and the extras bundle itself are required. Any exception
		// closes the screen before the views are built.
		try {
			msg = getIntent().getExtras().getString("msg");
			money = getIntent().getExtras().getInt("money", 0);
			orderId = getIntent().getExtras().getString("orderId");
			toChatUsername = getIntent().getExtras().getString("username");
			localPath = getIntent().getExtras().get("localpath").toString();
			secret = getIntent().getExtras().get("secret").toString();
			remotePath = getIntent().getExtras().get("remotepath").toString();
			localThumb = getIntent().getExtras().getString("localThumb");
		} catch (Exception e) {
			LogUtil.e(e.getMessage(), e);
			finish();
			return;
		}
		initView();
		initEvent();
	}

	private void initView() {
		setContentView(R.layout.deal_darevideo_layout);
		deal_darevideo_content = (TextView) findViewById(R.id.deal_darevideo_content);
		deal_darevideo_content.setText("挑战项目:"+msg);
		deal_darevideo_back = (RelativeLayout) findViewById(R.id.deal_darevideo_back);
		deal_darevideo_submit = (ImageView) findViewById(R.id.deal_darevideo_submit);
		reward_darePlayVideo_loading = (LinearLayout) findViewById(R.id.reward_darePlayVideo_loading);
		deal_darevideo_money = (TextView) findViewById(R.id.deal_darevideo_money);
		deal_darevideo_money.setText(String.valueOf(money));
		deal_darevideo_money1 = (TextView) findViewById(R.id.deal_darevideo_money1);
		// Integer division drops the fraction: a stake of 15 at share 6 gives 90 / 10 = 9.
		deal_darevideo_money1.setText(String.valueOf(money*percent/10));
		count_imageview = (ImageView) findViewById(R.id.count_imageview);
		deal_darevideo_count1 = (TextView) findViewById(R.id.deal_darevideo_count1);
		deal_darevideo_count2 = (TextView) findViewById(R.id.deal_darevideo_count2);
		deal_darevideo_count3 = (TextView) findViewById(R.id.deal_darevideo_count3);
		deal_darevideo_count4 = (TextView) findViewById(R.id.deal_darevideo_count4);
		check_darePlay_video = (ImageView) findViewById(R.id.check_darePlay_video);
		dareVideo_thur = (ImageView) findViewById(R.id.dareVideo_thur);
		// The thumbnail is shown only when it is already in the image cache; otherwise the image
		// from the layout remains.
		Bitmap thumbBitmap =  ImageCache.getInstance().get(localThumb);
		if (thumbBitmap!=null)
		dareVideo_thur.setImageBitmap(thumbBitmap);
	}

	private void initEvent() {
		deal_darevideo_back.setOnClickListener(this);
		deal_darevideo_submit.setOnClickListener(this);
		deal_darevideo_count1.setOnClickListener(this);
		deal_darevideo_count2.setOnClickListener(this);
		deal_darevideo_count3.setOnClickListener(this);
		deal_darevideo_count4.setOnClickListener(this);
		check_darePlay_video.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deal_darevideo_back:
			finish();
			break;
		case R.id.check_darePlay_video:
			onCheckDareVideo();
			break;
		// Each count button sets the share, swaps the indicator image and recomputes the reward;
		// with a stake of 50 the four buttons give 10, 30, 40 and 50.
		case R.id.deal_darevideo_count1:
			percent = 2;
			count_imageview.setBackgroundResource(R.drawable.deal_count1);
			deal_darevideo_money1.setText(String.valueOf(money*percent/10));
			break;
		case R.id.deal_darevideo_count2:
			percent = 6;
			count_imageview.setBackgroundResource(R.drawable.deal_count2);
			deal_darevideo_money1.setText(String.valueOf(money*percent/10));
			break;
		case R.id.deal_darevideo_count3:
			percent = 8;
			count_imageview.setBackgroundResource(R.drawable.deal_count3);
			deal_darevideo_money1.setText(String.valueOf(money*percent/10));
			break;
		case R.id.deal_darevideo_count4:
			percent = 10;
			count_imageview.setBackgroundResource(R.drawable.deal_count4);
			// A full share shows the stake itself, the same value that money * 10 / 10 would give.
			deal_darevideo_money1.setText(String.valueOf(money));
			break;
		case R.id.deal_darevideo_submit:
			reward_darePlayVideo_loading.setVisibility(View.VISIBLE);
			submitDareVideo();
			break;
		default:
			break;
		}

	}

	private void onCheckDareVideo() {
		Intent intent = new Intent(this, ShowVideoActivity.class);
		intent.putExtra("localpath", localPath);
		intent.putExtra("secret", secret);
		intent.putExtra("remotepath", remotePath);
		startActivity(intent);
	}

	/**
	 * The reward is read back from the displayed text, not recomputed from percent; text that does
	 * not parse as an int ends the method before any request is sent.
	 */
	private void submitDareVideo() {
		final String rewardMoney = deal_darevideo_money1.getText().toString();
		try {
			Integer.parseInt(rewardMoney);
		} catch (Exception e) {
			LogUtil.e(e.getMessage(), e);
			return;
		}
		RedBagOrdersService rbos = new RedBagOrdersService();
		rbos.postSenderConfirmDareOrder(orderId, rewardMoney,
				new BaseServiceCallBack<RedBagOrderResult>() {

					@Override
					public void onFailed(int responseCode, String showMessage,
							String detailMessage) {
						// Both branches hide the loading view; the other failures show a fixed
						// retry message instead of the server's text.
						switch (responseCode) {
						case ResponseCode.NOT_LOGIN_IN:
							reward_darePlayVideo_loading.setVisibility(View.GONE);
							Intent intent = new Intent();
							intent.setClass(DealDareVideoActivity.this,
									LoginActivity.class);
							startActivity(intent);
							break;
						default:
							reward_darePlayVideo_loading.setVisibility(View.GONE);
							Toast.makeText(
									DealDareVideoActivity.this,
									getResources().getString(
											R.string.request_failed_try_later),
									Toast.LENGTH_SHORT).show();
							break;
						}

					}

					@Override
					public void onSuccess(RedBagOrderResult t) {
						reward_darePlayVideo_loading.setVisibility(View.GONE);
						// Remainder is the displayed stake minus the displayed reward, e.g. 50 -
						// 30 = 20 at the default share.
						int remainingMoney = Integer.parseInt(deal_darevideo_money
												.getText().toString().trim()) - Integer.parseInt(deal_darevideo_money1.getText().toString().trim());
						// Stores "yes" as the accept state under this order id, so the order is
						// recorded as settled on this device.
						PreferenceHelper.setRedBagAcceptState(
								DealDareVideoActivity.this, orderId, "yes");
						// 推送金额
						SendMessageWithCode.sendMessageCode19(toChatUsername,
								ChatActivity.conversation, rewardMoney,PreferenceHelper.getUserId(DealDareVideoActivity.this),remainingMoney);

						finish();
					}
				});

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with Bugtags.onPause below so the library tracks when this screen is in the
		// foreground.
		Bugtags.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		Bugtags.onPause(this);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch reaches Bugtags first; the normal dispatch then runs and its result is
		// returned.
		Bugtags.onDispatchTouchEvent(this, ev);
		return super.dispatchTouchEvent(ev);
	}
}
