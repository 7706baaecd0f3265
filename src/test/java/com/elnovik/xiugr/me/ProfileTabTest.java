/*
 * Robolectric tests of the profile tab, hosted in a bare FragmentActivity. showTab() attaches the
 * tab, runs the transaction at once and waits until the user name shows. The tests check the
 * labels, which entries are visible for a woman and for a man, and which screen each entry starts.
 * After the verification video is posted, or after the feedback screen is opened, a new tab is
 * built and shows the changed state. The last test leaves the tab while a request is still pending
 * and expects nothing to fail.
 */
package com.elnovik.xiugr.me;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.elnovik.xiugr.AppTestCase;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.AdviceSubmitActivity;
import com.elnovik.xiugr.activity.FemaleRankActivity;
import com.elnovik.xiugr.activity.MaleRankActivity;
import com.elnovik.xiugr.activity.MyWalletActivity;
import com.elnovik.xiugr.activity.PriceActivity;
import com.elnovik.xiugr.activity.VerifyActivity;
import com.elnovik.xiugr.bean.configure.ChatPriceAndCharmResult;
import com.elnovik.xiugr.fragment.MainFragment4;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.AccountService;
import com.elnovik.xiugr.service.ConfigureService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTabTest extends AppTestCase {

    /** Hosts the profile tab as MainActivity does, and waits for the profile to show. */
    private static View showTab(FragmentActivity host) {
        MainFragment4 tab = new MainFragment4();
        // The tab goes into the activity's content view, and executePendingTransactions runs the
        // commit now so that getView() below is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        View root = tab.getView();
        waitFor(() -> ((TextView) root.findViewById(R.id.user_name)).length() > 0);
        return root;
    }

    @Test
    public void womanSeesHerProfileLevelAndEntries() {
        signUp("13910100001", "me0001", WOMAN);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View root = showTab(host);

        // A new woman starts at level 1 with 0 charm, which sets the level and charm labels
        // checked here.
        assertEquals("me0001", text(root, R.id.user_name));
        assertEquals("我的等级：LV1", text(root, R.id.user_layout_level_tv));
        assertEquals("魅力值：0", text(root, R.id.user_charm__tv));
        assertEquals(View.VISIBLE, root.findViewById(R.id.user_female_layout).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.user_edit_price_layout).getVisibility());
        // the level table comes next: 100 charm to level 2
        waitFor(() -> text(root, R.id.reach_level_tv).startsWith("距离"));
        // The first level label shows before the level table arrives, so this text is awaited
        // rather than asserted at once.
        assertEquals("距离Lv2还有100魅力值", text(root, R.id.reach_level_tv));

        root.findViewById(R.id.user_rank_layout).performClick();
        assertEquals(FemaleRankActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.user_money_layout).performClick();
        assertEquals(MyWalletActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.user_edit_price_layout).performClick();
        assertEquals(PriceActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // not verified yet: the verify entry is offered; once the video is sent it reads 审核中
        assertEquals(View.VISIBLE, root.findViewById(R.id.vertify_now_layout).getVisibility());
        assertEquals("立即认证", text(root, R.id.vertify_now_textView));
        root.findViewById(R.id.vertify_now_textView).performClick();
        assertEquals(VerifyActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // The video is posted straight through the service for the current user id, and a new tab
        // is then built to load the changed state.
        await(cb -> new AccountService().postAccountVideo(PreferenceHelper.getUserId(app()), "http://video-cdn.example/v.mp4", cb));
        View again = showTab(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        assertEquals(View.VISIBLE, again.findViewById(R.id.vertify_now_layout).getVisibility());
        assertEquals("审核中", text(again, R.id.vertify_now_textView));
    }

    @Test
    public void feedbackBadgeStaysHiddenOnceFeedbackIsEntered() {
        signUp("13910100002", "me0002", MAN);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View root = showTab(host);
        // The new-feedback badge shows for a user who has not yet opened feedback, and a man sees
        // neither the price entry nor the verify entry.
        assertEquals(View.VISIBLE, root.findViewById(R.id.user_feedback_layout_new).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.user_edit_price_layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.vertify_now_layout).getVisibility());

        root.findViewById(R.id.user_feedback_layout).performClick();
        // Opening the feedback screen from the tab is what hides the badge that the recreated tab
        // checks below.
        assertEquals(AdviceSubmitActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.user_rank_layout).performClick();
        assertEquals(MaleRankActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // the tab made again (the app restarted) keeps the badge hidden
        View again = showTab(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        assertEquals(View.GONE, again.findViewById(R.id.user_feedback_layout_new).getVisibility());
    }

    @Test
    public void leavingTheTabBeforeHerLevelTableArrivesIsQuiet() {
        signUp("13910100003", "me0003", WOMAN);
        MainFragment4 tab = new MainFragment4();
        ActivityController<FragmentActivity> host = hostFragment(tab);
        // her profile shows and asks for the level table; she leaves before the table arrives
        TextView name = (TextView) tab.getView().findViewById(R.id.user_name);
        // Runs main-looper tasks one by one, under a 30 second wall-clock limit, and stops as soon
        // as the name shows, so the level table's answer has not yet been handled.
        long end = System.currentTimeMillis() + 30000;
        while (name.length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("me0003", name.getText().toString());
        // The host is destroyed while the tab's request for the level table is still pending.
        host.pause().stop().destroy();
        // a later call's answer comes after the tab's
        ProfileTabTest.<ChatPriceAndCharmResult>await(cb -> new ConfigureService().getConfigureVipFemale(cb));
    }
}
