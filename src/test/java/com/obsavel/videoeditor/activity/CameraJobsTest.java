/*
 * Exercises the camera screen started with the home screen's camera action, on a fake device.
 * setUp gives it a back and a front camera, a flash, granted camera, audio and storage
 * permissions, and ample free storage. Each test opens the screen through open, which waits for
 * the camera, then works the controls through tap or record. It checks the views, the Camera held
 * in the screen's private field, the VideoShow_ files in the capture directory, or the project
 * that pressOk hands to the editor.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.ixtedex.video.service.CaptureAudioService;
import com.obsavel.videoeditor.AppDriver;
import com.obsavel.videoeditor.manager.AppPaths;
import com.obsavel.videoeditor.manager.EditorSizeConfig;
import com.obsavel.videoeditor.tool.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SoundEntity;

import java.io.File;

/** The camera's jobs, from the intent the home screen sends. */
@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {
    private Application app;
    private AppDriver driver;
    /**
     * The screen under test; open sets it, and a second open replaces it.
     */
    private CameraActivity screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted up front, so the screen's permission checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Camera 0 faces back and camera 1 faces front, so switching should open id 1.
        ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        ShadowCamera.addCameraInfo(1, info(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
        // Every media source reports 2000 ms to the media player shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        FeatureInfo flash = new FeatureInfo();
        flash.name = PackageManager.FEATURE_CAMERA_FLASH;
        shadowOf(app.getPackageManager()).addSystemAvailableFeature(flash);
        // External storage gets 100000 total, free and available blocks;
        // recordingRefusedWithoutStorage registers it again with less.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    private static Camera.CameraInfo info(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }

    /**
     * Opens the camera as the home screen does, gives its window the focus (which the screen
     * waits for to set its preview up) and waits for the camera to be ready.
     */
    private void open() throws InterruptedException {
        Intent intent = new Intent(app, CameraActivity.class).setAction("com.obsavel.videoeditor.intent.action.CAMERA");
        driver = AppDriver.start(intent);
        screen = (CameraActivity) driver.top();
        screen.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        waitForCamera();
    }

    private void waitForCamera() throws InterruptedException {
        // Uses real sleeps rather than driver time, up to 500 × 20 ms (about 10 s), before the
        // assertion fails.
        for (int i = 0; i < 500 && !screen.cameraReady; i++) {
            Thread.sleep(20);
        }
        assertTrue(screen.cameraReady);
        driver.advance(1100);
    }

    private Camera camera() {
        // Read by reflection from the private field named "camera"; renaming that field breaks
        // every test that calls this.
        return ReflectionHelpers.getField(screen, "camera");
    }

    private void tap(int id) {
        screen.findViewById(id).performClick();
        driver.settle();
    }

    private void record(long millis) {
        // A selected toggle means recording is on, and the second tap stops it, so each call adds
        // one clip.
        tap(R.id.bt_toggle);
        assertTrue(screen.findViewById(R.id.bt_toggle).isSelected());
        driver.advance(millis);
        tap(R.id.bt_toggle);
        assertFalse(screen.findViewById(R.id.bt_toggle).isSelected());
    }

    private File[] capturedFiles() {
        // Only names starting with VideoShow_ count. listFiles returns null when the directory is
        // missing, so call this only while it exists.
        return new File(AppPaths.getCaptureDir()).listFiles((dir, name) -> name.startsWith("VideoShow_"));
    }

    /** Presses OK with the clips known to the media reader, and returns the project it opened. */
    private MediaDatabase pressOk() {
        for (File clip : capturedFiles()) {
            // Each captured path gets a 2000 ms duration in the metadata shadow before OK, so
            // every clip reads as 2 s to the project whatever time was recorded.
            ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        }
        tap(R.id.bt_ok);
        // The editor is the last screen shown, and the camera screen finishes behind it.
        assertEquals("EditorActivity", driver.shown().get(driver.shown().size() - 1));
        assertTrue(screen.isFinishing());
        // The project travels to the editor as the serializable extra "serializableImgData".
        return (MediaDatabase) driver.top().getIntent().getSerializableExtra("serializableImgData");
    }

    @Test
    public void recordTwoClipsAndOpenThemInTheEditor() throws Exception {
        open();
        record(1500);
        record(1500);

        assertEquals(2, capturedFiles().length);
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_count_tips)).getText().toString());
        MediaDatabase project = pressOk();
        assertEquals(2, project.getClipArray().size());
        for (MediaClip clip : project.getClipArray()) {
            assertTrue(clip.isCameraClip);
            // Each name is VideoShow_ followed by 17 digits and .3gp for video.
            assertTrue(new File(clip.path).getName().matches("VideoShow_\\d{17}\\.3gp"));
        }
    }

    @Test
    public void takeAPhotoAndOpenItInTheEditor() throws Exception {
        open();
        tap(R.id.bt_capture_mode_photo);
        driver.advance(400);
        tap(R.id.bt_toggle);

        // In photo mode one tap takes the picture, so the toggle is not left selected.
        assertFalse(screen.findViewById(R.id.bt_toggle).isSelected());
        File[] photos = capturedFiles();
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().matches("VideoShow_\\d{17}\\.jpg"));
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_count_tips)).getText().toString());
        assertTrue(screen.findViewById(R.id.bt_ok).isEnabled());
        MediaDatabase project = pressOk();
        assertEquals(1, project.getClipArray().size());
        assertEquals(photos[0].getPath(), project.getClip(0).path);
    }

    @Test
    public void recordingRefusedWithoutStorage() throws Exception {
        open();
        // Now only 100 of 1000 blocks are free, which is too little for the screen to start
        // recording.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 100, 100);
        tap(R.id.bt_toggle);

        assertFalse(screen.findViewById(R.id.bt_toggle).isSelected());
        assertEquals(app.getString(R.string.camera_freememory_space_no_tip), ShadowToast.getTextOfLatestToast());
        // Nothing is written when the start is refused.
        assertEquals(0, capturedFiles().length);
    }

    @Test
    public void cameraHoldsAWakeLockTheAppMayTake() throws Exception {
        open();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The check is made for the app's own package, so it passes only if the app holds
        // WAKE_LOCK.
        assertEquals(PackageManager.PERMISSION_GRANTED,
                app.getPackageManager().checkPermission(Manifest.permission.WAKE_LOCK, app.getPackageName()));
    }

    @Test
    public void failedStartLeavesTheCameraReadyToRecord() throws Exception {
        open();
        File dir = new File(AppPaths.getCaptureDir());
        // delete succeeds only on an empty directory, so no clip exists yet, and with the
        // directory gone the recording start fails.
        assertTrue(dir.delete());
        tap(R.id.bt_toggle);
        assertEquals(app.getString(R.string.camera_recording_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.findViewById(R.id.bt_toggle).isSelected());

        AppPaths.getCaptureDir();
        record(1000);
        // Exactly one file: the failed start left nothing behind, and the toggle records again.
        assertEquals(1, capturedFiles().length);
    }

    @Test
    public void switchBetweenBackAndFrontCamera() throws Exception {
        open();
        // The back camera's object is kept so the test can check it was released after the switch.
        Camera back = camera();
        tap(R.id.bt_switch_shoot);
        // Switching opens another camera, so the test waits for readiness again.
        waitForCamera();

        assertTrue(shadowOf(back).isReleased());
        // Id 1 is the front camera added in setUp.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    @Test
    public void torchOnAndOff() throws Exception {
        open();
        // Torch is made a supported flash mode before the first tap.
        shadowOf(camera().getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF,
                Camera.Parameters.FLASH_MODE_TORCH);
        tap(R.id.bt_flashlight);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());

        driver.advance(1100);
        tap(R.id.bt_flashlight);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
    }

    private static MotionEvent touch(int action, float... xy) {
        // x and y come in pairs, one pair per finger, and a trailing odd value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0, 1, and so on in argument order, so each pointer's index equals
            // its id.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with precision 1 and zero meta state, buttons,
        // device, edge flags, source and flags.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchToZoom() throws Exception {
        open();
        Camera.Parameters params = camera().getParameters();
        params.set("zoom-supported", "true");
        params.set("max-zoom", "4");
        // Five ratios give indices 0 to 4, matching max-zoom 4; index 2 is 200, which shows as
        // x2.0.
        params.set("zoom-ratios", "100,150,200,250,300");
        View preview = screen.findViewById(R.id.rl_fx_openglview);
        // One step is a thirtieth of the screen width.
        int step = screen.getResources().getDisplayMetrics().widthPixels / 30;
        preview.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 300));
        // The second finger goes down as pointer index 1, shifted into the action's pointer-index
        // bits.
        preview.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                100, 300, 200, 300));
        // The fingers start 100 px apart, and spreading the second by one step must end at zoom
        // index 2.
        preview.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 300, 200 + step, 300));

        assertEquals(2, camera().getParameters().getZoom());
        assertEquals("x2.0", ((TextView) screen.findViewById(R.id.tv_zoom)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ln_zoom).getVisibility());
    }

    @Test
    public void tapToFocusWhereTapped() throws Exception {
        open();
        Camera.Parameters params = camera().getParameters();
        shadowOf(params).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO);
        shadowOf(params).setMaxNumFocusAreas(1);
        int width = screen.getWindowManager().getDefaultDisplay().getWidth();
        int height = screen.getWindowManager().getDefaultDisplay().getHeight();
        View preview = screen.findViewById(R.id.rl_fx_openglview);
        // The tap lands three quarters across and a quarter down the screen. The expected area is
        // 300 units square around (-500, -500), that is -500 ± 150 on each axis of the camera's
        // -1000 to 1000 space.
        preview.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, width * 3 / 4f, height / 4f));
        preview.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, width * 3 / 4f, height / 4f));

        // A quarter down the screen is the sensor's x -500, three quarters across its y -500.
        assertEquals(new Rect(-650, -650, -350, -350), camera().getParameters().getFocusAreas().get(0).rect);
        // Besides placing the area, the tap also starts an autofocus.
        assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
    }

    @Test
    public void recordWithMusicPickedInTheMusicScreen() throws Exception {
        // The real service, created by Robolectric, is the one returned whenever the app binds to
        // CaptureAudioService.
        CaptureAudioService service = Robolectric.buildService(CaptureAudioService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CaptureAudioService.class),
                service.onBind(null));
        open();
        tap(R.id.bt_music);
        Activity picker = driver.top();
        assertTrue(picker instanceof MusicActivityNew);
        SoundEntity song = new SoundEntity();
        song.path = "/sdcard/Music/song.mp3";
        song.end = 42000;
        song.musicset_video = 50;
        // The song comes back as the music screen's result, with request code 1 and the song under
        // "item".
        shadowOf(screen).receiveResult(picker.getIntent(), 1, new Intent().putExtra("item", song));
        picker.finish();
        driver.settle();
        // After the picker closes, the window regains focus and the camera is set up again.
        screen.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        waitForCamera();

        tap(R.id.bt_toggle);
        // Polls with real 20 ms sleeps and settles, at most 100 times, until the static isPlaying
        // flag is set.
        for (int i = 0; i < 100 && !CaptureAudioService.isPlaying; i++) {
            Thread.sleep(20);
            driver.settle();
        }
        assertTrue(CaptureAudioService.isPlaying);
        driver.advance(1500);
        tap(R.id.bt_toggle);
        // Stopping the recording also stops the song.
        assertFalse(CaptureAudioService.isPlaying);
        record(1500);

        // Each 2 s clip has its own part of the song, which played on from one clip to the next.
        MediaDatabase project = pressOk();
        assertTrue(project.isCameraAudio);
        assertEquals(2, project.getSoundList().size());
        for (int i = 0; i < 2; i++) {
            SoundEntity part = project.getSoundList().get(i);
            assertEquals(song.path, part.path);
            // Part i starts 2000·i ms into the song and covers video time 2000·i to 2000·i + 2000,
            // so 0–2000 and then 2000–4000. The parts are 2000 ms because pressOk gives each clip
            // 2000 ms, although 1500 ms were recorded.
            assertEquals(2000 * i, part.start);
            assertEquals(2000 * i, part.gVideoStartTime);
            assertEquals(2000 * i + 2000, part.gVideoEndTime);
        }
    }

    @Test
    public void pickLiveFilterForTheNextClips() throws Exception {
        open();
        tap(R.id.bt_filter);
        // fxList is the screen's private filter list, read by reflection.
        AdapterView<?> filters = ReflectionHelpers.getField(screen, "fxList");
        View cell = filters.getAdapter().getView(3, null, filters);
        assertEquals(EditorSizeConfig.getFilters(screen).get(3).name,
                ((TextView) cell.findViewById(R.id.itemText)).getText().toString());
        // The filter at index 3, with id 3, is picked before recording, so it applies to the clip
        // recorded next.
        filters.performItemClick(cell, 3, 3);
        record(1000);

        MediaDatabase project = pressOk();
        assertEquals(3, project.getClip(0).fxFilterEntity.index);
        // The clip stores the filter id that EditorSizeConfig maps index 3 to.
        assertEquals(EditorSizeConfig.getFilterId(3), project.getClip(0).fxFilterEntity.filterId);
    }

    @Test
    public void chosenResolutionIsKeptForTheNextOpen() throws Exception {
        open();
        tap(R.id.bt_more);
        ListView sizes = (ListView) screen.findViewById(R.id.dpi_listview);
        // Item 1 is "320×240", written with a multiplication sign rather than the letter x.
        assertEquals("320×240", sizes.getAdapter().getItem(1));
        sizes.performItemClick(null, 1, 1);
        // The choice is saved at once, as the label string itself.
        assertEquals("320×240", PreferenceUtil.getVideoResolution(screen, 0));
        screen.onBackPressed();
        driver.settle();

        open();
        // The second open reads the saved string back as a 320 by 240 video size.
        assertEquals(320, screen.videoSize.getWidth());
        assertEquals(240, screen.videoSize.getHeight());
    }

    @Test
    public void reviewClipsAndDeleteOne() throws Exception {
        open();
        record(1000);
        record(1000);
        tap(R.id.bt_clip);
        AdapterView<?> clips = ReflectionHelpers.getField(screen, "clipsList");
        View first = clips.getAdapter().getView(0, null, clips);
        // Each 1000 ms clip shows 00:02.0, the 2000 ms length setUp gives every media source, not
        // the time recorded.
        assertEquals("00:02.0", ((TextView) first.findViewById(R.id.clip_duration)).getText().toString());
        first.findViewById(R.id.clip_del).performClick();
        driver.settle();

        assertEquals(1, clips.getAdapter().getCount());
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_count_tips)).getText().toString());
        // After the delete, the total is the 2 s of the one clip left.
        assertEquals("00:02.0", ((TextView) screen.findViewById(R.id.tv_duration)).getText().toString());
        assertEquals(1, pressOk().getClipArray().size());
    }
}
