package com.elnovik.xiugr.reward;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.elnovik.xiugr.AppTestCase;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.bean.account.UserInfo;
import com.elnovik.xiugr.bean.reward.Reward;
import com.elnovik.xiugr.bean.reward.RewardResult;
import com.elnovik.xiugr.fragment.MainFragment2;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.AccountService;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.RewardService;
import com.elnovik.xiugr.service.ServiceCallBack;
import com.elnovik.xiugr.service.UserResourceService;
import com.elnovik.xiugr.utils.PageBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.junit.Assert.fail;

/**
 * Reward tests: users signed up and in through the app's own services (the preferences and the
 * chat login that PhoneLoginActivity makes), rewards published through the app's service.
 */
public abstract class RewardTestCase extends AppTestCase {
    private static final String PASSWORD = "secret1";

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

    /** Registers the phone with a complete profile (sex 1 man, 2 woman) and signs the new user in. */
    static String signUp(String phone, String nickName, int sex) {
        final UserResourceService users = new UserResourceService();
        await(cb -> users.postUserGetVerifyCode(phone, 1, cb));
        Map<String, String> register = new HashMap<>();
        register.put("userName", phone);
        register.put("pwd", PASSWORD);
        register.put("code", server.lastVerifyCode(phone));
        com.elnovik.xiugr.bean.userresource.UserInfo info = await(cb -> users.postUserRegisterAndLoginNewV2(register, cb));
        PreferenceHelper.setHeader(app(), info.getAuthKey());
        Map<String, String> complete = new HashMap<>();
        complete.put("userId", info.getUserId());
        complete.put("nikeName", nickName);
        complete.put("gender", String.valueOf(sex));
        complete.put("birthday", "1994-04-04");
        complete.put("photoUrl", "http://img-cdn.example/" + phone + ".jpg");
        await(cb -> users.putUserInfo(complete, cb));
        signIn(phone);
        return info.getUserId();
    }

    /** Logs in as PhoneLoginActivity does: the server, the preferences, then the chat server. */
    static void signIn(String phone) {
        com.elnovik.xiugr.bean.userresource.UserInfo info = await(cb -> new UserResourceService().postLoginAccount(phone, PASSWORD, cb));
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

    /** The signed-in user publishes a reward as OpenRewardActivity posts it. */
    static void publish(String desc, int amount, int participantsLimit) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", PreferenceHelper.getUserId(app()));
        params.put("amount", String.valueOf(amount));
        params.put("participantsLimit", String.valueOf(participantsLimit));
        params.put("rewardType", "1");
        params.put("isVisiable", "true");
        params.put("desc", desc);
        await(cb -> new RewardService().postRewardInfo(params, cb));
    }

    /** The signed-in user's newest own reward, as the server gives it to the app. */
    static Reward myLatestReward() {
        PageBean<Reward> page = new PageBean<>(1, (list, t) -> -1);
        await((ServiceCallBack<RewardResult> cb) -> new RewardService().firstPage(page, 1, PreferenceHelper.getUserId(app()), cb));
        return page.get(0);
    }

    static int diamonds(String userId) {
        return await((ServiceCallBack<UserInfo> cb) -> new AccountService().getUserProfile(userId, cb)).getGoldNum();
    }

    /** The reward page of the video tab, as MainActivity hosts it. */
    static ListView rewardTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment2()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        host.findViewById(R.id.main2_tab_reward).performClick();
        host.getSupportFragmentManager().executePendingTransactions();
        return (ListView) host.getSupportFragmentManager().findFragmentByTag("main2_page_" + MainFragment2.PAGE_REWARD)
                .getView().findViewById(R.id.reward_fragment_lv);
    }

    /** The reward rows' adapter inside the list's header and footer wrapper. */
    static ListAdapter rewards(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static String rowText(ListView list, int row, int id) {
        return ((TextView) rewards(list).getView(row, null, list).findViewById(id)).getText().toString();
    }
}
