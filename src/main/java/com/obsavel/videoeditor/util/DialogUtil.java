package com.obsavel.videoeditor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.tool.ChangelogDialog;

/**
 * The app's dialogs: a choice of two, a confirmation, and a start/end time range.
 */
public class DialogUtil {
    private static final int[] CHOICE_IDS = {R.id.rb_0, R.id.rb_1, R.id.rb_2, R.id.rb_3};

    /** Offers up to four items as radio buttons rb_0..rb_3; a pick closes the dialog and is passed on. */
    public static Dialog showChoiceDialog(Activity activity, String title, String[] items, int checked,
            final RadioGroup.OnCheckedChangeListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_choice);
        ((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(title);
        RadioGroup group = (RadioGroup) dialog.findViewById(R.id.rg_dialog_choice);
        for (int i = 0; i < CHOICE_IDS.length; i++) {
            RadioButton button = (RadioButton) dialog.findViewById(CHOICE_IDS[i]);
            button.setVisibility(i < items.length ? View.VISIBLE : View.GONE);
            button.setText(i < items.length ? items[i] : "");
            button.setChecked(i == checked);
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                dialog.dismiss();
                listener.onCheckedChanged(radioGroup, checkedId);
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * A title, a message and OK/Cancel (bt_dialog_ok, bt_dialog_cancel); either button closes it
     * after its listener ran. The dialog is cancelable with Back when cancelable is set.
     */
    public static Dialog showConfirmDialog(Activity activity, String title, String message,
            boolean cancelable, boolean hideCancel, final View.OnClickListener okListener,
            final View.OnClickListener cancelListener, DialogInterface.OnKeyListener keyListener,
            boolean canceledOnTouchOutside) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_confirm);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setOnKeyListener(keyListener);
        ((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.tv_dialog_content)).setText(message);
        Button cancel = (Button) dialog.findViewById(R.id.bt_dialog_cancel);
        cancel.setVisibility(hideCancel ? View.GONE : View.VISIBLE);
        dialog.findViewById(R.id.bt_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Lets the user type a start and an end in seconds within a video of durationMs. OK passes a
     * view whose tag is int[]{start, end} in ms; a range that is empty or out of the video is not
     * taken. The mode names the caller's job (2 trim, 3 compress, 4 MP3, 15 reverse, 1 multi-trim);
     * the dialog is the same for each.
     */
    public static Dialog showDurationDialog(Context context, final View.OnClickListener listener,
            Object unused, final int durationMs, int position, int start, int end, int mode) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_duration);
        final EditText startText = (EditText) dialog.findViewById(R.id.et_duration_start);
        final EditText endText = (EditText) dialog.findViewById(R.id.et_duration_end);
        startText.setText(String.valueOf(start / 1000f));
        endText.setText(String.valueOf((end == 0 ? durationMs : end) / 1000f));
        dialog.findViewById(R.id.bt_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] range = parseRange(startText.getText().toString(),
                        endText.getText().toString(), durationMs);
                if (range == null) {
                    startText.setError("0 - " + durationMs / 1000f);
                    return;
                }
                v.setTag(range);
                dialog.dismiss();
                listener.onClick(v);
            }
        });
        dialog.findViewById(R.id.bt_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /** Seconds typed as text to {start, end} in ms, or null unless 0 <= start < end <= duration. */
    static int[] parseRange(String startText, String endText, int durationMs) {
        try {
            int start = Math.round(Float.parseFloat(startText) * 1000);
            int end = Math.round(Float.parseFloat(endText) * 1000);
            if (start < 0 || end <= start || end > durationMs) {
                return null;
            }
            return new int[]{start, end};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A message with an OK button; a tap on OK runs the listener and closes it. */
    public static Dialog showDialog(Context context, String title, String message, boolean cancelable,
            View.OnClickListener okListener) {
        return showConfirmDialog((Activity) context, title, message, cancelable, true, okListener, null, null,
                cancelable);
    }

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

    /** A text field (dialog_edit) with OK and Cancel. */
    public static Dialog showEditDialog(Context context, View.OnClickListener okListener,
            View.OnClickListener cancelListener) {
        Dialog dialog = showConfirmDialog((Activity) context, "", "", true, false, okListener, cancelListener,
                null, true);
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

    /** Whether the watermark dialog showed an ad (it shows none). */
    public static boolean adShown;

    /** Offers to remove the watermark by sharing; Share runs the listener. */
    public static Dialog createWatermarkDialog(Context context, final View.OnClickListener listener, int adId) {
        return new AlertDialog.Builder(context).setMessage(R.string.share_to_weixin_circle_title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick(((AlertDialog) dialog).getButton(which));
                    }
                }).create();
    }

    /** The duration dialog: dialog_edit between iv_minus and iv_plus, and bt_dialog_ok; the caller binds them. */
    public static Dialog showDurationDialog(Context context, View.OnClickListener listener, Object unused) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_duration_input);
        dialog.show();
        return dialog;
    }

    /**
     * Edits a theme's opening and ending titles (a null one is not offered) and whether each lies
     * over the clips. OK passes a view tagged Object[]{start, end, startOver, endOver}.
     */
    public static Dialog showThemeTitleDialog(Context context, final View.OnClickListener listener, Object unused,
            String start, String end, boolean startFlag, boolean endFlag) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_theme_title);
        final EditText startText = (EditText) dialog.findViewById(R.id.et_theme_title_start);
        final EditText endText = (EditText) dialog.findViewById(R.id.et_theme_title_end);
        final CheckBox startBox = (CheckBox) dialog.findViewById(R.id.cb_theme_clip_start);
        final CheckBox endBox = (CheckBox) dialog.findViewById(R.id.cb_theme_clip_end);
        startText.setText(start == null ? "" : start);
        endText.setText(end == null ? "" : end);
        startBox.setChecked(startFlag);
        endBox.setChecked(endFlag);
        if (start == null) {
            startText.setVisibility(View.GONE);
            startBox.setVisibility(View.GONE);
        }
        if (end == null) {
            endText.setVisibility(View.GONE);
            endBox.setVisibility(View.GONE);
        }
        dialog.findViewById(R.id.bt_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag(new Object[]{startText.getText().toString(), endText.getText().toString(),
                        startBox.isChecked(), endBox.isChecked()});
                dialog.dismiss();
                listener.onClick(v);
            }
        });
        dialog.show();
        return dialog;
    }

    /** A message that any key closes through the key listener. */
    public static Dialog showTipDialog(Context context, String message, DialogInterface.OnKeyListener keyListener) {
        return new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null)
                .setOnKeyListener(keyListener).show();
    }
}
