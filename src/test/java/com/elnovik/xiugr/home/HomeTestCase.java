package com.elnovik.xiugr.home;

import android.content.Context;

import com.elnovik.xiugr.AppTestCase;
import com.elnovik.xiugr.bean.userresource.UserInfo;
import com.elnovik.xiugr.helpers.PreferenceHelper;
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

/**
 * Home tests: users signed up through the app's own services, and signed in with the preferences
 * that PhoneLoginActivity writes.
 */
public abstract class HomeTestCase extends AppTestCase {
    static final String PASSWORD = "secret1";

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

    /** Registers the phone with a complete profile (sex 1 man, 2 woman); the new user stays signed in. */
    static String signUp(String phone, String nickName, int sex) {
        final UserResourceService users = new UserResourceService();
        await(cb -> users.postUserGetVerifyCode(phone, 1, cb));
        Map<String, String> register = new HashMap<>();
        register.put("userName", phone);
        register.put("pwd", PASSWORD);
        register.put("code", server.lastVerifyCode(phone));
        UserInfo info = await(cb -> users.postUserRegisterAndLoginNewV2(register, cb));
        PreferenceHelper.setHeader(app(), info.getAuthKey());
        Map<String, String> complete = new HashMap<>();
        complete.put("userId", info.getUserId());
        complete.put("nikeName", nickName);
        complete.put("gender", String.valueOf(sex));
        complete.put("birthday", "1995-05-05");
        complete.put("photoUrl", "http://img-cdn.example/" + phone + ".jpg");
        await(cb -> users.putUserInfo(complete, cb));
        PreferenceHelper.setUserId(app(), info.getUserId());
        return info.getUserId();
    }

    /** Logs in and keeps what PhoneLoginActivity keeps. */
    static UserInfo signIn(String phone) {
        UserInfo info = await(cb -> new UserResourceService().postLoginAccount(phone, PASSWORD, cb));
        PreferenceHelper.setHeader(app(), info.getAuthKey());
        PreferenceHelper.setUserId(app(), info.getUserId());
        PreferenceHelper.setSex(app(), info.getSex());
        PreferenceHelper.setNickname(app(), info.getNickName());
        PreferenceHelper.setPhotoUrl(app(), info.getPhotoUrl());
        PreferenceHelper.setWhetherFirstLogin(app(), info.getWhetherFirstLogin());
        PreferenceHelper.setViplevel(app(), info.getVipLevel());
        return info;
    }
}
