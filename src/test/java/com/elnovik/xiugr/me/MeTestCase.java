package com.elnovik.xiugr.me;

import android.content.Context;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elnovik.xiugr.AppTestCase;
import com.elnovik.xiugr.bean.account.UserInfo;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.AccountService;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.ServiceCallBack;
import com.elnovik.xiugr.service.UserResourceService;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests of the profile tab and what it opens: a user signed up through the app's own services and
 * signed in with the preferences that PhoneLoginActivity keeps.
 */
public abstract class MeTestCase extends AppTestCase {
    static final int MAN = 1;
    static final int WOMAN = 2;

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Calls a service and runs the looper until it answers; fails on an error answer. */
    static <T> T await(Consumer<ServiceCallBack<T>> call) {
        final AtomicReference<T> result = new AtomicReference<>();
        final AtomicReference<String> error = new AtomicReference<>();
        final AtomicBoolean done = new AtomicBoolean();
        call.accept(new BaseServiceCallBack<T>() {
            @Override
            public void onSuccess(T t) {
                result.set(t);
                done.set(true);
            }

            @Override
            public void onFailed(int code, String message, String detail) {
                error.set(code + " " + message);
                done.set(true);
            }
        });
        waitFor(done::get);
        if (error.get() != null) {
            fail(error.get());
        }
        return result.get();
    }

    /** Registers the phone with a complete profile, signs in as that user and returns the user id. */
    static String signedIn(String phone, int sex) {
        final UserResourceService users = new UserResourceService();
        await(cb -> users.postUserGetVerifyCode(phone, 1, cb));
        Map<String, String> register = new HashMap<>();
        register.put("userName", phone);
        register.put("pwd", "secret1");
        register.put("code", server.lastVerifyCode(phone));
        com.elnovik.xiugr.bean.userresource.UserInfo info = await(cb -> users.postUserRegisterAndLoginNewV2(register, cb));
        PreferenceHelper.setHeader(app(), info.getAuthKey());
        Map<String, String> complete = new HashMap<>();
        complete.put("userId", info.getUserId());
        complete.put("nikeName", "me" + phone.substring(7));
        complete.put("gender", String.valueOf(sex));
        complete.put("birthday", "1995-05-05");
        complete.put("photoUrl", "http://img-cdn.example/" + phone + ".jpg");
        await(cb -> users.putUserInfo(complete, cb));
        PreferenceHelper.setUserId(app(), info.getUserId());
        PreferenceHelper.setSex(app(), sex);
        PreferenceHelper.setNickname(app(), "me" + phone.substring(7));
        return info.getUserId();
    }

    /** The signed-in user's profile as the server has it now. */
    static UserInfo profile(String userId) {
        return await(cb -> new AccountService().getUserProfile(userId, cb));
    }

    /** The list of the popup window shown last (PricePickPopWin). */
    static ListView popupList() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (ListView) popup.getContentView().findViewById(com.elnovik.xiugr.R.id.view_price_pick_popwin_list);
    }
}
