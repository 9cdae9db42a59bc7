/*
 * Drives one session of the app step by step, each optional step reading its system property and
 * doing nothing when that property is absent. The current screen is held in one variable, which
 * switches from the launcher to the chat when a friend is opened, so later steps act on whichever
 * screen is in front. After each step, settle runs the main looper long enough for server answers
 * to land and prints the rows. At the end the whole window is drawn into a PNG.
 */
package com.zennoro.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoro.chat.chatmodule.ChatMainActivity;
import com.zennoro.chat.configs.ApiConfig;
import com.zennoro.chat.sumitgcm.MyGcmListenerService;

import in.trend.crop.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): runs the app under Robolectric against the chat server given by
 * -Dchat.server and plays the host's part only: the user's typing and taps, the push service's
 * delivery and the gallery's answer. Optional steps, in this order:
 * -Dchat.register=First,Last,Phone  fills in the form and presses Register
 * -Dchat.push=MSG_JSON              delivers a push carrying this message
 * -Dchat.open=Phone                 taps that friend in the list
 * -Dchat.send=Text                  types the text into the chat and presses send
 * -Dchat.picture=/path/to/picture   attach, Gallery, picks that file; the crop screen runs as started
 * It prints the rows of the screen after each step and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Set before the activity is built, so every request goes to the chosen server.
        ApiConfig.SERVER_URL = System.getProperty("chat.server", "http://127.0.0.1:8080/");
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        String register = System.getProperty("chat.register");
        if (register != null) {
            // The -1 limit keeps empty trailing fields, so "A,," still yields three entries, with
            // an empty last name and phone.
            String[] fields = register.split(",", -1);
            ((EditText) screen.findViewById(R.id.first_name)).setText(fields[0]);
            ((EditText) screen.findViewById(R.id.last_name)).setText(fields[1]);
            ((EditText) screen.findViewById(R.id.phone_number)).setText(fields[2]);
            screen.findViewById(R.id.register_btn).performClick();
        }
        settle("launcher", screen);
        String push = System.getProperty("chat.push");
        if (push != null) {
            // The extras mimic a push as the listener service receives it: a sender and the
            // message JSON.
            Intent intent = new Intent().putExtra("from", "chat-server").putExtra("message", push);
            // Creating the service and giving it a start command with this intent plays the push
            // service's delivery.
            Robolectric.buildService(MyGcmListenerService.class, intent).create().startCommand(0, 1);
            settle("after push", screen);
        }
        String open = System.getProperty("chat.open");
        if (open != null) {
            RecyclerView list = screen.findViewById(R.id.friend_list);
            // Only rows already laid out are searched, so the friend must be on screen.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (open.equals(((TextView) list.getChildAt(i).findViewById(R.id.friend_number)).getText().toString())) {
                    list.getChildAt(i).performClick();
                }
            }
            Intent started = shadowOf(screen).getNextStartedActivity();
            // Robolectric only records the started intent, so the chat screen is built here from
            // it and becomes the screen for the remaining steps.
            screen = Robolectric.buildActivity(ChatMainActivity.class, started).setup().get();
            settle("chat", screen);
        }
        String send = System.getProperty("chat.send");
        if (send != null) {
            ((EditText) screen.findViewById(R.id.emojicon_edit_text)).setText(send);
            screen.findViewById(R.id.submit_btn).performClick();
            settle("after send", screen);
        }
        String picture = System.getProperty("chat.picture");
        if (picture != null) {
            // Opens the attach dialog, whose Gallery button starts a picker for a result.
            screen.findViewById(R.id.upload_image_icon).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.bGallery).performClick();
            ShadowActivity chat = shadowOf(screen);
            // Answers the picker as the gallery would, with the chosen file as the result's data;
            // the chat then asks for a crop.
            chat.receiveResult(chat.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(new File(picture))));
            Intent cropRequest = chat.getNextStartedActivityForResult().intent;
            // The crop screen really runs on that request, and its result code and data are passed
            // back to the chat unchanged.
            ShadowActivity crop = shadowOf(Robolectric.buildActivity(CropImage.class, cropRequest).setup().get());
            chat.receiveResult(cropRequest, crop.getResultCode(), crop.getResultIntent());
            settle("after picture", screen);
        }
        View window = screen.getWindow().getDecorView();
        // The decor view is drawn at its laid-out size; NATIVE graphics mode gives real pixels.
        Bitmap image = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(image));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // Lets the main looper run while the server answers, then prints the rows the screen shows
    private static void settle(String step, Activity screen) throws InterruptedException {
        // About two seconds in all: 100 rounds of running queued main-thread work, each followed
        // by a 20 ms sleep for network threads to answer.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The launcher lists friends, while the chat lists messages in R.id.lv.
        RecyclerView list = screen.findViewById(screen instanceof MainActivity ? R.id.friend_list : R.id.lv);
        System.out.println("== " + step + ": " + list.getChildCount() + " rows");
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + describe(list.getChildAt(i)).trim());
        }
    }

    // The texts and pictures a row shows, in layout order
    private static String describe(View view) {
        // A hidden view and everything under it add nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return " " + ((TextView) view).getText();
        }
        if (view.getId() == R.id.ivImage) {
            // A message picture shows as its tag, and only once a drawable is set.
            return ((ImageView) view).getDrawable() != null ? " [picture " + view.getTag() + "]" : "";
        }
        String text = "";
        // Other groups join their children's text depth first, so a row prints its texts in layout
        // order, each after a space.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text += describe(((ViewGroup) view).getChildAt(i));
            }
        }
        return text;
    }
}
