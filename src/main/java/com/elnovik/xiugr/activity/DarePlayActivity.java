/*
 * Lets the user set up a video dare for the chat partner named by the toChatUsername extra. The
 * challenge text can be typed, or picked from a list that GameService fetches, and the amount
 * field holds at most four characters. Submitting creates an order through RedBagOrdersService
 * with type "video". Only after the server accepts the order are two chat messages sent to the
 * partner through SendMessageWithCode and the screen closed. In either request a not-logged-in
 * failure opens LoginActivity and any other failure shows the server's message; lifecycle and
 * touch hooks report to Bugtags and MobclickAgent.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.game.DareListResult;
import com.elnovik.xiugr.bean.game.VideoDareGame;
import com.elnovik.xiugr.bean.userresource.RedBagOrderResult;
import com.elnovik.xiugr.easemob.SendMessageWithCode;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.GameService;
import com.elnovik.xiugr.service.RedBagOrdersService;
import com.elnovik.xiugr.utils.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DarePlayActivity extends Activity implements View.OnClickListener {
	private RelativeLayout dare_play_back;
	private ImageView choose_dare_imagebtn;
	private ImageView faqi_submit;
	private EditText chanllenge_content_edit;
	private CheckBox pic_checkbox;
	private EditText chanllenge_money;
	/**
	 * Sent as orderType when the order is created; nothing in this class changes it.
	 */
	private String type = "video";
	private int darePlayType = 2;// 2表示视频挑战
	private LinearLayout send_darePlay_loading;
	/**
	 * Recipient id from the launch extras, used both as toUserId in the order and as the message
	 * target; it is null if the extras lack the key.
	 */
	private String toChatUsername;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dare_play_layout);
		// Without extras the activity finishes before any view is bound, so no listener is ever
		// set.
		if (getIntent() != null && (getIntent().getExtras() != null)) {
			toChatUsername = getIntent().getExtras().getString(
					"toChatUsername");
			initView();
			initEvent();
		} else {
			finish();
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		Bugtags.onResume(this);
		// The page name given here is paired with onPageEnd in onPause, so the time between them
		// is counted for this screen.
		MobclickAgent.onPageStart("DarePlayActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		Bugtags.onPause(this);
		MobclickAgent.onPageEnd("DarePlayActivity");
		MobclickAgent.onPause(this);
	}

	private void initEvent() {
		dare_play_back.setOnClickListener(this);
		choose_dare_imagebtn.setOnClickListener(this);
		faqi_submit.setOnClickListener(this);
		chanllenge_money.addTextChangedListener(new TextWatcher() {
			// onTextChanged runs before afterTextChanged, so temp already holds the current text
			// when the length is checked.
			private CharSequence temp;
			private int editStart ;
			private int editEnd ;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp=s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = chanllenge_money.getSelectionStart();
				editEnd = chanllenge_money.getSelectionEnd();
				// More than four characters is rejected: typing a fifth digit after "1234" shows
				// the toast and deletes the character before the cursor, leaving four. Edits made
				// here re-enter this watcher, but the text is back to four characters by then, so
				// this branch is skipped.
				if (temp.length() > 4) {
					Toast.makeText(DarePlayActivity.this, R.string.dare_money_too_big,
							Toast.LENGTH_SHORT).show();
					s.delete(editStart - 1, editEnd);
					int temp_selection = editStart;
					// setText moves the cursor, so the start position recorded before the delete
					// is applied again afterwards.
					chanllenge_money.setText(s);
					chanllenge_money.setSelection(temp_selection);
				}
				
			}
		});

	}

	private void initView() {
		dare_play_back = (RelativeLayout) findViewById(R.id.dare_play_back);
		choose_dare_imagebtn = (ImageView) findViewById(R.id.choose_dare_imagebtn);
		chanllenge_content_edit = (EditText) findViewById(R.id.chanllenge_content_edit);
		pic_checkbox = (CheckBox) findViewById(R.id.pic_checkbox);
		faqi_submit = (ImageView) findViewById(R.id.faqi_submit);
		chanllenge_money = (EditText) findViewById(R.id.chanllenge_money);
		send_darePlay_loading = (LinearLayout) findViewById(R.id.send_darePlay_loading);
	}

	/**
	 * Lists the content of each fetched game; choosing one copies its content into the challenge
	 * field, where it can still be edited before submitting. removeAll changes the very list that
	 * was passed in.
	 */
	private void showDareDialog(final List<VideoDareGame> gameList) {
		List<String> dareContent = new ArrayList<String>();
		// Null games are dropped first, so the item index on selection names the same game in
		// gameList as in dareContent.
		gameList.removeAll(Collections.singleton(null));
		for (VideoDareGame vdg : gameList) {
			if (vdg != null)
				dareContent.add(vdg.getContent());
		}
		DialogUtil.showListDialog(this, "挑战项目",dareContent,new DialogUtil.DialogCallback() {

			@Override
			public void onOk(DialogInterface dialog) {
				
			}

			@Override
			public void onCancel(DialogInterface dialog) {
				
			}

			@Override
			public void onItemSelect(DialogInterface dialog, int item) {
				chanllenge_content_edit
				.setText(gameList.get(item).getContent());
			}
			
		});

	}

	/**
	 * Each tap on the choose button sends a new request, and the dialog appears only when that
	 * request succeeds.
	 */
	private void getDarePlayGameList() {
		new GameService().getDareList(new BaseServiceCallBack<DareListResult>() {

			@Override
			public void onSuccess(DareListResult t) {
				List<VideoDareGame> gameList = t.getVideoDareGames();
				showDareDialog(gameList);

			}

			@Override
			public void onFailed(int responseCode, String showMessage,
					String detailMessage) {

				// This screen is not finished, so it stays below the login screen on the back
				// stack.
				if (responseCode == ResponseCode.NOT_LOGIN_IN) {

					Intent intent = new Intent();
					intent.setClass(DarePlayActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(DarePlayActivity.this, showMessage, Toast.LENGTH_SHORT).show();
				}

			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dare_play_back:
			finish();
			break;
		case R.id.choose_dare_imagebtn:
			getDarePlayGameList();
			break;
		case R.id.faqi_submit:
			submitDarePlay();
			break;
		default:
			break;
		}

	}

	private void submitDarePlay() {
		// Only an exactly empty content field blocks the request; the amount is sent as it was
		// typed.
		if (chanllenge_content_edit.getText().toString().equals("")) {
			Toast.makeText(this,
					getResources().getString(R.string.dare_content_cannot_empty),
					Toast.LENGTH_SHORT).show();
		} else {
			// The loading view is hidden once the server answers, with success or failure.
			send_darePlay_loading.setVisibility(View.VISIBLE);
			// Both text fields are read here for the request and read again in onSuccess, so the
			// message carries whatever the fields hold when the server answers.
			Map<String, String> map = new HashMap<String, String>();
			map.put("fromUserId", PreferenceHelper.getUserId(this));
			map.put("toUserId", toChatUsername);
			map.put("amount", chanllenge_money.getText().toString());
			map.put("orderType", type);
			map.put("content", chanllenge_content_edit.getText().toString());
			RedBagOrdersService rbos = new RedBagOrdersService();
			rbos.postCreateRedBagOrder(map,
					new BaseServiceCallBack<RedBagOrderResult>() {

						@Override
						public void onSuccess(RedBagOrderResult t) {
							String orderId = t.getId();
							String messageText = chanllenge_content_edit
									.getText().toString();
							String darePlayMoney = chanllenge_money.getText()
									.toString();
							// The dare message carries darePlayType 2, the new order id, the
							// content and the amount; message 15 goes to the same conversation
							// right after it, and the screen closes only after both calls.
							SendMessageWithCode.sendMessageCode14(toChatUsername,ChatActivity.conversation, PreferenceHelper.getUserId(DarePlayActivity.this), darePlayType, orderId, messageText, darePlayMoney);
							SendMessageWithCode.sendMessageCode15(toChatUsername,ChatActivity.conversation, PreferenceHelper.getUserId(DarePlayActivity.this));
							send_darePlay_loading.setVisibility(View.GONE);
							finish();
						}

						@Override
						public void onFailed(int responseCode,
								String showMessage, String detailMessage) {
							send_darePlay_loading.setVisibility(View.GONE);
							if (responseCode == ResponseCode.NOT_LOGIN_IN) {
								Intent i = new Intent();
								i.setClass(DarePlayActivity.this,
										LoginActivity.class);
								startActivity(i);
							} else {
								Toast.makeText(DarePlayActivity.this, showMessage,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch is handed to Bugtags before the normal dispatch, and the normal dispatch's
		// result is returned unchanged.
		Bugtags.onDispatchTouchEvent(this, ev);
		return super.dispatchTouchEvent(ev);
	}
}
