package com.elnovik.xiugr.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.elnovik.live.activity.LiveAnchorActivity;
import com.elnovik.xiugr.AppTestCase;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.OpenLiveActivity;
import com.elnovik.xiugr.bean.userresource.UserInfo;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.ServiceCallBack;
import com.elnovik.xiugr.service.UserResourceService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live tests: two users on one device stand in for an anchor's and a viewer's phones. Each is
 * signed up through the app's own services; {@link #become} puts one of them in the app (the
 * preferences and the chat login that the login screens write) before that user acts.
 */
abstract class LiveTestCase extends AppTestCase {
    private static final String PASSWORD = "secret1";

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

    /** Registers the phone as the register screens do (code, password, nickname, gender); returns the user. */
    static UserInfo signUp(String phone, String nickName) {
        UserResourceService users = new UserResourceService();
        await(cb -> users.postUserGetVerifyCode(phone, 1, cb));
        Map<String, String> register = new HashMap<>();
        register.put("userName", phone);
        register.put("pwd", PASSWORD);
        register.put("code", server.lastVerifyCode(phone));
        UserInfo info = LiveTestCase.<UserInfo>await(cb -> users.postUserRegisterAndLoginNewV2(register, cb)).result;
        PreferenceHelper.setHeader(app(), info.getAuthKey());
        Map<String, String> profile = new HashMap<>();
        profile.put("userId", info.getUserId());
        profile.put("nikeName", nickName);
        profile.put("gender", "1");
        profile.put("birthday", "1992-02-02");
        profile.put("photoUrl", server.getBaseUrl() + "/avatar/" + info.getUserId() + ".png");
        assertEquals(null, LiveTestCase.<Object>await(cb -> users.putUserInfo(profile, cb)).code);
        info.setNickName(nickName);
        info.setSex(1);
        info.setPhotoUrl(profile.get("photoUrl"));
        return info;
    }

    /** Makes the user the one the app acts as: the preferences and the chat login, as PhoneLoginActivity writes them. */
    static void become(UserInfo user) {
        PreferenceHelper.setHeader(app(), user.getAuthKey());
        PreferenceHelper.setUserId(app(), user.getUserId());
        PreferenceHelper.setNickname(app(), user.getNickName());
        PreferenceHelper.setSex(app(), user.getSex());
        PreferenceHelper.setPhotoUrl(app(), user.getPhotoUrl());
        PreferenceHelper.setViplevel(app(), user.getVipLevel());
        final AtomicBoolean done = new AtomicBoolean();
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

    /** The anchor opens a room through OpenLiveActivity and goes on to the live screen it starts. */
    static ActivityController<LiveAnchorActivity> goLive(UserInfo anchor, String title) {
        become(anchor);
        OpenLiveActivity open = Robolectric.buildActivity(OpenLiveActivity.class).setup().get();
        ((EditText) open.findViewById(R.id.live_title_edit)).setText(title);
        open.findViewById(R.id.open_live_submit).performClick();
        Intent live = nextStarted(open);
        assertEquals(LiveAnchorActivity.class.getName(), live.getComponent().getClassName());
        ActivityController<LiveAnchorActivity> controller = Robolectric.buildActivity(LiveAnchorActivity.class, live).setup();
        waitFor(() -> true);
        return controller;
    }

    /** Runs the looper until the activity starts another one, and returns that intent. */
    static Intent nextStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lets the given time pass on the main looper (the live screens refresh their lists on timers). */
    static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The texts of a live screen's message list, as shown. */
    static List<String> messages(Activity live, int listId) {
        ListView list = live.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.live_message_item_content);
            rows.add(row.getText().toString());
        }
        return rows;
    }
}
