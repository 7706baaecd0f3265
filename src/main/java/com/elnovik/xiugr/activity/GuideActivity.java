/*
 * Shows a swipeable series of three coloured pages built in code, each with one line of text; only
 * the last page shows the enter button. That button records that the guide has been seen, opens
 * the login screen and closes the guide.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.adapter.MyPagerAdapter;
import com.elnovik.xiugr.helpers.PreferenceHelper;

import java.util.ArrayList;

/**
 * 引导页,首次启动时由闪屏页打开;最后一页的按钮记下已进入过并打开登录页
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	/**
	 * Parallel to PAGE_COLORS by index, so both arrays need the same length; a missing colour
	 * would throw ArrayIndexOutOfBoundsException in initView.
	 */
	private static final String[] PAGE_TEXTS = {"遇见有趣的人", "视频聊天 面对面", "才艺直播 随时看"};
	private static final int[] PAGE_COLORS = {0xFFC62F47, 0xFF2F80ED, 0xFF7B3FC6};

	private ViewPager guide_viewpager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_layout);
		initView();
	}

	private void initView() {
		guide_viewpager = (ViewPager) findViewById(R.id.guide_viewpager);
		ArrayList<View> pages = new ArrayList<View>();
		for (int i = 0; i < PAGE_TEXTS.length; i++) {
			View page = getLayoutInflater().inflate(R.layout.guide_page_item, null);
			page.setBackgroundColor(PAGE_COLORS[i]);
			((TextView) page.findViewById(R.id.guide_page_text)).setText(PAGE_TEXTS[i]);
			// Only the last page's enter button is made visible and given a listener; the earlier
			// pages keep the layout's own visibility for it.
			if (i == PAGE_TEXTS.length - 1) {
				View enter = page.findViewById(R.id.guide_enter);
				enter.setVisibility(View.VISIBLE);
				enter.setOnClickListener(this);
			}
			pages.add(page);
		}
		guide_viewpager.setAdapter(new MyPagerAdapter(this, pages));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.guide_enter) {
			// The flag is saved before leaving. finish() removes the guide, so Back from the login
			// screen does not return to it.
			PreferenceHelper.setNotFirstTimeEnter(this, true);
			startActivity(new Intent(GuideActivity.this, LoginActivity.class));
			finish();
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
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Bugtags.onDispatchTouchEvent(this, ev);
		return super.dispatchTouchEvent(ev);
	}
}
