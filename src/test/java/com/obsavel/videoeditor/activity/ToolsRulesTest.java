/*
 * Checks Tools and StringUtil helpers outside any screen: the ranges kept for each edit type,
 * snapping a time to a frame, the unsupported check for a missing file and the rules for output
 * names.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xvideo.videoeditor.database.MediaClipTrim;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ToolsRulesTest {
    @Test
    public void keptRangesFollowTheEditType() {
        // trimClipList is a static list, so it is cleared before and after use so that neither the
        // first two calls nor later tests see the clip set here.
        VideoEditorApplication.trimClipList = null;
        assertArrayEquals(new int[]{2000, 10000}, Tools.keptRanges(0, 2000, 0, 10000));
        // Type 3 keeps what lies outside 2000 to 6000, while type 0 keeps 2000 to 10000 itself.
        // With the clip list set, type 5 returns the clip's 1000 to 3000.
        assertArrayEquals(new int[]{0, 2000, 6000, 10000}, Tools.keptRanges(3, 2000, 6000, 10000));
        MediaClipTrim clip = new MediaClipTrim();
        clip.startTime = 1000;
        clip.endTime = 3000;
        ArrayList<MediaClipTrim> clips = new ArrayList<MediaClipTrim>();
        clips.add(clip);
        VideoEditorApplication.trimClipList = clips;
        assertArrayEquals(new int[]{1000, 3000}, Tools.keptRanges(5, 0, 10000, 10000));
        VideoEditorApplication.trimClipList = null;
    }

    @Test
    public void startsSnapToTheClosestFrame() {
        // 2010 lies 10 ms from 2000. 2025 lies 15 ms from 2040 but 25 ms from 2000, so each snaps
        // to the nearer frame time.
        assertEquals(2000, Tools.snapToFrame("a.mp4", 2010, Tools.SnapMode.mode_closer));
        assertEquals(2040, Tools.snapToFrame("a.mp4", 2025, Tools.SnapMode.mode_closer));
    }

    @Test
    public void unreadableFilesAreUnsupported() {
        assertTrue(Tools.isUnsupportedFormat("/no/such/file.mp4"));
    }

    @Test
    public void outputNamesNeedAUsableBaseName() {
        assertTrue(StringUtil.isValidName("holiday"));
        assertFalse(StringUtil.isValidName("  "));
        assertFalse(StringUtil.isValidName("a/b"));
        assertFalse(StringUtil.isValidName(null));
    }
}
