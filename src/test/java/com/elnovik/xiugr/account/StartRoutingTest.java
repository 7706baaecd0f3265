/*
 * Follows SplashActivity's routing through one test in a fixed order, because each step depends on
 * the preferences the step before it left. A fresh state goes to the guide, and finishing the
 * guide sets the not-first-time flag and leads to login. After that, a stored header leads to the
 * main screen, and leaving the splash during its delay opens nothing.
 */
package com.elnovik.xiugr.account;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.elnovik.xiugr.MyApplication;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.GuideActivity;
import com.elnovik.xiugr.activity.LoginActivity;
import com.elnovik.xiugr.activity.MainActivity;
import com.elnovik.xiugr.activity.SplashActivity;
import com.elnovik.xiugr.helpers.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartRoutingTest extends AccountTestCase {

	@Test
	public void firstLaunchGoesToGuideThenLogin_storedHeaderToMain() {
		assertNotNull(MyApplication.getInstance());
		assertEquals(GuideActivity.class.getName(), route());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		// Moving to the last page brings up its enter button, and the loop taps each child whose
		// button is visible, since the pager's children are not indexed by page number.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View enter = pager.getChildAt(i).findViewById(R.id.guide_enter);
			if (enter.getVisibility() == View.VISIBLE) {
				enter.performClick();
			}
		}
		assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// Entering from the guide sets the flag, so later starts skip the guide.
		assertTrue(PreferenceHelper.getNotFirstTimeEnter(app()));

		assertEquals(LoginActivity.class.getName(), route());
		// Any stored header is enough for MainActivity, even one the server never issued.
		PreferenceHelper.setHeader(app(), "some-auth-key");
		assertEquals(MainActivity.class.getName(), route());

		// Back during the delay leaves the app: no screen opens after it.
		ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
		left.get().onBackPressed();
		// The splash is taken through pause, stop and destroy, as leaving the app would do, before
		// its delay has passed.
		left.pause().stop().destroy();
		// Letting the three seconds pass afterwards shows that the pending route is cancelled, not
		// just delayed.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}
}
