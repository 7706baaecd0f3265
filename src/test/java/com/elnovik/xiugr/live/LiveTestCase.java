package com.elnovik.xiugr.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovik.live.activity.LiveAnchorActivity;
import com.elnovik.xiugr.AppTestCase;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.OpenLiveActivity;
import com.elnovik.xiugr.bean.userresource.UserInfo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live tests: two users on one device stand in for an anchor's and a viewer's phones. Each is
 * registered through the app's own services; {@link #become} puts one of them in the app (the
 * preferences and the chat login that the login screens write) before that user acts.
 */
abstract class LiveTestCase extends AppTestCase {
    /** The anchor opens a room through OpenLiveActivity and goes on to the live screen it starts. */
    static ActivityController<LiveAnchorActivity> goLive(UserInfo anchor, String title) {
        // The anchor has to be the user in the app before OpenLiveActivity is built, because the
        // screen reads the preferences and chat login as it sets up.
        become(anchor);
        OpenLiveActivity open = Robolectric.buildActivity(OpenLiveActivity.class).setup().get();
        ((EditText) open.findViewById(R.id.live_title_edit)).setText(title);
        open.findViewById(R.id.open_live_submit).performClick();
        // Submitting only starts the live screen; the test takes the intent it started and builds
        // that screen itself.
        Intent live = nextStarted(open);
        assertEquals(LiveAnchorActivity.class.getName(), live.getComponent().getClassName());
        // Building from that intent gives the live screen the extras the open screen put in.
        // idle() then runs the work its setup posted.
        ActivityController<LiveAnchorActivity> controller = Robolectric.buildActivity(LiveAnchorActivity.class, live).setup();
        idle();
        return controller;
    }

    /** Lets the given time pass on the main looper (the live screens refresh their lists on timers). */
    static void pass(int seconds) {
        // This moves the looper's clock forward and runs every task due by then, so timers set up
        // to that time fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The texts of a live screen's message list, as shown. */
    static List<String> messages(Activity live, int listId) {
        ListView list = live.findViewById(listId);
        List<String> rows = new ArrayList<>();
        // Each row is built fresh with no view to reuse, so the texts come from the adapter's data
        // even for rows that were never laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.live_message_item_content);
            rows.add(row.getText().toString());
        }
        return rows;
    }
}
