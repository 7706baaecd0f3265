/*
 * Drives the login screens end to end against the BackendServer: users are created with
 * AccountTestCase.signUp, which leaves no one signed in, and logIn types into PhoneLoginActivity
 * and waits until a screen starts or the loading view hides. Each test then reads the intents the
 * activities recorded. Before a restart, a test sets the not-first-time flag so that route() skips
 * the guide and reports where SplashActivity sends the user.
 */
package com.elnovik.xiugr.account;

import android.content.Intent;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.CompleteRegisterInfoActivity;
import com.elnovik.xiugr.activity.LoginActivity;
import com.elnovik.xiugr.activity.MainActivity;
import com.elnovik.xiugr.activity.PhoneLoginActivity;
import com.elnovik.xiugr.activity.PhoneRegisterFirstActivity;
import com.elnovik.xiugr.bean.userresource.UserInfo;
import com.elnovik.xiugr.helpers.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AccountTestCase {

	@Test
	public void logsInToTheMainScreen_andTheNextStartGoesStraightHome() {
		// Passing true fills the profile, so the login leads to MainActivity and not to the
		// profile completion step.
		UserInfo user = signUp("13820000001", true);
		LoginActivity entry = Robolectric.buildActivity(LoginActivity.class).setup().get();
		entry.findViewById(R.id.login_phone_login).performClick();
		assertEquals(PhoneLoginActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());

		PhoneLoginActivity login = logIn("13820000001", PASSWORD);
		// A successful login stores the user id in the preferences and signs the same id in to the
		// chat server.
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(user.getUserId(), PreferenceHelper.getUserId(app()));
		assertEquals(user.getUserId(), EMChatManager.getInstance().getCurrentUser());

		// Without this flag the splash would route to the guide, whatever key is stored.
		PreferenceHelper.setNotFirstTimeEnter(app(), true);
		assertEquals(MainActivity.class.getName(), route());
	}

	@Test
	public void refusesWrongPasswordAndUnknownPhone_offeringToRegister_andRegisterOffersLoginToAKnownPhone() {
		signUp("13820000002", true);
		// A wrong password leaves the form in place, with the server's message as a toast and no
		// next screen.
		PhoneLoginActivity login = logIn("13820000002", "wrong1");
		assertEquals("密码错误", lastToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		// An unknown phone makes the screen offer registration in a dialog, and the dialog's
		// negative button leads to PhoneRegisterFirstActivity.
		login = logIn("13820000003", PASSWORD);
		ShadowDialog.getLatestDialog().findViewById(R.id.dilaog_negative_button).performClick();
		assertEquals(PhoneRegisterFirstActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		PhoneRegisterFirstActivity first = Robolectric.buildActivity(PhoneRegisterFirstActivity.class).setup().get();
		((EditText) first.findViewById(R.id.register_first_phone)).setText("13820000002");
		first.findViewById(R.id.register_first_submit).performClick();
		// The register screen first asks the server about the phone, so the dialog appears only
		// after that answer arrives; for a known phone it offers the login screen.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.dilaog_negative_button).performClick();
		assertEquals(PhoneLoginActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRefusedChatLoginGivesTheFormBack_andTheNextStartAsksForALogin() throws Exception {
		UserInfo before = signUp("13820000051", true);
		// The chat server already has the next user's account under another password, so it refuses the login.
		EMChatManager.getInstance().createAccountOnServer(String.valueOf(Integer.parseInt(before.getUserId()) + 1), "other");
		// This user's id must come out as the previous id plus one (for example "41" after "40")
		// for the chat account created above to clash with it.
		signUp("13820000052", true);
		PhoneLoginActivity login = logIn("13820000052", PASSWORD);
		// The server accepted the password, yet a refused chat login shows this toast and starts
		// no screen.
		assertEquals("连接失败，请稍后重试！", lastToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		PreferenceHelper.setNotFirstTimeEnter(app(), true);
		// A failed chat login leaves the app unsigned, so the next start still routes to
		// LoginActivity.
		assertEquals(LoginActivity.class.getName(), route());
	}

	@Test
	public void aUserWithoutProfileCompletesItOnLogin() {
		// These static inputs of the last register step are reset to the values a new process
		// starts with, so an earlier test's values do not leak in.
		CompleteRegisterInfoActivity.headImgUrl = "";
		CompleteRegisterInfoActivity.gender = 1;
		signUp("13820000004", false);
		PhoneLoginActivity login = logIn("13820000004", PASSWORD);
		// A user registered without a profile is sent to CompleteRegisterInfoActivity instead of
		// the main screen, and the intent is reused so that step sees the login's extras.
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(CompleteRegisterInfoActivity.class.getName(), next.getComponent().getClassName());

		CompleteRegisterInfoActivity complete = Robolectric.buildActivity(CompleteRegisterInfoActivity.class, next).setup().get();
		((EditText) complete.findViewById(R.id.complete_register_nickname)).setText("Sam");
		// The submit is accepted only with both a nickname and an avatar, so the avatar must
		// finish uploading first.
		pickAvatar(complete);
		complete.findViewById(R.id.complete_register_submit).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(complete).getComponent().getClassName());
	}
}
