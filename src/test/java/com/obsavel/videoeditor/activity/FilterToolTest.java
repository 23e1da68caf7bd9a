/*
 * Drives the filter screen under Robolectric on a two-clip project built in a temporary folder,
 * then checks the project the screen hands back. Each test calls open(), which puts the project
 * and preview size in the launch intent, runs the activity through setup, gives it window focus
 * and idles the main looper. Helpers then tap a filter, a choice in the apply-to-all popup or the
 * storyboard, and saved() presses the tick and unpacks the returned project. The controller field
 * keeps the last opened activity so a test can drive its later lifecycle steps.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.AdapterView;

import com.gallery.slideshows.music.R;
import com.ixtedex.video.service.AudioClipService;
import com.ixtedex.video.service.FxSoundService;
import com.ixtedex.video.service.VoiceClipService;
import com.obsavel.videoeditor.TestMedia;
import com.obsavel.videoeditor.manager.EditorSizeConfig;
import com.obsavel.videoeditor.view.StoryBoardView;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;

import java.time.Duration;
import java.util.ArrayList;

/** The filter tool as the editor opens it (request 10) on two clips; the tick returns result 11. */
@RunWith(RobolectricTestRunner.class)
public class FilterToolTest {
    /**
     * A fresh directory for each test holds the project and its generated videos.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MediaDatabase project;
    /**
     * Path of the first clip, kept so the reorder test can find where that clip ended up.
     */
    private String first;
    private ActivityController<ConfigFilterActivity> controller;

    @Before
    public void makeProject() throws Exception {
        TestMedia.install();
        project = new MediaDatabase(folder.getRoot().getPath(), "p");
        first = TestMedia.video(folder.getRoot(), "a.mp4");
        // Both clips are added as video; clip 0 is the one the tool starts on, since open() passes
        // clip index 0.
        project.addClip(first, "image/video", false);
        project.addClip(TestMedia.video(folder.getRoot(), "b.mp4"), "image/video", false);
    }

