/*
 * Checks VisitorActivity, which lists the users who opened the signed-in host's profile, newest
 * first. A visit is made by signing up a user and opening the host's profile. The host then signs
 * in, and the list is read through the header wrapper, with a load-more footer shown only after a
 * full page of 20. Destroying the screen clears the host's visitors, which visitorsOnServer reads
 * back from VisitorsService.
 */
package com.elnovik.xiugr.home;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.PersonDetailActivity;
import com.elnovik.xiugr.activity.VisitorActivity;
import com.elnovik.xiugr.bean.visitors.VisitorsResult;
import com.elnovik.xiugr.bean.visitors.VisitorsUserInfo;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.AccountService;
import com.elnovik.xiugr.service.VisitorsService;
import com.elnovik.xiugr.utils.PageBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class VisitorTest extends HomeTestCase {

    /**
     * The footer is the wrapper's last position, and its visibility tells whether more pages are
     * offered.
     */
    private static View footer(ListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        return adapter.getView(adapter.getCount() - 1, null, list);
    }

    /** Signs up a user who then opens the host's profile, as PersonDetailActivity does. */
    private static String visit(String phone, String nickName, String host) {
        String visitor = signUp(phone, nickName, 1);
        // Opening the profile right after sign-up records the new user as the host's visitor.
        profile(host);
        return visitor;
    }

    private static int visitorsOnServer(String host) {
        // One page of 20 is enough to count the few visitors these tests make.
        PageBean<VisitorsUserInfo> page = new PageBean<>(20, (list, item) -> -1);
        VisitorsResult result = await(cb -> new VisitorsService().firstPage(page, host, cb));
        // Only the first page is counted, so a count of 0 means that page came back empty.
        return result.getUserInfoResults().size();
    }

    @Test
    public void visitorsAreListedOpenTheirProfileAndAreClearedOnLeaving() {
        String host = signUp("13708000601", "Host", 2);
        visit("13708000602", "EarlyVisitor", host);
        String late = visit("13708000603", "LateVisitor", host);
        signIn("13708000601");

        ActivityController<VisitorActivity> controller = Robolectric.buildActivity(VisitorActivity.class).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.visitor_lv);
        waitFor(() -> rows(list) == 2);
        // LateVisitor visited second and is listed first, since the list is newest first.
        assertEquals("LateVisitor", ((VisitorsUserInfo) list.getItemAtPosition(1)).getNickName());
        // Two visitors fill less than a page of 20, so the footer is hidden.
        assertEquals(View.GONE, footer(list).getVisibility());

        list.performItemClick(null, 1, 1);
        Intent profile = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PersonDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(late, profile.getStringExtra("userId"));

        controller.pause().stop().destroy();
        // Leaving clears the host's visitors on the server. The clear is asynchronous, so it is
        // polled.
        waitFor(() -> visitorsOnServer(host) == 0);
    }

    @Test
    public void aReusedRowShowsItsOwnVisitorsTagsAndBadges() {
        String host = signUp("13708000661", "Host", 2);
        signUp("13708000662", "TaggedWoman", 2);
        // This sets only the personality tag, while TaggedWoman is the last user signed up.
        await(cb -> new AccountService().putAccountUpdateUserTag(null, "温柔", cb));
        profile(host);
        register("13708000663", null, 0);  // no profile yet: no sex, no photo
        profile(host);
        signIn("13708000661");

        ListView list = (ListView) Robolectric.buildActivity(VisitorActivity.class).setup().get().findViewById(R.id.visitor_lv);
        waitFor(() -> rows(list) == 2);
        // The wrapped adapter has no header. Position 0 is the newest visitor, the one without a
        // profile, and position 1 is TaggedWoman.
        android.widget.ListAdapter visitors = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View row = visitors.getView(1, null, list);
        waitFor(() -> "温柔".equals(text(row, R.id.visitor_item_tag1_tv)));  // her avatar fails to load
        // TaggedWoman's row shows the identity badge.
        assertEquals(View.VISIBLE, row.findViewById(R.id.visitor_item_identity_tag).getVisibility());

        // Passing her row as the recycled view for visitor 0 rebinds it. The checks after idle
        // show that her tag and badge were not carried over.
        visitors.getView(0, row, list);
        idle();
        assertEquals(View.INVISIBLE, row.findViewById(R.id.visitor_item_tag1_tv).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.visitor_item_identity_tag).getVisibility());
    }

    @Test
    public void aFullPageOffersMoreAndAShortPageEndsIt() {
        String host = signUp("13708000611", "Popular", 2);
        // Twenty-one fans, i from 10 to 30, get phone suffixes i + 20, which run from 30 to 50,
        // clear of the host's 11.
        for (int i = 10; i <= 30; i++) {
            visit("137080006" + (i + 20), "Fan" + i, host);
        }
        signIn("13708000611");
        PreferenceHelper.setUserId(app(), host);

        VisitorActivity screen = Robolectric.buildActivity(VisitorActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.visitor_lv);
        waitFor(() -> rows(list) == 20);
        // A full first page of 20 offers more.
        assertEquals(View.VISIBLE, footer(list).getVisibility());
        footer(list).performClick();
        // The second page holds a single fan, and that short page hides the footer.
        waitFor(() -> rows(list) == 21);
        assertEquals(View.GONE, footer(list).getVisibility());
        // Fan10 visited first, so newest-first order puts him last, at position 21.
        assertEquals("Fan10", ((VisitorsUserInfo) list.getItemAtPosition(21)).getNickName());
    }
}
