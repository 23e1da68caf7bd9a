/*
 * Drives the media picker with intents shaped like those sent from the home screen and from the
 * editor, and checks where a pick leads and with which extras. Setup makes one video in a Camera
 * folder and one image in a Pictures folder through TestMedia. The open helper starts the picker,
 * tap clicks a list row by position, and home builds the intent extras. The editor type decides
 * the target: trim, multi trim and editor_video each open a different screen, while output mode
 * returns the project as a result.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.TestMedia;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.xvideo.videoeditor.database.MediaDatabase;

import java.io.File;
import java.util.ArrayList;

/** Picking media in the picker lands in the screen the editor type leads to, with its extras. */
@RunWith(RobolectricTestRunner.class)
public class PickMediaTest {
    /**
     * Each test gets its own folder, which is deleted afterwards, so media files do not carry over
     * between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private String video;
    private String image;

    @Before
    public void makeMedia() throws Exception {
        // TestMedia is installed before the media is made so that the picker's queries find both
        // files.
        TestMedia.install();
        video = TestMedia.video(new File(folder.getRoot(), "Camera"), "a.mp4");
        image = TestMedia.image(new File(folder.getRoot(), "Pictures"), "b.jpg");
    }

    /**
     * The intent gets the picker as its component here, so callers fill in only the extras.
     */
    private EditorChooseActivityTab open(Intent intent) {
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), EditorChooseActivityTab.class);
        return Robolectric.buildActivity(EditorChooseActivityTab.class, intent).setup().get();
    }

    private static void tap(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        // Item clicks pass a null view, so the picker's handler must work from the position alone.
        list.performItemClick(null, position, position);
    }

    /**
     * "input" marks a pick that starts a new screen; load_type filters the folders shown, while
     * bottom_show and editortype reach the picker as given.
     */
    private static Intent home(String loadType, String bottomShow, String editorType) {
        Intent intent = new Intent();
        intent.putExtra("type", "input");
        intent.putExtra("load_type", loadType);
        intent.putExtra("bottom_show", bottomShow);
        intent.putExtra("editortype", editorType);
        return intent;
    }

    @Test
    public void trimOpensTheTrimScreenWithTheVideo() {
        EditorChooseActivityTab picker = open(home("video", "false", "trim"));
        // Loading videos only shows one folder, Camera, and leaves the image folder out.
        assertEquals(1, ((ListView) picker.findViewById(R.id.lv_folders)).getAdapter().getCount());
        tap(picker, R.id.lv_folders, 0);
        // Folder 0 and then file 0 is the single video, and for trim this tap goes straight on
        // without a Start button.
        tap(picker, R.id.lv_files, 0);

        Intent next = Shadows.shadowOf(picker).getNextStartedActivity();
        assertEquals("com.obsavel.videoeditor.activity.TrimActivity", next.getComponent().getClassName());
        assertEquals("trim", next.getStringExtra("editor_type"));
        assertEquals(video, next.getStringExtra("path"));
        assertEquals(video, next.getStringArrayListExtra("playlist").get(0));
        // 3000 is the duration TestMedia gave the video.
        assertEquals(3000, next.getIntExtra("duration", 0));
    }

    @Test
    public void multiTrimOpensTheMultiTrimScreen() {
        EditorChooseActivityTab picker = open(home("video", "false", "multi_trim"));
        tap(picker, R.id.lv_folders, 0);
        tap(picker, R.id.lv_files, 0);
        Intent next = Shadows.shadowOf(picker).getNextStartedActivity();
        assertEquals("com.obsavel.videoeditor.activity.TrimMultiSelectClipActivity", next.getComponent().getClassName());
        assertEquals("multi_trim", next.getStringExtra("editor_type"));
    }

    @Test
    public void editVideoOpensTheEditorWithThePickedClips() {
        EditorChooseActivityTab picker = open(home("image/video", "true", "editor_video"));
        // Loading images and videos shows both folders.
        assertEquals(2, ((ListView) picker.findViewById(R.id.lv_folders)).getAdapter().getCount());
        picker.findViewById(R.id.bt_choose_start).performClick();
        // Start with nothing picked opens nothing.
        assertEquals(null, Shadows.shadowOf(picker).getNextStartedActivity());
        // Each round opens folder i, picks its only file and goes back to the folder list, so clip
        // 0 is the video and clip 1 the image, in pick order.
        for (int i = 0; i < 2; i++) {
            tap(picker, R.id.lv_folders, i);
            tap(picker, R.id.lv_files, 0);
            picker.onBackPressed();
        }
        picker.findViewById(R.id.bt_choose_start).performClick();

        Intent next = Shadows.shadowOf(picker).getNextStartedActivity();
        assertEquals("com.obsavel.videoeditor.activity.EditorActivity", next.getComponent().getClassName());
        MediaDatabase project = (MediaDatabase) next.getSerializableExtra("serializableImgData");
        assertEquals(2, project.getClipArray().size());
        assertEquals(video, project.getClip(0).path);
        assertEquals(image, project.getClip(1).path);
        assertEquals("editor_video", next.getStringExtra("editor_type"));
        // After handing the project to the editor, the picker finishes.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void addClipFromTheEditorReturnsTheProjectWithTheNewClip() {
        MediaDatabase project = new MediaDatabase(folder.getRoot().getPath(), "p");
        // The project starts with the video as its only clip.
        project.addClip(video, "image/video", false);
        Intent intent = home("image/video", "true", "editor_video");
        // "output" replaces the input type and puts the picker in the mode where it returns a
        // result to the editor.
        intent.putExtra("type", "output");
        intent.putExtra("serializableImgData", project);
        EditorChooseActivityTab picker = open(intent);
        // The picker keeps this as a static flag, set when it opens in output mode.
        assertTrue(EditorChooseActivityTab.isFromEditor);
        // Folder 1 holds the image, which is appended after the existing video as clip 1.
        tap(picker, R.id.lv_folders, 1);
        tap(picker, R.id.lv_files, 0);
        picker.findViewById(R.id.bt_choose_start).performClick();

        ShadowActivity shadow = Shadows.shadowOf(picker);
        // The project comes back as RESULT_OK with two clips, and no new screen is started.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        MediaDatabase back = (MediaDatabase) shadow.getResultIntent().getSerializableExtra("serializableImgData");
        assertEquals(2, back.getClipArray().size());
        assertEquals(image, back.getClip(1).path);
        assertTrue(picker.isFinishing());
    }
}
