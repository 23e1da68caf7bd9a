/*
 * Drives the editor through Robolectric as a user would, on the video and photo that makeMedia
 * creates under a fresh folder. Tests reach the editor in one of three ways: through a picker
 * built directly (openFromPicker), from the app's home through AppDriver (fromHome), or straight
 * from an outside intent. They then tap views, move fake time on the main looper and read back the
 * project the editor hands to the next screen it starts (project, backToPicker). Results from
 * child screens return through giveBack or handBack. makeMedia must run before any editor is
 * built, and closeEditors tears down the controllers kept in editors.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.ixtedex.video.service.AudioClipService;
import com.ixtedex.video.service.FxSoundService;
import com.ixtedex.video.service.VoiceClipService;
import com.obsavel.videoeditor.AdConfigPrefs;
import com.obsavel.videoeditor.AppDriver;
import com.obsavel.videoeditor.ExportHelper;
import com.obsavel.videoeditor.TestMedia;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.manager.AppPaths;
import com.obsavel.videoeditor.tool.RecordPathUtil;
import com.obsavel.videoeditor.util.DeviceInfo;
import com.obsavel.videoeditor.view.HorizontalListView;

import hl.productor.player.PreviewPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SoundEntity;
import org.xvideo.videoeditor.draft.DraftBoxEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor's jobs on a project of a 3 s video and a photo (2 s), made by the test and picked in
 * the picker (some from the app's start): open, preview, music, themes, toolbox tools
 * (multi-music, voice-over), draft, Back, export; the 4K and storage gates.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {
    /**
     * A fresh root for each test; the video and photo files live under it and go away with it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Absolute paths from TestMedia; tests compare the clip paths in a saved project or draft
     * against them.
     */
    private String video;
    private String image;
    /**
     * Only openFromPicker and the shared-intent test add controllers here; editors reached through
     * AppDriver are not listed, so closeEditors does not touch them.
     */
    private final List<ActivityController<EditorActivity>> editors = new ArrayList<>();

    @Before
    public void makeMedia() throws Exception {
        TestMedia.install();
        // Granted before any editor exists: without it the editor finishes at create and sends the
        // user to the splash screen, as withoutStoragePermissionTheSplashAsksFirst shows by
        // denying it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // All three services are bound before the editor starts, so its bindService calls connect
        // to binders from services Robolectric has really created.
        bind(AudioClipService.class);
        bind(VoiceClipService.class);
        bind(FxSoundService.class);
        // Two folders with one file each, so picking folder row i and then file row 0 picks one
        // file per folder; with two files the video ends up as clip 0 and the photo as clip 1.
        video = TestMedia.video(new File(folder.getRoot(), "Camera"), "a.mp4");
        image = TestMedia.image(new File(folder.getRoot(), "Pictures"), "b.jpg");
    }

    /** The editors close, as on leaving the app: they stop listening to the app's events. */
    @After
    public void closeEditors() {
        for (ActivityController<EditorActivity> editor : editors) {
            // Calls follow the lifecycle order from the resumed state that setup left.
            editor.pause().stop().destroy();
        }
    }

    /** The editor binds its sound services; Robolectric hands it their own binders. */
    static void bind(Class<? extends Service> service) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, service);
        // Maps an intent equal to this explicit one to the component and to the binder from
        // onBind, so a later bindService with such an intent is answered at once.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, service), Robolectric.setupService(service).onBind(intent));
    }

    private static void idle(long millis) {
        // Runs main-looper tasks that come due within millis of fake time; posted progress updates
        // and delayed work run only in here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void tap(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        // Calls the list's item-click listener with a null view and an id equal to the position,
        // so the list needs no layout.
        list.performItemClick(null, position, position);
    }

    /** The picker as the home screen opens it: the video (and the photo), Start: the editor opens. */
    private EditorActivity openFromPicker(int files) {
        // The extras copy the home screen's, so the picker behaves as it does when the editor's
        // path opened it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorChooseActivityTab.class)
                .putExtra("type", "input").putExtra("load_type", "image/video")
                .putExtra("bottom_show", "true").putExtra("editortype", "editor_video");
        EditorChooseActivityTab picker = Robolectric.buildActivity(EditorChooseActivityTab.class, intent).setup().get();
        // For each file, open folder row i, pick its first file, then Back out to the folder list
        // with the pick kept; 1 picks only the video, 2 picks the video and then the photo.
        for (int i = 0; i < files; i++) {
            tap(picker, R.id.lv_folders, i);
            tap(picker, R.id.lv_files, 0);
            picker.onBackPressed();
        }
        picker.findViewById(R.id.bt_choose_start).performClick();
        // Start only records the intent under Robolectric; replaying it into a new controller
        // makes the editor receive the picker's extras.
        Intent next = shadowOf(picker).getNextStartedActivity();
        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class, next).setup();
        editors.add(controller);
        EditorActivity editor = controller.get();
        // setup does not give the window focus, so it is given by hand, and the 100 ms idle lets
        // whatever that posts run before the tests read labels.
        editor.onWindowFocusChanged(true);
        idle(100);
        return editor;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The project the editor handed to the screen it started last (on Back, the picker). */
    private static MediaDatabase project(EditorActivity editor) {
        // getNextStartedActivity removes the intent it returns, so a second call in the same test
        // reads the screen started after it.
        return (MediaDatabase) shadowOf(editor).getNextStartedActivity().getSerializableExtra("serializableImgData");
    }

    /** Opens the screen an editor started, with its intent, as Android would. */
    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        // Fails at once with the wrong screen's class name, rather than later on a missing view.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The screen is built apart from the editor, so its result only reaches the editor through
        // giveBack.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Hands the finished screen's result back to the editor that started it. */
    private static void giveBack(EditorActivity editor, Activity screen) {
        // The result code and intent are only final once the screen is finishing.
        assertTrue(screen.isFinishing());
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        ShadowActivity result = shadowOf(screen);
        // Feeds the screen's result into the editor's onActivityResult, together with the request
        // intent the editor recorded when it called startActivityForResult.
        shadowOf(editor).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
        editor.onWindowFocusChanged(true);
        idle(100);
    }

    /** From the app's start: home, Edit video, the video (and the photo), Start: the editor on top. */
    private static AppDriver fromHome(int files) {
        Application app = RuntimeEnvironment.getApplication();
        AdConfigPrefs.setFirstLaunch(app, false);
        AdConfigPrefs.setGuidanceNeeded(app, false);
        // Written before launch, so the app starts as an install that has already been used at
        // this version code.
        app.getSharedPreferences("main", 0).edit().putInt("changelog_version", DeviceInfo.getVersionCode(app)).commit();
        AppDriver driver = AppDriver.launch();
        // 2100 ms of fake time lets the launch screens run their timers, so home is on top before
        // ll_action_item is looked up.
        driver.advance(2100);
        driver.top().findViewById(R.id.ll_action_item).performClick();
        driver.settle();
        Activity picker = driver.top();
        for (int i = 0; i < files; i++) {
            tap(picker, R.id.lv_folders, i);
            tap(picker, R.id.lv_files, 0);
            picker.onBackPressed();
        }
        picker.findViewById(R.id.bt_choose_start).performClick();
        // settle runs the activity that Start launched, so from here on driver.top() is the
        // editor.
        driver.settle();
        driver.top().onWindowFocusChanged(true);
        driver.advance(100);
        return driver;
    }

    /** The screen on top finished: the screen below takes its result, as Android hands it, and is back. */
    private static void handBack(AppDriver driver, Activity below) {
        // settle hands the result to the screen below and brings it back; focus and 100 ms then
        // let it catch up, as giveBack does.
        assertTrue(driver.top().isFinishing());
        driver.settle();
        below.onWindowFocusChanged(true);
        driver.advance(100);
    }

    /** Back in the editor on top: the project it hands to the picker. */
    private static MediaDatabase backToPicker(AppDriver driver) {
        driver.top().onBackPressed();
        driver.settle();
        // The picker is now on top and reads the project from the intent it was started with.
        return (MediaDatabase) driver.top().getIntent().getSerializableExtra("serializableImgData");
    }

    /** The Edit tab's toolbox entry at position: its screen comes on top. */
    private static Activity tool(AppDriver driver, int position) {
        driver.top().findViewById(R.id.toolbox_edit).performClick();
        View tools = driver.top().findViewById(R.id.ln_editor_advance);
        ((HorizontalListView) tools).performItemClick(null, position, position);
        driver.settle();
        return driver.top();
    }

    /** Plays the preview for millis, then pauses it: the cursor moves on. */
    private static void play(AppDriver driver, long millis) {
        driver.top().findViewById(R.id.bt_video_play).performClick();
        driver.advance(millis);
        // Tapping the preview frame pauses playback, and the cursor stays where playing left it.
        driver.top().findViewById(R.id.fm_editor).performClick();
        driver.advance(100);
    }

    @Test
    public void openProjectFromPickedClips() {
        EditorActivity editor = openFromPicker(2);
        assertFalse(editor.isFinishing());
        assertEquals("00:00", text(editor, R.id.tx_bar_1));
        // 3 s of video plus 2 s of photo makes the 5 s total.
        assertEquals("00:05", text(editor, R.id.tx_bar_2));
        HorizontalListView themes = (HorizontalListView) editor.findViewById(R.id.ln_editor_theme);
        assertEquals(View.VISIBLE, themes.getVisibility());
        // More than one entry: the strip offers at least one theme beyond its first.
        assertTrue(themes.getAdapter().getCount() > 1);
    }

    @Test
    public void previewPlaysPausesAndSeeks() {
        EditorActivity editor = openFromPicker(2);
        View play = editor.findViewById(R.id.bt_video_play);
        play.performClick();
        // One fake second of playing moves the cursor to 00:01 and hides the play button.
        idle(1000);
        assertEquals(View.GONE, play.getVisibility());
        assertEquals("00:01", text(editor, R.id.tx_bar_1));
        editor.findViewById(R.id.fm_editor).performClick();
        // After the pause the cursor holds: another idle second still reads 00:01.
        idle(1000);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals("00:01", text(editor, R.id.tx_bar_1));

        View bar = editor.findViewById(R.id.editor_seekbar);
        // The bar has no size in a test; a 500 px layout gives the touch x positions a scale.
        bar.layout(0, 0, 500, 40);
        long now = SystemClock.uptimeMillis();
        // A drag from x=100 to x=400: 400 of 500 px is four fifths of the 5 s project, which is 4
        // s, shown as 00:04.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 400, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 400, 20, 0));
        idle(500);
        assertEquals("00:04", text(editor, R.id.tx_bar_1));
    }

    /** The music tab, Add music: the music picker's first track comes back into the project. */
    private static void addMusic(EditorActivity editor) {
        editor.findViewById(R.id.toolbox_preset_music).performClick();
        editor.findViewById(R.id.ln_click_add_music).performClick();
        // Registered before the music picker opens, so its device-audio query is answered by
        // MusicPickTest's provider.
        Robolectric.setupContentProvider(MusicPickTest.DeviceAudio.class, "media");
        MusicActivityNew picker = follow(editor, MusicActivityNew.class);
        ((GridView) picker.findViewById(R.id.gv_music_category)).performItemClick(null, 0, 0);
        ListView tracks = (ListView) picker.findViewById(R.id.lv_music);
        tracks.layout(0, 0, 480, 800);
        tracks.getChildAt(0).findViewById(R.id.bt_add).performClick();
        // Hands the music picker's result back to the editor; "Song" is the title that provider
        // gives its first track.
        giveBack(editor, picker);
    }

    @Test
    public void musicFromTheMusicPicker() {
        EditorActivity editor = openFromPicker(2);
        addMusic(editor);

        assertEquals("Song", text(editor, R.id.tv_music_name));
        editor.onBackPressed();
        SoundEntity music = project(editor).getSoundList().get(0);
        assertEquals("Song", music.name);
        // The music runs to the project's end: 5000 ms, the video and the photo together.
        assertEquals(5000, music.gVideoEndTime);
    }

    @Test
    public void balanceOriginalSoundAndMusic() {
        List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer the app creates; after addMusic, the last one created is taken
        // as the music's player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Gives the shadow player a 42000 ms length for that path and no preparation delay, so it
        // can prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/Music/song.mp3"), new ShadowMediaPlayer.MediaInfo(42000, 0));
        EditorActivity editor = openFromPicker(2);
        addMusic(editor);
        MediaPlayer music = players.get(players.size() - 1);
        // The music's volume before the balance moves, kept for the comparison below.
        float half = shadowOf(music).getLeftVolume();

        ((SeekBar) editor.findViewById(R.id.conf_volume_seek)).setProgress(20);
        assertEquals("20%", text(editor, R.id.conf_volume_video));
        assertEquals("80%", text(editor, R.id.conf_volume_music));
        assertTrue(shadowOf(music).getLeftVolume() > half);
        editor.onBackPressed();
        // The balance is saved with the music entry as musicset_video.
        assertEquals(20, project(editor).getSoundList().get(0).musicset_video);
    }

    @Test
    public void pictureDurationFromTheDurationPanel() {
        EditorActivity editor = openFromPicker(2);
        editor.findViewById(R.id.toolbox_preset_time).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ln_editor_duration).getVisibility());
        SeekBar bar = (SeekBar) editor.findViewById(R.id.seekbar_duration_bottom);
        // Progress 39 gives the photo 4 s: 3 s of video plus 4 s reads 00:07.
        bar.setProgress(39);
        // setProgress does not call onStopTrackingTouch, so the listener is called here as a
        // lifted finger would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(100);
        assertEquals("00:07", text(editor, R.id.tx_bar_2));

        // At full progress a dialog asks for an exact number of seconds; 6 gives 3 + 6 = 00:09 and
        // a 6000 ms photo clip.
        bar.setProgress(100);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        Dialog exact = ShadowDialog.getLatestDialog();
        ((EditText) exact.findViewById(R.id.dialog_edit)).setText("6");
        exact.findViewById(R.id.bt_dialog_ok).performClick();
        idle(100);
        assertEquals("00:09", text(editor, R.id.tx_bar_2));
        editor.onBackPressed();
        assertEquals(6000, project(editor).getClip(1).duration);
    }

    @Test
    public void aVideoAndAPictureSharedFromAnotherAppAndKeptAsADraft() {
        ArrayList<Uri> files = new ArrayList<>();
        files.add(Uri.fromFile(new File(video)));
        files.add(Uri.fromFile(new File(image)));
        // A multi-file share as another app sends it; the editor builds the project from
        // EXTRA_STREAM, so the photo becomes clip 1.
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class, send).setup();
        editors.add(controller);
        EditorActivity editor = controller.get();
        editor.onWindowFocusChanged(true);
        idle(100);
        assertFalse(editor.isFinishing());
        assertEquals("00:05", text(editor, R.id.tx_bar_2));
        editor.onBackPressed();
        // 500 ms lets the draft be written before the draft list is read.
        idle(500);
        assertEquals(image, project(editor).getClip(1).path);
        // One draft: this project, saved on Back.
        assertEquals(1, VideoEditorApplication.getInstance().getDraftBoxHandler().getDrafts().size());
    }

    @Test
    public void themesFromTheThemeList() throws InterruptedException {
        AppDriver driver = fromHome(2);
        HorizontalListView themes = (HorizontalListView) driver.top().findViewById(R.id.ln_editor_theme);
        // Laid out 1000 px wide so that rows 1 to 3 exist as child views for performItemClick.
        themes.layout(0, 0, 1000, 100);
        for (int position = 1; position <= 3; position++) {
            // Themes 1, 2 and 3 in turn; the last one applied is the one that is kept.
            themes.performItemClick(themes.getChildAt(position), position, position);
            idle(2000);
            // The theme is applied on a worker thread; on a busy machine it may need longer.
            for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) {
                Thread.sleep(50);
                idle(100);
            }
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // The last pick, position 3, is saved as theme id 3.
        assertEquals(3, backToPicker(driver).getFxThemeU3DEntity().fxThemeId);
    }

    @Test
    public void toolboxClipEditorResultComesBack() {
        EditorActivity editor = openFromPicker(2);
        editor.findViewById(R.id.toolbox_edit).performClick();
        HorizontalListView tools = (HorizontalListView) editor.findViewById(R.id.ln_editor_advance);
        // The Edit strip offers 11 tools.
        assertEquals(11, tools.getAdapter().getCount());
        // Entry 0 opens the clip list; moving row 1, the photo, up makes it the first clip.
        tools.performItemClick(null, 0, 0);
        EditorClipActivity clips = follow(editor, EditorClipActivity.class);
        ((ListView) clips.findViewById(R.id.clip_list)).performItemClick(null, 1, 1);
        clips.findViewById(R.id.clip_move_up).performClick();
        clips.onBackPressed();
        giveBack(editor, clips);

        editor.onBackPressed();
        // After the clip screen's result, the project handed to the picker starts with the photo.
        assertEquals(image, project(editor).getClip(0).path);
    }

    @Test
    public void backSavesTheDraft() {
        EditorActivity editor = openFromPicker(2);
        editor.onBackPressed();
        idle(500);
        // Both picked clips are in the project handed to the picker.
        assertEquals(2, project(editor).getClipArray().size());
        List<DraftBoxEntity> drafts = VideoEditorApplication.getInstance().getDraftBoxHandler().getDrafts();
        assertEquals(1, drafts.size());
        // The draft holds the same project: its clip 0 is the video, picked first.
        assertEquals(video, drafts.get(0).getMediaDatabase().getClip(0).path);
    }

    @Test
    public void exportToAFileThenShare() {
        EditorActivity editor = openFromPicker(1);
        // 2500 ms lets the one-clip project settle in the editor before export is chosen.
        idle(2500);
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
        idle(1000);
        // Export writes the file, starts the share screen with its path and finishes the editor.
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(new File(share.getStringExtra("path")).isFile());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aProjectOfTwoClipsIsRenderedByTheShareScreen() {
        AppDriver driver = fromHome(2);
        driver.advance(2500);
        driver.top().onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
        driver.advance(1000);
        ShareActivity share = (ShareActivity) driver.top();
        String path = ExportHelper.exportPath;
        assertTrue(new File(path).isFile());
        // getParent has no trailing separator, so one is added to match the output folder's path.
        assertEquals(AppPaths.getVideoOutputDir(3), new File(path).getParent() + "/");
        assertTrue(text(share, R.id.tv_share_path).endsWith(path));
        // The renderer is read from a private static field of PreviewPlayer; totalTime is in
        // seconds, 5 for the 3 s video plus the 2 s photo.
        PreviewPlayer renderer = ReflectionHelpers.getStaticField(PreviewPlayer.class, "exportSource");
        assertEquals(5f, ReflectionHelpers.<Float>getField(renderer, "totalTime"), 0.001f);
    }

    @Test
    public void backFromTheEditorThenBackAgainReachesHome() {
        AppDriver driver = fromHome(2);
        EditorActivity editor = (EditorActivity) driver.top();
        // Tool 10 opens a dialog whose rv_select_clips_editor button starts a clip picker; Back
        // from that picker must land on the same editor instance.
        tool(driver, 10);
        ShadowDialog.getLatestDialog().findViewById(R.id.rv_select_clips_editor).performClick();
        driver.settle();
        driver.top().onBackPressed();
        driver.settle();
        assertSame("Back from adding clips returns to the editor", editor, driver.top());

        editor.onBackPressed();
        driver.settle();
        // Start in the picker returns to the editor below it, which must be the same instance and
        // take the result.
        driver.top().findViewById(R.id.bt_choose_start).performClick();
        handBack(driver, editor);
        assertSame(editor, driver.top());
        // Still two clips: going through the picker twice added none.
        assertEquals(2, backToPicker(driver).getClipArray().size());

        driver.top().onBackPressed();
        driver.settle();
        // A second Back leaves the picker and lands on the home screen.
        assertTrue(driver.top() instanceof MainActivity);
    }

    /** The device's media with two short songs. */
    public static class TwoSongs extends TestMedia.Provider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Other queries fall through to the test media, so the video and photo stay listed.
            if (!uri.getPath().contains("audio")) {
                return super.query(uri, projection, selection, args, order);
            }
            // Each row gives three values in the projection's column order; 1000 and 1500 ms are
            // the song lengths checked in twoMultiMusicSongsEachPlayForTheirLength.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/Music/one.mp3", "One", 1000});
            cursor.addRow(new Object[]{"/sdcard/Music/two.mp3", "Two", 1500});
            return cursor;
        }
    }

    /** Multi-music at the editor's cursor: Add, the song at row in the music picker, Back to the editor. */
    private static void addSong(AppDriver driver, int row) {
        Activity editor = driver.top();
        // Tool 4 is multi-music; its Add button starts the music picker on top of it.
        Activity tool = tool(driver, 4);
        tool.findViewById(R.id.tool_add).performClick();
        driver.settle();
        ((GridView) driver.top().findViewById(R.id.gv_music_category)).performItemClick(null, 0, 0);
        ListView tracks = (ListView) driver.top().findViewById(R.id.lv_music);
        tracks.layout(0, 0, 480, 800);
        tracks.getChildAt(row).findViewById(R.id.bt_add).performClick();
        // The music picker's result goes to the multi-music screen first; that screen's Back then
        // returns the project to the editor.
        handBack(driver, tool);
        tool.onBackPressed();
        handBack(driver, editor);
    }

    @Test
    public void twoMultiMusicSongsEachPlayForTheirLength() {
        AppDriver driver = fromHome(2);
        // Registered after home has started but before the first music picker query.
        Robolectric.setupContentProvider(TwoSongs.class, "media");
        addSong(driver, 0);
        // Playing 2 s between the songs moves the cursor, so the second song is added later than
        // the first.
        play(driver, 2000);
        addSong(driver, 1);

        List<SoundEntity> songs = backToPicker(driver).getSoundList();
        assertEquals(2, songs.size());
        assertEquals(0, songs.get(0).gVideoStartTime);
        // The first song is added at cursor 0 and runs for its own 1000 ms, not to the project's
        // end.
        assertEquals(1000, songs.get(0).gVideoEndTime);
        // The second song starts at or after 1000 ms and runs its own 1500 ms.
        assertTrue(songs.get(1).gVideoStartTime >= 1000);
        assertEquals(songs.get(1).gVideoStartTime + 1500, songs.get(1).gVideoEndTime);
    }

    @Test
    public void voiceOverTakeStartsAtTheEditorsCursor() throws Exception {
        // Recording needs microphone permission and mounted external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppDriver driver = fromHome(2);
        Activity editor = driver.top();
        play(driver, 2000);
        Activity voice = tool(driver, 8);
        voice.onWindowFocusChanged(true);
        driver.advance(300);
        voice.findViewById(R.id.conf_add_music).performClick();
        // Creates the file at the path the recorder uses, so a file is there when the take stops.
        new FileOutputStream(RecordPathUtil.getRecordPath(voice)).close();
        // Real time passes between the two taps; the second conf_add_music tap ends the take.
        Thread.sleep(1200);
        driver.advance(300);
        voice.findViewById(R.id.conf_add_music).performClick();
        driver.advance(300);
        shadowOf(voice).clickMenuItem(R.id.action_next_tick);
        handBack(driver, editor);

        // The cursor the voice screen was given, in seconds as a float, turned into ms: 2.0 s
        // gives 2000; after 2 s of play it is at least 1000.
        int cursor = (int) (voice.getIntent().getFloatExtra("editorRenderTime", 0) * 1000);
        assertTrue(cursor >= 1000);
        // The take is placed at that cursor in the project handed to the picker.
        assertEquals(cursor, backToPicker(driver).getVoiceList().get(0).gVideoStartTime);
    }

    @Test
    public void aFourKVideoFromAnotherAppAsksToBuyPro() throws Exception {
        String big = TestMedia.video(folder.getRoot(), "big.mp4");
        DataSource source = DataSource.toDataSource(big);
        // 3840 by 2160 for this file is the size that should trigger the 4K offer.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "3840");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "2160");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(big)), "video/mp4");
        boolean offered = false;
        // The manifest's intent filters must offer the editor for viewing an mp4.
        for (ResolveInfo app : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0)) {
            offered |= app.activityInfo.name.equals(EditorActivity.class.getName());
        }
        assertTrue(offered);
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, view).setup().get();

        Dialog offer = ShadowDialog.getLatestDialog();
        // The buy-pro offer shows at once with its 4K title.
        assertTrue(offer.isShowing());
        assertEquals(editor.getString(R.string.choose_4k_buypro_title),
                ((TextView) offer.findViewById(R.id.tv_dialog_title)).getText().toString());
    }

    @Test
    public void withoutStoragePermissionTheSplashAsksFirst() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
        // Only create is run: the editor finishes there and starts the splash screen instead.
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).create().get();
        assertTrue(editor.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // The very intent is kept in a static field, so the splash can restart the editor once
        // permission is given, as storageGateReopensEditor checks.
        assertEquals(intent, EditorActivity.launchIntent);
    }
}
