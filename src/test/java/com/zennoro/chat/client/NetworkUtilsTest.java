/*
 * Tests NetworkUtils against a TestServer with "111" stored as the user. A profile picture goes
 * first to "uploadImage" and then, once uploaded, to "chat/profile", and a callback reports a
 * result type and a response. A chat message is posted as JSON to "chat/message".
 */
package com.zennoro.chat.client;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.androidquery.callback.AjaxCallback;
import com.zennoro.chat.TestServer;
import com.zennoro.chat.chatmodule.ChatMessage;
import com.zennoro.chat.util.SharedPref;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        SharedPref.getInstance(RuntimeEnvironment.getApplication()).setUserDetails("Ann", "111", "111");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Collects the callback's two arguments, the result type and then the response, and polls
     * until the callback has run, so it returns only after both the upload and the profile update.
     */
    private List<Object> uploadProfile(String picture) {
        List<Object> result = new ArrayList<>();
        NetworkUtils.UploadProfileImageToServer(RuntimeEnvironment.getApplication(), picture, "111",
                (resultType, response) -> {
                    result.add(resultType);
                    result.add(response);
                });
        TestServer.waitFor(() -> !result.isEmpty());
        return result;
    }

    @Test
    public void profilePictureIsUploadedThenSetOnTheProfile() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        String url = server.url("uploads/me.jpeg");
        server.reply("uploadImage", 200, "{\"developerMessage\":\"FILE_UPLOADED\",\"successMessage\":\"" + url + "\"}");
        server.reply("chat/profile", 200, "{\"developerMessage\":\"PATH_UPDATED\"}");

        List<Object> result = uploadProfile(picture.getPath());
        assertEquals(1, result.get(0));
        assertEquals(url.replace("//", "/"), result.get(1));
        JSONObject profile = new JSONObject(server.bodies("chat/profile").get(0));
        assertEquals("111", profile.getString("phoneNo"));
        assertEquals(result.get(1), profile.getString("image"));

        // Only the profile reply changes and the upload still succeeds, so the result type 0 and
        // the empty response come from the profile step answering USER_NOT_FOUND.
        server.reply("chat/profile", 200, "{\"developerMessage\":\"USER_NOT_FOUND\"}");
        result = uploadProfile(picture.getPath());
        assertEquals(0, result.get(0));
        assertEquals("", result.get(1));
    }

    @Test
    public void chatImagePostsItsMessageWithTheSenderBesideIt() throws Exception {
        ChatMessage message = new ChatMessage();
        message.setMessage("look");
        NetworkUtils.sendChatImage(RuntimeEnvironment.getApplication(), "222", message, new AjaxCallback<String>());
        TestServer.waitFor(() -> server.bodies("chat/message").size() == 1);

        JSONObject sent = new JSONObject(server.bodies("chat/message").get(0));
        assertEquals("222", sent.getString("phoneNo"));
        assertEquals("111", sent.getString("senderNo"));
        // Despite the method's name, the message goes out as type "txt" with its text as content,
        // beside "phoneNo" for the receiver and "senderNo" for the stored user.
        assertEquals("txt", sent.getJSONObject("msg").getString("type"));
        assertEquals("look", sent.getJSONObject("msg").getString("content"));
    }
}