    private ConfigFilterActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfigFilterActivity.class);
        intent.putExtra("serializableImgData", project);
        intent.putExtra("editorRenderTime", 0f);
        intent.putExtra("editorClipIndex", 0);
        intent.putExtra("glWidthEditor", 640);
        intent.putExtra("glHeightEditor", 360);
        controller = Robolectric.buildActivity(ConfigFilterActivity.class, intent).setup();
        // Focus is sent separately from setup(), so any work the screen starts on gaining focus
        // runs in the idle that follows.
        controller.windowFocusChanged(true);
        idle();
        return controller.get();
    }

    private static void idle() {
        // Advances the main looper's clock by 500 ms and runs every task due in that span, so the
        // screen's delayed posts take effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void pickFilter(ConfigFilterActivity tool, int position) {
        AdapterView<?> list = (AdapterView<?>) tool.findViewById(R.id.hlv_fx);
        // The view argument is null and the id equals the position, so the list's item listener
        // gets only the position and id.
        list.performItemClick(null, position, position);
        idle();
    }

    /** Opens the "all clips" popup and taps one of its choices. */
    private static void forAll(ConfigFilterActivity tool, int choice) {
        tool.findViewById(R.id.bt_autofx_editor_activity).performClick();
        // getLatestDialog picks the popup the button just opened; choice is the id of the view
        // tapped inside it.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        idle();
    }

    private static MediaDatabase saved(ConfigFilterActivity tool) {
        // Pressing the tick menu item sets the result; the returned project is read from the
        // result intent's extra.
        shadowOf(tool).clickMenuItem(R.id.action_next_tick);
        ShadowActivity shadow = shadowOf(tool);
        // Any result code other than 11 fails every test that saves.
        assertEquals(11, shadow.getResultCode());
        return (MediaDatabase) shadow.getResultIntent().getSerializableExtra("serializableImgData");
    }

    @Test
    public void oneFilterOnTheSelectedClip() {
        ConfigFilterActivity tool = open();
        pickFilter(tool, 3);
        MediaDatabase result = saved(tool);
        // Position 3 maps to the filter id EditorSizeConfig gives for 3; only clip 0 is selected,
        // so clip 1 gets no filter entity at all.
        assertEquals(EditorSizeConfig.getFilterId(3), result.getClip(0).fxFilterEntity.filterId);
        assertEquals(null, result.getClip(1).fxFilterEntity);
    }

    @Test
    public void applyTheFilterToAllThenClearAll() {
        ConfigFilterActivity tool = open();
        pickFilter(tool, 3);
        forAll(tool, R.id.opera_current_values);
        // Reads the project from the tool's launch intent without saving, so the apply-to-all
        // change must already show in that object.
        assertEquals(EditorSizeConfig.getFilterId(3), project(tool).getClip(1).fxFilterEntity.filterId);
        forAll(tool, R.id.opera_all_clear);
        MediaDatabase result = saved(tool);
        for (MediaClip clip : result.getClipArray()) {
            // Clearing leaves each clip with a filter entity whose index is 0, unlike the
            // untouched clip in the first test, whose entity stays null.
            assertEquals(0, clip.fxFilterEntity.index);
        }
    }

    @Test
    public void randomFiltersCoverEachClipsOwnTime() {
        ConfigFilterActivity tool = open();
        // No filter is picked first; the auto choice alone gives each clip its own filter.
        forAll(tool, R.id.opera_auto_values);
        MediaDatabase result = saved(tool);
        // The expected times put clip 0 at 0 s and clip 1 from 3 s to 6 s, so each filter is
        // checked against its own clip's span on the project timeline.
        assertEquals(0f, result.getClip(0).fxFilterEntity.startTime, 0.001f);
        assertEquals(3f, result.getClip(1).fxFilterEntity.startTime, 0.001f);
        assertEquals(6f, result.getClip(1).fxFilterEntity.endTime, 0.001f);
    }

    @Test
    public void reorderTheClipsInTheStrip() {
        ConfigFilterActivity tool = open();
        ((StoryBoardView) tool.findViewById(R.id.choose_storyboard_view_fx)).moveClip(0, 1);
        // Idling lets the strip's move reach the tool before saving.
        idle();
        MediaDatabase result = saved(tool);
        // After moving index 0 to index 1, the first clip's path must sit at index 1 of the saved
        // project.
        assertEquals(first, result.getClip(1).path);
        assertTrue(tool.isFinishing());
    }

    /** Lets bindService reach the real sound service of this type. */
    private static void serve(Class<? extends Service> type) {
        // Registers a binder from a service Robolectric has set up, so the screen's bindService
        // call for this class is answered with it.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, type), Robolectric.setupService(type).onBind(intent));
    }

    /** Leaving the screen while the preview plays pauses its music; coming back plays the music again. */
    @Test
    public void musicPlaysAgainAfterLeavingAndComingBack() {
        // The three sound services are served before open() so their bindings are in place when
        // the screen starts.
        serve(AudioClipService.class);
        serve(VoiceClipService.class);
        serve(FxSoundService.class);
        ArrayList<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // Every MediaPlayer created from here on is collected; players.get(0) is the first one
        // made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Robolectric's MediaInfo gives this data source a 10000 ms duration and no preparation
        // delay, so the player can prepare at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/song.mp3"), new ShadowMediaPlayer.MediaInfo(10000, 0));
        // The audio clip uses the same path, so its player gets that media info.
        project.addClipAudio("song", "/music/song.mp3", 0, 10000, 10000, true, 0, 6000, false, false);
        ConfigFilterActivity tool = open();
        tool.findViewById(R.id.conf_btn_preview).performClick();
        idle();
        assertTrue(players.get(0).isPlaying());

        // Pausing then stopping takes the screen out of the foreground as leaving it would.
        controller.pause().stop();
        assertFalse(players.get(0).isPlaying());
        controller.restart().resume();
        // A full second of looper time lets delayed playback restarts run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(players.get(0).isPlaying());
    }

    /**
     * Returns the project held in the activity's own launch intent.
     */
    private static MediaDatabase project(ConfigFilterActivity tool) {
        return (MediaDatabase) tool.getIntent().getSerializableExtra("serializableImgData");
    }
}
