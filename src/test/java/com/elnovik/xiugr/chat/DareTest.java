/*
 * Covers the dare flow between two users. A dare is raised from the chat screen with an amount
 * taken from the sender's diamonds. The receiver either accepts it with a recorded video or
 * refuses it, and the sender then either pays out or gets the amount back. The private dare helper
 * does the raising, and the tests switch the signed-in user between steps, checking chat rows and
 * diamond balances after each. Screens started without a result request are built by hand while
 * the chat controller is paused, and the chat's new rows are checked only after it is resumed.
 */
package com.elnovik.xiugr.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.AcceptDarePicActivity;
import com.elnovik.xiugr.activity.ChatActivity;
import com.elnovik.xiugr.activity.DarePlayActivity;
import com.elnovik.xiugr.activity.DealDareVideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DareTest extends ChatTestCase {

    /** The signed-in user dares the other from the chat screen with a dare from the server's list. */
    private static void dare(String toUserId, String money) {
        ActivityController<ChatActivity> controller = openChat(toUserId);
        ChatActivity chat = controller.get();
        chat.findViewById(R.id.chat_dare_img).performClick();
        // The dare screen is a plain start, not for result, so nothing is handed back to the chat
        // and its row is checked only after resume().
        Intent dareIntent = shadowOf(chat).getNextStartedActivity();
        assertEquals(DarePlayActivity.class.getName(), dareIntent.getComponent().getClassName());
        controller.pause();
        DarePlayActivity dare = Robolectric.buildActivity(DarePlayActivity.class, dareIntent).setup().get();
        dare.findViewById(R.id.choose_dare_imagebtn).performClick();
        // The dare list comes asynchronously in a list dialog; picking item 1 must fill the
        // content field with the expected dare text.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        pickInDialog(1);
        assertEquals("跳一段舞", ((EditText) dare.findViewById(R.id.chanllenge_content_edit)).getText().toString());
        ((EditText) dare.findViewById(R.id.chanllenge_money)).setText(money);
        dare.findViewById(R.id.faqi_submit).performClick();
        waitFor(dare::isFinishing);
        controller.resume();
        // The row combines the amount and the chosen dare, so "100" gives the row Joy sees below.
        assertEquals("[敢玩么" + money + "钻] 跳一段舞", row(chat, 0));
    }

    @Test
    public void darePlayedAcceptedWithAVideoAndPaidOut() throws Exception {
        String joy = signUp("13913000009", "Joy", 2);
        String ken = signUp("13913000010", "Ken", 1);
        server.credit(ken, 300);
        signIn("13913000010");
        dare(joy, "100");
        // 300 credited minus the 100 staked leaves 200.
        assertEquals(200, diamonds(ken));

        // Joy accepts and answers with a video
        signIn("13913000009");
        ChatActivity joyChat = openChat(ken).get();
        assertEquals("[敢玩么100钻] 跳一段舞", row(joyChat, 0));
        // Clicking an incoming dare starts AcceptDarePicActivity for result; that result is
        // forwarded to the chat by hand once the accept screen finishes.
        clickRow(joyChat, 0);
        ShadowActivity.IntentForResult acceptRequest = shadowOf(joyChat).getNextStartedActivityForResult();
        assertEquals(AcceptDarePicActivity.class.getName(), acceptRequest.intent.getComponent().getClassName());
        AcceptDarePicActivity accept = Robolectric.buildActivity(AcceptDarePicActivity.class, acceptRequest.intent).setup().get();
        accept.findViewById(R.id.dare_accept_imgview1).performClick();
        // The accept screen itself asks for the video, so answerWithVideo runs against it with a
        // 5-second recording.
        answerWithVideo(accept, 5);
        waitFor(accept::isFinishing);
        int rowsBefore = rows(joyChat);
        shadowOf(joyChat).receiveResult(acceptRequest.intent, Activity.RESULT_OK, shadowOf(accept).getResultIntent());
        assertEquals(rowsBefore + 1, rows(joyChat));

        // Ken watches the video and pays out 100 percent
        signIn("13913000010");
        ActivityController<ChatActivity> kenAgain = openChat(joy);
        // The answer video is the newest row, so its position is the count minus one.
        int video = rows(kenAgain.get()) - 1;
        assertEquals("[视频] 跳一段舞", row(kenAgain.get(), video));
        clickRow(kenAgain.get(), video);
        Intent dealIntent = shadowOf(kenAgain.get()).getNextStartedActivity();
        assertEquals(DealDareVideoActivity.class.getName(), dealIntent.getComponent().getClassName());
        kenAgain.pause();
        DealDareVideoActivity deal = Robolectric.buildActivity(DealDareVideoActivity.class, dealIntent).setup().get();
        // Option four is the full payout, so all 100 staked diamonds go to Joy.
        deal.findViewById(R.id.deal_darevideo_count4).performClick();
        deal.findViewById(R.id.deal_darevideo_submit).performClick();
        waitFor(deal::isFinishing);
        kenAgain.resume();
        // Paying adds one row after the video, giving video + 2 rows; Ken stays at 200 because the
        // stake left his wallet when he dared, and Joy ends with the whole 100.
        assertEquals(video + 2, rows(kenAgain.get()));
        assertEquals(100, diamonds(joy));
        assertEquals(200, diamonds(ken));

        // Joy reads the payout
        signIn("13913000009");
        ChatActivity joyAgain = openChat(ken).get();
        assertEquals("对方为你的挑战打赏了100颗钻石。", row(joyAgain, rows(joyAgain) - 1));
    }

    @Test
    public void dareRefusedGivesTheDiamondsBack() {
        String lia = signUp("13913000016", "Lia", 2);
        String max = signUp("13913000017", "Max", 1);
        server.credit(max, 100);
        signIn("13913000017");
        dare(lia, "60");
        // 100 credited minus 60 staked leaves 40; the refusal below brings it back to 100.
        assertEquals(40, diamonds(max));

        signIn("13913000016");
        ActivityController<ChatActivity> liaController = openChat(max);
        ChatActivity liaChat = liaController.get();
        clickRow(liaChat, 0);
        // Only the intent is kept; this test forwards no result from the accept screen to the
        // chat.
        Intent acceptIntent = shadowOf(liaChat).getNextStartedActivityForResult().intent;
        liaController.pause();
        AcceptDarePicActivity accept = Robolectric.buildActivity(AcceptDarePicActivity.class, acceptIntent).setup().get();
        accept.findViewById(R.id.dare_notaccept_imgview1).performClick();
        waitFor(accept::isFinishing);
        liaController.resume();
        assertEquals(100, diamonds(max));
        assertEquals("你拒绝了对方的敢玩么挑战。", row(liaChat, rows(liaChat) - 1));

        signIn("13913000017");
        ChatActivity maxChat = openChat(lia).get();
        assertEquals("对方拒绝了你的敢玩么挑战，钻石已退回到你的钱包。", row(maxChat, rows(maxChat) - 1));

        // a dare above the wallet is refused and the screen leaves its loading state
        DarePlayActivity tooMuch = Robolectric.buildActivity(DarePlayActivity.class,
                new Intent(app(), DarePlayActivity.class).putExtra("toChatUsername", lia)).setup().get();
        ((EditText) tooMuch.findViewById(R.id.chanllenge_content_edit)).setText("跳一段舞");
        ((EditText) tooMuch.findViewById(R.id.chanllenge_money)).setText("500");
        // Max is still signed in with 100 diamonds, so 500 must be refused; the test waits for the
        // toast and then expects the loading view GONE.
        tooMuch.findViewById(R.id.faqi_submit).performClick();
        waitFor(() -> "钻石余额不足".equals(lastToast()));
        assertEquals(View.GONE, tooMuch.findViewById(R.id.send_darePlay_loading).getVisibility());
    }
}
