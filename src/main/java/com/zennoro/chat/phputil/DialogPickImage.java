/*
 * Shows a dialog with gallery and camera buttons as soon as it is constructed. The tapped choice
 * goes to the supplied callback as GALLERY or CAMERA, and then the dialog dismisses itself.
 */
package com.zennoro.chat.phputil;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.zennoro.chat.R;

public class DialogPickImage implements View.OnClickListener {

    public static final int GALLERY = 0;
    public static final int CAMERA = 1;

    Dialog d;
    Button bGallery, bCamera;
    DialogPickImageResponse di;

    /**
     * Construction alone displays the dialog. init must run after setContentView so the buttons
     * can be found.
     */
    public DialogPickImage(Context con, DialogPickImageResponse di) {
        d = new Dialog(con, R.style.ThemeOverlay_MyDialogActivity);
        d.setContentView(R.layout.dialog_pick_image);
        this.di = di;
        init();
        show();
    }

    private void init() {
        bGallery = d.findViewById(R.id.bGallery);
        bCamera = d.findViewById(R.id.bCamera);
        bGallery.setOnClickListener(this);
        bCamera.setOnClickListener(this);
    }

    private void show() {
        d.show();
    }

    @Override
    public void onClick(View v) {
        // Any view other than the gallery button counts as camera, since only these two buttons
        // use this listener.
        int option = v.getId() == R.id.bGallery ? GALLERY : CAMERA;
        di.onOptionSelected(option);
        d.dismiss();
    }

    public interface DialogPickImageResponse {

        void onOptionSelected(int option);
    }
}
