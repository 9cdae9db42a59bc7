/*
 * Runs the chat screen for one contact. It loads the stored messages for the contact's number,
 * lets the user send text or a picture, and lets outside code append incoming messages through the
 * static mInstance. Sending shows the message in the adapter, sends it with NetworkUtils, then
 * stores it in dataHouse. A picture passes through a chain of callbacks: picker choice, camera or
 * gallery result, crop result, upload, then onImageUploadedResult. That last step sends an image
 * message holding the cropped file's path and the returned URL. tempFile, image_path and image_url
 * carry state between these steps.
 */
package com.zennoro.chat.chatmodule;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zennoro.chat.R;
import com.zennoro.chat.client.NetworkUtils;
import com.zennoro.chat.configs.DataHouse;
import com.zennoro.chat.configs.Font;
import com.zennoro.chat.phputil.DialogPickImage;
import com.zennoro.chat.phputil.ImageUploaded;
import com.zennoro.chat.phputil.Support;
import com.zennoro.chat.util.SharedPref;

import in.trend.crop.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

public class ChatMainActivity extends AppCompatActivity implements DialogPickImage.DialogPickImageResponse, ImageUploaded {
    private static final int GET_REQUEST_DATA = 0x1;
    private static final int GALLERY_REQUEST = 2;
    private static final int CAMERA_REQUEST = 3;
    private static final int CROP_REQUEST = 4;
    /**
     * Set in onCreate and each onResume, and cleared in onPause and onDestroy. getInstance is
     * therefore non-null from creation until the first pause, and again after every resume.
     */
    public static ChatMainActivity mInstance = null;
    String MyPhoneNo;
    private static final String TAG = "ChatActivity";
    public static ChatMainActivity getInstance() {
        return mInstance;
    }
    private RecyclerView listView;
    private ChatAdapter chatArrayAdapter;
    private ImageView buttonSend;
    private EditText emojiconEditText;
    private TextView friendName;
    Intent intent;
    ImageView upload_image_icon;
    /**
     * The file the picture is written to: the camera writes straight into it, and a gallery pick
     * is copied into it. It is kept in the saved state so it survives recreation.
     */
    private File tempFile;
    /**
     * image_path is set from the crop result before the upload starts. image_url is set when the
     * upload succeeds. The image branch of sendChatMessage(int) reads both.
     */
    private String image_path, image_url;
    private MaterialDialog progressDialog;
    DataHouse dataHouse;
    private String mobileNumber;
    private String mobileName;


