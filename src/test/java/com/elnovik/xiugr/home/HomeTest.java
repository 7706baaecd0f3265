/*
 * Tests the home screen, MainActivity, after sign-in. It covers the four bottom tabs with their
 * first-visit overlays and the publish popup, which differs between women and men. It also covers
 * the reward item's place on a dense screen, opening on the reward list when coming from female
 * work, closing after a settings logout, and going to login when the stored sign-in is refused.
 * Small helpers click and then idle, test visibility without failing on a missing view, scan list
 * items by nickname, and tap an overlay with raw touch events.
 */
package com.elnovik.xiugr.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.LoginActivity;
import com.elnovik.xiugr.activity.MainActivity;
import com.elnovik.xiugr.activity.MyUploadVideoActivity;
import com.elnovik.xiugr.activity.OpenLiveActivity;
import com.elnovik.xiugr.activity.OpenRewardActivity;
import com.elnovik.xiugr.activity.VideoRecorderActivity;
import com.elnovik.xiugr.base.Constant;
import com.elnovik.xiugr.bean.account.UserInfo;
import com.elnovik.xiugr.helpers.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends HomeTestCase {

    /**
     * idle() follows every click so the next check sees what the click set off.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A view missing from the hierarchy counts as not shown; isShown also needs every ancestor
        // visible, so a view inside a hidden tab is not shown.
        return view != null && view.isShown();
    }

    private static boolean listHas(ListView list, String nickName) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Items that are not UserInfo are skipped, and a match needs the exact nickname.
            if (item instanceof UserInfo && nickName.equals(((UserInfo) item).getNickName())) {
                return true;
            }
        }
        return false;
    }

    private static void tapOverlay(View overlay) {
        // A down and then an up at (10, 10) go straight to the overlay, which is dismissed through
        // touch events rather than performClick.
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void homeHostsTheFourTabsAfterSignIn() {
        signUp("13708000301", "ManOnHerList", 1);
        signUp("13708000302", "HomeHer", 2);
        signIn("13708000302");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Tab 1: the user list (men for a woman), under its first-visit overlay.
        ListView users = (ListView) home.findViewById(R.id.waterdrop_listview);
        // The list loads asynchronously; the man signed up first is the entry expected in her
        // list.
        waitFor(() -> listHas(users, "ManOnHerList"));
        View overlay = home.findViewById(R.id.first_tab_visited);
        assertTrue(overlay.isShown());
        tapOverlay(overlay);
        assertFalse(overlay.isShown());
        // After the tap the stored flag for the first tab reads false, and the overlay stays
        // hidden when tab 1 is shown again at the end.
        assertFalse(PreferenceHelper.getIsTabVisited(home, Constant.IS_FIRST_TAB_VISITED));

        // Tab 2: videos, live and rewards behind sub-tabs.
        click(home, R.id.main_tab_video);
        assertFalse(shown(home, R.id.waterdrop_listview));
        assertTrue(shown(home, R.id.popular_video_lv));
        assertTrue(shown(home, R.id.second_tab_visited));
        // The second tab has its own overlay, dismissed the same way before the live sub-tab is
        // opened.
        tapOverlay(home.findViewById(R.id.second_tab_visited));
        click(home, R.id.main2_tab_live);
        assertTrue(shown(home, R.id.live_lv));
        assertFalse(shown(home, R.id.popular_video_lv));

        // Tab 3: the chat list; tab 4: her own profile.
        click(home, R.id.main_tab_chat);
        assertTrue(shown(home, R.id.chat_history_listview));
        assertFalse(shown(home, R.id.live_lv));
        click(home, R.id.main_tab_me);
        TextView name = (TextView) home.findViewById(R.id.user_name);
        // The profile name loads asynchronously, so the test waits for the signed-up nickname.
        waitFor(() -> "HomeHer".equals(name.getText().toString()));
        assertTrue(name.isShown());
        assertFalse(shown(home, R.id.chat_history_listview));

        // Back on tab 1 the list is as it was, and the overlay stays away.
        click(home, R.id.main_tab_show);
        assertTrue(users.isShown());
        assertTrue(listHas(users, "ManOnHerList"));
        assertFalse(home.findViewById(R.id.first_tab_visited).isShown());
    }

    /**
     * Opens the publish popup, checks it is visible and clicks its child at item; 500 ms of
     * main-looper time run before the next started activity is read, so a delayed start is still
     * caught.
     */
    private static Intent pick(MainActivity home, int popupId, int item) {
        click(home, R.id.main_tab_publish);
        ViewGroup popup = (ViewGroup) home.findViewById(popupId);
        assertEquals(View.VISIBLE, popup.getVisibility());
        popup.getChildAt(item).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void publishPopupOffersWomenVideoAndLiveAndMenAReward() {
        signUp("13708000311", "Publisher", 2);
        signIn("13708000311");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Women get the two-item popup, where item 1 opens a live room and item 0 the recorder.
        assertEquals(OpenLiveActivity.class.getName(), pick(home, R.id.main_two_item_popup, 1).getComponent().getClassName());
        Intent recorder = pick(home, R.id.main_two_item_popup, 0);
        assertEquals(VideoRecorderActivity.class.getName(), recorder.getComponent().getClassName());
        // A successful recorder result with a path and duration makes the home start the upload
        // screen with the same path.
        shadowOf(home).receiveResult(recorder, Activity.RESULT_OK,
                new Intent().putExtra("path", "/sdcard/xiugr/v1.mp4").putExtra("dur", "12"));
        Intent upload = shadowOf(home).getNextStartedActivity();
        assertEquals(MyUploadVideoActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("/sdcard/xiugr/v1.mp4", upload.getStringExtra("path"));

        signUp("13708000312", "Rewarder", 1);
        signIn("13708000312");
        MainActivity his = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Men get the one-item popup, whose only item opens a reward.
        assertEquals(OpenRewardActivity.class.getName(), pick(his, R.id.main_one_item_popup, 0).getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void onADenseScreenTheRewardItemRisesNearTheMiddle() {
        signUp("13708000313", "DenseRewarder", 1);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home, R.id.main_tab_publish);
        // The xxhdpi qualifier gives the dense screen; 700 ms of main-looper time let the popup
        // settle before positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        ViewGroup popup = (ViewGroup) home.findViewById(R.id.main_one_item_popup);
        View item = popup.getChildAt(0);
        // The item's centre must lie within an eighth of the popup width of its middle: for a
        // 1080-pixel popup, between 405 and 675.
        assertEquals(popup.getWidth() / 2f, item.getX() + item.getWidth() / 2f, popup.getWidth() / 8f);
    }

    @Test
    public void fromFemaleWorkTheHomeOpensOnTheRewardList() {
        signUp("13708000331", "Tasker", 2);
        signIn("13708000331");
        // With isFromFemaleWork set, the home opens on the reward list instead of tab 1 or the
        // video list.
        Intent intent = new Intent(app(), MainActivity.class).putExtra("isFromFemaleWork", true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(shown(home, R.id.reward_fragment_lv));
        assertFalse(shown(home, R.id.popular_video_lv));
        assertFalse(shown(home, R.id.waterdrop_listview));
    }

    @Test
    public void homeClosesWhenSettingsLogOut() {
        signUp("13708000321", "Leaver", 1);
        signIn("13708000321");
        PreferenceHelper.setWhetherFirstLogin(app(), Constant.FIRST_LOGIN_TODAY_NO);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home, R.id.main_tab_me);
        click(home, R.id.user_setting_layout);
        Intent settings = shadowOf(home).getNextStartedActivity();
        // RESULT_OK from the settings screen, even with no data, is enough to close the home.
        shadowOf(home).receiveResult(settings, Activity.RESULT_OK, null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void aRefusedSignInSendsTheHomeToLogin() {
        // Only a header and a sex are stored, with no sign-up; the header "no-such-key" is
        // refused, so the home finishes and starts LoginActivity.
        PreferenceHelper.setHeader(app(), "no-such-key");
        PreferenceHelper.setSex(app(), 2);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(home::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
