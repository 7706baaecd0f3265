/*
 * Lets the user pick personality labels from a grid and save the picked ones to local preferences
 * and to the account service. onCreate creates the two lists the grid adapter reads: every label
 * shown, and the selected subset. initData fetches the label set for the stored sex and merges it
 * after the labels already saved, which start out selected. Taps on the grid toggle membership in
 * the selected list, and a dialog can add a custom label to the shown list. Saving joins the
 * selected labels into one string, stores it, sends it to the server and closes the screen on
 * success.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.adapter.PersonalityLabelGridAdapter;
import com.elnovik.xiugr.base.Constant;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.tag.TagListResult;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.helpers.TagHelper;
import com.elnovik.xiugr.service.AccountService;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.TagService;
import com.elnovik.xiugr.utils.LogUtil;
import com.elnovik.xiugr.views.XiuGrDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 个性标签
 */
public class PersonalityLabelActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * 后退
	 */
	private RelativeLayout personality_label_back;
	/**
	 * 保 存
	 */
	private TextView personality_label_save;
	/**
	 * 自定义标签
	 */
	private TextView personality_label_definedlabel;
	/**
	 * 个性标签列表
	 */
	private GridView personality_label_gridview;
	/**
	 * 个性标签列表(网络获取)
	 */
	private List<String> personalityLabelList;
	/**
	 * 已选择的个性标签列表
	 */
	private List<String> selectedPersonalityLabelList;
	/**
	 * 适配器
	 */
	private PersonalityLabelGridAdapter personalityLabelGridAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both lists are created before initView because the adapter is given them; later changes
		// reach the grid through notifyDataSetChanged.
		selectedPersonalityLabelList = new ArrayList<String>();
		personalityLabelList = new ArrayList<String>();
		initView();
		initEvent();
		// initData runs after the listeners are set, and the grid stays empty until its reply
		// fills the lists.
		initData();
	}


	@Override
	protected void onResume() {
		super.onResume();
		Bugtags.onResume(this);
		// The page name given to onPageStart matches the one in onPageEnd, so the analytics
		// library sees this screen's visible span.
		MobclickAgent.onPageStart("PersonalityLabelActivity");
		MobclickAgent.onResume(this);
	}



	@Override
	protected void onPause() {
		super.onPause();
		Bugtags.onPause(this);
		MobclickAgent.onPageEnd("PersonalityLabelActivity");
		MobclickAgent.onPause(this);
	}


	private void initView() {
		setContentView(R.layout.personality_label_layout);
		personality_label_back = (RelativeLayout) findViewById(R.id.personality_label_back);
		personality_label_save = (TextView) findViewById(R.id.personality_label_save);
		personality_label_definedlabel = (TextView) findViewById(R.id.personality_label_definedlabel);
		personality_label_gridview = (GridView) findViewById(R.id.personality_label_gridview);
		personalityLabelGridAdapter = new PersonalityLabelGridAdapter(
				PersonalityLabelActivity.this, personalityLabelList,
				selectedPersonalityLabelList);
		personality_label_gridview.setAdapter(personalityLabelGridAdapter);
	}

	private void initEvent() {
		personality_label_back.setOnClickListener(this);
		personality_label_save.setOnClickListener(this);
		personality_label_definedlabel.setOnClickListener(this);
		personality_label_gridview.setOnItemClickListener(this);

	}

	private void initData() {
		try {
			TagService tagService = new TagService();
			// The request takes the sex stored in preferences, turned into a string.
			tagService.getTags(
					String.valueOf(PreferenceHelper
							.getSex(PersonalityLabelActivity.this)),
					new BaseServiceCallBack<TagListResult>() {

						@Override
						public void onSuccess(TagListResult tagListResult) {
							// Labels saved earlier are added first to both lists, so they lead the
							// grid and show as selected. A stored value that is empty or the text
							// "null" adds nothing.
							String strLabels = PreferenceHelper
									.getPersonalityLabel(PersonalityLabelActivity.this);
							if (!TextUtils.isEmpty(strLabels)
									&& !strLabels.equals("null")) {
								String[] tagLabels = TagHelper
										.str2Tags(strLabels);
								for (String string : tagLabels) {
									selectedPersonalityLabelList.add(string);
									personalityLabelList.add(string);
								}
							}
							// Server labels are appended only if not already shown. For example,
							// saved labels A and B with server labels B and C give the grid A, B,
							// C, with A and B selected.
							if (tagListResult.getPersonalityTagList() != null) {
								for (int i = 0; i < tagListResult
										.getPersonalityTagList().size(); i++) {
									if (!personalityLabelList
											.contains(tagListResult
													.getPersonalityTagList()
													.get(i))) {
										personalityLabelList
												.add(tagListResult
														.getPersonalityTagList()
														.get(i));
									}
								}
							}
							personalityLabelGridAdapter.notifyDataSetChanged();
						}

						@Override
						public void onFailed(int responseCode,
								String showMessage, String detailMessage) {
							if (responseCode == ResponseCode.NOT_LOGIN_IN) {
								Intent intent = new Intent();
								intent.setClass(PersonalityLabelActivity.this,
										LoginActivity.class);
								startActivity(intent);
							} else {
								Toast.makeText(PersonalityLabelActivity.this,
										showMessage, Toast.LENGTH_SHORT).show();
							}
						}
					});
		} catch (Exception e) {
			LogUtil.d("", e);
		}
	}

	/**
	 * Every branch runs inside one try, so an exception from saving or from the dialog is logged
	 * rather than thrown.
	 */
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.personality_label_back:
				finish();
				break;
			case R.id.personality_label_save:
				savePersonalityLabel();
				break;
			case R.id.personality_label_definedlabel:
				addDefinePersonality();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			LogUtil.e("", e);
		}
	}

	/**
	 * 保存个性标签
	 */
	public void savePersonalityLabel() {
		// With nothing selected the loop never runs, and the empty string is saved and sent.
		// Otherwise each pass builds the same string from the whole selected list.
		String personalityLabel = "";
		for (int i = 0; i < selectedPersonalityLabelList.size(); i++) {
			personalityLabel = TagHelper
					.tags2Str(selectedPersonalityLabelList);
		}
		// The local copy is written before the request, so it holds the new labels whatever the
		// server replies.
		PreferenceHelper.setPersonalityLabel(PersonalityLabelActivity.this,
				personalityLabel);
		AccountService accountService = new AccountService();
		// On success the screen shows a toast and closes. A not-logged-in failure opens
		// LoginActivity, and any other failure shows the server's message.
		accountService.putAccountUpdateUserTag(null, personalityLabel,
				new BaseServiceCallBack<Object>() {

					@Override
					public void onSuccess(Object result) {
						Toast.makeText(PersonalityLabelActivity.this, "保存成功!", Toast.LENGTH_SHORT).show();
						finish();
					}

					@Override
					public void onFailed(int responseCode, String showMessage,
							String detailMessage) {
						if (responseCode == ResponseCode.NOT_LOGIN_IN) {
							Intent intent = new Intent();
							intent.setClass(PersonalityLabelActivity.this,
									LoginActivity.class);
							startActivity(intent);
						} else {
							Toast.makeText(PersonalityLabelActivity.this,
									showMessage, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 自定义个性标签
	 */
	private void addDefinePersonality() {
		// The builder is final so the button listener can read the typed text from it through
		// getMessage.
		final XiuGrDialog.Builder builder = new XiuGrDialog.Builder(
				PersonalityLabelActivity.this);
		builder.setTitle("自定义个性标签");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String customLabel = builder.getMessage();
				// Checks run in order: an existing label, then empty text, then length over
				// Constant.DEFINE_LABEL_LENGTH. Only an accepted label calls dialog.dismiss; each
				// rejection just shows a toast.
				if (TagHelper.checkIfTagAlreadyExist(
						personalityLabelList, customLabel))
					Toast.makeText(PersonalityLabelActivity.this, "已有该标签!",
							Toast.LENGTH_SHORT).show();
				else if (!TextUtils.isEmpty(customLabel))
				{
					if(customLabel.length()>Constant.DEFINE_LABEL_LENGTH)
					{
						Toast.makeText(PersonalityLabelActivity.this, "自定义标签不能超过5个字!",
								Toast.LENGTH_SHORT).show();
					}
					else
					{
						// The new label is shown but not selected; a tap on it is needed to add it
						// to the selection before saving.
						personalityLabelList.add(customLabel);
						personalityLabelGridAdapter
								.notifyDataSetChanged();
						Toast.makeText(PersonalityLabelActivity.this, "添加成功！",
								Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}

				}
				else
					Toast.makeText(PersonalityLabelActivity.this, "请填写自定义爱好标签!",
							Toast.LENGTH_SHORT).show();
			}
		});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// A tap toggles the label: it is removed from the selection if present and added
			// otherwise, then the grid redraws to show the change.
			String label = personalityLabelGridAdapter.getItem(position);
			if (selectedPersonalityLabelList.contains(label)) {
				selectedPersonalityLabelList.remove(label);
			} else {
				selectedPersonalityLabelList.add(label);
			}
			personalityLabelGridAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			LogUtil.e(e.getMessage(), e);
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		Bugtags.onDispatchTouchEvent(this, event);
		return super.dispatchTouchEvent(event);
	}
}
