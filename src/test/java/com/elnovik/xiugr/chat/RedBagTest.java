/*
 * Tests red bags: diamond gifts sent from the chat screen that the receiver takes by answering
 * with a video. sendRedBag drives the red bag screen with the second amount, 80, and hands the
 * result to the chat only if that screen finished. The tests follow the video answer and the
 * payment and check both balances. They also cover the refusal when the balance is short and the
 * picture-request type.
 */
package com.elnovik.xiugr.chat;

import android.app.Activity;
import android.content.Intent;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.ChatActivity;
import com.elnovik.xiugr.activity.SendRedBagActivity;
import com.elnovik.xiugr.activity.ShowVideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RedBagTest extends ChatTestCase {

    /** Sends a red bag of 80 (the second amount) from the chat screen; returns the red bag screen. */
    private static SendRedBagActivity sendRedBag(ChatActivity chat) {
        chat.findViewById(R.id.chat_redbag_img).performClick();
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(SendRedBagActivity.class.getName(), request.intent.getComponent().getClassName());
        SendRedBagActivity send = Robolectric.buildActivity(SendRedBagActivity.class, request.intent).setup().get();
        send.findViewById(R.id.redbag_count2).performClick();
        send.findViewById(R.id.sendredbag_submit).performClick();
        // A send ends either by finishing or by a toast; a refused send stays open, so no result
        // is forwarded and the chat gains no row.
        waitFor(() -> send.isFinishing() || ShadowToast.getLatestToast() != null);
        if (send.isFinishing()) {
            shadowOf(chat).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(send).getResultIntent());
        }
        return send;
    }

    @Test
    public void redBagPaidForTheVideoMovesDiamondsToTheReceiver() throws Exception {
        String eve = signUp("13913000005", "Eve", 2);
        String gus = signUp("13913000006", "Gus", 1);
        server.credit(gus, 500);
        signIn("13913000006");
        ChatActivity gusChat = openChat(eve).get();
        sendRedBag(gusChat);
        // 500 credited minus 80 leaves 420.
        assertEquals(420, diamonds(gus));
        assertTrue(row(gusChat, 0).startsWith("[红包80钻]"));

        // Eve takes the red bag with a video
        signIn("13913000005");
        ChatActivity eveChat = openChat(gus).get();
        assertTrue(row(eveChat, 0).startsWith("[红包80钻]"));
        clickRow(eveChat, 0);
        // Option 0 of the dialog shown for the red bag leads to a video request from the chat
        // screen, which answerWithVideo then handles with 3 seconds.
        pickInDialog(0);
        int rowsBefore = rows(eveChat);
        answerWithVideo(eveChat, 3);
        waitFor(() -> rows(eveChat) == rowsBefore + 1);

        // Gus pays and watches
        signIn("13913000006");
        ChatActivity gusAgain = openChat(eve).get();
        int video = rows(gusAgain) - 1;
        assertTrue(row(gusAgain, video).startsWith("[视频]"));
        clickRow(gusAgain, video);
        // Option 0 here pays, adds one row after the video and starts ShowVideoActivity; Eve
        // receives the 80 while Gus stays at 420, since it left his wallet when he sent.
        pickInDialog(0);
        waitFor(() -> rows(gusAgain) == video + 2);
        assertEquals(ShowVideoActivity.class.getName(), shadowOf(gusAgain).getNextStartedActivity().getComponent().getClassName());
        assertEquals(80, diamonds(eve));
        assertEquals(420, diamonds(gus));
    }

    @Test
    public void aRedBagAskingForAPictureGoesOutAsAPictureRequest() {
        String jan = signUp("13913000051", "Jan", 2);
        String kit = signUp("13913000052", "Kit", 1);
        server.credit(kit, 500);
        // No chat screen is involved: the red bag screen is built directly and only its result
        // intent is read, where type "1" marks the picture request.
        Intent intent = new Intent(app(), SendRedBagActivity.class).putExtra(SendRedBagActivity.TO_CHAT_USERNAME, jan);
        SendRedBagActivity send = Robolectric.buildActivity(SendRedBagActivity.class, intent).setup().get();
        send.findViewById(R.id.request_pic_img).performClick();
        send.findViewById(R.id.sendredbag_submit).performClick();
        waitFor(send::isFinishing);
        assertEquals("1", shadowOf(send).getResultIntent().getStringExtra("type"));
    }

    @Test
    public void redBagAboveTheBalanceIsRefusedAndNothingIsSent() {
        String hal = signUp("13913000007", "Hal", 2);
        String ian = signUp("13913000008", "Ian", 1);
        server.credit(ian, 50);
        signIn("13913000008");
        ChatActivity chat = openChat(hal).get();
        SendRedBagActivity send = sendRedBag(chat);
        // 50 is below the 80 asked, so the screen stays open with the toast, no row is added and
        // the balance is unchanged.
        assertFalse(send.isFinishing());
        assertEquals("钻石余额不足", lastToast());
        assertEquals(0, rows(chat));
        assertEquals(50, diamonds(ian));
    }
}
