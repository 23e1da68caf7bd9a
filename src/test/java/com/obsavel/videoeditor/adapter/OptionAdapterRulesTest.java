/*
 * Checks that OptionAdapter saves each chosen size under the camera and mode it was set up with,
 * so PreferenceUtil reads video and picture sizes back separately for each camera id.
 */
package com.obsavel.videoeditor.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.obsavel.videoeditor.tool.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OptionAdapterRulesTest {
    @Test
    public void chosenSizeIsWhatTheCameraReadsBackForThatCameraAndMode() {
        Context context = RuntimeEnvironment.getApplication();
        OptionAdapter adapter = new OptionAdapter(context, null);
        adapter.setOptions(Arrays.asList("1280×720", "640×480"), 0, 1);
        // The options were set with 0 and 1, so this choice is expected to be stored as camera 1's
        // video size.
        adapter.saveSelection("640×480", 1);
        adapter.setOptions(Arrays.asList("2048×1536"), 1, 1);
        // An empty choice is expected to store the only offered size as camera 1's picture size.
        adapter.saveSelection("", 1);

        assertEquals("640×480", PreferenceUtil.getVideoResolution(context, 1));
        assertEquals("2048×1536", PreferenceUtil.getPictureResolution(context, 1));
        // Nothing was saved for camera 0, so its video size reads back empty.
        assertEquals("", PreferenceUtil.getVideoResolution(context, 0));
    }
}
