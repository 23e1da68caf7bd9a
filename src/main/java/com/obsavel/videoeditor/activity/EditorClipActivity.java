package com.obsavel.videoeditor.activity;

/**
 * The clip editor's reverse state, shared with the export screen: the progress of the reverse
 * encode and whether it is being stopped.
 */
public class EditorClipActivity extends BaseActivity {
    public static int reverseProgress;
    public static boolean reverseStopped;
}
