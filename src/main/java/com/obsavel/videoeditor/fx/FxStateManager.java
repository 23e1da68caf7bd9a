package com.obsavel.videoeditor.fx;

/**
 * Effects laid on the preview outside the project's lists. The editor's tools keep every effect in
 * the project (MediaDatabase), so there are none here.
 */
public class FxStateManager {
    private static final FxStateManager INSTANCE = new FxStateManager();

    public static FxStateManager getInstance() {
        return INSTANCE;
    }

    public boolean hasEffect() {
        return false;
    }
}
