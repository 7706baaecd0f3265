/*
 * Shows a challenge message and a money amount taken from intent extras, and lets the user accept,
 * reject or leave. Accepting starts SendMoneyVideoActivity for a result. When a recorded file that
 * exists comes back, the order is confirmed through RedBagOrdersService, and the path, duration
 * and order details are returned to the caller with RESULT_OK. Rejecting posts a rejection,
 * removes the challenge message at the given index from ChatActivity.conversation and sends a
 * code-16 message. If a required extra is missing, the screen finishes before any layout is set.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.elnovik.xiugr.easemob.SendMessageWithCode;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.RedBagOrdersService;
import com.elnovik.xiugr.utils.LogUtil;

import java.io.File;

/**
 * 接受照片挑战页面
 */
public class AcceptDarePicActivity extends Activity implements View.OnClickListener{

	private ImageView dare_accept_imgview;
	private ImageView dare_notaccept_imgview;
	private String orderId;
	private String type;
	private String msg;
	private String money;
	private TextView chanllenge_content_text;
	private TextView accept_chanllenge_money;
	/**
	 * Request code for the video screen; onActivityResult acts only on results that carry it.
	 */
	public final static int MONEYVIDEO = 50;
	private String indexStr;
	private RelativeLayout accept_dare_play_back;
	private LinearLayout deal_darePlay_loading;
	private String toChatUsername;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// get("type").toString() and get("index").toString() throw on missing keys, which finishes
		// the screen. A missing money key reads as 0 through getInt and is stored as "0"; for
		// example, 5 becomes "5".
		try {
			orderId = getIntent().getExtras().getString("orderId");
			type = getIntent().getExtras().get("type").toString();
			msg = getIntent().getExtras().getString("msg");
			money = getIntent().getExtras().getInt("money")+"";
			indexStr = getIntent().getExtras().get("index").toString();
			toChatUsername = getIntent().getExtras().getString("toChatUsername");
		} catch (Exception e) {
			LogUtil.e(e.getMessage(),e);
			this.finish();
			return;
		}
		initView();
		initEvent();
	}

	private void initView() {
		setContentView(R.layout.acceptdarepic_layout);
		accept_dare_play_back = (RelativeLayout) findViewById(R.id.accept_dare_play_back);
		chanllenge_content_text = (TextView) findViewById(R.id.chanllenge_content_text);
		accept_chanllenge_money = (TextView) findViewById(R.id.accept_chanllenge_money);
		dare_accept_imgview = (ImageView) findViewById(R.id.dare_accept_imgview1);
		dare_notaccept_imgview = (ImageView) findViewById(R.id.dare_notaccept_imgview1);
		deal_darePlay_loading = (LinearLayout) findViewById(R.id.deal_darePlay_loading);
		chanllenge_content_text.setText(msg);
		accept_chanllenge_money.setText(money);
	}

	private void initEvent() {
		accept_dare_play_back.setOnClickListener(this);
		dare_accept_imgview.setOnClickListener(this);
		dare_notaccept_imgview.setOnClickListener(this);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == MONEYVIDEO) {
			File videoFile = new File((String) data.getCharSequenceExtra("path"));
			if(videoFile.exists()){
				if (data != null && data.getCharSequenceExtra("orderId") != null) {
					// The order is confirmed with the orderId returned by the video screen, not
					// with this screen's field.
					new RedBagOrdersService().postReceiverConfirmRedBagOrder((String) data.getCharSequenceExtra("orderId"), new BaseServiceCallBack<Object>() {
						@Override
						public void onFailed(int responseCode, String errorMessage, String description) {
							switch (responseCode) {
								// When not logged in, the login screen opens over this one, which
								// stays open.
								case ResponseCode.NOT_LOGIN_IN:
									Intent intent = new Intent();
									intent.setClass(AcceptDarePicActivity.this, LoginActivity.class);
									startActivity(intent);
									break;
								default:
									Toast.makeText(AcceptDarePicActivity.this,errorMessage,Toast.LENGTH_SHORT).show();
									break;
							}
						}
						@Override
						public void onSuccess(Object o) {
							// Returns the recorded file details together with this screen's order
							// fields to the caller. An exception here is swallowed and leaves the
							// screen open.
							Bundle bundle = new Bundle();
							try {
								bundle.putString("path",(String) data.getCharSequenceExtra("path"));
								bundle.putString("dur",(String) data.getCharSequenceExtra("dur"));
								bundle.putString("orderId",orderId);
								bundle.putString("type",type);
								bundle.putString("msg",msg);
								bundle.putString("money",money);
								Intent mIntent = new Intent();
								mIntent.putExtras(bundle);
								setResult(RESULT_OK, mIntent);
								finish();
							} catch (Exception e) {}
						}
					});
				}else {
					LogUtil.d("onActivityResult() error");
				}
			}
		}
	}

	/**
	 * money is passed on as the String built in onCreate.
	 */
	private void onAcceptDare() {
		try {
			Intent mIntent = new Intent(this,SendMoneyVideoActivity.class);
			mIntent.putExtra("type",type);
			mIntent.putExtra("orderId",orderId);
			mIntent.putExtra("msg",msg);
			mIntent.putExtra("money",money);
			startActivityForResult(mIntent,MONEYVIDEO);
		} catch (Exception e) {}
	}

	private void onNotAcceptDare() {
		// The loading view stays visible until the request fails for a reason other than login, or
		// the screen finishes.
		deal_darePlay_loading.setVisibility(View.VISIBLE);
		new RedBagOrdersService().postReceiverRejectRedBagOrder(getIntent().getExtras().getString("orderId"), new BaseServiceCallBack<Object>() {
			@Override
			public void onFailed(int responseCode, String errorMessage, String description) {
				switch (responseCode) {
					case ResponseCode.NOT_LOGIN_IN:
						Intent intent = new Intent();
						intent.setClass(AcceptDarePicActivity.this, LoginActivity.class);
						startActivity(intent);
						break;
					default:
						deal_darePlay_loading.setVisibility(View.GONE);
						Toast.makeText(AcceptDarePicActivity.this,errorMessage,Toast.LENGTH_SHORT).show();
						break;
				}
			}

			@Override
			public void onSuccess(Object o) {
				try {
					// indexStr is the position of the challenge message in the shared conversation
					// list; for example, "3" removes the fourth message. money is parsed back to
					// an int for the code-16 message. Any exception, such as a bad index, is
					// swallowed and leaves the screen open.
					int index = Integer.parseInt(indexStr);
					ChatActivity.conversation.getAllMessages().remove(index);
					SendMessageWithCode.sendMessageCode16(toChatUsername,ChatActivity.conversation,PreferenceHelper.getUserId(AcceptDarePicActivity.this),Integer.parseInt(money));
					finish();
				} catch (Exception e) {}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.accept_dare_play_back:
			finish();
			break;
		case R.id.dare_notaccept_imgview1:
			onNotAcceptDare();
			break;
		case R.id.dare_accept_imgview1:
			onAcceptDare();
			break;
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
		// Bugtags sees every touch before normal dispatch.
		Bugtags.onDispatchTouchEvent(this, event);
		return super.dispatchTouchEvent(event);
	}
}
