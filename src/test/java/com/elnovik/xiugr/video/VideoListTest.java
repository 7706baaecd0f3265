/*
 * Robolectric tests of the video lists, shown on the main screen's video tab or in a fragment
 * hosted on its own. The tab shows the popular list first and the new list on a second tab; both
 * fragments use the same ListView id. Their adapters wrap the videos between a pull header and a
 * load-more footer, so the rows and rowText helpers shift by that header. The tests page through
 * 21 videos, open one into VideoDetailActivity and like it there. They then check that the list
 * row shows the like. A second test leaves each kind of list while a refused request is still on
 * its way.
 */
package com.elnovik.xiugr.video;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.MainActivity;
import com.elnovik.xiugr.activity.VideoDetailActivity;
import com.elnovik.xiugr.bean.account.UserInfo;
import com.elnovik.xiugr.bean.uservideoresource.VideoInfo;
import com.elnovik.xiugr.fragment.MainFragment2;
import com.elnovik.xiugr.fragment.NewVideoFragment;
import com.elnovik.xiugr.fragment.PopularVideoFragment;
import com.elnovik.xiugr.service.AccountService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoListTest extends VideoTestCase {

    /** The main screen's video tab: the popular list first, then the new list on its tab. */
    static FragmentActivity videoTab() {
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_video).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        main.getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    static ListView newList(FragmentActivity host) {
        host.findViewById(R.id.main2_tab_new).performClick();
        FragmentManager fm = host.getSupportFragmentManager();
        fm.executePendingTransactions();
        // The new list is looked up inside its own fragment's view. host.findViewById with the
        // shared id returns the popular list, as listsPageAndShowTheLikeGivenInTheDetail uses it.
        return (ListView) fm.findFragmentByTag("main2_page_" + MainFragment2.PAGE_NEW).getView()
                .findViewById(R.id.popular_video_lv);
    }

    /** Video rows: the list's adapter also holds its pull header and load-more footer. */
    static int rows(ListView list) {
        // For example, an adapter count of 22 is 20 videos.
        return list.getAdapter().getCount() - 2;
    }

    static String rowText(ListView list, int row, int id) {
        return text(list.getAdapter().getView(row + 1, null, list), id);
    }

    @Test
    public void listsPageAndShowTheLikeGivenInTheDetail() {
        signUp("13900090001", "列表女", 2);
        // 21 videos: one more than the first page of 20, so loading more has something to add.
        for (int i = 1; i <= 21; i++) {
            publish("list-" + i);
        }
        // The second sign-up is the viewer who later likes the video.
        signUp("13900090002", "列表男", 1);

        FragmentActivity host = videoTab();
        ListView popular = (ListView) host.findViewById(R.id.popular_video_lv);
        // The popular list, shown first, loads before the tab is switched.
        waitFor(() -> rows(popular) == 20);

        final ListView list = newList(host);
        waitFor(() -> rows(list) == 20);
        // Newest first: the last video published is at row 0.
        assertEquals("list-21", rowText(list, 0, R.id.video_item_title));
        assertEquals("列表女", rowText(list, 0, R.id.video_moban_nickname1));
        // load more: the footer
        ListAdapter adapter = list.getAdapter();
        // The footer is the adapter's last position; clicking its view asks for the next page.
        adapter.getView(adapter.getCount() - 1, null, list).performClick();
        waitFor(() -> rows(list) > 20);
        Set<String> ids = new HashSet<>();
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < rows(list); i++) {
            // Adapter items are VideoInfo objects, offset by one for the header.
            ids.add(((VideoInfo) list.getAdapter().getItem(i + 1)).getId());
            titles.add(rowText(list, i, R.id.video_item_title));
        }
        // Distinct ids equal to the row count means no video came twice across the pages. list-1,
        // the oldest, shows the second page arrived.
        assertEquals(rows(list), ids.size());
        assertTrue(titles.contains("list-1"));

        // Position 1 is the first video, list-21.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        ActivityController<VideoDetailActivity> controller = Robolectric.buildActivity(VideoDetailActivity.class, detail).setup();
        final TextView label = (TextView) controller.get().findViewById(R.id.video_headview_nice_label);
        // the layout already reads 点第一个赞吧: the title shows that the detail has come
        waitFor(() -> "list-21".equals(text(controller.get(), R.id.video_headview_title))
                && "点第一个赞吧".equals(label.getText().toString()));
        controller.get().findViewById(R.id.video_headview_nice).performClick();
        waitFor(() -> "赞 1".equals(label.getText().toString()));
        // Destroying the detail returns to the list. The list must then show the like without the
        // test reloading it.
        controller.pause().stop().destroy();
        waitFor(() -> "1".equals(rowText(list, 0, R.id.moban_zan_count1)));
        // The same video is still at row 0, so the count belongs to list-21.
        assertEquals("list-21", rowText(list, 0, R.id.video_item_title));
    }

    @Test
    public void leavingAListBeforeItsRefusalArrivesIsQuiet() {
        signUp("13900090041", "离开女", 2);
        publish("leave-1");
        String me = signUp("13900090042", "离开男", 1);
        // Suppliers give a fresh fragment for each kind and again for the reopen below.
        for (Supplier<Fragment> kind : Arrays.<Supplier<Fragment>>asList(PopularVideoFragment::new, NewVideoFragment::new)) {
            Fragment page = kind.get();
            ActivityController<FragmentActivity> host = hostFragment(page);
            ListView list = (ListView) page.getView().findViewById(R.id.popular_video_lv);
            // Only leave-1 was published, so any row is enough for the click.
            waitFor(() -> rows(list) > 0);
            list.performItemClick(null, 1, 1);
            // The click on row position 1 must start VideoDetailActivity before the host is
            // paused.
            assertEquals(VideoDetailActivity.class.getName(), shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
            host.pause();
            // signed in on another phone meanwhile; back on the list its video is asked for again, and the screen left
            serverLogin("13900090042");
            host.resume().pause().stop().destroy();
            // a later call's refusal comes after the list's
            assertEquals(Integer.valueOf(1001), VideoTestCase.<UserInfo>answer(cb -> new AccountService().getUserProfile(me, cb)).code);
            // the list opened again with the refused key, and left before its first page is refused
            hostFragment(kind.get()).pause().stop().destroy();
            assertEquals(Integer.valueOf(1001), VideoTestCase.<UserInfo>answer(cb -> new AccountService().getUserProfile(me, cb)).code);
            // Signing in again gives a valid key before the next kind of list.
            signIn("13900090042");
        }
    }
}
