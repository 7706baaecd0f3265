/*
 * Walks the phone registration chain screen by screen, building each activity from the intent the
 * previous one recorded, since Robolectric starts nothing by itself. The verify code is taken from
 * the BackendServer's record of what it sent for the phone. The last step uploads the picked
 * avatar before the profile is submitted. The @Before reset runs first because the screens' static
 * fields would otherwise keep values from an earlier test.
 */
package com.elnovik.xiugr.account;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.CompleteRegisterInfoActivity;
import com.elnovik.xiugr.activity.LoginActivity;
import com.elnovik.xiugr.activity.MainActivity;
import com.elnovik.xiugr.activity.PhoneRegisterFirstActivity;
import com.elnovik.xiugr.activity.PhoneRegisterSecondActivity;
import com.elnovik.xiugr.bean.account.UserInfo;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.qiniu.android.storage.UploadManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AccountTestCase {

	@Before
	public void freshProcess() {
		// The last step keeps its inputs in static fields; a new process starts with these.
		CompleteRegisterInfoActivity.headImgUrl = "";
		CompleteRegisterInfoActivity.nickName = "";
		CompleteRegisterInfoActivity.gender = 1;
		// The second step's invite code is cleared for the same reason.
		PhoneRegisterSecondActivity.inviteCode = "";
	}

	@Test
	public void registersByPhoneThroughToTheMainScreen() {
		String phone = "13810000001";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_phone_register).performClick();
		PhoneRegisterFirstActivity first = Robolectric.buildActivity(PhoneRegisterFirstActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		((EditText) first.findViewById(R.id.register_first_phone)).setText(phone);
		// The first step asks the server for a verify code, and the second screen starts only once
		// that answer arrives, which is why nextStarted waits for it.
		first.findViewById(R.id.register_first_submit).performClick();

		PhoneRegisterSecondActivity second = Robolectric.buildActivity(PhoneRegisterSecondActivity.class,
				nextStarted(first)).setup().get();
		((EditText) second.findViewById(R.id.register_second_code)).setText(server.lastVerifyCode(phone));
		((EditText) second.findViewById(R.id.register_second_password)).setText("secret1");
		// The typed code is the one the server recorded for this phone, so this registration step
		// succeeds.
		second.findViewById(R.id.register_second_submit).performClick();

		CompleteRegisterInfoActivity complete = Robolectric.buildActivity(CompleteRegisterInfoActivity.class,
				shadowOf(second).getNextStartedActivity()).setup().get();
		((EditText) complete.findViewById(R.id.complete_register_nickname)).setText("Lily");
		pickAvatar(complete);
		// Choosing the woman button makes the profile's sex 2, which is checked below against the
		// server's copy; MAN is 1 in AppTestCase.
		complete.findViewById(R.id.radiobutton_woman).performClick();
		complete.findViewById(R.id.complete_register_submit).performClick();

		Intent main = nextStarted(complete);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		String userId = PreferenceHelper.getUserId(app());
		// The new user is signed in to chat under the same id that is stored in the preferences.
		assertEquals(userId, EMChatManager.getInstance().getCurrentUser());
		UserInfo profile = profile(userId);
		assertEquals("Lily", profile.getNickName());
		assertEquals(Integer.valueOf(2), profile.getSex());
		// The upload key is the photo URL's last path segment (for example ".../abc.jpg" gives
		// "abc.jpg"), so the avatar must have been stored under that name.
		assertNotNull(UploadManager.getStored(profile.getPhotoUrl().substring(profile.getPhotoUrl().lastIndexOf('/') + 1)));
	}

	@Test
	public void lastStepRefusesEmptyNicknameOrAvatarAndAWrongVerifyCode() {
		// These extras mimic what the second register step passes on, with a verify code the
		// server rejects, so only the final server check fails.
		Intent intent = new Intent(app(), CompleteRegisterInfoActivity.class)
				.putExtra("from", "PhoneRegisterSecondActivity")
				.putExtra("phoneNumber", "13810000002")
				.putExtra("pwd", "secret1")
				.putExtra("code", "0000000");
		CompleteRegisterInfoActivity complete = Robolectric.buildActivity(CompleteRegisterInfoActivity.class, intent)
				.setup().get();
		View submit = complete.findViewById(R.id.complete_register_submit);
		View loading = complete.findViewById(R.id.complete_register_loading);

		EditText nickname = (EditText) complete.findViewById(R.id.complete_register_nickname);
		nickname.setText("Tom");
		// A nickname without an avatar is refused before any request is sent: the toast shows and
		// the loading view stays gone.
		submit.performClick();
		assertEquals("头像和昵称不能为空!", lastToast());
		assertEquals(View.GONE, loading.getVisibility());

		pickAvatar(complete);
		// A nickname of only spaces is refused as empty, even with an avatar picked.
		nickname.setText("  ");
		// Clearing the toast record makes the next assertion see a new toast rather than the
		// earlier one with the same text.
		ShadowToast.reset();
		submit.performClick();
		assertEquals("头像和昵称不能为空!", lastToast());

		nickname.setText("Tom");
		submit.performClick();
		// With both inputs valid the request goes out, and the loading view hides once the server
		// refuses the code; no screen starts.
		waitFor(() -> loading.getVisibility() == View.GONE);
		assertEquals("验证码错误", lastToast());
		assertNull(shadowOf(complete).getNextStartedActivity());
	}
}
