/*
 * Runs live-room scenarios between an anchor and viewers registered on the server. become switches
 * the acting user between steps while both screens stay alive. Viewers enter through
 * LiveFragment's room list rather than a hand-built intent. Server state is read back through
 * LiveRoomInfoService and MicrophoneService, and messages and badges are read from the anchor and
 * audience screens. One test joins the channel with its own RtcEngine as the anchor's phone.
 */
package com.elnovik.xiugr.live;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnovik.live.activity.LiveAnchorActivity;
import com.elnovik.live.activity.LiveAudienceActivity;
import com.elnovik.live.activity.LiveEndActivity;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.MainActivity;
import com.elnovik.xiugr.activity.OpenLiveActivity;
import com.elnovik.xiugr.bean.LiveRoomInfo.LiveRoomInfoBean;
import com.elnovik.xiugr.bean.userresource.UserInfo;
import com.elnovik.xiugr.bean.microphone.ConnectMics;
import com.elnovik.xiugr.fragment.LiveFragment;
import com.elnovik.xiugr.service.LiveRoomInfoService;
import com.elnovik.xiugr.service.MicrophoneService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LiveTest extends LiveTestCase {

    /**
     * The comment, gift and mic popups are shown through the application, so the latest one is
     * fetched from its shadow.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The viewer opens the anchor's room from the live list, as LiveFragment does; returns once it shows the anchor. */
    private static LiveAudienceActivity watchFromList(UserInfo anchor, String title) {
        return watchingFromList(anchor, title).get();
    }

    private static ActivityController<LiveAudienceActivity> watchingFromList(UserInfo anchor, String title) {
        // A plain FragmentActivity hosts the list. executePendingTransactions attaches the
        // fragment's views before live_lv is looked up.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveFragment fragment = new LiveFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        ListView list = host.findViewById(R.id.live_lv);
        ListAdapter rooms = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // A one-element array lets the lambda hand the found position out.
        int[] row = {-1};
        waitFor(() -> {
            // Each wrapped row is built with getView and matched on its title, retried until the
            // room appears.
            for (int i = 0; i < rooms.getCount(); i++) {
                View item = rooms.getView(i, null, list);
                if (title.equals(text(item, R.id.live_item_title))) {
                    // The click position counts headers, so with one header, room 0 is clicked at
                    // 1.
                    row[0] = i + list.getHeaderViewsCount();
                    return true;
                }
            }
            return false;
        });
        list.performItemClick(null, row[0], row[0]);
        Intent watch = shadowOf(host).getNextStartedActivity();
        // Starts the intent the fragment launched; the wait below returns once the anchor's
        // nickname shows.
        ActivityController<LiveAudienceActivity> audience = Robolectric.buildActivity(LiveAudienceActivity.class, watch).setup();
        waitFor(() -> anchor.getNickName().equals(text(audience.get(), R.id.activity_live_audience_nickname)));
        return audience;
    }

    private static LiveRoomInfoBean roomOf(String anchorId) {
        // Looks up room details by the anchor's user id; the callers read the viewer count and the
        // room log id from it.
        return await(cb -> new LiveRoomInfoService().getLiveRoomInfoUserId(anchorId, cb));
    }

    @Test
    public void aRoomOpenedByOneUserIsWatchedByAnother() {
        UserInfo anchor = register("13801200001", "阿蓝", MAN);
        UserInfo viewer = register("13801200002", "小白", MAN);
        ActivityController<LiveAnchorActivity> live = goLive(anchor, "晚上好");

        become(viewer);
        LiveAudienceActivity audience = watchFromList(anchor, "晚上好");
        // The room id handed to the audience screen is the anchor's user id.
        assertEquals(anchor.getUserId(), audience.getIntent().getStringExtra(LiveAudienceActivity.AGORA_ROOM_ID));
        // the viewer is recorded by a request sent after the room is shown
        waitFor(() -> roomOf(anchor.getUserId()).getFollowNum() == 1);

        // A comment goes through a popup: text into its input, then send.
        audience.findViewById(R.id.activity_live_audience_comment).performClick();
        PopupWindow comment = latestPopup();
        ((EditText) comment.getContentView().findViewById(R.id.view_comment_popup_input)).setText("主播好");
        comment.getContentView().findViewById(R.id.view_comment_popup_send).performClick();
        // pass(2) comes before reading the anchor's messages so that both the entrance and the
        // comment can arrive.
        pass(2);
        // The whole list is the failure message, so a miss shows what did arrive. The viewer's
        // entrance carries his level tag.
        assertTrue(messages(live.get(), R.id.activity_live_anchor_message_list).toString(),
                messages(live.get(), R.id.activity_live_anchor_message_list).contains("[male_lev001] 小白来到了房间"));
        assertTrue(messages(live.get(), R.id.activity_live_anchor_message_list).contains("[male_lev001] 小白:主播好"));

        // The anchor ends the live: the end screen, then home, which closes the live screen and the room.
        become(anchor);
        live.get().findViewById(R.id.activity_live_anchor_close).performClick();
        Intent end = shadowOf(live.get()).getNextStartedActivity();
        // IS_ANCHOR is true on the anchor's own end screen.
        assertTrue(end.getBooleanExtra(LiveEndActivity.IS_ANCHOR, false));
        LiveEndActivity endScreen = Robolectric.buildActivity(LiveEndActivity.class, end).setup().get();
        assertEquals("阿蓝", text(endScreen, R.id.activity_live_end_nickname));
        endScreen.findViewById(R.id.activity_live_end_return_to_main).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(endScreen).getNextStartedActivity().getComponent().getClassName());
        // Going home finishes the live screen; destroy must then unregister it from EventBus.
        assertTrue(live.get().isFinishing());
        live.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(live.get()));
        // A non-null code in place of a room means the server has closed it.
        waitFor(() -> LiveTestCase.<LiveRoomInfoBean>answer(cb -> new LiveRoomInfoService().getLiveRoomInfoUserId(anchor.getUserId(), cb)).code != null);

        // The viewer is taken to the end screen when the anchor leaves the room.
        Intent viewerEnd = nextStarted(audience);
        assertEquals(LiveEndActivity.class.getName(), viewerEnd.getComponent().getClassName());
        // The default is true, so false proves the extra was set for a viewer.
        assertFalse(viewerEnd.getBooleanExtra(LiveEndActivity.IS_ANCHOR, true));
        assertTrue(audience.isFinishing());
    }

    @Test
    public void aViewerWhoLeavesIsNoLongerCounted() {
        UserInfo anchor = register("13801200051", "阿绿", MAN);
        UserInfo viewer = register("13801200052", "小灰", MAN);
        goLive(anchor, "来了又走");
        become(viewer);
        ActivityController<LiveAudienceActivity> audience = watchingFromList(anchor, "来了又走");
        // The viewer must be counted before leaving, or the drop to 0 would prove nothing.
        waitFor(() -> roomOf(anchor.getUserId()).getFollowNum() == 1);
        audience.get().findViewById(R.id.activity_live_audience_close).performClick();
        audience.pause().stop().destroy();
        // Close plus destroy take the viewer out of the count. The count is polled because the
        // request is asynchronous.
        waitFor(() -> roomOf(anchor.getUserId()).getFollowNum() == 0);
    }

    @Test
    public void aGiftMovesDiamondsFromViewerToAnchor() {
        UserInfo anchor = register("13801200011", "阿红", MAN);
        UserInfo viewer = register("13801200012", "小黑", MAN);
        ActivityController<LiveAnchorActivity> live = goLive(anchor, "送礼物");
        become(viewer);
        LiveAudienceActivity audience = watchFromList(anchor, "送礼物");

        // With no diamonds the server refuses the gift and the viewer is told.
        audience.findViewById(R.id.activity_live_audience_gift).performClick();
        View gifts = latestPopup().getContentView();
        // Option 2 costs 10 diamonds, as the balances below show: 30 credited, 20 left and 10 to
        // the anchor.
        gifts.findViewById(R.id.view_gift_select_option2).performClick();
        gifts.findViewById(R.id.view_gift_select_send).performClick();
        waitFor(() -> "钻石余额不足".equals(lastToast()));
        // The refused gift moved nothing to the anchor.
        assertEquals(0, diamonds(anchor.getUserId()));

        server.credit(viewer.getUserId(), 30);
        // The same popup is sent again after the credit.
        gifts.findViewById(R.id.view_gift_select_send).performClick();
        waitFor(() -> diamonds(anchor.getUserId()) == 10);
        assertEquals(20, diamonds(viewer.getUserId()));
        pass(2);
        // The gift shows in the anchor's messages with the sender and the amount.
        assertTrue(messages(live.get(), R.id.activity_live_anchor_message_list).contains("[male_lev001] 小黑  我送了10颗钻石[diamond]"));
    }

    @Test
    public void aMicLinkIsAskedForAndAccepted() {
        UserInfo anchor = register("13801200021", "阿紫", MAN);
        UserInfo viewer = register("13801200022", "小绿", MAN);
        ActivityController<LiveAnchorActivity> live = goLive(anchor, "连麦吗");
        become(viewer);
        LiveAudienceActivity audience = watchFromList(anchor, "连麦吗");
        // The room log id keys the mic link queries below.
        String logId = roomOf(anchor.getUserId()).getLiveRoomLogId();

        audience.findViewById(R.id.activity_live_audience_misc).performClick();
        latestPopup().getContentView().findViewById(R.id.view_audience_connect_mic_btn).performClick();
        TextView badge = live.get().findViewById(R.id.activity_live_anchor_misc_count);
        // The anchor's badge counts pending requests, which is one after the viewer asks.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        // The anchor opens the request list and accepts the viewer.
        become(anchor);
        live.get().findViewById(R.id.activity_live_anchor_misc).performClick();
        ListView requests = latestPopup().getContentView().findViewById(R.id.view_anchor_connect_mic_list);
        assertEquals(1, requests.getAdapter().getCount());
        // The request list has no header, so the viewer's request is at position 0.
        requests.performItemClick(null, 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((Button) confirm.findViewById(R.id.dilaog_positive_button)).performClick();
        // Accepting shows the viewer in the anchor's first slot at once.
        assertEquals(View.VISIBLE, live.get().findViewById(R.id.activity_live_anchor_audience1).getVisibility());
        become(viewer);
        waitFor(() -> {
            ConnectMics mics = LiveTestCase.<ConnectMics>await(cb -> new MicrophoneService().getMicrophoneInfo(logId, cb));
            // Status 1 on the single record marks the link as accepted on the server.
            return mics.getResults().size() == 1 && mics.getResults().get(0).getStatus() == 1;
        });
        assertEquals(View.VISIBLE, audience.findViewById(R.id.activity_live_audience_audience1).getVisibility());
        audience.findViewById(R.id.activity_live_audience_misc).performClick();
        // The viewer's button now offers to hang up.
        assertEquals("挂断连麦", ((Button) latestPopup().getContentView().findViewById(R.id.view_audience_connect_mic_btn)).getText().toString());

        // The anchor ends the link from the list, and the server no longer has it running.
        become(anchor);
        // Clicking the accepted request again and confirming ends the link. An empty result means
        // none is running.
        requests.performItemClick(null, 0, 0);
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.dilaog_positive_button)).performClick();
        waitFor(() -> LiveTestCase.<ConnectMics>await(cb -> new MicrophoneService().getMicrophoneInfo(logId, cb)).getResults().isEmpty());
    }

    @Test
    public void aViewerOffTheMicSendsNoVideo() {
        UserInfo anchor = register("13801200041", "阿橙", MAN);
        UserInfo viewer = register("13801200042", "小紫", MAN);
        // The anchor's phone opens the room, and its engine asks the channel for the viewer's video.
        become(anchor);
        // The room is opened from OpenLiveActivity, and nextStarted takes the launched anchor
        // screen off the queue.
        OpenLiveActivity open = Robolectric.buildActivity(OpenLiveActivity.class).setup().get();
        ((EditText) open.findViewById(R.id.live_title_edit)).setText("只看不播");
        open.findViewById(R.id.open_live_submit).performClick();
        nextStarted(open);
        // Engine uids are the numeric user ids, so the viewer is known by parsing his id.
        int viewerUid = Integer.parseInt(viewer.getUserId());
        boolean[] joined = {false}, video = {false};
        // A second engine plays the anchor's phone. Its flags record events for the viewer's uid
        // only, and |= keeps them true once set.
        RtcEngine anchorPhone = RtcEngine.create(app(), "", new IRtcEngineEventHandler() {
            @Override
            public void onUserJoined(int uid, int elapsed) {
                joined[0] |= uid == viewerUid;
            }

            @Override
            public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
                video[0] |= uid == viewerUid;
            }
        });
        // It joins the channel named by the anchor's user id, the same room id the audience uses.
        anchorPhone.joinChannel("", anchor.getUserId(), "", Integer.parseInt(anchor.getUserId()));

        become(viewer);
        watchFromList(anchor, "只看不播");
        waitFor(() -> joined[0]);
        // The viewer's video is asked for only after he joined. No first frame within pass(1)
        // means he sends none.
        anchorPhone.setupRemoteVideo(new VideoCanvas(new SurfaceView(app()), 3, viewerUid));
        pass(1);
        anchorPhone.leaveChannel();
        assertFalse(video[0]);
    }

    @Test
    public void watchingARoomThatHasEndedShowsTheEndScreen() {
        UserInfo anchor = register("13801200031", "阿灰", MAN);
        become(register("13801200032", "小蓝", MAN));
        // The room was never opened, so the screen is started by hand with the extras the list
        // would give.
        Intent watch = new Intent(app(), LiveAudienceActivity.class)
                .putExtra(LiveAudienceActivity.AGORA_ROOM_ID, anchor.getUserId())
                .putExtra(LiveAudienceActivity.ANCHOR_AVATAR_URL, anchor.getPhotoUrl());
        LiveAudienceActivity audience = Robolectric.buildActivity(LiveAudienceActivity.class, watch).setup().get();
        // The screen gives up on the closed room at once and launches the viewer's end screen.
        Intent end = nextStarted(audience);
        assertEquals(LiveEndActivity.class.getName(), end.getComponent().getClassName());
        assertFalse(end.getBooleanExtra(LiveEndActivity.IS_ANCHOR, true));
        assertTrue(audience.isFinishing());
    }

    @Test
    public void leavingTheListBeforeItsRefusalArrivesIsQuiet() {
        String viewer = signUp("13801200061", "小橙", MAN);
        // signed in on another phone: the key on this one is refused from now on
        serverLogin("13801200061");
        // The live list is hosted and destroyed before its refused request is answered.
        hostFragment(new LiveFragment()).pause().stop().destroy();
        // a later call's refusal comes after the list's
        assertEquals(Integer.valueOf(1001), LiveTestCase.<LiveRoomInfoBean>answer(cb -> new LiveRoomInfoService().getLiveRoomInfoUserId(viewer, cb)).code);
    }
}
