/*
 * Runs the trim tools under Robolectric: compress from a share, trim, cut out, MP3, reverse and
 * multi-trim. Each run goes from the tool screen through the export screen to the share screen.
 * Before each test, a 100 KB file in DCIM gets 1280x720, 10 s, with-audio metadata from the
 * retriever shadow, and free space is registered on external storage. showSurface stands in for
 * the window by calling each registered surfaceCreated callback. finishExport gives the export
 * screen window focus, expects ShareActivity on top afterwards, and reads the written file. That
 * file's text ends with the output size and the kept ranges in ms, which the tests match.
 */
package com.obsavel.videoeditor.trim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.AppDriver;
import com.obsavel.videoeditor.activity.FullScreenExportToolsActivity;
import com.obsavel.videoeditor.activity.MyNewMp3Activity;
import com.obsavel.videoeditor.activity.ShareActivity;
import com.obsavel.videoeditor.activity.TestMediaStore;
import com.obsavel.videoeditor.activity.TrimActivity;
import com.obsavel.videoeditor.activity.TrimCompressSendActivity;
import com.obsavel.videoeditor.activity.TrimMultiClipPreviewActivity;
import com.obsavel.videoeditor.activity.TrimMultiSelectClipActivity;
import com.obsavel.videoeditor.view.StoryBoardViewTrim;

