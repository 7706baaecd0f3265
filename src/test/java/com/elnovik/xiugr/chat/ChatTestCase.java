package com.elnovik.xiugr.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.elnovik.xiugr.AppTestCase;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.ChatActivity;
import com.elnovik.xiugr.bean.userresource.UserInfo;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.AccountService;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.ServiceCallBack;
import com.elnovik.xiugr.service.UserResourceService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.junit.Assert.fail;

/**
 * Chat tests: users signed up and in through the app's own services, as the register and login
 * screens do (preferences and the chat login with the same values).
 */
public abstract class ChatTestCase extends AppTestCase {
    private static final String PASSWORD = "secret1";

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Calls a service and runs the looper until it answers; fails on an error answer. */
    protected static <T> T await(Consumer<ServiceCallBack<T>> call) {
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

    /** Registers the phone (verify code, register, nickname and gender) and returns the user id. */
    protected static String signUp(String phone, String nickName, int sex) {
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
        complete.put("birthday", "1996-06-06");
        complete.put("photoUrl", server.getBaseUrl() + "/avatar/" + info.getUserId() + ".png");
        await(cb -> users.putUserInfo(complete, cb));
        return info.getUserId();
    }

    /** Logs in as PhoneLoginActivity does: the server, the preferences, then the chat server. */
    protected static void signIn(String phone) {
        final UserResourceService users = new UserResourceService();
        final UserInfo info = await(cb -> users.postLoginAccount(phone, PASSWORD, cb));
        PreferenceHelper.setHeader(app(), info.getAuthKey());
        PreferenceHelper.setUserId(app(), info.getUserId());
        PreferenceHelper.setSex(app(), info.getSex());
        PreferenceHelper.setNickname(app(), info.getNickName());
        PreferenceHelper.setPhotoUrl(app(), info.getPhotoUrl());
        final AtomicBoolean done = new AtomicBoolean();
        EMChatManager.getInstance().login(info.getUserId(), "CHAT_PASSWORD", new EMCallBack() {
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

    /** The signed-in user's diamonds, as the app reads them. */
    protected static int diamonds(String userId) {
        return await((ServiceCallBack<com.elnovik.xiugr.bean.account.UserInfo> cb) -> new AccountService().getUserProfile(userId, cb)).getGoldNum();
    }

    protected static ActivityController<ChatActivity> openChat(String userId) {
        Intent intent = new Intent(app(), ChatActivity.class).putExtra("userId", userId);
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        waitFor(() -> true);
        return chat;
    }

    /** The text of the chat screen's row at position. */
    protected static String row(Activity chat, int position) {
        ListView list = chat.findViewById(R.id.chat_message_listview);
        android.widget.TextView text = list.getAdapter().getView(position, null, list).findViewById(R.id.chat_item_text);
        return text.getText().toString();
    }

    protected static int rows(Activity chat) {
        ListView list = chat.findViewById(R.id.chat_message_listview);
        return list.getAdapter().getCount();
    }

    protected static void clickRow(Activity chat, int position) {
        ListView list = chat.findViewById(R.id.chat_message_listview);
        list.performItemClick(null, position, position);
    }

    /** Picks an item of the list dialog shown last. */
    protected static void pickInDialog(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listview);
        list.performItemClick(null, position, position);
    }
}
