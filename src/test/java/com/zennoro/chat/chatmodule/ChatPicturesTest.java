/*
 * Robolectric tests, with native graphics so JPEGs really encode and decode, drive the chat
 * screen's picture flow against a TestServer standing in for the backend. setUp stores "111" as
 * the user and opens a chat with "222". takePhoto then clicks through attach and camera, writes a
 * photo where the camera intent asks, and hands the crop screen's result back. Each test sets the
 * "uploadImage" reply first, then waits on the bodies the server records: "uploadImage" arrives
 * form-encoded and is read through form, while "chat/message" arrives as JSON.
 */
package com.zennoro.chat.chatmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.zennoro.chat.R;
import com.zennoro.chat.TestServer;
import com.zennoro.chat.configs.DataHouse;
import com.zennoro.chat.phputil.TouchImageView;
import com.zennoro.chat.util.SharedPref;

import in.trend.crop.CropImage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Real pictures: the rows and the full view decode the cropped JPEG
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatPicturesTest {

    private TestServer server;
    /**
     * Kept so takePhoto can recreate the activity; chat is then replaced, so tests read chat only
     * after takePhoto.
     */
    private ActivityController<ChatMainActivity> screen;
    private ChatMainActivity chat;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        // Must run before the screen opens; the tests expect "111" to reappear as the uploaded
        // file's name, "111.jpeg".
        SharedPref.getInstance(RuntimeEnvironment.getApplication()).setUserDetails("Ann", "111", "111");
        // The device's media provider, which the camera intent's file Uri is scanned through
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        screen = ChatMainActivityTest.open("222", "Bob");
        chat = screen.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Attach, Camera, a 300x200 photo from the camera, then the crop screen as the app starts it;
    // the chat screen may be recreated while the camera is open
    private void takePhoto(boolean recreated) throws Exception {
        chat.findViewById(R.id.upload_image_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bCamera).performClick();
        // The camera request is taken before any recreate, so it is the one the first instance
        // started; its result is then delivered to whichever instance is current.
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        if (recreated) {
            chat = this.screen.recreate().get();
        }
        // This local hides the screen field, which is why the recreate above goes through
        // this.screen.
        ShadowActivity screen = shadowOf(chat);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is written straight to the path of the EXTRA_OUTPUT Uri, so that Uri must be a
        // file Uri, like the one the MediaProvider registered in setUp answers with.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The data Intent is null, as from a camera that saves to EXTRA_OUTPUT, so the app has to
        // find the photo through the Uri it chose.
        screen.receiveResult(camera, Activity.RESULT_OK, null);
        Intent cropRequest = screen.getNextStartedActivityForResult().intent;
        // The crop stub cuts the largest centred 1:1 part. For 300x200, width 300 gives height
        // 300, which is too tall, so height becomes 200 and width 200, cut from x 50, y 0. The
        // 200x200 checks in the first test rest on this.
        assertEquals(1, cropRequest.getIntExtra("aspectX", 0));
        // setup() runs onCreate, where the stub already sets its result and finishes, so the
        // result code and Intent can be read at once.
        ShadowActivity crop = shadowOf(Robolectric.buildActivity(CropImage.class, cropRequest).setup().get());
        screen.receiveResult(cropRequest, crop.getResultCode(), crop.getResultIntent());
    }

    /**
     * Pairs are split on "&" and each only at its first "=", so values keep any later "="; values
     * are then URL-decoded as UTF-8. A pair with no "=" throws ArrayIndexOutOfBoundsException, and
     * a repeated key keeps its last value.
     */
    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8.name()));
        }
        return fields;
    }

    @Test
    public void cameraPictureIsCroppedUploadedSentAndOpensFullView() throws Exception {
        String url = server.url("uploads/111.jpeg");
        server.reply("uploadImage", 200, "{\"developerMessage\":\"FILE_UPLOADED\",\"successMessage\":\"" + url + "\"}");
        takePhoto(false);
        // The test polls the server until exactly one message post has arrived, and only then
        // checks either request.
        TestServer.waitFor(() -> server.bodies("chat/message").size() == 1);

        Map<String, String> upload = form(server.bodies("uploadImage").get(0));
        assertEquals("111.jpeg", upload.get("filename"));
        byte[] jpeg = Base64.decode(upload.get("image"), Base64.DEFAULT);
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the Base64 field holds an encoded file,
        // not raw pixels.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(200, sent.getWidth());
        assertEquals(200, sent.getHeight());

        JSONObject msg = new JSONObject(server.bodies("chat/message").get(0)).getJSONObject("msg");
        assertEquals("img", msg.getString("type"));
        assertEquals(url, msg.getString("content"));
        assertEquals("Pic Sent", ShadowToast.getTextOfLatestToast());

        RecyclerView list = chat.findViewById(R.id.lv);
        assertEquals(1, list.getChildCount());
        ImageView row = list.getChildAt(0).findViewById(R.id.ivImage);
        assertNotNull(row.getDrawable());
        // The row's tag holds the local cropped file's path, which is also what DataHouse stores
        // as the message for "222".
        String cropped = (String) row.getTag();
        assertTrue(new File(cropped).exists());
        assertEquals(cropped, new DataHouse(chat).getChatList("222").get(0).getMessage());

        row.performClick();
        // The full view is a FullImage fragment placed in the activity's content view; the test
        // polls because it may not be attached yet when performClick returns.
        TestServer.waitFor(() -> chat.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof FullImage);
        View full = chat.getSupportFragmentManager().findFragmentById(android.R.id.content).getView().findViewById(R.id.ivImage);
        assertTrue(full instanceof TouchImageView);
        assertNotNull(((ImageView) full).getDrawable());
    }

    @Test
    public void failedUploadShowsToastAndSendsNothing() throws Exception {
        server.reply("uploadImage", 200, "{\"developerMessage\":\"FILE_NOT_UPLOADED\"}");
        takePhoto(false);
        TestServer.waitFor(() -> "Uploading failed, try again later".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.bodies("chat/message").isEmpty());
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.lv)).getAdapter().getItemCount());
    }

    @Test
    public void cameraPictureIsSentAfterTheChatIsRecreated() throws Exception {
        server.reply("uploadImage", 200, "{\"developerMessage\":\"FILE_UPLOADED\",\"successMessage\":\"" + server.url("uploads/111.jpeg") + "\"}");
        // The activity is recreated while the camera is open, so the camera's and crop's results
        // reach a new ChatMainActivity, which must still upload, send and add exactly one row.
        takePhoto(true);
        TestServer.waitFor(() -> server.bodies("chat/message").size() == 1);
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.lv)).getAdapter().getItemCount());
    }

    // A holder that showed a picture, bound again to a picture whose file is missing, shows none
    @Test
    public void recycledRowShowsNoPictureForAMissingFile() throws Exception {
        // A real, decodable JPEG for the first row; the second row's path names a file that is
        // never written.
        File file = new File(chat.getCacheDir(), "shown.jpg");
        Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        List<ChatMessage> rows = new ArrayList<>();
        for (String path : new String[]{file.getPath(), new File(chat.getCacheDir(), "missing.jpg").getPath()}) {
            ChatMessage message = ChatMainActivityTest.received("222", path);
            // Type 2 is the picture type, the same value the push tests expect for received "img"
            // messages.
            message.setType(2);
            message.setImageUrl(server.url("uploads/" + new File(path).getName()));
            rows.add(message);
        }
        ChatAdapter adapter = new ChatAdapter(rows, chat, chat.getSupportFragmentManager());
        // One holder is created from row 0's view type and bound to both rows, imitating
        // RecyclerView reusing it.
        ChatAdapter.MessageView holder = adapter.onCreateViewHolder((RecyclerView) chat.findViewById(R.id.lv), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        assertNotNull(holder.ivImage.getDrawable());
        adapter.onBindViewHolder(holder, 1);
        // Binding the missing file must clear both the drawable and the tag left from the first
        // row, rather than keep the earlier picture.
        assertNull(holder.ivImage.getDrawable());
        assertNull(holder.ivImage.getTag());
    }
}
