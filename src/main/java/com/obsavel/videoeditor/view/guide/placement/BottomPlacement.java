/*
 * Places the text's top gap pixels below the anchor's bottom, so the text height goes unused; the
 * arrow points up.
 */
package com.obsavel.videoeditor.view.guide.placement;

import android.graphics.Rect;

/**
 * The guide's text below its anchor.
 */
public class BottomPlacement extends Placement {
    @Override
    public int top(Rect anchor, int textHeight, int gap) {
        return anchor.bottom + gap;
    }

    @Override
    public boolean above() {
        return false;
    }
}
