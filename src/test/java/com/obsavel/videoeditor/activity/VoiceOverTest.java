/*
 * Tests the voice-over tool on a project with one test video, made fresh in a temporary folder
 * before each test. open passes the extras the editor gives and runs the looper. A test then drags
 * the time line, clicks buttons or feeds back a result, and saved taps the tick item and reads the
 * project back from the result intent, which must carry result code 6. voice builds a voice-over
 * whose file the metadata shadow reports as 2000 ms long.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.TestMedia;
import com.obsavel.videoeditor.tool.RecordPathUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SoundEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The voice-over tool as the editor opens it (request 2): record, import, delete, volume; result 6. */
@RunWith(RobolectricTestRunner.class)
public class VoiceOverTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MediaDatabase project;

    @Before
    public void makeProject() throws Exception {
        TestMedia.install();
        project = new MediaDatabase(folder.getRoot().getPath(), "p");
        project.addClip(TestMedia.video(folder.getRoot(), "a.mp4"), "image/video", false);
    }

    /** Opens the tool with the extras the editor's toolbox gives it. */
    private ConfigVoiceActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfigVoiceActivity.class);
        intent.putExtra("serializableImgData", project);
        // Render time 0 and clip index 0 put the cursor at the start, on a 640x360 GL view.
        intent.putExtra("editorRenderTime", 0f);
        intent.putExtra("editorClipIndex", 0);
        intent.putExtra("glWidthEditor", 640);
        intent.putExtra("glHeightEditor", 360);
        ActivityController<ConfigVoiceActivity> controller =
                Robolectric.buildActivity(ConfigVoiceActivity.class, intent).setup();
        // Window focus is given and 300 ms of looper time run before the tool is returned.
        controller.windowFocusChanged(true);
        idle();
        return controller.get();
    }

    private static void idle() {
        // idleFor moves the fake clock forward 300 ms and runs every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void drag(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // A horizontal drag at height 40: down at from, a move to to after 500 ms, and up there
        // after 1000 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, to, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, to, 40, 0));
        idle();
    }

    private static MediaDatabase saved(ConfigVoiceActivity tool) {
        // The tick item ends the tool, and its result code and result intent are then read from
        // the shadow.
        shadowOf(tool).clickMenuItem(R.id.action_next_tick);
        ShadowActivity shadow = shadowOf(tool);
        assertEquals(6, shadow.getResultCode());
        return (MediaDatabase) shadow.getResultIntent().getSerializableExtra("serializableImgData");
    }

    private SoundEntity voice(String name, int start, int end) throws Exception {
        File file = folder.newFile(name);
        // Without this duration the metadata shadow knows nothing about the empty file.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        SoundEntity sound = SoundEntity.createSoundEntity(name, file.getPath(), 0, 2000, 2000, 2000, false, 50);
        // The start and end place the voice-over on the time line, in ms.
        sound.gVideoStartTime = start;
        sound.gVideoEndTime = end;
        return sound;
    }

    @Test
    public void recordAVoiceOverAtTheCursor() throws Exception {
        // Recording needs the audio permission and mounted external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConfigVoiceActivity tool = open();
        // one second on the time line is 60 px at this density
        drag(tool.findViewById(R.id.conf_timeline_view), 200, 140);

        // The 60 px drag moved the cursor one second, so recording starts at 1000 ms. An empty
        // file is made at the record path so the saved voice-over points at a file that exists.
        tool.findViewById(R.id.conf_add_music).performClick();
        new FileOutputStream(RecordPathUtil.getRecordPath(tool)).close();
        // Real time and looper time pass before the second click stops recording, so the end lies
        // after 1000.
        Thread.sleep(1200);
        idle();
        tool.findViewById(R.id.conf_add_music).performClick();
        idle();

        SoundEntity recorded = saved(tool).getVoiceList().get(0);
        assertEquals(1000, recorded.gVideoStartTime);
        assertTrue(recorded.gVideoEndTime > 1000);
        assertTrue(new File(recorded.path).exists());
    }

    @Test
    public void importAudioAtTheCursor() throws Exception {
        ConfigVoiceActivity tool = open();
        tool.findViewById(R.id.conf_add_audio).performClick();
        // Add audio starts the music picker. Its result, code 1 with the entity under item, is fed
        // back by hand.
        Intent chooser = shadowOf(tool).getNextStartedActivity();
        assertEquals(MusicActivityNew.class.getName(), chooser.getComponent().getClassName());

        Intent picked = new Intent();
        picked.putExtra("item", voice("song.mp3", 0, 0));
        shadowOf(tool).receiveResult(chooser, 1, picked);
        SoundEntity added = saved(tool).getVoiceList().get(0);
        // The song lands at the cursor, 0, and ends at 2000, its reported length.
        assertEquals(0, added.gVideoStartTime);
        assertEquals(2000, added.gVideoEndTime);
    }

    @Test
    public void deleteTheVoiceOverUnderTheCursorAndSetTheVolumes() throws Exception {
        // Two voice-overs sit back to back, 0 to 1500 and 1500 to 3000, so the cursor at 0 lies in
        // the first.
        project.getVoiceList().add(voice("one.aac", 0, 1500));
        project.getVoiceList().add(voice("two.aac", 1500, 3000));
        ConfigVoiceActivity tool = open();

        ((SeekBar) tool.findViewById(R.id.conf_volume_seek)).setProgress(30);
        // Delete needs confirming in a dialog. Afterwards only the second voice-over remains,
        // carrying the volume of 30 set on the seek bar.
        tool.findViewById(R.id.conf_del_music).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();

        MediaDatabase result = saved(tool);
        assertEquals(1, result.getVoiceList().size());
        assertEquals(1500, result.getVoiceList().get(0).gVideoStartTime);
        assertEquals(30, result.getVoiceList().get(0).musicset_video);
    }
}
