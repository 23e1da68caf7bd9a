package com.obsavel.videoeditor.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.tool.ChangelogDialog;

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
     * A title, a message, OK and Cancel (dialog_confirm); either button closes it after its
     * listener ran.
     */
    public static Dialog showConfirmDialog(Context context, String title, String message,
            boolean cancelable, final View.OnClickListener okListener,
            final View.OnClickListener cancelListener) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_confirm);
        dialog.setCancelable(cancelable);
        ((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.tv_dialog_content)).setText(message);
        dialog.findViewById(R.id.bt_dialog_ok).setOnClickListener(dismissThen(dialog, okListener));
        dialog.findViewById(R.id.bt_dialog_cancel).setOnClickListener(dismissThen(dialog, cancelListener));
        dialog.show();
        return dialog;
    }

    public static Dialog showDialog(Context context, String title, String message, boolean cancelable,
            View.OnClickListener okListener) {
        return showConfirmDialog(context, title, message, cancelable, okListener, null);
    }

    /** Just the text and OK. */
    public static Dialog showTextDialog(Context context, String text, boolean cancelable) {
        Dialog dialog = showConfirmDialog(context, "", text, cancelable, null, null);
        dialog.findViewById(R.id.bt_dialog_cancel).setVisibility(View.GONE);
        return dialog;
    }

    /** Asks for a rating: OK rates, Cancel gives feedback instead. */
    public static Dialog showEvaluateDialog(Context context, View.OnClickListener feedbackListener,
            View.OnClickListener rateListener) {
        return showConfirmDialog(context, context.getString(R.string.setting_evaluate), "", true,
                rateListener, feedbackListener);
    }

    /** A text field (dialog_edit) with OK and Cancel. */
    public static Dialog showEditDialog(Context context, View.OnClickListener okListener,
            View.OnClickListener cancelListener) {
        Dialog dialog = showConfirmDialog(context, "", "", true, okListener, cancelListener);
        EditText edit = new EditText(context);
        edit.setId(R.id.dialog_edit);
        ((ViewGroup) dialog.findViewById(R.id.tv_dialog_content).getParent()).addView(edit, 2);
        return dialog;
    }

    /** The adapter's rows in a list under the title, in a ChangelogDialog not shown yet. */
    public static Dialog showListDialog(Context context, String title, ListAdapter adapter,
            AdapterView.OnItemClickListener itemListener) {
        ChangelogDialog dialog = new ChangelogDialog(context, 0);
        dialog.setTitle(title);
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener(itemListener);
        dialog.setContentView(list);
        return dialog;
    }

    private static final int[] RADIO_IDS = {R.id.rb_0, R.id.rb_1, R.id.rb_2, R.id.rb_3};

    /** Up to four choices (rb_0..rb_3); a pick closes the dialog and is passed on. */
    public static Dialog showRadioDialog(Context context, String title, String[] items, int checked,
            final RadioGroup.OnCheckedChangeListener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_radio);
        ((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(title);
        for (int i = 0; i < RADIO_IDS.length; i++) {
            RadioButton button = (RadioButton) dialog.findViewById(RADIO_IDS[i]);
            button.setVisibility(i < items.length ? View.VISIBLE : View.GONE);
            button.setText(i < items.length ? items[i] : "");
            button.setChecked(i == checked);
        }
        ((RadioGroup) dialog.findViewById(R.id.rg_dialog_radio)).setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        dialog.dismiss();
                        listener.onCheckedChanged(group, checkedId);
                    }
                });
        dialog.show();
        return dialog;
    }

    private static View.OnClickListener dismissThen(final Dialog dialog, final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
    }
}
