package com.elnovik.xiugr.reward;

import android.support.v4.app.FragmentActivity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elnovik.xiugr.AppTestCase;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.bean.reward.Reward;
import com.elnovik.xiugr.bean.reward.RewardResult;
import com.elnovik.xiugr.fragment.MainFragment2;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.RewardService;
import com.elnovik.xiugr.service.ServiceCallBack;
import com.elnovik.xiugr.utils.PageBean;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/**
 * Reward tests: rewards published through the app's service, and the reward list as the video tab shows it.
 */
public abstract class RewardTestCase extends AppTestCase {
    /** The signed-in user publishes a reward as OpenRewardActivity posts it. */
    static void publish(String desc, int amount, int participantsLimit) {
        Map<String, String> params = new HashMap<>();
        // The reward belongs to whoever is signed in at the call.
        params.put("userId", PreferenceHelper.getUserId(app()));
        params.put("amount", String.valueOf(amount));
        params.put("participantsLimit", String.valueOf(participantsLimit));
        params.put("rewardType", "1");
        // Every reward published here is visible and of type 1.
        params.put("isVisiable", "true");
        params.put("desc", desc);
        // Blocks until the service calls back.
        await(cb -> new RewardService().postRewardInfo(params, cb));
    }

    /** The signed-in user's newest own reward, as the server gives it to the app. */
    static Reward myLatestReward() {
        // A page size of 1 makes the first page hold just the newest reward.
        PageBean<Reward> page = new PageBean<>(1, (list, t) -> -1);
        await((ServiceCallBack<RewardResult> cb) -> new RewardService().firstPage(page, 1, PreferenceHelper.getUserId(app()), cb));
        return page.get(0);
    }

    /** The reward page of the video tab, as MainActivity hosts it. */
    static ListView rewardTab() {
        // A bare FragmentActivity stands in for MainActivity as host.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment2()).commit();
        // The fragment's view must exist before its tab can be clicked.
        host.getSupportFragmentManager().executePendingTransactions();
        host.findViewById(R.id.main2_tab_reward).performClick();
        // The tab click adds the reward page, which is looked up by the tag "main2_page_" +
        // PAGE_REWARD.
        host.getSupportFragmentManager().executePendingTransactions();
        return (ListView) host.getSupportFragmentManager().findFragmentByTag("main2_page_" + MainFragment2.PAGE_REWARD)
                .getView().findViewById(R.id.reward_fragment_lv);
    }

    /** The reward rows' adapter inside the list's header and footer wrapper. */
    static ListAdapter rewards(ListView list) {
        // The cast holds only while the list has a header or footer; ListView wraps its adapter
        // only then.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * The row index counts reward rows only, not headers.
     */
    static String rowText(ListView list, int row, int id) {
        return text(rewards(list).getView(row, null, list), id);
    }
}
