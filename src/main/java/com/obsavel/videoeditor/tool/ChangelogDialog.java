package com.obsavel.videoeditor.tool;

import android.app.Dialog;
import android.content.Context;

/**
 * A plain dialog in the given style; the caller sets its content.
 */
public class ChangelogDialog extends Dialog {
    public ChangelogDialog(Context context, int style) {
        super(context, style);
    }

    /** Shows the dialog; a touch outside closes it when outsideCloses is set. */
    public void showDialog(ChangelogDialog dialog, boolean outsideCloses) {
        dialog.setCanceledOnTouchOutside(outsideCloses);
        dialog.show();
    }
}
