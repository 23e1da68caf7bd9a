/*
 * Opens each toolbox screen directly, with the extras that editorIntent puts, performs one edit,
 * and reads the project from the finished screen's result intent. makeProject builds a fresh
 * project before every test, and editorIntent serialises it with the cursor and a 320x180 preview
 * size. result checks that the screen finished and, for request code 2, that its result code is
 * one of those the editor accepts; each test passes the request code the editor uses for that
 * screen. The last two tests cover the storage gate in SplashActivity and its use of
 * EditorActivity.launchIntent.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.TestMedia;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.manager.AppPaths;

import hl.productor.fxlib.FxConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.xvideo.videoeditor.database.FxStickerEntity;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SoundEntity;
import org.xvideo.videoeditor.database.TextEntity;

import java.io.File;
import java.util.Arrays;

/**
 * Each toolbox screen started as the editor starts it (its extras and request code) gives back
 * a project the editor takes, with the tool's edit in it. The project: a 3 s video, then a 2 s
 * photo; the cursor at 1 s, in the video.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Rebuilt in makeProject; a test may change it before editorIntent puts it, as
     * setTransitionOnAClipWithoutOne does.
     */
    private MediaDatabase project;
    private String video;
    private String photo;

    @Before
    public void makeProject() throws Exception {
        TestMedia.install();
        video = TestMedia.video(folder.getRoot(), "a.mp4");
        photo = TestMedia.image(folder.getRoot(), "b.jpg");
        // Stored under the test root; clips keep the order in which they are added.
        project = new MediaDatabase(folder.getRoot().getPath(), "p");
        project.addClip(video, "image/video", false);
        project.addClip(photo, "image/video", false);
    }

    /** The extras every toolbox entry puts, cursor at 1 s in clip clipIndex. */
    private Intent editorIntent(Class<? extends Activity> screen, int clipIndex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("serializableImgData", project);
        // Seconds as a float: 1.0 is the 1000 ms at which the tests expect new items to start.
        intent.putExtra("editorRenderTime", 1.0f);
        // The clip that holds the cursor: 0 is the video, 1 is the photo.
        intent.putExtra("editorClipIndex", clipIndex);
        intent.putExtra("glWidthEditor", 320);
        intent.putExtra("glHeightEditor", 180);
        return intent;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The project a finished screen gives back, checking the editor's onActivityResult takes it. */
    private static MediaDatabase result(Activity screen, int requestCode) {
        assertTrue(screen.isFinishing());
        ShadowActivity shadow = shadowOf(screen);
        // Only request code 2 has its result code checked; the others just need a result intent
        // with the project.
        if (requestCode == 2) {
            assertTrue(Arrays.asList(2, 6, 7, 8, 9).contains(shadow.getResultCode()));
        }
        return (MediaDatabase) shadow.getResultIntent().getSerializableExtra("serializableImgData");
    }

    private static void tapRow(Activity screen, int listId, int position) {
        ListView list = (ListView) screen.findViewById(listId);
        // Passes the row's child view, which is null unless that row has been laid out.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static Material material(int id, int type, String name) {
        Material material = new Material();
        // Saved with insertMaterial, these fields decide which tool screen lists the material.
        material.setId(id);
        material.setMaterial_type(type);
        material.setMaterial_name(name);
        return material;
    }

    @Test
    public void editClips() {
        EditorClipActivity screen = open(EditorClipActivity.class, editorIntent(EditorClipActivity.class, 0));
        // Row 1, the photo, moves up and becomes clip 0; its duration is then set to 4.5 s.
        tapRow(screen, R.id.clip_list, 1);
        screen.findViewById(R.id.clip_move_up).performClick();
        ((EditText) screen.findViewById(R.id.clip_duration)).setText("4.5");
        screen.findViewById(R.id.clip_set_duration).performClick();
        screen.onBackPressed();
        MediaDatabase edited = result(screen, 10);
        assertEquals(photo, edited.getClip(0).path);
        assertEquals(4500, edited.getClip(0).duration);
        // 4500 ms for the photo plus 3000 ms for the video.
        assertEquals(7500, edited.getTotalDuration());
    }

    @Test
    public void addText() {
        ConfigTextActivity screen = open(ConfigTextActivity.class, editorIntent(ConfigTextActivity.class, 0));
        ((EditText) screen.findViewById(R.id.text_input)).setText("Hello");
        RecyclerView fonts = (RecyclerView) screen.findViewById(R.id.text_font_list);
        // Font row 2 is saved as font "2".
        fonts.getChildAt(2).findViewById(R.id.itemType).performClick();
        screen.findViewById(R.id.text_add).performClick();
        TextEntity text = result(screen, 2).getTextList().get(0);
        assertEquals("Hello", text.title);
        assertEquals("2", text.font);
        // The text spans from the 1000 ms cursor to 3000 ms, the end of clip 0.
        assertEquals(1000, text.gVideoStartTime);
        assertEquals(3000, text.gVideoEndTime);
    }

    @Test
    public void addSoundEffect() throws Exception {
        Material sound = material(41, 4, "Bell");
        sound.setMusicPath(TestMedia.video(folder.getRoot(), "bell.mp3"));
        // Inserted into the material database, so the effect screen lists it as row 0.
        VideoEditorApplication.getInstance().getDatabaseHelper().materialDao.insertMaterial(sound);
        ConfigFxActivity screen = open(ConfigFxActivity.class, editorIntent(ConfigFxActivity.class, 0));
        tapRow(screen, R.id.tool_list, 0);
        MediaDatabase edited = result(screen, 2);
        // The effect starts at the cursor and ends 3 s later, at 4000 ms.
        assertEquals(1000, edited.getFxSoundEntityList().get(0).gVideoStartTime);
        assertEquals(4000, edited.getFxSoundEntityList().get(0).gVideoEndTime);
    }

    @Test
    public void addGif() throws Exception {
        File gif = new File(TestMedia.image(folder.getRoot(), "dance.gif"));
        ConfigGifActivity screen = open(ConfigGifActivity.class, editorIntent(ConfigGifActivity.class, 0));
        screen.findViewById(R.id.tool_add).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The chosen file comes back as the data of the ACTION_GET_CONTENT result.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gif)));
        FxStickerEntity added = result(screen, 2).getGifStickerList().get(0);
        assertEquals(gif.getPath(), added.path);
        // The GIF ends at 3000 ms, the end of clip 0, where the cursor is.
        assertEquals(3000, added.gVideoEndTime);
    }

    @Test
    public void addMusicAtCursor() {
        ConfigMusicActivity screen = open(ConfigMusicActivity.class, editorIntent(ConfigMusicActivity.class, 0));
        screen.findViewById(R.id.tool_add).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(MusicActivityNew.class.getName(), picker.getComponent().getClassName());
        SoundEntity song = SoundEntity.createSoundEntity("Song", "/sdcard/song.mp3", 0, 2500, 2500, 2500, false, 50);
        // The picker's result carries the song entity as the "item" extra.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("item", song));
        screen.onBackPressed();
        SoundEntity placed = result(screen, 2).getSoundList().get(0);
        assertEquals(1000, placed.gVideoStartTime);
        // Placed at the 1000 ms cursor, the 2500 ms song ends at 3500.
        assertEquals(3500, placed.gVideoEndTime);
    }

    @Test
    public void addSticker() throws Exception {
        File pack = folder.newFolder("pack");
        TestMedia.image(pack, "smile.png");
        Material stickers = material(11, 1, "Faces");
        // The path ends in a separator, so file names are joined straight onto it.
        stickers.setSave_path(pack.getPath() + File.separator);
        VideoEditorApplication.getInstance().getDatabaseHelper().materialDao.insertMaterial(stickers);
        // Clip index 1 puts the cursor in the photo; the sticker ends at 5000 ms, the project's
        // end.
        ConfigStickerActivity screen = open(ConfigStickerActivity.class, editorIntent(ConfigStickerActivity.class, 1));
        tapRow(screen, R.id.tool_list, 0);
        FxStickerEntity sticker = result(screen, 2).getStickerList().get(0);
        assertEquals("smile.png", sticker.name);
        assertEquals(5000, sticker.gVideoEndTime);
    }

    @Test
    public void setTransition() {
        ConfigTransActivity screen = open(ConfigTransActivity.class, editorIntent(ConfigTransActivity.class, 1));
        // Row 3 sets transition id 3 on clip 1 alone; clip 0 keeps id 0.
        tapRow(screen, R.id.tool_list, 3);
        screen.onBackPressed();
        MediaDatabase edited = result(screen, 10);
        assertEquals(3, edited.getClip(1).fxTransEntityNew.transId);
        assertEquals(0, edited.getClip(0).fxTransEntityNew.transId);
        // The project's total transition time is then 1000 ms.
        assertEquals(1000, edited.getTotalTransDuration());
    }

    @Test
    public void setTransitionOnAClipWithoutOne() {
        // The clip starts with no transition entity, so the screen must create one.
        project.getClip(1).fxTransEntityNew = null;
        ConfigTransActivity screen = open(ConfigTransActivity.class, editorIntent(ConfigTransActivity.class, 1));
        tapRow(screen, R.id.tool_list, 3);
        screen.onBackPressed();
        assertEquals(3, result(screen, 10).getClip(1).fxTransEntityNew.transId);
    }

    private static void drawLine(View canvas) {
        // One stroke from (10,10) to (60,40), enough to leave marks on the canvas.
        long now = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 40, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 60, 40, 0));
    }

    @Test
    public void drawOnVideo() {
        ConfigDrawActivity screen = open(ConfigDrawActivity.class, editorIntent(ConfigDrawActivity.class, 0));
        drawLine(screen.findViewById(R.id.draw_canvas));
        screen.findViewById(R.id.draw_save).performClick();
        FxStickerEntity drawing = result(screen, 2).getDrawStickerList().get(0);
        // The drawing is saved to a non-empty file and starts at the cursor.
        assertTrue(new File(drawing.path).length() > 0);
        assertEquals(1000, drawing.gVideoStartTime);
    }

    /**
     * Taps save with a file where the work folder goes: the screen stays open and says so. Then
     * frees the folder and taps save again.
     */
    private static void saveIntoBlockedThenFreedFolder(Activity screen) {
        // The work folder is moved aside and a plain file takes its name, so saving cannot write
        // there.
        File work = new File(AppPaths.getWorkDir(3));
        assertTrue(work.renameTo(new File(work.getPath() + ".old")));
        try {
            assertTrue(work.createNewFile());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        screen.findViewById(R.id.draw_save).performClick();
        assertFalse(screen.isFinishing());
        // The screen shows the storage-unavailable toast and stays open.
        assertEquals(screen.getString(R.string.unvailable_sd), ShadowToast.getTextOfLatestToast());

        // With the file gone, the second save can write the work folder again.
        assertTrue(work.delete());
        screen.findViewById(R.id.draw_save).performClick();
    }

    @Test
    public void drawingStaysOpenWhenItCannotBeSaved() {
        ConfigDrawActivity screen = open(ConfigDrawActivity.class, editorIntent(ConfigDrawActivity.class, 0));
        drawLine(screen.findViewById(R.id.draw_canvas));
        saveIntoBlockedThenFreedFolder(screen);
        // Only one drawing: the failed save added nothing.
        assertEquals(1, result(screen, 2).getDrawStickerList().size());
    }

    @Test
    public void paintNewClip() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaintNewClipActivity.class);
        // These extras are what the screen gets when the editor opens it to paint a new clip.
        intent.putExtra("type", "isFromEditorActivity");
        intent.putExtra("glWidthEditor", 320);
        intent.putExtra("glHeightEditor", 180);
        intent.putExtra("clips_number", project.getClipArray().size());
        PaintNewClipActivity screen = open(PaintNewClipActivity.class, intent);
        drawLine(screen.findViewById(R.id.draw_canvas));
        screen.findViewById(R.id.draw_save).performClick();
        MediaDatabase painted = result(screen, 5);
        // The result holds only the new painted clip, an image file, not the whole project.
        assertEquals(1, painted.getClipArray().size());
        assertEquals("image", painted.getClip(0).clipType);
        assertTrue(new File(painted.getClip(0).path).isFile());
    }

    @Test
    public void paintingStaysOpenWhenItCannotBeSaved() {
        // No clips_number here, unlike paintNewClip.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaintNewClipActivity.class);
        intent.putExtra("type", "isFromEditorActivity");
        intent.putExtra("glWidthEditor", 320);
        intent.putExtra("glHeightEditor", 180);
        PaintNewClipActivity screen = open(PaintNewClipActivity.class, intent);
        drawLine(screen.findViewById(R.id.draw_canvas));
        saveIntoBlockedThenFreedFolder(screen);
        assertEquals(1, result(screen, 5).getClipArray().size());
    }

    @Test
    public void chooseColourThenBlurredBackground() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorSettingsActivity.class);
        intent.putExtra("glViewWidth", 0);
        intent.putExtra("glViewHeight", 0);
        intent.putExtra("serializableImgData", project);
        EditorSettingsActivity screen = open(EditorSettingsActivity.class, intent);
        GridView colors = (GridView) screen.findViewById(R.id.settings_bg_colors);
        // Colour row 1 sets background mode 5 and its colour in FxConfig.
        colors.performItemClick(null, 1, 1);
        assertEquals(5, FxConfig.bgMode);
        assertEquals(0xFF1E88E5, FxConfig.bgColor);
        // Blur switches to mode 3, sets bgBlur, and is saved as background_color 3.
        screen.findViewById(R.id.settings_bg_blur).performClick();
        screen.onBackPressed();
        assertEquals(3, result(screen, 18).background_color);
        assertEquals(3, FxConfig.bgMode);
        assertTrue(FxConfig.bgBlur);
    }

    @Test
    public void storageGateReopensEditor() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Intent editor = editorIntent(EditorActivity.class, 0);
        // The static is set before the splash starts; the splash reads it.
        EditorActivity.launchIntent = editor;
        SplashActivity splash = open(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // assertSame: the splash restarts the very intent that was stored.
        assertSame(editor, shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storageRefusedClosesGate() {
        EditorActivity.launchIntent = editorIntent(EditorActivity.class, 0);
        SplashActivity splash = open(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // The storage request uses code 1; the denial is answered with that same code.
        assertEquals(1, shadowOf(splash).getLastRequestedPermission().requestCode);
        // Drops anything started before the answer, so the null check below sees only what the
        // denial started.
        shadowOf(splash).getNextStartedActivity();
        splash.onRequestPermissionsResult(1, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
