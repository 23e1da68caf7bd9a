package com.obsavel.videoeditor.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;

import com.gallery.slideshows.music.R;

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

    /**
     * Asks for five stars: Rate runs ok, Later records "evaluate_tiplater" (the prompt then comes
     * back only every fifth time) and runs cancel.
     */
    public static void showRateDialog(final Context context, final View.OnClickListener cancel,
            final View.OnClickListener ok) {
        new AlertDialog.Builder(context).setMessage(R.string.rate_dialog_message)
                .setPositiveButton(R.string.rate_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ok.onClick(((AlertDialog) dialog).getButton(which));
                    }
                })
                .setNegativeButton(R.string.rate_dialog_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                .putBoolean("evaluate_tiplater", true).apply();
                        cancel.onClick(((AlertDialog) dialog).getButton(which));
                    }
                }).show();
    }
}
