package com.obsavel.videoeditor.view.guide.placement;

import android.graphics.Rect;

/**
 * Where a guide's text sits next to the view it points at.
 */
public abstract class Placement {
    /** The text's top, from the anchor's bounds in the window, the text's height and the gap. */
    public abstract int top(Rect anchor, int textHeight, int gap);

    /** Whether the text is above the anchor, so that its arrow points down. */
    public abstract boolean above();
}
