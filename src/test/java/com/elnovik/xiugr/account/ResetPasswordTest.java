/*
 * Resets a registered user's password through ResetPasswordActivity, then checks both passwords
 * directly at the server with UserResourceService, without going through the login screen.
 */
package com.elnovik.xiugr.account;

import android.widget.EditText;

import com.elnovik.xiugr.AppTestCase;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.ResetPasswordActivity;
import com.elnovik.xiugr.bean.userresource.UserInfo;
import com.elnovik.xiugr.service.UserResourceService;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class ResetPasswordTest extends AccountTestCase {

	@Test
	public void theNewPasswordLogsInAndTheOldOneNoLonger() {
		String phone = "13830000001";
		signUp(phone, true);
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		((EditText) reset.findViewById(R.id.edittext_resetpwd_phone)).setText(phone);
		reset.findViewById(R.id.resetpwd_getcode).performClick();
		// The code request is answered asynchronously, so the test waits until the server has
		// recorded a code for this phone.
		waitFor(() -> server.lastVerifyCode(phone) != null);
		((EditText) reset.findViewById(R.id.edittext_resetpwd_code)).setText(server.lastVerifyCode(phone));
		((EditText) reset.findViewById(R.id.edittext_resetpwd_password)).setText("newpass1");
		reset.findViewById(R.id.resetpwd_submit).performClick();
		// The screen finishes only after the server accepts the reset.
		waitFor(reset::isFinishing);

		assertNotNull(AppTestCase.<UserInfo>await(cb -> new UserResourceService().postLoginAccount(phone, "newpass1", cb)));
		// This uses answer rather than await, because the old password is expected to fail,
		// leaving a failure code and no user.
		Answer<UserInfo> old = answer(cb -> new UserResourceService().postLoginAccount(phone, PASSWORD, cb));
		assertNull(old.result);
		assertNotNull(old.code);
	}
}
