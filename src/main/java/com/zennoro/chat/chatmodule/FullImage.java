/*
 * Shows one picture full-screen in a TouchImageView, loaded from the local file path passed in the
 * arguments under "imgPath". The path is read in onViewCreated, after onCreateView has set cv,
 * because init looks up the image view inside cv.
 */
package com.zennoro.chat.chatmodule;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennoro.chat.R;
import com.zennoro.chat.phputil.TouchImageView;

import java.io.File;

public class FullImage extends Fragment {
    Context con;
    View cv;
    float scale = 0f;
    private float ht;
    boolean isFromOffline;
    private String imgPath;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        cv = inflater.inflate(R.layout.gallery_full_image, container, false);
        con = cv.getContext();
        return cv;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must be set before the fragment is shown, as ChatAdapter does with the
        // "imgPath" key.
        imgPath = getArguments().getString("imgPath");
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    void init() {
        TouchImageView iv = cv.findViewById(R.id.ivImage);
        // A null, empty or missing path leaves the view without a picture.
        if (imgPath != null && !imgPath.equals("") && new File(imgPath).exists()) {
            iv.setImageURI(Uri.fromFile(new File(imgPath)));
        }

    }

}
