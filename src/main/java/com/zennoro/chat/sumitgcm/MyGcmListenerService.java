/*
 * Receives push messages and turns the JSON in the message field into an incoming ChatMessage. The
 * message is stored through DataHouse, and a notification is raised that opens the chat with the
 * sender. Text is stored at once. For an image, its URL is first downloaded into the Received
 * folder, and the item is stored in the download callback with the local path as its message.
 * Whether the item is marked read and pushed straight into the screen depends on SharedPref's live
 * flag and on ChatMainActivity's current instance chatting with the same number. The notification
 * is sent right away, before any image download finishes.
 */
package com.zennoro.chat.sumitgcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.zennoro.chat.R;
import com.zennoro.chat.chatmodule.ChatMainActivity;
import com.zennoro.chat.chatmodule.ChatMessage;
import com.zennoro.chat.configs.DataHouse;
import com.zennoro.chat.phputil.DownloadFile;
import com.zennoro.chat.phputil.Support;
import com.zennoro.chat.util.SharedPref;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;

//every messages received through google service will come here.
public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    /**
     * Created in onCreate, so it is ready before any message is handled.
     */
    DataHouse dataHouse;
    /**
     * Refetched on every message instead of being held from onCreate.
     */
    private SharedPref sp;

    @Override
    public void onCreate() {
        super.onCreate();
        dataHouse = new DataHouse(this);
    }

    /**
     * Called when message is received.
     *
     * @param from ID of the sender.
     * @param data Data bundle containing message data as key/value pairs. For Set of keys use
     *             data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        sp = SharedPref.getInstance(this);

        Log.e("bundle", data.toString());

        String message = data.getString("message");
        // A missing or empty message field is ignored entirely, with nothing stored and no
        // notification.
        if (message != null && !message.equals("")) {
            Log.d(TAG, "From: " + from);
            Log.d(TAG, "Message: " + message);

            //Getting chat data
            if (!TextUtils.isEmpty(message)) {
                // The message must be a JSON object with senderNo, receiverNo, type and content;
                // senderName is optional.
                JsonElement root = new JsonParser().parse(message);
                final ChatMessage item = new ChatMessage();
                item.setIsFromMe(false);
                item.setSenderNo(root.getAsJsonObject().get("senderNo").getAsString());
                item.setReceiverNo(root.getAsJsonObject().get("receiverNo").getAsString());
                // The type arrives as a string and is converted to the int constants compared
                // against SharedPref.CHAT_TYPE_IMAGE.
                item.setType(item.getTypeInInt(root.getAsJsonObject().get("type").getAsString()));
                // an image's content holds its URL
                if (item.getType() == SharedPref.CHAT_TYPE_IMAGE) {
                    item.setImageUrl(root.getAsJsonObject().get("content").getAsString());
                } else {
                    item.setMessage(root.getAsJsonObject().get("content").getAsString());
                }

                Log.e("s.no", item.getSenderNo());
                //If app user is chatting with the sender, the message is stored read and shown in that chat.
                //If user is text then save it then only.
                if (sp.isUserLive() && isChatOpenWith(item.getSenderNo())) {
                    if (item.getType() != SharedPref.CHAT_TYPE_IMAGE) {
                        item.setIsRead(1);
                        dataHouse.insertChatItem(item);
                        ChatMainActivity.getInstance().updateNewChatItems(item);
                    } else {
                        // The file name is the last path segment of the name Support derives from
                        // the URL. For example, img/a.jpg keeps only a.jpg, saved under Received.
                        String filePath = Support.getBaseFolderPath(this) + "/Received/";
                        Support.checkFolderExist(filePath);
                        filePath = filePath + new File(Support.getFileNameFromUrl(item.getImageUrl())).getName();
                        //saving content locally if sent content is image
                        DownloadFile df = new DownloadFile(MyGcmListenerService.this, item.getImageUrl(), filePath, new DownloadFile.DownloadingFile() {
                            @Override
                            public void OnFileDownloaded(String filePath) {
                                item.setIsRead(1);
                                item.setMessage(filePath);
                                dataHouse.insertChatItem(item);
                                // Checked again because the user may have left this chat while the
                                // download ran.
                                if (isChatOpenWith(item.getSenderNo())) {
                                    ChatMainActivity.getInstance().updateNewChatItems(item);
                                }
                            }

                            @Override
                            public void onProgressUpdate(int progress) {

                            }
                        }, false);

                        df.execute();
                    }
                } else {
                    // Reached when the app is not live or another chat is open, so the item is
                    // stored unread.
                    item.setIsRead(0);
                    if (item.getType() != SharedPref.CHAT_TYPE_IMAGE) {
                        dataHouse.insertChatItem(item);
                    } else {
                        String filePath = Support.getBaseFolderPath(this) + "/Received/";
                        Support.checkFolderExist(filePath);
                        filePath = filePath + new File(Support.getFileNameFromUrl(item.getImageUrl())).getName();
                        //saving content locally if sent content is image
                        DownloadFile df = new DownloadFile(MyGcmListenerService.this, item.getImageUrl(), filePath, new DownloadFile.DownloadingFile() {
                            @Override
                            public void OnFileDownloaded(String filePath) {
                                // The item stays unread, but it is shown if the user opened this
                                // sender's chat during the download.
                                item.setMessage(filePath);
                                dataHouse.insertChatItem(item);
                                if (isChatOpenWith(item.getSenderNo())) {
                                    ChatMainActivity.getInstance().updateNewChatItems(item);
                                }
                            }

                            @Override
                            public void onProgressUpdate(int progress) {

                            }
                        }, false);

                        df.execute();
                    }
                }
                // Falls back to the sender's number when no senderName is sent.
                String senderName = root.getAsJsonObject().has("senderName") ? root.getAsJsonObject().get("senderName").getAsString() : item.getSenderNo();
                //create a notification; a picture is still downloading, so its text is "Pic"
                sendNotification(senderName, item.getSenderNo(), item.getType() == SharedPref.CHAT_TYPE_IMAGE ? "Pic" : item.getMessage());
            }
        }
    }

    // True when the chat screen is open with the friend of this number
    private boolean isChatOpenWith(String senderNo) {
        // The number match ignores case and returns false when no chat screen instance exists.
        return ChatMainActivity.getInstance() != null && senderNo.equalsIgnoreCase(ChatMainActivity.getInstance().getMobileNumber());
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param message GCM message received.
     */
    private void sendNotification(String senderName, String from, String message) {
        // The extras let ChatMainActivity open this sender's chat. SINGLE_TOP with CLEAR_TOP
        // brings back a running instance instead of stacking a new one.
        Intent intent = new Intent(this, ChatMainActivity.class);
        intent.putExtra("mobileNumber", from);
        intent.putExtra("mobileName", senderName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(senderName)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new message replace the previous notification instead of
        // adding another.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
