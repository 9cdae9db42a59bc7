/*
 * Shows either a registration form or the friend list, depending on a logged-in flag kept in
 * SharedPref. On create it wires the form and builds the adapter over the friends DataHouse has
 * stored. A tap on a friend starts ChatMainActivity with the friend's phone number and first name
 * as extras. Registering posts the form through NetworkUtils, and only a 200 answer sets the flag
 * and calls showFriends. showFriends swaps the views, fetches the user list, stores it and hands
 * it to the adapter. The back key is captured so that leaving always goes through Alert's exit
 * prompt.
 */
package com.zennoro.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zennoro.chat.adapters.FriendListAdapter;
import com.zennoro.chat.chatmodule.ChatMainActivity;
import com.zennoro.chat.client.NetworkUtils;
import com.zennoro.chat.configs.DataHouse;
import com.zennoro.chat.models.FriendItem;
import com.zennoro.chat.models.FriendListResult;
import com.zennoro.chat.phputil.Support;
import com.zennoro.chat.util.Alert;
import com.zennoro.chat.util.SharedPref;

/**
 * Launcher: registers the user on the first start, then lists the friends from the chat server.
 * A tap on a friend opens the chat with that friend.
 */
public class MainActivity extends AppCompatActivity {

    private DataHouse dataHouse;
    private FriendListAdapter adapter;
    private View registerForm;
    private RecyclerView friendList;
    private EditText firstName, lastName, phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        dataHouse = new DataHouse(this);
        // Set here, before the adapter exists, so rows can load pictures through Support.Glide;
        // the application context ties those loads to the app rather than to this screen.
        Support.Glide = Glide.with(getApplicationContext());

        registerForm = findViewById(R.id.register_form);
        firstName = findViewById(R.id.first_name);
        lastName = findViewById(R.id.last_name);
        phoneNumber = findViewById(R.id.phone_number);
        findViewById(R.id.register_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });

        friendList = findViewById(R.id.friend_list);
        friendList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with the stored friends, so a logged-in user sees a list before the
        // server answers.
        adapter = new FriendListAdapter(dataHouse.getFriendList(), this);
        adapter.setInfoListener(new FriendListAdapter.OnInfoClick() {
            @Override
            public void findInfo(FriendItem item) {
                Intent intent = new Intent(MainActivity.this, ChatMainActivity.class);
                // ChatMainActivity reads the number and name under exactly these two keys.
                intent.putExtra("mobileNumber", item.phoneNo);
                intent.putExtra("mobileName", item.firstName);
                startActivity(intent);
            }
        });
        friendList.setAdapter(adapter);

        // On later starts the form is skipped; on the first start the form stays as laid out until
        // register() succeeds.
        if (SharedPref.getInstance(this).isUserAlreadyLogged()) {
            showFriends();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unread counts change while a chat is open
        adapter.notifyDataSetChanged();
    }

    private void register() {
        // Trimming first means a name of only spaces counts as empty; the last name may be empty.
        String first = firstName.getText().toString().trim();
        String last = lastName.getText().toString().trim();
        String phone = phoneNumber.getText().toString().trim();
        if (first.isEmpty() || phone.isEmpty()) {
            Alert.getInstance(this).alertMessage("Register", "First name and phone number are required");
            // Returning here sends no request at all when a required field is missing.
            return;
        }
        // Any code other than 200, including a failed connection, leaves the user logged out and
        // shows the code with the status message.
        NetworkUtils.requestRegistration(this, first, last, phone, SharedPref.getInstance(this).getGcmId(), new AjaxCallback<String>() {
            @Override
            public void callback(String url, String data, AjaxStatus status) {
                if (status.getCode() == 200) {
                    SharedPref.getInstance(MainActivity.this).setUseLogged(true);
                    showFriends();
                } else {
                    Alert.getInstance(MainActivity.this).alertMessage("Registration failed", status.getCode() + " " + status.getMessage());
                }
            }
        });
    }

    private void showFriends() {
        // The views are swapped before the request, so the list shows at once with the stored
        // friends until the answer arrives.
        registerForm.setVisibility(View.GONE);
        friendList.setVisibility(View.VISIBLE);
        NetworkUtils.getUserList(this, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String data, AjaxStatus status) {
                // A null body, or one without successMessage, leaves both the storage and the list
                // untouched.
                FriendListResult result = data == null ? null : new Gson().fromJson(data, FriendListResult.class);
                if (result != null && result.successMessage != null) {
                    dataHouse.addFriendList(result.successMessage.toArray(new FriendItem[0]));
                    // The server's list, as the stored one keeps no profile pictures
                    adapter.updatedItems(result.successMessage);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the key stops the default back behaviour; the activity finishes only if the
        // user confirms in the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Alert.exitByBackKey(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
