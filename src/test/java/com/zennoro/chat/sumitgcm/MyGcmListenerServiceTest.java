/*
 * Feeds MyGcmListenerService push messages shaped the way the GcmListenerService stub expects,
 * then checks what lands in DataHouse, in the notifications and in an open chat. The user is
 * "111". Pictures are fetched from the TestServer, so those tests poll until the row is stored.
 */
package com.zennoro.chat.sumitgcm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zennoro.chat.R;
import com.zennoro.chat.TestServer;
import com.zennoro.chat.chatmodule.ChatMainActivity;
import com.zennoro.chat.chatmodule.ChatMessage;
import com.zennoro.chat.configs.DataHouse;
import com.zennoro.chat.util.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyGcmListenerServiceTest {

    private TestServer server;
    private Context app;
    private DataHouse dataHouse;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        app = RuntimeEnvironment.getApplication();
        SharedPref.getInstance(app).setUserDetails("Ann", "111", "111");
        dataHouse = new DataHouse(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Delivers a push as the push service does: the service started with "from" and "message"
    private static void push(String senderNo, String type, String content) {
        String message = "{\"senderNo\":\"" + senderNo + "\",\"senderName\":\"Friend " + senderNo
                + "\",\"receiverNo\":\"111\",\"type\":\"" + type + "\",\"content\":\"" + content + "\"}";
        Intent intent = new Intent().putExtra("from", "chat-server").putExtra("message", message);
        // startCommand runs the stub's onStartCommand, which calls onMessageReceived at once, so
        // text pushes are already handled when push returns and need no waiting.
        Robolectric.buildService(MyGcmListenerService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void textWithNoChatOpenIsStoredUnreadAndNotified() {
        push("222", "txt", "hello");

        List<ChatMessage> stored = dataHouse.getChatList("222");
        assertEquals(1, stored.size());
        assertEquals("hello", stored.get(0).getMessage());
        // With no chat open, the message counts as unread.
        assertEquals(1, dataHouse.getUnreadCount("222"));

        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        // The notification's PendingIntent opens ChatMainActivity for the sender, using the same
        // "mobileNumber" and "mobileName" extras the chat screen is started with.
        Intent opens = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(ChatMainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("222", opens.getStringExtra("mobileNumber"));
        assertEquals("Friend 222", opens.getStringExtra("mobileName"));
    }

    @Test
    public void textGoesIntoTheOpenChatOfItsSenderOnly() {
        Intent intent = new Intent(app, ChatMainActivity.class).putExtra("mobileNumber", "222").putExtra("mobileName", "Bob");
        // Opening a chat with "222" makes it the open chat, so that sender's messages are shown
        // and stored as read, while other senders still count as unread.
        ChatMainActivity chat = Robolectric.buildActivity(ChatMainActivity.class, intent).setup().get();
        RecyclerView list = chat.findViewById(R.id.lv);

        push("222", "txt", "from Bob");
        push("333", "txt", "from Cid");

        // Only Bob's message reaches the list; Cid's is stored but not shown.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(0, dataHouse.getUnreadCount("222"));
        assertEquals(1, dataHouse.getChatList("222").get(0).getIsRead());
        assertEquals(1, dataHouse.getUnreadCount("333"));
    }

    @Test
    public void pictureIsDownloadedAndStoredWithItsLocalPath() throws Exception {
        // The bytes only begin and end with the JPEG markers 0xFF 0xD8 and 0xFF 0xD9 and are not a
        // decodable picture, so the test checks that they are saved unchanged rather than decoded.
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 5, (byte) 0xFF, (byte) 0xD9};
        server.reply("uploads/pic.jpeg", 200, picture);

        push("222", "img", server.url("uploads/pic.jpeg"));
        TestServer.waitFor(() -> dataHouse.getChatList("222").size() == 1);

        ChatMessage stored = dataHouse.getChatList("222").get(0);
        assertEquals(2, stored.getType());
        // The remote URL is kept as the image URL, while the message holds the local path, inside
        // a Received folder and named after the URL's last segment.
        assertEquals(server.url("uploads/pic.jpeg"), stored.getImageUrl());
        assertTrue(stored.getMessage().endsWith("/Received/pic.jpeg"));
        assertArrayEquals(picture, Files.readAllBytes(new File(stored.getMessage()).toPath()));

        // A failed download is stored with no local path
        server.reply("uploads/gone.jpeg", 404, "");
        push("333", "img", server.url("uploads/gone.jpeg"));
        TestServer.waitFor(() -> dataHouse.getChatList("333").size() == 1);
        assertNull(dataHouse.getChatList("333").get(0).getMessage());
    }
}