import hl.productor.fxlib.FxConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.stagex.danmaku.player.AbsMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TrimJobsTest {
    private File video;

    /** A 10 s 1280x720 video with sound in DCIM, and 1 GB free. */
    @Before
    public void makeVideo() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        video = new File(dir, "holiday.mp4");
        FileOutputStream out = new FileOutputStream(video);
        out.write(new byte[100 * 1024]);
        out.close();
        DataSource source = DataSource.toDataSource(video.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        // Robolectric's StatFs counts 4096-byte blocks: 2^18 free blocks are 1 GB, out of 2^20
        // blocks, or 4 GB, in total.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 18, 1 << 18);
    }

    /** Gives the visible player surface to the screen, as the window would, and lets it prepare. */
    private static void showSurface(AppDriver driver) {
        SurfaceView surface = (SurfaceView) driver.top().findViewById(R.id.player_surface_def);
        SurfaceHolder holder = surface.getHolder();
        // Robolectric's fake holder keeps the callbacks the screen added, so calling them stands
        // in for a real surface appearing.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        driver.settle();
    }

    /** Runs the export screen the tool opened to its end; returns the file it wrote. */
    private static String finishExport(AppDriver driver) throws Exception {
        assertTrue(driver.top() instanceof FullScreenExportToolsActivity);
        // Window focus is what the export screen is given before it runs to its end.
        driver.top().onWindowFocusChanged(true);
        driver.settle();
        assertTrue(driver.top() instanceof ShareActivity);
        String path = driver.top().getIntent().getStringExtra("path");
        // Trimmed so that a trailing newline does not defeat the endsWith checks.
        return new String(Files.readAllBytes(new File(path).toPath())).trim();
    }

    private static void export(AppDriver driver) {
        // The export item is delivered as if it had been tapped in the action bar.
        driver.top().onOptionsItemSelected(new RoboMenuItem(R.id.action_video_export));
    }

    @Test
    public void compressVideoSharedFromAnotherApp() throws Exception {
        // Export notifications are switched on, so exactly one notification is expected at the
        // end.
        FxConfig.exportNotifyEnabled = true;
        Intent send = new Intent(Intent.ACTION_SEND).setType("video/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(video));
        // The share sheet offers the compress entry among the app's targets; the user picks it.
        boolean offered = false;
        // Resolves the share intent through the manifest; |= keeps the flag true once the compress
        // activity appears among the targets.
        for (ResolveInfo target : RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(send, 0)) {
            offered |= target.activityInfo.name.equals(TrimCompressSendActivity.class.getName());
        }
        assertTrue(offered);
        // The intent is then sent straight to that activity, as picking it in the share sheet
        // would.
        send.setClassName(RuntimeEnvironment.getApplication(), TrimCompressSendActivity.class.getName());
        AppDriver driver = AppDriver.start(send);
        // The send activity hands over to TrimActivity, tagged with editor_type compress_send.
        assertTrue(driver.top() instanceof TrimActivity);
        assertEquals("compress_send", driver.top().getIntent().getStringExtra("editor_type"));
        showSurface(driver);

        export(driver);
        // The size dialog is the latest one; checking the radio with id 2 is what starts the
        // export whose size is asserted below.
        Dialog sizes = ShadowDialog.getLatestDialog();
        ((RadioGroup) sizes.findViewById(R.id.compress_radio_group)).check(2);
        driver.settle();

        // 480p of 1280x720 keeps the short side: 853 wide, down to a multiple of 8.
        String output = finishExport(driver);
        // 1280 × 480 / 720 = 853.3; 853 rounded down to a multiple of 8 is 106 × 8 = 848. Range 0
        // to 10000 is the whole clip.
        assertTrue(output, output.endsWith("size 848x480 ranges 0 10000"));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected from the finished export.
        assertEquals(1, shadowOf(notifications).size());
    }

    private AppDriver openTool(String editorType) {
        return openTool(TrimActivity.class, editorType);
    }

    private AppDriver openTool(Class<? extends Activity> screen, String editorType) {
        ArrayList<String> playlist = new ArrayList<String>();
        playlist.add(video.getPath());
        // Supplies the extras a picker would pass: a one-item playlist with index 0 selected, plus
        // the file's name and path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("editor_type", editorType).putExtra("selected", 0).putExtra("playlist", playlist)
                .putExtra("name", video.getName()).putExtra("path", video.getPath());
        AppDriver driver = AppDriver.start(intent);
        showSurface(driver);
        return driver;
    }

    /** Types 2 s to 6 s in the time dialog. */
    private static void chooseRange(AppDriver driver) {
        chooseRange(driver, "2", "6");
    }

    @Test
    public void trimVideoCuttingTheRangeOut() throws Exception {
        AppDriver driver = openTool("trim");
        chooseRange(driver);
        export(driver);
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rg_dialog_choice)).check(R.id.rb_1);
        // rb_1 cuts the chosen range out: the output keeps 0 to 2000 and 6000 to 10000 ms.
        driver.settle();
        assertTrue(finishExport(driver).endsWith("size 0x0 ranges 0 2000 6000 10000"));
    }

    @Test
    public void trimExportEndsAtHundredPercent() throws Exception {
        AppDriver driver = openTool("trim");
        chooseRange(driver);
        export(driver);
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rg_dialog_choice)).check(R.id.rb_0);
        driver.settle();
        // The export screen is kept before finishing so its final progress text can still be read
        // afterwards.
        Activity exportScreen = driver.top();
        assertTrue(finishExport(driver).endsWith("ranges 2000 6000"));
        // The progress text must read 100% once the export is done.
        assertEquals("100%", ((TextView) exportScreen.findViewById(R.id.ProgressBar_circular_text)).getText());
    }

    @Test
    public void trimmedVideoSharedAsContentTheReceiverCanRead() throws Exception {
        AppDriver driver = openTool("trim");
        chooseRange(driver);
        export(driver);
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rg_dialog_choice)).check(R.id.rb_0);
        driver.settle();
        String written = finishExport(driver);
        driver.top().findViewById(R.id.bt_share_send).performClick();
        Intent chooser = shadowOf(driver.top()).getNextStartedActivity();
        // The share button starts a chooser, and the real share intent sits inside it as
        // EXTRA_INTENT.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // A file: URI would be refused on Android 7 and later; the receiver reads a content: one.
        assertEquals("content", stream.getScheme());
        // Reading through the content resolver checks that the content URI leads to the same bytes
        // that were written.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream)) {
            assertEquals(written, new String(in.readAllBytes()).trim());
        }
    }

    @Test
    public void convertRangeToMp3ListedInMyMp3s() throws Exception {
        // Installs the test media store that the My MP3s screen reads.
        TestMediaStore.install();
        AppDriver driver = openTool("mp3");
        chooseRange(driver);
        export(driver);
        driver.settle();
        // The export screen's intent carries the output path in its trim_bundle.
        String path = ((Activity) driver.top()).getIntent().getBundleExtra("trim_bundle").getString("outputPath");
        // The MP3 is named after the source, starting holiday_, in an audio folder, with an mp3
        // extension.
        assertTrue(path, path.contains("/audio/holiday_") && path.endsWith(".mp3"));
        assertTrue(finishExport(driver).endsWith("ranges 2000 6000"));
        // The device's media scanner lists the files handed to it, 4 s long; My MP3s reads that list.
        for (String scanned : ShadowMediaScannerConnection.getSavedPaths()) {
            TestMediaStore.add(new File(scanned), 1700000000L, 4000);
        }
        ListView mp3s = (ListView) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(),
                MyNewMp3Activity.class)).top().findViewById(R.id.draftbox_listview);
        // The first row shows the exported file's name without .mp3.
        assertEquals(new File(path).getName().replace(".mp3", ""),
                ((TextView) mp3s.getChildAt(0).findViewById(R.id.tv_mp3_name)).getText().toString());
    }

    @Test
    public void reverseVideo() throws Exception {
        AppDriver driver = openTool("video_reverse");
        chooseRange(driver);
        export(driver);
        driver.settle();
        assertTrue(driver.top() instanceof FullScreenExportToolsActivity);
        driver.top().onWindowFocusChanged(true);
        driver.settle();
        assertTrue(driver.top() instanceof ShareActivity);
        String path = driver.top().getIntent().getStringExtra("path");
        // The reverse output starts with "reverse" and keeps the source size 1280x720 with range
        // 2000 to 6000.
        assertTrue(new String(Files.readAllBytes(new File(path).toPath())).startsWith("reverse"));
        assertTrue(new String(Files.readAllBytes(new File(path).toPath())).contains("size 1280x720 ranges 2000 6000"));
    }

    @Test
    public void reverseWholeVideoWithTooLittleRoomIsRefused() throws Exception {
        // 1 MB free: room for a copy of the file, none for the reversed 1280x720 video.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 256, 256);
        // 256 blocks of 4096 bytes are 1 MB; with no range chosen, the whole clip is reversed.
        AppDriver driver = openTool("video_reverse");
        export(driver);
        driver.settle();
        assertTrue(driver.top() instanceof FullScreenExportToolsActivity);
        driver.top().onWindowFocusChanged(true);
        driver.settle();
        // The export is refused and the user is sent back to TrimActivity instead of
        // ShareActivity.
        assertTrue(driver.top() instanceof TrimActivity);
    }

    /** Types a range in seconds in the time dialog. */
    private static void chooseRange(AppDriver driver, String start, String end) {
        // Opens the duration dialog from the screen's selection button.
        driver.top().findViewById(R.id.bt_duration_selection).performClick();
        typeRange(start, end);
    }

    private static void typeRange(String start, String end) {
        // The dialog just opened is the latest; both fields take whole seconds as text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_duration_start)).setText(start);
        ((EditText) dialog.findViewById(R.id.et_duration_end)).setText(end);
        dialog.findViewById(R.id.bt_dialog_ok).performClick();
    }

    /** A finger's tap at the middle of the view, as the screen shows it: what lies on top there takes it. */
    private static void tap(AppDriver driver, int id) {
        View view = driver.top().findViewById(id);
        int[] at = new int[2];
        // Window coordinates are used so that the touch goes through the decor view, and whatever
        // lies over the view's centre receives it, unlike performClick.
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = driver.top().getWindow().getDecorView();
        // A DOWN and then an UP 10 ms later at the same point make a tap.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        driver.settle();
    }

    /**
     * 360x640 dp at xxhdpi, three pixels per dp, gives a 1080x1920 pixel screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void multiTrimSetTimeAndAddTakeTapsOnAFullHdScreen() throws Exception {
        AppDriver driver = openTool(TrimMultiSelectClipActivity.class, "multi_trim");
        // The screen gets window focus, as a shown screen would, before the taps.
        driver.top().onWindowFocusChanged(true);
        driver.settle();
        tap(driver, R.id.bt_duration_selection);
        typeRange("2", "6");
        // Adding the take must put one clip in the storyboard strip.
        tap(driver, R.id.btn_next_editor_choose);
        StoryBoardViewTrim strip = (StoryBoardViewTrim) driver.top().findViewById(R.id.choose_storyboard_view);
        assertEquals(1, strip.getSortClipGridView().getAdapter().getCount());
    }

    @Test
    public void multiTrimTwoClipsPreviewedAndExported() throws Exception {
        AppDriver driver = openTool(TrimMultiSelectClipActivity.class, "multi_trim");
        // Two takes, 2 to 6 s and 7 to 9 s, are each added with the next button; the export keeps
        // both ranges in order.
        chooseRange(driver, "2", "6");
        driver.top().findViewById(R.id.btn_next_editor_choose).performClick();
        chooseRange(driver, "7", "9");
        driver.top().findViewById(R.id.btn_next_editor_choose).performClick();
        driver.top().onOptionsItemSelected(new RoboMenuItem(R.id.action_preview));
        driver.settle();
        assertTrue(driver.top() instanceof TrimMultiClipPreviewActivity);
        // The preview screen has its own player surface, so it is handed one too.
        showSurface(driver);

        driver.top().onOptionsItemSelected(new RoboMenuItem(R.id.action_trim_multi_export));
        driver.settle();
        assertTrue(finishExport(driver).endsWith("ranges 2000 6000 7000 9000"));
    }

    @Test
    public void multiTrimBackFromPreviewKeepsOnePlayerPerSurface() throws Exception {
        AppDriver driver = openTool(TrimMultiSelectClipActivity.class, "multi_trim");
        chooseRange(driver, "2", "6");
        driver.top().findViewById(R.id.btn_next_editor_choose).performClick();
        driver.top().onOptionsItemSelected(new RoboMenuItem(R.id.action_preview));
        driver.settle();
        driver.top().onBackPressed();
        driver.settle();
        assertTrue(driver.top() instanceof TrimMultiSelectClipActivity);
        SurfaceView surface = (SurfaceView) driver.top().findViewById(R.id.player_surface_def);
        // After coming back from preview, the select screen's surface holds one callback, so no
        // second player is attached to it.
        assertEquals(1, shadowOf(surface).getFakeSurfaceHolder().getCallbacks().size());
    }

    /** While the video plays, a finger that presses a trim handle without moving it pauses it. */
    @Test
    public void pressingATrimHandlePausesPlayback() throws Exception {
        assertPressPauses(openTool("trim"));
        assertPressPauses(openTool(TrimMultiSelectClipActivity.class, "multi_trim"));
    }

    private static void assertPressPauses(AppDriver driver) {
        // Reads the private mediaPlayer field of whichever screen is on top.
        AbsMediaPlayer player = ReflectionHelpers.getField(driver.top(), "mediaPlayer");
        if (!player.isPlaying()) {
            // Tapping the video starts playback when it is not already running.
            driver.top().findViewById(R.id.img_video).performClick();
        }
        assertTrue(player.isPlaying());
        // A handle a third of the bar's height wide has its middle at half of that, height / 6,
        // which is where the press lands.
        View bar = driver.top().findViewById(R.id.tool_video_seekbar);
        // The middle of the start handle, which is a third of the bar's height wide.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getHeight() / 6f, 1, 0));
        assertFalse(player.isPlaying());
    }
}
