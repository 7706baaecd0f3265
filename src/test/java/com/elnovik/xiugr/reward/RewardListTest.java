/*
 * Checks the reward list on the video tab: its first page of 20, loading the rest from the footer,
 * the detail intent a row starts, and the extra header that men get, which leads to their own
 * rewards. A second case leaves the list while a refused request is still on its way and expects
 * nothing to fail when the refusal arrives.
 */
package com.elnovik.xiugr.reward;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.LoginActivity;
import com.elnovik.xiugr.activity.MyRewardActivity;
import com.elnovik.xiugr.activity.RewardDetailActivity;
import com.elnovik.xiugr.bean.account.UserInfo;
import com.elnovik.xiugr.bean.reward.Reward;
import com.elnovik.xiugr.fragment.RewardFragment;
import com.elnovik.xiugr.service.AccountService;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RewardListTest extends RewardTestCase {

    @Test
    public void listsPagesOpensADetailAndShowsMenTheirRewards() {
        String man = signUp("13911000001", "悬赏男", 1);
        // 21 rewards of 50 each need 21 * 50 = 1050 diamonds, and 21 is one more than a page, so
        // the footer has something to load.
        server.credit(man, 21 * 50);
        for (int i = 1; i <= 21; i++) {
            publish("list-" + i, 50, 3);
        }

        // a woman: the list without the "my rewards" header
        signUp("13911000002", "悬赏女", 2);
        final ListView list = rewardTab();
        waitFor(() -> rewards(list).getCount() == 20);
        // Positions in the list's own adapter include the headers and the footer; rewards(list)
        // unwraps them down to the reward rows.
        assertEquals(1, list.getHeaderViewsCount());
        // The newest reward comes first, so list-21, published last, heads the first page.
        assertEquals("list-21", rowText(list, 0, R.id.reward_list_item_content_tv));
        assertEquals("悬赏男", rowText(list, 0, R.id.reward_list_item_user_nickname_tv));
        assertEquals(" 参加悬赏", rowText(list, 0, R.id.reward_list_item_status_tv));
        assertEquals("0/3", rowText(list, 0, R.id.reward_list_item_joined_amount_tv));
        // load more: the footer
        ListAdapter adapter = list.getAdapter();
        // The last position of the wrapping adapter is the footer, and clicking it asks for the
        // next page.
        adapter.getView(adapter.getCount() - 1, null, list).performClick();
        waitFor(() -> rewards(list).getCount() > 20);
        Set<String> descs = new HashSet<>();
        for (int i = 0; i < rewards(list).getCount(); i++) {
            descs.add(rowText(list, i, R.id.reward_list_item_content_tv));
        }
        // Every desc is distinct, so a set as large as the row count means no reward was listed
        // twice after the second page was appended, and list-1 shows that the oldest one arrived.
        assertEquals(rewards(list).getCount(), descs.size());
        assertTrue(descs.contains("list-1"));

        // Row 1 is list-20, the second newest.
        rewards(list).getView(1, null, list).findViewById(R.id.include_reward_list_item_ll).performClick();
        Intent detail = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(RewardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("list-20", ((Reward) detail.getSerializableExtra("REWARD")).getReward().getDesc());

        // a man: the header leads to his own rewards
        signIn("13911000001");
        final ListView menList = rewardTab();
        waitFor(() -> rewards(menList).getCount() == 20);
        assertEquals(" 进行中", rowText(menList, 0, R.id.reward_list_item_status_tv));
        // The man sees two headers, and position 1 of the full adapter is the second one, which
        // starts MyRewardActivity.
        assertEquals(2, menList.getHeaderViewsCount());
        menList.getAdapter().getView(1, null, menList).performClick();
        assertEquals(MyRewardActivity.class.getName(),
                shadowOf((Activity) menList.getContext()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheListBeforeARefusalArrivesIsQuiet() {
        String me = signUp("13911000091", "悬赏走", 2);
        // signed in on another phone: the key on this one is refused from now on
        serverLogin("13911000091");

        // the first page asked for, and the screen left; a later call's refusal comes after the list's
        hostFragment(new RewardFragment()).pause().stop().destroy();
        assertEquals(Integer.valueOf(1001), RewardTestCase.<UserInfo>answer(cb -> new AccountService().getUserProfile(me, cb)).code);

        // the next page asked for from the footer, and the screen left
        ActivityController<FragmentActivity> host = hostFragment(new RewardFragment());
        assertEquals(LoginActivity.class.getName(), nextStarted(host.get()).getComponent().getClassName());
        ListView list = (ListView) host.get().findViewById(R.id.reward_fragment_lv);
        // The footer asks for the next page, and the host is destroyed again before that answer
        // arrives.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        host.pause().stop().destroy();
        assertEquals(Integer.valueOf(1001), RewardTestCase.<UserInfo>answer(cb -> new AccountService().getUserProfile(me, cb)).code);
    }
}
