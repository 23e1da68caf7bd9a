package com.obsavel.videoeditor.view.guide.shape;

/**
 * A guide text with an arrow on the side of its anchor.
 */
public class ArrowShape {
    public CharSequence decorate(CharSequence text, boolean above) {
        return above ? text + "\n\u25BC" : "\u25B2\n" + text;
    }
}
