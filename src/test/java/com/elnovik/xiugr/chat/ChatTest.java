/*
 * Drives two-user text chat end to end under Robolectric. Users are signed up through the shared
 * test base, and the test switches between them with signIn. Each side opens a ChatActivity aimed
 * at the other user's id. The first test checks that a sent text clears the input and reaches the
 * other side in order. The second hosts the chat-list fragment in a bare activity, checks the
 * conversation's unread count and checks that clicking its row opens the chat.
 */
package com.elnovik.xiugr.chat;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.ChatActivity;
import com.elnovik.xiugr.fragment.MainFragment3;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends ChatTestCase {

    @Test
    public void textSentByOneUserIsReadByTheOtherAfterSignIn() {
        // signUp returns the new user's id, which is what opens a chat with that user and what the
        // started intent carries later; signIn takes the phone number instead.
        String ann = signUp("13913000001", "Ann", 2);
        String bob = signUp("13913000002", "Bob", 1);
        signIn("13913000002");
        ChatActivity bobChat = openChat(ann).get();
        assertEquals("Ann", text(bobChat, R.id.chat_title));
        ((EditText) bobChat.findViewById(R.id.chat_edittext)).setText("你好");
        bobChat.findViewById(R.id.chat_send_text).performClick();
        // The field empties once the text is sent; Ann's read below shows the text was stored, not
        // just cleared.
        assertEquals("", ((EditText) bobChat.findViewById(R.id.chat_edittext)).getText().toString());

        signIn("13913000001");
        ChatActivity annChat = openChat(bob).get();
        assertEquals(1, rows(annChat));
        assertEquals("你好", row(annChat, 0));
        ((EditText) annChat.findViewById(R.id.chat_edittext)).setText("你好呀");
        annChat.findViewById(R.id.chat_send_text).performClick();
        // Ann's reply is added to her own screen straight away, so the count goes from 1 to 2
        // without reopening.
        assertEquals(2, rows(annChat));

        signIn("13913000002");
        ChatActivity again = openChat(ann).get();
        assertEquals(2, rows(again));
        assertEquals("你好呀", row(again, 1));
    }

    @Test
    public void chatListShowsTheConversationWithItsUnreadCountAndOpensIt() {
        String cat = signUp("13913000003", "Cat", 2);
        String dan = signUp("13913000004", "Dan", 1);
        signIn("13913000004");
        ChatActivity danChat = openChat(cat).get();
        ((EditText) danChat.findViewById(R.id.chat_edittext)).setText("在吗");
        danChat.findViewById(R.id.chat_send_text).performClick();
        danChat.findViewById(R.id.chat_send_text).performClick(); // nothing typed: nothing sent

        signIn("13913000003");
        // MainFragment3 is hosted in a bare FragmentActivity so the chat list is tested without
        // the home screen; the list fills asynchronously, hence the wait for exactly one
        // conversation.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment3()).commit();
        waitFor(() -> host.findViewById(R.id.chat_history_listview) != null
                && ((ListView) host.findViewById(R.id.chat_history_listview)).getAdapter().getCount() == 1);
        ListView list = host.findViewById(R.id.chat_history_listview);
        View rowView = list.getAdapter().getView(0, null, list);
        assertEquals("Dan", text(rowView, R.id.name));
        // Only the first of Dan's two clicks carried text, so his conversation shows one unread
        // message.
        assertEquals("1", text(rowView, R.id.unread_msg_number));

        list.performItemClick(rowView, 0, 0);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(dan, next.getStringExtra("userId"));
    }
}
