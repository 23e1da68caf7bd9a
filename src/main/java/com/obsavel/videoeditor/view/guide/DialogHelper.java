/*
 * Runs a step-by-step guide in a full-screen translucent dialog. addGuide queues steps, and show
 * restarts at the first one. Each nextStep call measures the next text, centres it on its anchor's
 * window bounds, and sets it above or below the anchor by the step's Placement, replacing the
 * previous text. Moving past the last step dismisses the dialog. Both dismissal and cancellation
 * notify the dismiss listener, while the show listener fires only when the dialog first appears.
 */
package com.obsavel.videoeditor.view.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.view.guide.listener.DialogListeners;
import com.obsavel.videoeditor.view.guide.placement.Placement;
import com.obsavel.videoeditor.view.guide.shape.ArrowShape;

import java.util.ArrayList;
import java.util.List;

/**
 * A guide over the screen in steps: each step shows a text next to a view of the screen; a tap
 * runs that step's listener. The dialog closes when it moves on from its last step.
 */
public class DialogHelper {
    private final Activity activity;
    private final Dialog dialog;
    private final FrameLayout overlay;
    /**
     * Each entry is {anchor, text resource id, click listener, Placement, gap in dp, ArrowShape};
     * nextStep casts by these positions, so their order must match addGuide.
     */
    private final List<Object[]> guides = new ArrayList<Object[]>();
    /**
     * -1 means no step is shown yet; nextStep increments before it reads, so show starts at index
     * 0.
     */
    private int step = -1;
    private DialogListeners.ShowListener showListener;
    private DialogListeners.DismissListener dismissListener;

    public DialogHelper(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        overlay = new FrameLayout(activity);
        dialog.setContentView(overlay);
        // A cancel (back press or outside touch) does not pass through this class's dismiss(), so
        // the dismiss listener is called here instead.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public DialogHelper setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public DialogHelper setTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /** Darkens the screen behind the texts. */
    public DialogHelper enableMask() {
        overlay.setBackgroundResource(R.color.home_mask_color);
        return this;
    }

    /** A step: the text beside the anchor, gapDp apart, and what a tap on it does. */
    public DialogHelper addGuide(View anchor, int textRes, View.OnClickListener listener, Placement placement,
            int gapDp, ArrowShape shape) {
        guides.add(new Object[]{anchor, textRes, listener, placement, gapDp, shape});
        return this;
    }

    public DialogHelper setOnShowListener(DialogListeners.ShowListener listener) {
        showListener = listener;
        return this;
    }

    public DialogHelper setOnDismissListener(DialogListeners.DismissListener listener) {
        dismissListener = listener;
        return this;
    }

    public void show() {
        step = -1;
        nextStep();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** Whether a step is on screen, so that a tap moves on (after the last one, to closing). */
    public boolean hasNextStep() {
        return step >= 0 && step < guides.size();
    }

    /** Shows the next step, or closes after the last one. */
    public void nextStep() {
        step++;
        // With no guides, the first call after show lands here; dismiss then does nothing because
        // the dialog was never shown, so neither listener fires.
        if (step >= guides.size()) {
            dismiss();
            return;
        }
        Object[] guide = guides.get(step);
        View anchor = (View) guide[0];
        Placement placement = (Placement) guide[3];
        int[] location = new int[2];
        // These are window coordinates, matching the dialog's full-screen overlay; an anchor that
        // is not laid out yet has a width and height of zero.
        anchor.getLocationInWindow(location);
        Rect bounds = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
                location[1] + anchor.getHeight());
        TextView text = new TextView(activity);
        text.setTextColor(0xFFFFFFFF);
        text.setGravity(Gravity.CENTER);
        text.setText(((ArrowShape) guide[5]).decorate(activity.getString((Integer) guide[1]), placement.above()));
        text.setOnClickListener((View.OnClickListener) guide[2]);
        // The text is measured without limits, so its natural size can centre it horizontally and
        // feed the placement.
        text.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Converts dp to px: a gap of 8 at density 2.0 becomes 16 px.
        int gap = (int) ((Integer) guide[4] * activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are clamped at 0, so a text wider than the space left of the anchor's centre, or
        // placed above the window top, stays at the left or top edge.
        params.leftMargin = Math.max(0, bounds.centerX() - text.getMeasuredWidth() / 2);
        params.topMargin = Math.max(0, placement.top(bounds, text.getMeasuredHeight(), gap));
        // Only one step's text is on screen at a time.
        overlay.removeAllViews();
        overlay.addView(text, params);
        if (!dialog.isShowing()) {
            dialog.show();
            if (showListener != null) {
                showListener.onShow();
            }
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    }
}
