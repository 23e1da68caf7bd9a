package com.obsavel.videoeditor.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The app's dialogs.
 */
public class DialogUtil {
    /**
     * Asks the question with OK and Cancel (only OK when hideCancel); OK closes it and runs onConfirm
     * with the OK button.
     */
    public static Dialog showConfirmDialog(Context context, String message, boolean hideCancel,
            final View.OnClickListener onConfirm) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onConfirm.onClick(((AlertDialog) dialog).getButton(which));
            }
        });
        if (!hideCancel) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        return builder.show();
    }
}
