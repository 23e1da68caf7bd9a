/*
 * Opens the full-screen preview with a one-clip project and the extras the editor sends, plays it
 * for a while, pauses it and leaves with back. Playback is judged through the time label: it must
 * move during 1.5 s of play and stay fixed over a further second once paused. The three sound
 * services are served first so the screen's bindService calls find them.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.ixtedex.video.service.AudioClipService;
import com.ixtedex.video.service.FxSoundService;
import com.ixtedex.video.service.VoiceClipService;
import com.obsavel.videoeditor.TestMedia;

import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.xvideo.videoeditor.database.MediaDatabase;

import java.time.Duration;

/** The full-screen preview as the editor opens it (request 15): it plays, pauses, and back returns the project. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenPreviewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void idle(int ms) {
        // Advances the main looper clock by ms and runs every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets bindService reach the real sound service of this type. */
    private static void serve(Class<? extends Service> type) {
        Application app = RuntimeEnvironment.getApplication();
        // The service is created through Robolectric's controller and onBind gets a null intent;
        // the binder is then registered for any bind to this class.
        IBinder binder = Robolectric.buildService(type).create().get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
                new ComponentName(app, type), binder);
    }

    @Test
    public void playPauseAndBackToTheEditor() throws Exception {
        serve(AudioClipService.class);
        serve(VoiceClipService.class);
        serve(FxSoundService.class);
        TestMedia.install();
        MediaDatabase project = new MediaDatabase(folder.getRoot().getPath(), "p");
        String video = TestMedia.video(folder.getRoot(), "a.mp4");
        project.addClip(video, "image/video", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorPreviewActivity.class);
        intent.putExtra("editorRenderTime", 0f);
        intent.putExtra("editorClipIndex", 0);
        intent.putExtra("serializableImgData", project);
        intent.putExtra("glWidthEditor", 640);
        intent.putExtra("glHeightEditor", 360);
        // The preview starts paused, so the label's first reading is taken before any playback.
        intent.putExtra("isPlaying", false);
        ActivityController<EditorPreviewActivity> controller =
                Robolectric.buildActivity(EditorPreviewActivity.class, intent).setup();
        // Focus is sent after setup, and a full second of looper time passes before the label is
        // read.
        controller.windowFocusChanged(true);
        idle(1000);
        EditorPreviewActivity preview = controller.get();
        TextView time = (TextView) preview.findViewById(R.id.tx_bar_1);
        String before = time.getText().toString();

        preview.findViewById(R.id.bt_video_play).performClick();
        // 1.5 s of playing time should move the label away from its first value.
        idle(1500);
        preview.findViewById(R.id.bt_video_play).performClick();
        String paused = time.getText().toString();
        assertNotEquals(before, paused);
        // Another second passes; a paused preview must keep the same label.
        idle(1000);
        assertEquals(paused, time.getText().toString());

        preview.onBackPressed();
        ShadowActivity shadow = shadowOf(preview);
        // Back sets result 15 and returns the project, whose clip still points at the same video
        // path.
        assertEquals(15, shadow.getResultCode());
        MediaDatabase back = (MediaDatabase) shadow.getResultIntent().getSerializableExtra("serializableImgData");
        assertEquals(video, back.getClip(0).path);
    }
}
