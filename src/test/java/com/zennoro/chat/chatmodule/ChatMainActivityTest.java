/*
 * Robolectric test of the chat screen. It fills DataHouse with two received messages, then opens
 * the chat with a friend's number and name under the extras ChatMainActivity reads. It checks the
 * stored thread, the read marking and how typed text is sent. Before each test the user is set up
 * as Ann with number 111, and a TestServer captures what the screen posts.
 */
package com.zennoro.chat.chatmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.zennoro.chat.R;
import com.zennoro.chat.TestServer;
import com.zennoro.chat.configs.DataHouse;
import com.zennoro.chat.util.SharedPref;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatMainActivityTest {

    private TestServer server;
    private DataHouse dataHouse;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        // The user's own name and number, which every sent message carries as its sender.
        SharedPref.getInstance(RuntimeEnvironment.getApplication()).setUserDetails("Ann", "111", "111");
        dataHouse = new DataHouse(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a message from the given number addressed to this user, 111.
     */
    static ChatMessage received(String from, String text) {
        ChatMessage message = new ChatMessage();
        message.setSenderNo(from);
        message.setReceiverNo("111");
        message.setMessage(text);
        message.setType(1);
        return message;
    }

    static ActivityController<ChatMainActivity> open(String number, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatMainActivity.class)
                .putExtra("mobileNumber", number).putExtra("mobileName", name);
        // setup takes the activity through create, start and resume, so the thread is loaded and
        // shown before the test looks.
        return Robolectric.buildActivity(ChatMainActivity.class, intent).setup();
    }

    static String rowText(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.text_message)).getText().toString();
    }

    @Test
    public void opensTheStoredThreadAndSendsTypedText() throws Exception {
        dataHouse.insertChatItem(received("222", "hi"));
        Thread.sleep(5); // the thread is ordered by time stamp, in milliseconds
        dataHouse.insertChatItem(received("222", "there"));
        // Both messages start out unread.
        assertEquals(2, dataHouse.getUnreadCount("222"));

        ChatMainActivity activity = open("222", "Bob").get();
        RecyclerView list = activity.findViewById(R.id.lv);
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.friend_name)).getText().toString());
        assertEquals(2, list.getChildCount());
        assertEquals("hi", rowText(list, 0));
        assertEquals("there", rowText(list, 1));
        // Opening the thread marks its messages as read.
        assertEquals(0, dataHouse.getUnreadCount("222"));

        // An empty box sends nothing
        activity.findViewById(R.id.submit_btn).performClick();
        Thread.sleep(200);
        // A condition already true skips the loop, so this only idles the main looper once more
        // after the pause.
        TestServer.waitFor(() -> true);
        assertTrue(server.requests.isEmpty());
        assertEquals(2, list.getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.emojicon_edit_text)).setText("hello Bob");
        activity.findViewById(R.id.submit_btn).performClick();
        // The send posts to chat/message, with the friend's number at the top and the message
        // under "msg".
        TestServer.waitFor(() -> server.bodies("chat/message").size() == 1);
        JSONObject sent = new JSONObject(server.bodies("chat/message").get(0));
        assertEquals("222", sent.getString("phoneNo"));
        JSONObject msg = sent.getJSONObject("msg");
        assertEquals("111", msg.getString("senderNo"));
        assertEquals("Ann", msg.getString("senderName"));
        assertEquals("222", msg.getString("receiverNo"));
        // A typed message goes out with the "txt" wire type.
        assertEquals("txt", msg.getString("type"));
        assertEquals("hello Bob", msg.getString("content"));

        // The sent message shows at once as the third row, and the box is cleared.
        assertEquals(3, list.getChildCount());
        assertEquals("hello Bob", rowText(list, 2));
        assertEquals("", ((EditText) activity.findViewById(R.id.emojicon_edit_text)).getText().toString());
        assertEquals(3, dataHouse.getChatList("222").size());
        // The stored copy is marked as the user's own.
        assertTrue(dataHouse.getChatList("222").get(2).isFromMe());
    }
}
