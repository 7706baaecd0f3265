/*
 * Covers two actions reached from MySettingActivity after a real login through logIn. Logging out
 * is checked against the preferences, the chat session and the next start's routing. The gender
 * change request is checked against what the BackendServer recorded.
 */
package com.elnovik.xiugr.account;

import android.app.Activity;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.ChangeGenderActivity;
import com.elnovik.xiugr.activity.LoginActivity;
import com.elnovik.xiugr.activity.MySettingActivity;
import com.elnovik.xiugr.helpers.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AccountTestCase {

	@Test
	public void logsOutToTheLoginScreen() {
		signUp("13840000001", true);
		logIn("13840000001", PASSWORD);
		MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		settings.findViewById(R.id.my_setting_logout).performClick();

		assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
		// Logging out also sets RESULT_OK on the settings screen for whoever started it.
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		// The stored key is left as an empty string, and that is what makes route() return
		// LoginActivity below.
		assertEquals("", PreferenceHelper.getHeader(app()));
		// The chat session is closed as well, so no current chat user remains.
		assertNull(EMChatManager.getInstance().getCurrentUser());
		PreferenceHelper.setNotFirstTimeEnter(app(), true);
		assertEquals(LoginActivity.class.getName(), route());
	}

	@Test
	public void theGenderChangeRequestReachesTheServer() {
		signUp("13840000002", true);
		logIn("13840000002", PASSWORD);
		MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		settings.findViewById(R.id.my_setting_change_gender).performClick();
		ChangeGenderActivity change = Robolectric.buildActivity(ChangeGenderActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		((EditText) change.findViewById(R.id.change_gender_layout_phone)).setText("13940000002");
		change.findViewById(R.id.change_gender_layout_send).performClick();
		waitFor(change::isFinishing);

		// Requests are recorded in order, so the last one is the request this test just sent.
		Map<String, String> request = server.genderRequests().get(server.genderRequests().size() - 1);
		assertEquals(PreferenceHelper.getUserId(app()), request.get("userId"));
		assertEquals("13940000002", request.get("mobile"));
		// The request carries "1", the value of MAN that signUp gave this user.
		assertEquals("1", request.get("sex"));
	}
}