    //Response for sending Chat Message
    AjaxCallback<String> sendChatMessageStringAjaxCallback = new AjaxCallback<String>() {
        @Override
        public void callback(String url, String data, AjaxStatus status) {
            Log.e("~", "user data: " + data);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_main);
        Log.d("MyNumber", SharedPref.getInstance(this).getUserNumber() + "ItsNotEmpty");
        dataHouse = new DataHouse(this);
        mInstance = this;

        // A first launch needs the "mobileNumber" and "mobileName" extras. A recreated activity
        // reads them, and the camera's or gallery's tempFile, from the saved state instead.
        if (savedInstanceState == null) {
            mobileNumber = getIntent().getExtras().getString("mobileNumber");
            mobileName = getIntent().getExtras().getString("mobileName");
        } else {
            mobileNumber = savedInstanceState.getString("mobileNumber");
            mobileName = savedInstanceState.getString("mobileName");
            if (savedInstanceState.getString("tempFile") != null) {
                tempFile = new File(savedInstanceState.getString("tempFile"));
            }
        }

        // Used as the sender number for image uploads.
        MyPhoneNo = SharedPref.getInstance(this).getUserNumber();

        friendName = findViewById(R.id.friend_name);
        listView = findViewById(R.id.lv);
        listView.setHasFixedSize(true);
        upload_image_icon = findViewById(R.id.upload_image_icon);
        upload_image_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogPickImage(ChatMainActivity.this, ChatMainActivity.this);
            }
        });


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end makes the list open at the newest messages at the bottom.
        mLayoutManager.setStackFromEnd(true);
        listView.setLayoutManager(mLayoutManager);
        List<ChatMessage> chatMessageList = dataHouse.getChatList(mobileNumber);
        // Each stored message, sent or received, is passed to updateReadFlag once when the screen
        // opens.
        for (int i = 0, size = chatMessageList.size(); i < size; i++) {
            ChatMessage row = chatMessageList.get(i);
            dataHouse.updateReadFlag(row);
        }
        // The adapter gets this same list object, and later appends go into it.
        chatArrayAdapter = new ChatAdapter(chatMessageList, this, getSupportFragmentManager());
        listView.setAdapter(chatArrayAdapter);


        buttonSend = findViewById(R.id.submit_btn);
        emojiconEditText = findViewById(R.id.emojicon_edit_text);
        emojiconEditText.setTypeface(Font.getInstance(this).getNormal());
        friendName.setTypeface(Font.getInstance(this).getNormal(), Typeface.BOLD);

        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with empty input sends nothing.
                if (emojiconEditText.getText() != null && emojiconEditText.getText().length() > 0) {
                    sendChatMessage(SharedPref.CHAT_TYPE_TEXT);
                }
            }
        });

        findViewById(R.id.ic_back_chat_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        friendName.setText(mobileName);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so that a recreated activity can rebuild the contact and the pending tempFile in
        // onCreate.
        outState.putString("mobileNumber", mobileNumber);
        outState.putString("mobileName", mobileName);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getPath());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * For CHAT_TYPE_TEXT, builds the message from the typed text. Any other type builds an image
     * message from image_path and image_url. The order of steps is always the same: show it in the
     * list, send it to the server, then store it in dataHouse. The method always returns true.
     */
    private boolean sendChatMessage(int msgType) {
        if (msgType == SharedPref.CHAT_TYPE_TEXT) {
            if (emojiconEditText.length() > 0) {
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setIsFromMe(true);
                chatMessage.setSenderNo(SharedPref.getInstance(this).getUserNumber());
                chatMessage.setReceiverNo(mobileNumber);
                chatMessage.setMessage(emojiconEditText.getText().toString());
                chatMessage.setType(SharedPref.CHAT_TYPE_TEXT);
                chatArrayAdapter.updatedItems(chatMessage);
                sendChatMessage(chatMessage);
                dataHouse.insertChatItem(chatMessage);
                emojiconEditText.getText().clear();
                // Scrolls to the last index; with 6 items that is index 5.
                listView.smoothScrollToPosition(chatArrayAdapter.getItemCount() - 1);
            }
        } else {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setIsFromMe(true);
            chatMessage.setSenderNo(SharedPref.getInstance(this).getUserNumber());
            chatMessage.setReceiverNo(mobileNumber);
            chatMessage.setMessage(image_path);
            chatMessage.setType(SharedPref.CHAT_TYPE_IMAGE);
            chatMessage.setImageUrl(image_url);
            chatArrayAdapter.updatedItems(chatMessage);
            sendChatMessage(chatMessage);
            dataHouse.insertChatItem(chatMessage);
            // The input box is cleared after an image send as well.
            emojiconEditText.getText().clear();
            listView.smoothScrollToPosition(chatArrayAdapter.getItemCount() - 1);

        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mInstance = this;
        // The flag stays true only while the screen is resumed, because onPause sets it back to
        // false.
        SharedPref.getInstance(this).setUserLiveForChat(true);
    }

    @Override
    protected void onPause() {
        mInstance = null;
        super.onPause();
        SharedPref.getInstance(this).setUserLiveForChat(false);
    }

    @Override
    protected void onDestroy() {
        mInstance = null;
        super.onDestroy();
    }

    /**
     * The number of the contact this screen was opened for.
     */
    public String getMobileNumber() {
        return mobileNumber;
    }

    //Appends an incoming message to the list and scrolls to it
    public void updateNewChatItems(ChatMessage item) {
        // Unlike a send, this does not write the item to dataHouse.
        chatArrayAdapter.updatedItems(item);
        listView.smoothScrollToPosition(chatArrayAdapter.getItemCount() - 1);
    }

    private void sendChatMessage(ChatMessage chatMessage) {
        NetworkUtils.sendChatMessage(this, chatMessage, sendChatMessageStringAjaxCallback);
    }

    @Override
    public void onOptionSelected(int PickType) {
        // The file name is the contact's number followed by a random part. Both paths create
        // tempFile now, before the other app is launched.
        String fileName = mobileNumber + Support.getRandomFileName();
        if (PickType == DialogPickImage.CAMERA) {
            tempFile = Support.getTempFile(this, fileName);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the full image into tempFile, so the
            // CAMERA_REQUEST branch reads that file and never the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            startActivityForResult(intent, CAMERA_REQUEST);
        } else {
            tempFile = Support.getTempFile(this, fileName);
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, GALLERY_REQUEST);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode);
        // Cancelled or failed results do nothing, and tempFile is simply left in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GALLERY_REQUEST:
                    try {
                        // Copies the picked content into tempFile so the crop screen gets a plain
                        // file path. Any exception ends the flow with no crop started and a toast.
                        try (InputStream is = getContentResolver().openInputStream(data.getData());
                             FileOutputStream fos = new FileOutputStream(tempFile)) {
                            Support.copyStream(is, fos);
                        }
                        // The crop screen is asked for a square (1:1), scaled image from the file
                        // at this path.
                        Intent intent = new Intent(this, CropImage.class);
                        intent.putExtra("image-path", tempFile.getPath());
                        intent.putExtra("scale", true);
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);
                        startActivityForResult(intent, CROP_REQUEST);
                    } catch (Exception e) {
                        Support.showToast(this, "Picture could not be read");
                    }
                    break;
                case CAMERA_REQUEST:
                    Intent intent = new Intent(this, CropImage.class);
                    intent.putExtra("image-path", tempFile.getPath());
                    intent.putExtra("scale", true);
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    startActivityForResult(intent, CROP_REQUEST);
                    break;

                case CROP_REQUEST:
                    // The crop screen returns the cropped file's path under "image-path". A null
                    // path starts no upload.
                    String picpath = data.getStringExtra("image-path");
                    if (picpath != null) {
                        // When offline, only a toast is shown, and image_path keeps its previous
                        // value.
                        if (Support.isNetworkOnline(this)) {
                            progressDialog = new MaterialDialog.Builder(this)
                                    .title("Uploading image..please wait")
                                    .progress(true, 0)
                                    .build();
                            progressDialog.show();
                            // image_path is set before the upload starts, because the success
                            // callback sends a message built from it.
                            image_path = picpath;
                            NetworkUtils.UploadChatImageToServer(ChatMainActivity.this, image_path, MyPhoneNo, ChatMainActivity.this);
                        } else {
                            Support.showToast(this, "Internet Required");
                        }
                        break;
                    }
            }
        }
    }

    @Override
    public void onImageUploadedResult(int Result, String ImageUrl) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A Result of 0 means the upload failed. Any other value is success, and the returned URL
        // is stored before the image message is sent.
        if (Result == 0) {
            Support.showToast(this, "Uploading failed, try again later");
        } else {
            image_url = ImageUrl;
            Support.showToast(this, "Pic Sent");
            sendChatMessage(SharedPref.CHAT_TYPE_IMAGE);
        }
    }
}
