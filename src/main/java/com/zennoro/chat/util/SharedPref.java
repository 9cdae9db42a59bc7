/*
 * Stores the chat user's session data in one private SharedPreferences file. This covers the login
 * flag, the name, number and password, and the GCM id with a flag for whether it was sent to the
 * server. It also holds a live-for-chat flag and the profile picture path and server URL. Every
 * setter writes through one shared Editor and commits right away. Every getter reads back with ""
 * or false as the default when the key was never written.
 */
package com.zennoro.chat.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {

    /**
     * Every key lives in this one preferences file. Renaming it opens a different file, so values
     * saved under the old name would no longer be read.
     */
    private static final String CONFIG_NAME = "com.wisencrazy.MyChat";
    private static final String GCM_ID = "GCM_ID";
    private static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    private static final String IsAlreadyLogedIn = "IsAlreadyLogedIn";
    private static final String USER_NAME = "USER_NAME";
    private static final String USER_NUMBER = "USER_NUMBER";
    private static final String USER_PASSWORD = "USER_PASSWORD";
    private static final String USER_LIVE_FOR_CHAT = "USER_LIVE_FOR_CHAT";
    private static final String PROFILE_PIC_PATH = "profile_pic_path";
    private static final String PROFILE_PIC_SERVER_URL = "profile_pic_url";
    SharedPreferences preferences;
    /**
     * Created once in the constructor and reused by every setter. Because each setter ends in
     * commit(), no write is left pending for a later call.
     */
    SharedPreferences.Editor editor;
    public static SharedPref mInstance;

    /**
     * Message type codes: 1 for text, 2 for image. No method here stores them in preferences.
     */
    public static final int CHAT_TYPE_TEXT = 1;
    public static final int CHAT_TYPE_IMAGE = 2;

    /**
     * Creates the shared instance lazily with the Context of the first call. Later calls ignore
     * their Context and return that same object.
     */
    public static SharedPref getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPref(context);
        }
        return mInstance;
    }

    public SharedPref(Context context) {
        preferences = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }


    public void setUseLogged(boolean value) {

        editor.putBoolean(IsAlreadyLogedIn, value).commit();
    }

    public boolean isUserAlreadyLogged() {

        return preferences.getBoolean(IsAlreadyLogedIn, false);
    }

    /**
     * All three strings go into the same Editor and are saved by a single commit, so they are
     * written together.
     */
    public void setUserDetails(String name, String number, String password) {

        editor.putString(USER_NAME, name);
        editor.putString(USER_NUMBER, number);
        editor.putString(USER_PASSWORD, password);
        editor.commit();
    }

    public String getUserName() {

        // Returns "" rather than null when setUserDetails has never run; number and password
        // behave the same way.
        return preferences.getString(USER_NAME, "");
    }

    public String getUserNumber() {

        return preferences.getString(USER_NUMBER, "");
    }

    public String getUserPassword() {

        return preferences.getString(USER_PASSWORD, "");
    }

    public void setGcmID(String gcmId) {

        editor.putString(GCM_ID, gcmId);
        editor.commit();
    }

    public String getGcmId() {

        return preferences.getString(GCM_ID, "");
    }

    /**
     * Pairs with isSendToServer, which reads false until this has been called with true.
     */
    public void sendToServer(boolean status) {

        editor.putBoolean(SENT_TOKEN_TO_SERVER, status);
        editor.commit();
    }

    public boolean isSendToServer() {

        return preferences.getBoolean(SENT_TOKEN_TO_SERVER, false);
    }

    public void setUserLiveForChat(boolean status) {

        editor.putBoolean(USER_LIVE_FOR_CHAT, status);
        editor.commit();
    }

    /**
     * Reads false until setUserLiveForChat has stored a value.
     */
    public boolean isUserLive() {

        return preferences.getBoolean(USER_LIVE_FOR_CHAT, false);
    }

    public void setUserProfileImagePath(String image_path) {

        editor.putString(PROFILE_PIC_PATH, image_path);
        editor.commit();
    }

    public String getUserProfileImagePath() {

        return preferences.getString(PROFILE_PIC_PATH, "");
    }

    public void setUserProfileImageServerUrl(String imageUrl) {

        editor.putString(PROFILE_PIC_SERVER_URL, imageUrl);
        editor.commit();
    }

    public String getUserProfileImageServerUrl() {

        return preferences.getString(PROFILE_PIC_SERVER_URL, "");
    }


}
