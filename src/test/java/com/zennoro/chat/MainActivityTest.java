/*
 * Robolectric tests of the launcher screen, run against a local TestServer that by default answers
 * the friend list with two users. They drive the screen as a user would, filling the form and
 * clicking rows and buttons. They then wait with TestServer.waitFor for network answers to reach
 * the views. Covered are registration, the friend list with unread badges and the tap into a chat,
 * the exit prompt on back, storage of the GCM id, and pictures staying with the right friend after
 * the list is reordered.
 */
package com.zennoro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zennoro.chat.adapters.FriendListAdapter;
import com.zennoro.chat.chatmodule.ChatMainActivity;
import com.zennoro.chat.chatmodule.ChatMessage;
import com.zennoro.chat.configs.DataHouse;
import com.zennoro.chat.models.FriendItem;
import com.zennoro.chat.util.SharedPref;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String USERS = "{\"developerMessage\":\"USERS_FOUND\",\"successMessage\":["
            + "{\"userSid\":\"U1\",\"firstName\":\"Bob\",\"lastName\":\"Ray\",\"phoneNo\":\"222\",\"gcmRegId\":\"g2\"},"
            + "{\"userSid\":\"U2\",\"firstName\":\"Cid\",\"lastName\":\"Fox\",\"phoneNo\":\"333\",\"gcmRegId\":\"g3\"}]}";
    /**
     * Created fresh before each test; its constructor also resets SharedPref and points the app at
     * this server.
     */
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        // Default reply for the list request; a test can replace it before the activity starts.
        server.reply("chat/users", 200, USERS);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets all three fields and clicks Register, so each call is one registration attempt.
     */
    private static void fill(MainActivity activity, String first, String last, String phone) {
        ((EditText) activity.findViewById(R.id.first_name)).setText(first);
        ((EditText) activity.findViewById(R.id.last_name)).setText(last);
        ((EditText) activity.findViewById(R.id.phone_number)).setText(phone);
        activity.findViewById(R.id.register_btn).performClick();
    }

    private static String alertTitle() {
        // The title of the most recent dialog, which Alert shows as a MaterialDialog.
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString();
    }

    @Test
    public void registersFromTheFormThenShowsFriends() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.register_form).getVisibility());

        // With an empty phone number the check fails before any request: the alert appears and,
        // after a short pause for any stray request, the server log stays empty.
        fill(activity, "Ann", "Lee", "");
        assertEquals("Register", alertTitle());
        Thread.sleep(200);
        assertTrue(server.requests.isEmpty());

        // A 500 reply must show the failure alert and leave the logged-in flag unset.
        server.reply("chat/user", 500, "{}");
        fill(activity, "Ann", "Lee", "111");
        TestServer.waitFor(() -> alertTitle().equals("Registration failed"));
        assertFalse(SharedPref.getInstance(activity).isUserAlreadyLogged());

        // Third attempt, now with a 200 reply; success shows as the two friend rows from USERS.
        server.reply("chat/user", 200, "{}");
        fill(activity, "Ann", "Lee", "111");
        RecyclerView list = activity.findViewById(R.id.friend_list);
        TestServer.waitFor(() -> list.getChildCount() == 2);
        // Index 1, because the failed attempt before it also posted to chat/user, while the
        // empty-phone attempt posted nothing.
        JSONObject sent = new JSONObject(server.bodies("chat/user").get(1));
        assertEquals("Ann", sent.getString("firstName"));
        assertEquals("Lee", sent.getString("lastName"));
        assertEquals("111", sent.getString("phoneNo"));
        assertTrue(sent.has("gcmRegId"));
        assertTrue(SharedPref.getInstance(activity).isUserAlreadyLogged());
        // The phone number from the form becomes the user's own stored number once registration
        // succeeds.
        assertEquals("111", SharedPref.getInstance(activity).getUserNumber());
        assertEquals(View.GONE, activity.findViewById(R.id.register_form).getVisibility());
    }

    @Test
    public void listsFriendsWithUnreadBadgesAndOpensTheChat() {
        // Logged in beforehand, so the activity fetches the list at once instead of showing the
        // form.
        SharedPref.getInstance(RuntimeEnvironment.getApplication()).setUseLogged(true);
        ChatMessage unread = new ChatMessage();
        unread.setSenderNo("222");
        unread.setMessage("hi");
        // The same object is inserted twice with different text, giving two unread messages from
        // 222, who is Bob in USERS.
        new DataHouse(RuntimeEnvironment.getApplication()).insertChatItem(unread);
        unread.setMessage("you there?");
        new DataHouse(RuntimeEnvironment.getApplication()).insertChatItem(unread);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.friend_list);
        TestServer.waitFor(() -> list.getChildCount() == 2);

        // Rows may be laid out in either order, so each row is identified by its number.
        View bob = null;
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            String number = ((TextView) row.findViewById(R.id.friend_number)).getText().toString();
            String name = ((TextView) row.findViewById(R.id.friend_name)).getText().toString();
            View badge = row.findViewById(R.id.unread_container);
            if (number.equals("222")) {
                bob = row;
                assertEquals("Bob", name);
                assertEquals(View.VISIBLE, badge.getVisibility());
                // Two inserts give a badge of 2; Cid has no messages, so his badge is hidden.
                assertEquals("2", ((TextView) row.findViewById(R.id.unread_count_text)).getText().toString());
            } else {
                assertEquals("333", number);
                assertEquals("Cid", name);
                assertEquals(View.GONE, badge.getVisibility());
            }
        }

        bob.performClick();
        // Robolectric records the started intent instead of opening the chat, so its target and
        // extras can be read back.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("222", started.getStringExtra("mobileNumber"));
        assertEquals("Bob", started.getStringExtra("mobileName"));
    }

    @Test
    public void backKeyAsksBeforeExit() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Calls onKeyDown directly, which MainActivity answers with the exit dialog.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit ?", alertTitle());
        // Negative closes the dialog and keeps the activity; positive then finishes it.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedFriendsKeepTheirGcmRegId() {
        // Only the fields the check needs are set; the round trip through DataHouse must keep
        // gcmRegId.
        FriendItem friend = new FriendItem();
        friend.firstName = "Bob";
        friend.phoneNo = "222";
        friend.gcmRegId = "g2";
        DataHouse dataHouse = new DataHouse(RuntimeEnvironment.getApplication());
        dataHouse.addFriendList(new FriendItem[]{friend});
        assertEquals("g2", dataHouse.getFriendList().get(0).gcmRegId);
    }

    private static Drawable picture(RecyclerView list, int row) {
        return ((ImageView) list.getChildAt(row).findViewById(R.id.player_profile_image)).getDrawable();
    }

    // Bob's picture loads; Cid's well-formed link fails to load and Dan has none: both show the
    // placeholder, a BitmapDrawable, also in Bob's row once the list is refreshed in a new order
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void friendPicturesStayWithTheirFriends() throws Exception {
        // A solid red 48 by 48 PNG, served at uploads/bob.png; the list reply then replaces the
        // default with three friends, Bob's image pointing at that file.
        Bitmap red = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.reply("uploads/bob.png", 200, png.toByteArray());
        server.reply("chat/users", 200, "{\"successMessage\":["
                + "{\"firstName\":\"Bob\",\"phoneNo\":\"222\",\"image\":\"" + server.url("uploads/bob.png") + "\"},"
                + "{\"firstName\":\"Cid\",\"phoneNo\":\"333\",\"image\":\"https://127.0.0.1:1/cid.png\"},"
                + "{\"firstName\":\"Dan\",\"phoneNo\":\"444\"}]}");
        SharedPref.getInstance(RuntimeEnvironment.getApplication()).setUseLogged(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.friend_list);
        // Waits until row 0, Bob as the server lists him first, holds a loaded picture rather than
        // the placeholder.
        TestServer.waitFor(() -> list.getChildCount() == 3 && picture(list, 0) != null && !(picture(list, 0) instanceof BitmapDrawable));

        List<FriendItem> reordered = new ArrayList<>();
        // Each row's tag holds its FriendItem; taking them from row 2 down to 0 reverses the list
        // to Dan, Cid, Bob.
        for (int i = 2; i >= 0; i--) {
            reordered.add((FriendItem) list.getChildAt(i).getTag());
        }
        ((FriendListAdapter) list.getAdapter()).updatedItems(reordered);
        // After the reversal Cid sits in row 1, and the wait ends once his row shows the
        // placeholder.
        TestServer.waitFor(() -> list.getChildCount() == 3 && picture(list, 1) instanceof BitmapDrawable);
        assertEquals("Dan", ((TextView) list.getChildAt(0).findViewById(R.id.friend_name)).getText().toString());
        // Row 0 showed Bob's loaded picture before; it must now show Dan's placeholder instead.
        assertTrue(picture(list, 0) instanceof BitmapDrawable);
        // A failed load leaves the friend's image link unchanged.
        assertEquals("https://127.0.0.1:1/cid.png", reordered.get(1).image);
    }
}
