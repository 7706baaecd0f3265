package com.elnovik.xiugr.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.ServiceCallBack;
import com.elnovik.xiugr.service.UserResourceService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the account tests: service calls awaited, a user signed up through the app's own services, a login
 * through the real login screen.
 */
abstract class AccountTestCase extends AppTestCase {

	/** What a service call answered: its result, or its failure code. */
	static final class Answer<T> {
		T result;
		Integer code;
		boolean done;
	}

	static <T> Answer<T> await(Consumer<ServiceCallBack<T>> request) {
		final Answer<T> answer = new Answer<>();
		request.accept(new BaseServiceCallBack<T>() {
			@Override
			public void onSuccess(T result) {
				answer.result = result;
				answer.done = true;
			}

			@Override
			public void onFailed(int responseCode, String showMessage, String detailMessage) {
				answer.code = responseCode;
				answer.done = true;
			}
		});
		waitFor(() -> answer.done);
		return answer;
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Registers a user as the register screens do; with complete, also fills the profile (a man). */
	static UserInfo signUp(String phone, String pwd, boolean complete) {
		await(cb -> new UserResourceService().postUserGetVerifyCode(phone, 1, cb));
		Map<String, String> map = new HashMap<>();
		map.put("userName", phone);
		map.put("pwd", pwd);
		map.put("code", server.lastVerifyCode(phone));
		UserInfo info = AccountTestCase.<UserInfo>await(cb -> new UserResourceService().postUserRegisterAndLoginNewV2(map, cb)).result;
		assertNotNull(info);
		if (complete) {
			PreferenceHelper.setHeader(app(), info.getAuthKey());
			Map<String, String> profile = new HashMap<>();
			profile.put("userId", info.getUserId());
			profile.put("nikeName", "user" + phone.substring(7));
			profile.put("gender", "1");
			profile.put("birthday", "1990-08-08");
			profile.put("photoUrl", "http://img-cdn.example/" + phone + ".jpg");
			assertEquals(null, AccountTestCase.<Object>await(cb -> new UserResourceService().putUserInfo(profile, cb)).code);
			PreferenceHelper.setHeader(app(), "");
		}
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
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Picks an avatar on the last register step as a user does: the gallery, then the crop; returns once the
	 * picture is uploaded (the avatar then shows it).
	 */
	static void pickAvatar(CompleteRegisterInfoActivity complete) {
		ImageView avatar = (ImageView) complete.findViewById(R.id.imageView_register_icon);
		Drawable before = avatar.getDrawable();
		complete.findViewById(R.id.imageView_register_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.xiangce_button).performClick();
		Intent gallery = shadowOf(complete).getNextStartedActivity();
		shadowOf(complete).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(complete).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap picture = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.MAGENTA);
		shadowOf(complete).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		waitFor(() -> avatar.getDrawable() != before);
	}

	/** Runs the looper until the activity starts another one, and returns that intent. */
	static Intent nextStarted(Activity activity) {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}
}
