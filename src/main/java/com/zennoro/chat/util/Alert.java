/*
 * Shows light-themed MaterialDialog popups. An instance keeps the Context it was built with and
 * uses it for a one-button message dialog. A static helper builds an Ok/No dialog that asks before
 * leaving an Activity.
 */
package com.zennoro.chat.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

public class Alert {

    private Context context;

    /**
     * Builds a new Alert on every call; nothing is cached between calls.
     */
    public static Alert getInstance(Context context) {
        return new Alert(context);
    }

    public Alert(Context context) {
        this.context = context;
    }

    public void alertMessage(String status, String message) {

        new MaterialDialog.Builder(context)
                .title(status)
                .content(message)
                .theme(Theme.LIGHT)
                .positiveText("Ok")
                .show();
    }

    public static void exitByBackKey(final Activity context) {

        final MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title("Do you want to exit ?")
                .positiveText("Ok")
                .theme(Theme.LIGHT)
                .negativeText("No")
                .build();

        // The button views are taken from the dialog after build(), and click listeners are set on
        // them directly.
        View positive = dialog.getActionButton(DialogAction.POSITIVE);
        View negative = dialog.getActionButton(DialogAction.NEGATIVE);

        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ok hands off to the Activity's own back handling; this listener does not dismiss
                // the dialog itself.
                context.onBackPressed();
            }
        });
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No closes only the dialog and leaves the Activity as it was.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
