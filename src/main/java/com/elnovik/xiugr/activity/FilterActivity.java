/*
 * Lets the user pick which gender and identity tier to filter by, and saves that choice to
 * preferences. onCreate inflates the layout, wires the listeners, and then restores the radio
 * groups. If a filter was saved before, it reloads the saved gender and query type. Otherwise it
 * defaults to the sex opposite the user's own. Changing gender shows or hides the identity group
 * and resets it. Submit writes four preference values and closes the screen.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.base.PreferenceConstant;
import com.elnovik.xiugr.bean.FilterInfo;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.utils.LogUtil;

/**
 * 动态筛选界面
 */

public class FilterActivity extends Activity implements View.OnClickListener{

	private View show_filter_authentication;

	private View show_filter_richer;

	private RadioGroup show_filter_gender;

	private TextView show_filter_text;

	private RadioGroup show_filter_indentity;

	private TextView show_filter_submit;

	public static String HAS_CHANGED_YET = "filter_has_changed_yet";

	private RelativeLayout show_filter_back;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		// initEvent must run before initData, so the gender listener is attached when initData
		// checks a gender button and its visibility rules take effect.
		initEvent();
		initData();
	}

	private void initView(){

		setContentView(R.layout.show_filter_layout);

		show_filter_back = (RelativeLayout) findViewById(R.id.show_filter_back);
		show_filter_submit = (TextView) findViewById(R.id.show_filter_submit);
		show_filter_gender = (RadioGroup) findViewById(R.id.show_filter_gender);
		show_filter_text = (TextView) findViewById(R.id.show_filter_text);
		show_filter_indentity = (RadioGroup) findViewById(R.id.show_filter_indentitiy);
		show_filter_authentication = findViewById(R.id.show_filter_authentication);
		show_filter_richer = findViewById(R.id.show_filter_richer);

	}

	/**
	 * The gender listener resets the identity group to unlimited on every gender change, so a tier
	 * from the other gender cannot stay checked while its button is hidden. Male shows only the
	 * richer option and female only the authentication option.
	 */
	private void initEvent(){

		show_filter_gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch (checkedId) {
				case R.id.show_filter_all:

					// With "all", both the label and the identity group are hidden and set to
					// unlimited, so getQueryType later yields QUERYTYPE_NONE.
					show_filter_text.setVisibility(View.GONE);
					show_filter_indentity.setVisibility(View.GONE);

					show_filter_indentity.check(R.id.show_filter_unlimited);

					break;
				case R.id.show_filter_male:

					show_filter_text.setVisibility(View.VISIBLE);
					show_filter_indentity.setVisibility(View.VISIBLE);

					show_filter_indentity.check(R.id.show_filter_unlimited);

					show_filter_authentication.setVisibility(View.GONE);
					show_filter_richer.setVisibility(View.VISIBLE);

					break;
				case R.id.show_filter_female:

					show_filter_text.setVisibility(View.VISIBLE);
					show_filter_indentity.setVisibility(View.VISIBLE);

					show_filter_indentity.check(R.id.show_filter_unlimited);

					show_filter_authentication.setVisibility(View.VISIBLE);
					show_filter_richer.setVisibility(View.GONE);

					break;
				default:
					break;
				}
			}
		});

		show_filter_back.setOnClickListener(this);
		show_filter_submit.setOnClickListener(this);
	}

	private void initData(){

		try {
			// Inside each branch, gender is checked before identity. Checking gender fires the
			// listener, which resets identity to unlimited, so doing identity first would lose the
			// restored tier.
			if(PreferenceHelper.getFilterHasChangedYet(this)){//对过滤内容已经进行了修改

				if(PreferenceHelper.getFilterGender(this).equals(FilterInfo.GENDER_NONE)){//性别都可

					show_filter_gender.check(R.id.show_filter_all);

				}else if(PreferenceHelper.getFilterGender(this).equals(FilterInfo.GENDER_FEMALE)){//筛选女生---有认证或者全部

					show_filter_gender.check(R.id.show_filter_female);

					// A saved female filter restores authentication only when the stored query
					// type is QUERYTYPE_AUTH, otherwise unlimited; the male branch does the same
					// with QUERYTYPE_RICH and richer.
					if(PreferenceHelper.getFilterQuerytype(this) == FilterInfo.QUERYTYPE_AUTH){//限定的只是大V

						show_filter_indentity.check(R.id.show_filter_authentication);

					}else{

						show_filter_indentity.check(R.id.show_filter_unlimited);
					}

				}else if(PreferenceHelper.getFilterGender(this).equals(FilterInfo.GENDER_MALE)){//筛选男生----只能筛选土豪

					show_filter_gender.check(R.id.show_filter_male);

					if(PreferenceHelper.getFilterQuerytype(this) == FilterInfo.QUERYTYPE_RICH){//限定土豪

						show_filter_indentity.check(R.id.show_filter_richer);

					}else{

						show_filter_indentity.check(R.id.show_filter_unlimited);
					}
				}

			}else{//没有对过滤内容进行修改

				// First-time default: a male user sees female with authentication, a female user
				// sees male unlimited. Any other sex value leaves the groups as the layout sets
				// them.
				if(PreferenceHelper.getSex(this) == PreferenceConstant.MALE_INT){//男生

					show_filter_gender.check(R.id.show_filter_female);
					show_filter_indentity.check(R.id.show_filter_authentication);

				}else if(PreferenceHelper.getSex(this) == PreferenceConstant.FEMALE_INT){//女生

					show_filter_gender.check(R.id.show_filter_male);
					show_filter_indentity.check(R.id.show_filter_unlimited);
				}
			}

		} catch (Exception e) {

			// Any exception while reading preferences is only logged, so the screen opens with
			// whatever the groups hold at that point.
			LogUtil.e("", e);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.show_filter_back:

			finish();

			break;
		case R.id.show_filter_submit:

			filterSubmit();

			break;


		default:
			break;
		}

	}

	/**
	 * 获得想看的性别
	 */
	private String getGender(){

		String showGender;


		// Maps the checked gender button to a FilterInfo constant; no selection (-1) falls to the
		// default and yields GENDER_NONE.
		switch (show_filter_gender.getCheckedRadioButtonId()) {
		case R.id.show_filter_all:

			showGender = FilterInfo.GENDER_NONE;

			break;
		case R.id.show_filter_male:

			showGender = FilterInfo.GENDER_MALE;

			break;
		case R.id.show_filter_female:

			showGender = FilterInfo.GENDER_FEMALE;

			break;


		default:

			showGender = FilterInfo.GENDER_NONE;

			break;
		}


		return showGender;
	}

	/**
	 * 获得vip级别
	 */
	private String getVipLevel(){

		String vipLevel;


		// Both authentication and richer map to VIPLEVEL_DESC; unlimited or no selection map to
		// VIPLEVEL_NONE. The tier itself is told apart only by getQueryType.
		switch (show_filter_indentity.getCheckedRadioButtonId()) {
		case R.id.show_filter_authentication:

			vipLevel = FilterInfo.VIPLEVEL_DESC;

			break;
		case R.id.show_filter_richer:

			vipLevel = FilterInfo.VIPLEVEL_DESC;

			break;
		case R.id.show_filter_unlimited:

			vipLevel = FilterInfo.VIPLEVEL_NONE;

			break;


		default:

			vipLevel = FilterInfo.VIPLEVEL_NONE;

			break;
		}


		return vipLevel;
	}

	/**
	 * 获得中间查询类型
	 */
	private int getQueryType(){

		int querytype;


		switch (show_filter_indentity.getCheckedRadioButtonId()) {
		case R.id.show_filter_authentication:

			querytype = FilterInfo.QUERYTYPE_AUTH;

			break;
		case R.id.show_filter_richer:

			querytype = FilterInfo.QUERYTYPE_RICH;

			break;
		case R.id.show_filter_unlimited:

			querytype = FilterInfo.QUERYTYPE_NONE;

			break;


		default:

			querytype = FilterInfo.QUERYTYPE_NONE;

			break;
		}


		return querytype;
	}


	private void filterSubmit(){

		//表示已经对过滤信息进行过修改
		PreferenceHelper.setFilterHasChangedYet(this,true);
		//获得用户想看的性别
		PreferenceHelper.setFilterGender(this,getGender());

		PreferenceHelper.setFilterViplevel(this, getVipLevel());

		PreferenceHelper.setFilterQuerytype(this, getQueryType());

		finish();
	}

	/**
	 * 当activity处于激活状态时
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Lifecycle and touch events are forwarded to the Bugtags SDK; in dispatchTouchEvent this
		// happens before super, so it sees each event.
		Bugtags.onResume(this);
	}

	/**
	 * 当activity处于非激活状态时
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Bugtags.onPause(this);
	}

	/**
	 * 分发触摸事件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		Bugtags.onDispatchTouchEvent(this, event);
		return super.dispatchTouchEvent(event);
	}
}
