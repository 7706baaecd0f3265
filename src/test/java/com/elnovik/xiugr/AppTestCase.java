package com.elnovik.xiugr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.elnovik.xiugr.bean.userresource.UserInfo;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.AccountService;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.ServiceCallBack;
import com.elnovik.xiugr.service.UserResourceService;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the app runs in Robolectric as Android starts it (MyApplication first), pointed at one
 * stand-in server that lives as long as the test JVM's sandbox. Users are signed up and in through the app's own
 * services, as the register and login screens do.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static final String PASSWORD = "secret1";
	protected static final int MAN = 1;
	protected static final int WOMAN = 2;

	protected static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// server is static, so only the first test class starts it. Later classes reuse it and the
		// URL properties set here.
		if (server == null) {
			server = BackendServer.start(0);
			// These properties point the app at this server, so they are set before any test
			// builds a service or screen.
			System.setProperty("xiugr.baseUrl", server.getBaseUrl());
			System.setProperty("xiugr.faceUrl", server.getFaceUrl());
		}
	}

	/** Runs the main looper until the condition holds, as answers from the server arrive on other threads. */
	protected static void waitFor(BooleanSupplier condition) {
		// 30 seconds from now. Past that the test fails instead of hanging.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Answers reach the main thread as posted work, so the looper must run before the
			// condition can turn true.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// A short sleep gives the other threads time to deliver before the next check.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One more run after the condition holds, so work posted along with the answer is also
		// done before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs what the main looper holds now. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** What a service call answered: its result, or its failure code. */
	protected static final class Answer<T> {
		public T result;
		/**
		 * Null unless the call failed.
		 */
		public Integer code;
		private String message;
		/**
		 * Either callback sets done. A success with a null result would otherwise look the same as
		 * no answer yet.
		 */
		private boolean done;
	}

	/** Calls a service and runs the looper until it answers, whatever the answer. */
	protected static <T> Answer<T> answer(Consumer<ServiceCallBack<T>> call) {
		final Answer<T> answer = new Answer<>();
		call.accept(new BaseServiceCallBack<T>() {
			@Override
			public void onSuccess(T result) {
				answer.result = result;
				answer.done = true;
			}

			@Override
			public void onFailed(int responseCode, String showMessage, String detailMessage) {
				answer.code = responseCode;
				answer.message = showMessage;
				answer.done = true;
			}
		});
		waitFor(() -> answer.done);
		return answer;
	}

	/** Calls a service and runs the looper until it answers; fails on an error answer. */
	protected static <T> T await(Consumer<ServiceCallBack<T>> call) {
		Answer<T> answer = answer(call);
		// A success leaves code null. Any failure code fails the test with the message shown.
		if (answer.code != null) {
			fail(answer.code + " " + answer.message);
		}
		return answer.result;
	}

	/**
	 * Registers the phone with PASSWORD as the register screens do (verify code, register) and, given a nickname,
	 * fills the profile; the new user's key stays in the preferences. Returns the user with that profile.
	 */
	protected static UserInfo register(String phone, String nickName, int sex) {
		UserResourceService users = new UserResourceService();
		// The server keeps the code it sent, and the test reads it back below.
		await(cb -> users.postUserGetVerifyCode(phone, 1, cb));
		Map<String, String> register = new HashMap<>();
		register.put("userName", phone);
		register.put("pwd", PASSWORD);
		register.put("code", server.lastVerifyCode(phone));
		UserInfo info = AppTestCase.<UserInfo>await(cb -> users.postUserRegisterAndLoginNewV2(register, cb));
		// The key is stored before the profile update, so that update goes out as the new user.
		PreferenceHelper.setHeader(app(), info.getAuthKey());
		if (nickName != null) {
			Map<String, String> profile = new HashMap<>();
			profile.put("userId", info.getUserId());
			profile.put("nikeName", nickName);
			profile.put("gender", String.valueOf(sex));
			profile.put("birthday", "1995-05-05");
			// The photo URL is built from the phone, so each user gets a different one.
			profile.put("photoUrl", "http://img-cdn.example/" + phone + ".jpg");
			await(cb -> users.putUserInfo(profile, cb));
			// The register answer comes before the profile existed, so the returned info takes the
			// values just sent.
			info.setNickName(nickName);
			info.setSex(sex);
			info.setPhotoUrl(profile.get("photoUrl"));
		}
		return info;
	}

	/** Registers the phone with a complete profile (sex MAN or WOMAN); the new user stays signed in. Returns the id. */
	protected static String signUp(String phone, String nickName, int sex) {
		UserInfo info = register(phone, nickName, sex);
		become(info);
		return info.getUserId();
	}

	/**
	 * Logs the phone in at the server alone, as a login on any phone does: the server hands out a new key, and the
	 * key held before is refused (1001) from then on.
	 */
	protected static UserInfo serverLogin(String phone) {
		return await(cb -> new UserResourceService().postLoginAccount(phone, PASSWORD, cb));
	}

	/** Logs in as PhoneLoginActivity does: the server, then the preferences and the chat server. */
	protected static UserInfo signIn(String phone) {
		UserInfo info = serverLogin(phone);
		become(info);
		return info;
	}

	/** Makes the user the one the app acts as: the preferences and the chat login, as PhoneLoginActivity writes them. */
	protected static void become(UserInfo user) {
		PreferenceHelper.setHeader(app(), user.getAuthKey());
		PreferenceHelper.setUserId(app(), user.getUserId());
		PreferenceHelper.setSex(app(), user.getSex());
		PreferenceHelper.setNickname(app(), user.getNickName());
		PreferenceHelper.setPhotoUrl(app(), user.getPhotoUrl());
		PreferenceHelper.setWhetherFirstLogin(app(), user.getWhetherFirstLogin());
		PreferenceHelper.setViplevel(app(), user.getVipLevel());
		final AtomicBoolean done = new AtomicBoolean();
		// Chat login uses the user id and a fixed password. The test waits until it succeeds.
		EMChatManager.getInstance().login(user.getUserId(), "CHAT_PASSWORD", new EMCallBack() {
			@Override
			public void onSuccess() {
				done.set(true);
			}

			@Override
			public void onError(int code, String message) {
				fail("chat login: " + message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		waitFor(done::get);
	}

	/** A user's profile as the server gives it to the app now. */
	protected static com.elnovik.xiugr.bean.account.UserInfo profile(String userId) {
		return await(cb -> new AccountService().getUserProfile(userId, cb));
	}

	/** A user's diamonds, as the app reads them. */
	protected static int diamonds(String userId) {
		// getGoldNum holds the diamonds.
		return profile(userId).getGoldNum();
	}

	/** Hosts the fragment in an activity of its own, whose controller can then leave it. */
	protected static ActivityController<FragmentActivity> hostFragment(Fragment fragment) {
		// setup() takes the activity through create, start and resume, so the fragment joins a
		// visible host.
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Commits run later by default. Running them now hands back a fragment that is already
		// attached.
		host.get().getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	/** Runs the looper until the activity starts another one, and returns that intent. */
	protected static Intent nextStarted(Activity activity) {
		// peek leaves the intent queued and get removes it, so a later call sees the intent
		// started after this one.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Taps the view and picks a picture for it as a user does: the gallery, then the crop, which gives a square of
	 * the colour.
	 */
	protected static void pickPicture(Activity activity, int viewId, int color) {
		activity.findViewById(viewId).performClick();
		// Chooses the gallery in the dialog the tap opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.xiangce_button).performClick();
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop's answer carries the bitmap itself in the "data" extra. Here it is 150×150 of
		// the given colour.
		Bitmap picture = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
	}

	/**
	 * Plays the device's part after a recording: writes a file of the given length at the path and gives the media
	 * retriever its duration and a portrait frame, as a phone's camera makes it. Returns the file's bytes.
	 */
	protected static byte[] recordedFile(String path, int seconds) throws IOException {
		// The content only has to differ per path and length. Duration and frame come from the
		// shadow, not from these bytes.
		byte[] bytes = ("ftyp-mp4 " + path + " " + seconds + "s").getBytes("UTF-8");
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
				String.valueOf(seconds * 1000L));
		// The shadow answers getFrameAtTime() with the frame at time 1.
		ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888));
		return bytes;
	}

	/** The text of the toast shown last, or null. */
	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The text of the TextView with the id under root. */
	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of the activity's TextView with the id. */
	protected static String text(Activity activity, int id) {
		// Searching from the decor view finds ids anywhere in the window.
		return text(activity.getWindow().getDecorView(), id);
	}
}
