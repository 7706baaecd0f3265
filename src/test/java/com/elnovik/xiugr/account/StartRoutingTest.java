package com.elnovik.xiugr.account;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.elnovik.xiugr.MyApplication;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.GuideActivity;
import com.elnovik.xiugr.activity.LoginActivity;
import com.elnovik.xiugr.activity.MainActivity;
import com.elnovik.xiugr.helpers.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartRoutingTest extends AccountTestCase {

	@Test
	public void firstLaunchGoesToGuideThenLogin_storedHeaderToMain() {
		assertNotNull(MyApplication.getInstance());
		assertEquals(GuideActivity.class.getName(), route());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View enter = pager.getChildAt(i).findViewById(R.id.guide_enter);
			if (enter.getVisibility() == View.VISIBLE) {
				enter.performClick();
			}
		}
		assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(PreferenceHelper.getNotFirstTimeEnter(app()));

		assertEquals(LoginActivity.class.getName(), route());
		PreferenceHelper.setHeader(app(), "some-auth-key");
		assertEquals(MainActivity.class.getName(), route());
	}
}
