package com.elnovik.xiugr.account;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.view.View;
import android.widget.EditText;

import com.elnovik.xiugr.AppTestCase;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.CompleteRegisterInfoActivity;
import com.elnovik.xiugr.activity.PhoneLoginActivity;
import com.elnovik.xiugr.activity.SplashActivity;
import com.elnovik.xiugr.bean.userresource.UserInfo;
import com.elnovik.xiugr.helpers.PreferenceHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the account tests: service calls awaited, a user signed up through the app's own services, a login
 * through the real login screen.
 */
abstract class AccountTestCase extends AppTestCase {

	/** Registers a user as the register screens do; with complete, also fills the profile (a man). No one stays signed in. */
	static UserInfo signUp(String phone, boolean complete) {
		// The nickname is "user" plus the phone from index 7: 13820000001 gives user0001.
		UserInfo info = register(phone, complete ? "user" + phone.substring(7) : null, MAN);
		// An empty key leaves the app signed out for the screens the test opens next.
		PreferenceHelper.setHeader(app(), "");
		return info;
	}

	/** Logs in through PhoneLoginActivity; returns the screen once the reply and the chat login are through. */
	static PhoneLoginActivity logIn(String phone, String pwd) {
		PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phone)).setText(phone);
		((EditText) login.findViewById(R.id.login_password)).setText(pwd);
		login.findViewById(R.id.phone_login_textView).performClick();
		// A refusal hides the loading view; a login starts the next screen.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
				|| login.findViewById(R.id.login_loading).getVisibility() == View.GONE);
		return login;
	}

	/** Starts the splash, lets its delay pass, and returns the screen it routed to. */
	static String route() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Three seconds of looper time covers the splash delay.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// The splash finishes itself once it has routed.
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	/** Picks an avatar on the last register step as a user does; returns once it is uploaded (the avatar then shows it). */
	static void pickAvatar(CompleteRegisterInfoActivity complete) {
		ImageView avatar = (ImageView) complete.findViewById(R.id.imageView_register_icon);
		// The old drawable is kept so the wait can see the uploaded avatar replace it.
		Drawable before = avatar.getDrawable();
		pickPicture(complete, R.id.imageView_register_icon, Color.MAGENTA);
		waitFor(() -> avatar.getDrawable() != before);
	}
}
