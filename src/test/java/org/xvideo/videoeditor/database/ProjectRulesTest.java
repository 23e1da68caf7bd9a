/*
 * Robolectric tests of the project model and the code that reads it: adding and ordering clips,
 * how trims and speed change the total length, sound tracks placed on the timeline, the project
 * passed through an Intent extra, automatic filter choices, and an export through the preview
 * player. The helpers create real empty files in the app cache. For videos they also give
 * Robolectric's MediaMetadataRetriever shadow the duration and size that the code reads for that
 * path.
 */
package org.xvideo.videoeditor.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.EditorEngine;
import com.obsavel.videoeditor.ExportHelper;
import com.obsavel.videoeditor.manager.EditorSizeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import hl.productor.player.PreviewPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ProjectRulesTest {
    /**
     * Creates an empty file in the app's cache dir. If the file already exists, createNewFile
     * returns false and the path is still returned.
     */
    private String file(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        file.createNewFile();
        return file.getPath();
    }

    private String video(String name, int durationMs, int width, int height) throws IOException {
        String path = file(name);
        DataSource source = DataSource.toDataSource(path);
        // The metadata is keyed by the path's DataSource, so a retriever opened on this path reads
        // these values even though the file itself is empty.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
        return path;
    }

    @Test
    public void clipsAddInOrderAndTheTotalFollowsTrimsAndSpeed() throws IOException {
        MediaDatabase project = new MediaDatabase("/tmp", "p");
        // The png and the 1280x720 video are accepted with 0. The text file, the 3840x2160 video
        // and the empty mp4 with no metadata each get their own nonzero code and are not added, as
        // the clip count of 2 shows.
        assertEquals(0, project.addClip(file("a.png"), "image/video", true));
        assertEquals(0, project.addClip(video("b.mp4", 8000, 1280, 720), "image/video", true));
        assertEquals(5, project.addClip(file("c.txt"), "image/video", true));
        assertEquals(6, project.addClip(video("d.mp4", 5000, 3840, 2160), "image/video", true));
        assertEquals(2, project.addClip(file("broken.mp4"), "image/video", true));
        assertEquals(2, project.getClipArray().size());
        assertEquals(MediaDatabase.IMAGE_DURATION + 8000, project.getTotalDuration());

        MediaClip video = project.getClip(1);
        video.startTime = 1000;
        video.endTime = 5000;
        assertEquals(1000, video.getTrimStartTime());
        assertEquals(5000, video.getTrimEndTime());
        video.ffVideoRate = 3;
        // Trimmed to 1000–5000 ms, the video spans 4000 ms. With ffVideoRate 3 the test expects it
        // to count as 2000 ms in the total.
        assertEquals(MediaDatabase.IMAGE_DURATION + 2000, project.getTotalDuration());

        // Moving the video to the front leaves its index stale until updateIndex renumbers the
        // list.
        project.getClipArray().add(0, project.getClipArray().remove(1));
        project.updateIndex();
        assertEquals(0, video.index);
        EditorEngine engine = new EditorEngine(null, null, null);
        engine.setMediaDatabase(project);
        // The engine works in seconds. The 2000 ms video covers 0–2 s, so 1.9 s falls in clip 0
        // and 2.1 s in clip 1. With the image the timeline is 4.0 s, which makes IMAGE_DURATION
        // 2000 ms.
        assertEquals(0, engine.getClipIndex(1.9f));
        assertEquals(1, engine.getClipIndex(2.1f));
        assertEquals(4.0f, engine.getTimeline().getTotalDuration(), 0.001f);
        // An index past the end gives null rather than throwing.
        assertNull(project.getClip(2));
    }

    @Test
    public void soundTracksPlayInTheirRangesAndTravelWithTheProject() throws IOException {
        MediaDatabase project = new MediaDatabase("/tmp", "p");
        project.addClip(file("a.png"), "image", true);
        project.addClip(file("b.png"), "image", true);
        project.addClipAudio("song", "/music/song.mp3", 0, 3000, 3000, true, 0, 4000, false, true);
        SoundEntity song = project.getSoundList().get(0);
        // With looping on, 3500 ms into the project wraps past the 3000 ms file to 500. 4000 ms,
        // the range end, lies outside and gives -1. With looping off, 3500 ms is past the file and
        // also gives -1.
        assertEquals(500, song.filePosition(3500));
        assertEquals(-1, song.filePosition(4000));
        song.isLoop = false;
        assertEquals(-1, song.filePosition(3500));

        SoundEntity recorded = SoundEntity.createSoundEntity("cam", "/music/cam.mp3", 0, 0, 9000, 9000, false, 80);
        project.getClip(1).videoSound = recorded;
        // The recorded sound is attached to the second image, which runs 2000–4000 ms. It is
        // placed on that range and joins the sound list, and upCameraClipAudio then takes it off
        // the clip.
        project.addCameraClipAudio();
        assertEquals(2000, recorded.gVideoStartTime);
        assertEquals(4000, recorded.gVideoEndTime);
        assertEquals(2, project.getSoundList().size());
        project.upCameraClipAudio();
        assertNull(project.getClip(1).videoSound);

        // The copy read back from the extra still has the total length, the song and the picture
        // flag.
        Intent intent = new Intent().putExtra("serializableImgData", project);
        MediaDatabase copy = (MediaDatabase) intent.getSerializableExtra("serializableImgData");
        assertEquals(4000, copy.getTotalDuration());
        assertEquals("song", copy.getSoundList().get(0).name);
        assertTrue(copy.hasPicture());
    }

    @Test
    public void autoFiltersGiveEachClipARealFilter() {
        // Each of the fifty auto positions must lie from 1 to 31 and map to a filter id and back
        // to the same position. Position 0 read with 2 gives the none label's string id, and the
        // unknown id 99 gives -1.
        int[] auto = EditorSizeConfig.getAutoValues(50, EditorSizeConfig.AutoType.FX_AUTO, true);
        assertEquals(50, auto.length);
        for (int position : auto) {
            assertTrue(position >= 1 && position < 32);
            assertEquals(position, EditorSizeConfig.getFilterValue(EditorSizeConfig.getFilterId(position), 0));
        }
        assertEquals(R.string.editor_fx_type_none, EditorSizeConfig.getFilterValue(EditorSizeConfig.getFilterId(0), 2));
        assertEquals(-1, EditorSizeConfig.getFilterValue(99, 0));
    }

    @Test
    public void exportThroughThePreviewSurfaceWritesTheFile() {
        final ArrayList<Integer> reports = new ArrayList<Integer>();
        // The handler records each message's what code. Idling the main looper runs the posted
        // export work before the file and code 24 are checked.
        Handler handler = new Handler(Looper.getMainLooper(), message -> reports.add(message.what));
        PreviewPlayer player = new PreviewPlayer(RuntimeEnvironment.getApplication(), handler);
        player.prepareExport();
        player.startExport(1, 640, 360);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(ExportHelper.exportPath).isFile());
        assertTrue(reports.contains(24));
    }
}
