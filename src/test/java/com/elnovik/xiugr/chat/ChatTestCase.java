/*
 * Shared steps for the chat tests, built on AppTestCase. They open a chat screen for a given user
 * id, read and click its message rows through the ListView adapter, and pick in the latest list
 * dialog. They also answer a video request by walking through the send-video and recorder screens.
 * Rows are read by building views from the adapter rather than from on-screen children, so rows
 * that are not laid out can still be read.
 */
package com.elnovik.xiugr.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.elnovik.xiugr.AppTestCase;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.ChatActivity;
import com.elnovik.xiugr.activity.SendMoneyVideoActivity;
import com.elnovik.xiugr.activity.VideoRecorderActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat tests: the chat screen's rows, the list dialogs it shows, and the answer videos recorded for it.
 */
public abstract class ChatTestCase extends AppTestCase {
    /**
     * The controller is returned, not just the activity, because callers pause and resume the chat
     * screen around other screens; setup creates, starts and resumes it, and idle() runs before it
     * is handed back.
     */
    protected static ActivityController<ChatActivity> openChat(String userId) {
        Intent intent = new Intent(app(), ChatActivity.class).putExtra("userId", userId);
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        idle();
        return chat;
    }

    /** The text of the chat screen's row at position. */
    protected static String row(Activity chat, int position) {
        ListView list = chat.findViewById(R.id.chat_message_listview);
        return text(list.getAdapter().getView(position, null, list), R.id.chat_item_text);
    }

    protected static int rows(Activity chat) {
        ListView list = chat.findViewById(R.id.chat_message_listview);
        return list.getAdapter().getCount();
    }

    /**
     * A null view is passed and the position doubles as the row id, so the screen's click handler
     * must work from the position alone.
     */
    protected static void clickRow(Activity chat, int position) {
        ListView list = chat.findViewById(R.id.chat_message_listview);
        list.performItemClick(null, position, position);
    }

    /** Picks an item of the list dialog shown last. */
    protected static void pickInDialog(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listview);
        // As in clickRow, the click carries no view and uses the position as the id.
        list.performItemClick(null, position, position);
    }

    /**
     * Answers the screen's request for a video: SendMoneyVideoActivity records one of the given length, as the
     * recorder gives it back, and returns it to the screen.
     */
    protected static void answerWithVideo(Activity asker, int seconds) throws IOException {
        // The request is the asker's next started-for-result intent, so this must run right after
        // the click that asks for the video and before anything else is started.
        ShadowActivity.IntentForResult request = shadowOf(asker).getNextStartedActivityForResult();
        assertEquals(SendMoneyVideoActivity.class.getName(), request.intent.getComponent().getClassName());
        SendMoneyVideoActivity send = Robolectric.buildActivity(SendMoneyVideoActivity.class, request.intent).setup().get();
        send.findViewById(R.id.send_money_video_record).performClick();
        ShadowActivity.IntentForResult record = shadowOf(send).getNextStartedActivityForResult();
        assertEquals(VideoRecorderActivity.class.getName(), record.intent.getComponent().getClassName());
        // The answer file goes in the app's cache directory; recordedFile is given its path and
        // length before the recorder result names it.
        String path = new File(app().getCacheDir(), "answer.mp4").getPath();
        recordedFile(path, seconds);
        shadowOf(send).receiveResult(record.intent, Activity.RESULT_OK,
                new Intent().putExtra("path", path).putExtra("dur", String.valueOf(seconds * 1000)));
        // SendMoneyVideoActivity must finish on the recorder result; its own result intent is then
        // handed to the asker under the original request intent.
        assertTrue(send.isFinishing());
        shadowOf(asker).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(send).getResultIntent());
    }
}
