/*
 * Ends the text gap pixels above the anchor: anchor top 500, text height 60 and gap 16 give a top
 * of 424; the arrow points down.
 */
package com.obsavel.videoeditor.view.guide.placement;

import android.graphics.Rect;

/**
 * The guide's text above its anchor.
 */
public class TopPlacement extends Placement {
    @Override
    public int top(Rect anchor, int textHeight, int gap) {
        return anchor.top - textHeight - gap;
    }

    @Override
    public boolean above() {
        return true;
    }
}
