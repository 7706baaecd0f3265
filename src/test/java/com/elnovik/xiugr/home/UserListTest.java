/*
 * Exercises the home user list in MainActivity against users signed up on the server. One test
 * pages the list and opens a profile. It then runs FilterActivity, whose choices are saved in
 * PreferenceHelper and sent when the home screen resumes. Other tests check a row's tags, the
 * daily sign dialog gated by the first-login flag, and a list fragment torn down before the server
 * refuses its session.
 */
package com.elnovik.xiugr.home;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.FilterActivity;
import com.elnovik.xiugr.activity.MainActivity;
import com.elnovik.xiugr.activity.PersonDetailActivity;
import com.elnovik.xiugr.base.Constant;
import com.elnovik.xiugr.bean.account.UserInfo;
import com.elnovik.xiugr.bean.FilterInfo;
import com.elnovik.xiugr.fragment.MainFragment1;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.AccountService;
import com.elnovik.xiugr.views.DailySignDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserListTest extends HomeTestCase {

    /** The user on the row the list shows at position (row 0 is the pull-to-refresh header). */
    private static UserInfo user(ListView list, int position) {
        // getItemAtPosition counts the header, so position 1 is the first user and position
        // rows(list) the last.
        return (UserInfo) list.getItemAtPosition(position);
    }

    /**
     * Returns true when every user row has the given sex. It is also true on an empty list, since
     * the loop then never runs, so callers that need rows also check rows(list) > 0.
     */
    private static boolean allOfSex(ListView list, int sex) {
        for (int position = 1; position <= rows(list); position++) {
            if (user(list, position).getSex() != sex) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void listPagesAndTheFilterIsKeptAndSentOnceTouched() {
        // Twenty-one women, i from 10 to 30, are more than one page of 20, so load-more has rows
        // to add.
        for (int i = 10; i <= 30; i++) {
            signUp("137080004" + i, "Woman" + i, 2);
        }
        String rich = signUp("13708000431", "RichMan", 1);
        // The large credit makes him the richest user, so he heads the rich-first query later.
        server.credit(rich, 10_000_000);
        signUp("13708000432", "Viewer", 1);
        signIn("13708000432");
        // With the flag at NO the daily sign dialog stays away; the dialog test sets YES.
        PreferenceHelper.setWhetherFirstLogin(app(), Constant.FIRST_LOGIN_TODAY_NO);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        ListView list = (ListView) home.findViewById(R.id.waterdrop_listview);

        // Untouched filter: the other sex, a page of 20; load-more appends the next page.
        waitFor(() -> rows(list) == 20);
        assertTrue(allOfSex(list, 2));
        // The last position of the header wrapper is the load-more footer, and getView builds it
        // so its click can run.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        View footer = adapter.getView(adapter.getCount() - 1, null, list);
        footer.performClick();
        waitFor(() -> rows(list) > 20);
        Set<String> ids = new HashSet<>();
        for (int position = 1; position <= rows(list); position++) {
            ids.add(user(list, position).getUserId());
        }
        // As many distinct ids as rows means the appended page repeats no user.
        assertEquals(rows(list), ids.size());
        assertTrue(allOfSex(list, 2));

        // A row opens that user's profile.
        list.performItemClick(null, 1, 1);
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(PersonDetailActivity.class.getName(), profile.getComponent().getClassName());
        // The intent carries the clicked row's user id.
        assertEquals(user(list, 1).getUserId(), profile.getStringExtra("userId"));

        // The filter: women who are verified are offered to a man first; he picks rich men.
        home.findViewById(R.id.tv_show_filter).performClick();
        Intent filterIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), filterIntent.getComponent().getClassName());
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, filterIntent).setup().get();
        RadioGroup gender = (RadioGroup) filter.findViewById(R.id.show_filter_gender);
        RadioGroup identity = (RadioGroup) filter.findViewById(R.id.show_filter_indentitiy);
        // For a man, the filter opens on women and verified users.
        assertEquals(R.id.show_filter_female, gender.getCheckedRadioButtonId());
        assertEquals(R.id.show_filter_authentication, identity.getCheckedRadioButtonId());
        filter.findViewById(R.id.show_filter_male).performClick();
        filter.findViewById(R.id.show_filter_richer).performClick();
        filter.findViewById(R.id.show_filter_submit).performClick();
        // Submit saves to preferences and finishes at once, so no wait is needed before reading
        // them.
        assertTrue(filter.isFinishing());
        assertEquals(FilterInfo.GENDER_MALE, PreferenceHelper.getFilterGender(app()));
        assertEquals(FilterInfo.QUERYTYPE_RICH, PreferenceHelper.getFilterQuerytype(app()));

        // Back on the list, the filter is sent: men, the richest first.
        controller.pause().resume();
        // The rows > 0 check guards allOfSex, which is true for an empty list that is still
        // reloading.
        waitFor(() -> rows(list) > 0 && allOfSex(list, 1));
        assertEquals("RichMan", user(list, 1).getNickName());

        // Kept: the filter screen opens on the saved choice.
        FilterActivity again = Robolectric.buildActivity(FilterActivity.class).setup().get();
        assertEquals(R.id.show_filter_male, ((RadioGroup) again.findViewById(R.id.show_filter_gender)).getCheckedRadioButtonId());
        assertEquals(R.id.show_filter_richer, ((RadioGroup) again.findViewById(R.id.show_filter_indentitiy)).getCheckedRadioButtonId());

        // 全部 after a narrower choice: users of both sexes, verified or not
        again.findViewById(R.id.show_filter_all).performClick();
        again.findViewById(R.id.show_filter_submit).performClick();
        // 全部 saves QUERYTYPE_NONE. The wait then needs both sexes present, so that neither
        // allOfSex call holds.
        assertEquals(FilterInfo.QUERYTYPE_NONE, PreferenceHelper.getFilterQuerytype(app()));
        controller.pause().resume();
        waitFor(() -> rows(list) > 0 && !allOfSex(list, 1) && !allOfSex(list, 2));
    }

    @Test
    public void aRowShowsItsUsersTagsThoughHerAvatarFailsToLoad() {
        signUp("13708000451", "TaggedWoman", 2);
        // The first argument, interests, is null, so only the personality tag is set, while
        // TaggedWoman is the last user signed up.
        await(cb -> new AccountService().putAccountUpdateUserTag(null, "温柔", cb));
        signUp("13708000452", "Looker", 1);
        PreferenceHelper.setWhetherFirstLogin(app(), Constant.FIRST_LOGIN_TODAY_NO);
        ListView list = (ListView) Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.waterdrop_listview);
        waitFor(() -> rows(list) > 0);
        // The search starts past the header at 1. Her row is found by nickname rather than by a
        // fixed position.
        int position = 1;
        while (!"TaggedWoman".equals(user(list, position).getNickName())) {
            position++;
        }
        // getView on the header wrapper takes the same position as getItemAtPosition, so it builds
        // her row.
        View row = list.getAdapter().getView(position, null, list);
        // The tag text is awaited because the row fills it while her avatar load fails.
        waitFor(() -> "温柔".equals(text(row, R.id.show_item_tag1_tv)));
    }

    @Test
    public void aMansFirstLoginOfTheDayShowsTheDailySignDialogOnce() {
        signUp("13708000441", "Signer", 1);
        signIn("13708000441");
        // YES marks this as the first login today, which shows the dialog for a man.
        PreferenceHelper.setWhetherFirstLogin(app(), Constant.FIRST_LOGIN_TODAY_YES);
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DailySignDialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.view_daily_sign_dialog_ok).performClick();
        // idle lets queued main-thread work run so the dismissal takes effect before the check.
        idle();
        assertFalse(dialog.isShowing());
        // Pressing OK turns the flag to NO, so the second home screen shows no new dialog and the
        // latest dialog is still this one.
        assertEquals(Constant.FIRST_LOGIN_TODAY_NO, PreferenceHelper.getWhetherFirstLogin(app()));

        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    @Test
    public void leavingTheListBeforeItsRefusalArrivesIsQuiet() {
        // Her sign-up gives this phone a key until serverLogin replaces it on the server.
        String me = signUp("13708000471", "Leaving", 2);
        // signed in on another phone: the key on this one is refused from now on
        serverLogin("13708000471");
        // The list fragment is hosted and destroyed at once, before its refused request is
        // answered.
        hostFragment(new MainFragment1()).pause().stop().destroy();
        // a later call's refusal comes after the list's
        assertEquals(Integer.valueOf(1001), HomeTestCase.<UserInfo>answer(cb -> new AccountService().getUserProfile(me, cb)).code);
    }
}
