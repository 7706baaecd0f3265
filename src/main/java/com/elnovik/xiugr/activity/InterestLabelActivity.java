/*
 * Edits the user's interest tags as a list where tapping a row toggles it between chosen and not
 * chosen. Two lists are shared with MyTagListAdapter: every shown tag, and the chosen subset.
 * Saved tags load into both lists, so all start chosen; custom tags join both as well. Saving
 * sends only the chosen tags. The preference cache is updated only after the server accepts them,
 * and the screen then closes.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.adapter.MyTagListAdapter;
import com.elnovik.xiugr.base.Constant;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.helpers.TagHelper;
import com.elnovik.xiugr.service.AccountService;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.utils.LogUtil;
import com.elnovik.xiugr.views.XiuGrDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 爱好标签. The list holds the saved interest tags (all chosen at first) and the custom ones added
 * here; tapping a row chooses or drops it, and saving sends the chosen ones.
 * Started by EditDetailActivity and FemaleWorkActivity.
 */
public class InterestLabelActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * 后退
	 */
	private RelativeLayout interest_label_back;
	/**
	 * 保 存
	 */
	private TextView interest_label_save;
	/**
	 * 自定义标签
	 */
	private TextView interest_label_definedlabel;
	/**
	 * 爱好标签列表
	 */
	private ListView interest_label_listview;
	/**
	 * 爱好标签列表
	 */
	private List<String> interestLabelList;
	/**
	 * 已选择的爱好标签列表
	 */
	private List<String> selectedInterestLabelList;
	/**
	 * 适配器
	 */
	private MyTagListAdapter myTagListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The lists must exist before initView, which passes these same objects to the adapter.
		// Later changes reach the list view through notifyDataSetChanged, not through a new
		// adapter.
		selectedInterestLabelList = new ArrayList<String>();
		interestLabelList = new ArrayList<String>();
		initView();
		initEvent();
		initData();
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

	private void initView() {
		setContentView(R.layout.interest_label_layout);
		interest_label_back = (RelativeLayout) findViewById(R.id.interest_label_back);
		interest_label_save = (TextView) findViewById(R.id.interest_label_save);
		interest_label_definedlabel = (TextView) findViewById(R.id.interest_label_definedlabel);
		interest_label_listview = (ListView) findViewById(R.id.interest_label_listview);
		myTagListAdapter = new MyTagListAdapter(InterestLabelActivity.this,
				interestLabelList, selectedInterestLabelList);
		interest_label_listview.setAdapter(myTagListAdapter);
	}

	private void initEvent() {
		interest_label_back.setOnClickListener(this);
		interest_label_save.setOnClickListener(this);
		interest_label_definedlabel.setOnClickListener(this);
		interest_label_listview.setOnItemClickListener(this);
	}

	/**
	 * The saved tags come from preferences, where the profile screens cache them.
	 */
	private void initData() {
		String strLabels = PreferenceHelper.getInterestsLabel(InterestLabelActivity.this);
		// Skips both an empty value and the literal text "null", which would otherwise become a
		// tag.
		if (!TextUtils.isEmpty(strLabels) && !strLabels.equals("null")) {
			for (String string : TagHelper.str2Tags(strLabels)) {
				selectedInterestLabelList.add(string);
				interestLabelList.add(string);
			}
		}
		myTagListAdapter.notifyDataSetChanged();
	}

	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.interest_label_back:
				finish();
				break;
			case R.id.interest_label_save:
				saveInterestLabel();
				break;
			case R.id.interest_label_definedlabel:
				addDefineInterest();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			LogUtil.e("", e);
		}
	}

	/**
	 * 保存爱好标签
	 */
	public void saveInterestLabel() {
		// The chosen tags are joined before the request, so the same string is sent and then
		// cached. Tags dropped by toggling stay out of both.
		final String interestLabel = TagHelper.tags2Str(selectedInterestLabelList);
		// Only the interest tags are sent; the personality tags stay as they are.
		new AccountService().putAccountUpdateUserTag(interestLabel, null,
				new BaseServiceCallBack<Object>() {

					@Override
					public void onSuccess(Object result) {
						// The cache is written only after the server accepts, so a failed save
						// leaves both the cached tags and the screen as they were.
						PreferenceHelper.setInterestsLabel(InterestLabelActivity.this, interestLabel);
						Toast.makeText(InterestLabelActivity.this, "保存成功!", Toast.LENGTH_SHORT).show();
						finish();
					}

					@Override
					public void onFailed(int responseCode, String showMessage,
							String detailMessage) {
						// Not logged in opens the login screen without finishing this one; any
						// other failure only shows the server's message.
						if (responseCode == ResponseCode.NOT_LOGIN_IN) {
							Intent intent = new Intent();
							intent.setClass(InterestLabelActivity.this,
									LoginActivity.class);
							startActivity(intent);
						} else {
							Toast.makeText(InterestLabelActivity.this,
									showMessage, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 自定义爱好标签. A new tag joins the list already chosen.
	 */
	private void addDefineInterest() {
		final XiuGrDialog.Builder builder = new XiuGrDialog.Builder(
				InterestLabelActivity.this);
		builder.setTitle("自定义爱好标签");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String customLabel = builder.getMessage();
				// The checks run in order: empty, then already in the full list (chosen or not),
				// then longer than Constant.DEFINE_LABEL_LENGTH characters. The first check that
				// fails shows its message and stops.
				if (TextUtils.isEmpty(customLabel)) {
					Toast.makeText(InterestLabelActivity.this, "请填写自定义爱好标签!",
							Toast.LENGTH_SHORT).show();
				} else if (TagHelper.checkIfTagAlreadyExist(interestLabelList, customLabel)) {
					Toast.makeText(InterestLabelActivity.this, "已有该标签!",
							Toast.LENGTH_SHORT).show();
				} else if (customLabel.length() > Constant.DEFINE_LABEL_LENGTH) {
					Toast.makeText(InterestLabelActivity.this, "自定义标签不能超过5个字!",
							Toast.LENGTH_SHORT).show();
				} else {
					interestLabelList.add(customLabel);
					selectedInterestLabelList.add(customLabel);
					myTagListAdapter.notifyDataSetChanged();
					Toast.makeText(InterestLabelActivity.this, "添加成功！",
							Toast.LENGTH_SHORT).show();
					// Dismissed only on success, so after an error message the user can edit and
					// retry.
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			String label = myTagListAdapter.getItem(position);
			// Toggles the tapped tag: remove(Object) drops the one equal entry, and the duplicate
			// check in addDefineInterest keeps each tag at most once.
			if (selectedInterestLabelList.contains(label)) {
				selectedInterestLabelList.remove(label);
			} else {
				selectedInterestLabelList.add(label);
			}
			myTagListAdapter.notifyDataSetChanged();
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
