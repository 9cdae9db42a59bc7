/*
 * Static helpers shared across the app, holding no state except the Glide request manager that the
 * launcher sets. The file helpers build paths under the app's external files folder, creating it
 * on demand. The rest copy streams, check connectivity, show toasts, put a fragment over the
 * screen and turn a bitmap into Base64 text.
 */
package com.zennoro.chat.phputil;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Base64;
import android.widget.Toast;

import com.bumptech.glide.RequestManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Static helpers for files, network state, toasts, fragments and images.
 */
public class Support {

    // Loads friends' profile pictures; the launcher sets it from the application context.
    public static RequestManager Glide;

    public static String getRandomFileName() {
        // A leading underscore plus 32 hex digits, the UUID's 36 characters with its four dashes
        // removed.
        return "_" + UUID.randomUUID().toString().replace("-", "");
    }

    public static File getTempFile(Context context, String fileName) {
        String folder = getBaseFolderPath(context);
        // The folder is created if needed, so the returned File can be written at once; the name
        // always gets a .jpg suffix, so pass it without one.
        checkFolderExist(folder);
        return new File(folder, fileName + ".jpg");
    }

    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        // Copies until end of stream in 8 KB chunks; neither stream is closed, which stays with
        // the caller.
        byte[] buffer = new byte[8192];
        int count;
        while ((count = is.read(buffer)) != -1) {
            os.write(buffer, 0, count);
        }
    }

    public static boolean isNetworkOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    // Shows the fragment over the whole screen; the back key removes it again
    public static void startFragment(FragmentManager fm, Fragment fragment) {
        fm.beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit();
    }

    public static String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // JPEG at quality 90; NO_WRAP leaves out the line breaks that Base64 otherwise inserts
        // every 76 characters.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public static String getBaseFolderPath(Context context) {
        // The app's own folder on external storage; getTempFile puts its files directly in it.
        return context.getExternalFilesDir(null).getAbsolutePath();
    }

    public static void checkFolderExist(String path) {
        File folder = new File(path);
        if (!folder.exists()) {
            // mkdirs also creates any missing parent folders.
            folder.mkdirs();
        }
    }

    public static String getFileNameFromUrl(String url) {
        // Everything after the last slash: a URL without a slash comes back whole, since
        // lastIndexOf gives -1 and the substring starts at 0. A query string stays part of the
        // name.
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
