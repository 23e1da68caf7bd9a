/*
 * Tests VoiceTimelineView's rules for placing voice tracks on a 10000 ms project, backed by a
 * MediaDatabase in a temporary folder. Existing tracks are added straight to the project's voice
 * list. Audio files are empty files whose duration Robolectric's metadata shadow reports. The
 * timeline's cursor, addSound, addAudioFile and the begin, update and save recording calls are
 * driven in the order a user would. The int results are compared with the value each case expects:
 * 2 here where a file or take is kept or recording goes on, 1 where it is dropped or stopped.
 */
package com.obsavel.videoeditor.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SoundEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Where voice-over tracks may go on the 10 s time line, and which takes and files are kept. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTimelineRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private MediaDatabase project;
    private VoiceTimelineView timeline;

    @Before
    public void setUp() {
        // Each test gets a new project in its own temporary folder, so voice lists start empty.
        project = new MediaDatabase(folder.getRoot().getPath(), "p");
        timeline = new VoiceTimelineView(context, null);
        // The time line ends at 10000 ms, the end used by the first test.
        timeline.init(project, 10000);
    }

    private void voice(int start, int end) {
        SoundEntity sound = new SoundEntity();
        // Start and end are milliseconds on the project time line.
        sound.gVideoStartTime = start;
        sound.gVideoEndTime = end;
        project.getVoiceList().add(sound);
    }

    private String audio(String name, int ms) throws IOException {
        File file = new File(folder.getRoot(), name);
        // The file is empty; only the duration registered for its path below is ever read.
        new FileOutputStream(file).close();
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        return file.getPath();
    }

    @Test
    public void aTrackStartsOnlyOnFreeTimeBeforeTheEnd() {
        voice(2000, 4000);
        timeline.setTimelinePosition(3000, false);
        // 3000 ms falls inside the 2000 to 4000 track, so no track may start there.
        assertNull(timeline.addSound(null, false, false));
        timeline.setTimelinePosition(10000, false);
        // At 10000 ms the time line has ended and leaves no room.
        assertNull(timeline.addSound(null, false, false));
        timeline.setTimelinePosition(4000, false);
        // 4000 ms is the existing track's end, which counts as free time.
        assertNotNull(timeline.addSound(null, false, false));
    }

    @Test
    public void anImportedFileIsCutAtTheNextTrack() throws IOException {
        voice(6000, 8000);
        timeline.setTimelinePosition(3000, false);
        // Places a new track at 3000 ms for the imported file to fill.
        timeline.addSound(null, false, false);
        String path = audio("a.mp3", 5000);
        // Played from 3000 ms, a 5000 ms file would end at 8000 ms. The track at 6000 ms cuts it
        // to 3000 to 6000, while its full 5000 ms duration is still recorded.
        assertEquals(2, timeline.addAudioFile(context, path)[0]);

        SoundEntity added = project.getVoiceList().get(0);
        assertEquals(path, added.path);
        assertEquals(3000, added.gVideoStartTime);
        assertEquals(6000, added.gVideoEndTime);
        assertEquals(5000, added.duration);
    }

    @Test
    public void aShortFileOrTakeIsNotKept() throws IOException {
        // The cursor is at 0 and the list is empty, so a track may start.
        timeline.addSound(null, false, false);
        // A 500 ms file is expected to be refused: result 1, and nothing is added.
        assertEquals(1, timeline.addAudioFile(context, audio("b.mp3", 500))[0]);
        assertTrue(project.getVoiceList().isEmpty());

        timeline.addSound(null, true, true);
        timeline.beginRecording();
        // 100 ms into the take, recording may go on.
        assertEquals(2, timeline.updateRecording(100));
        String take = RecordPathUtil.getRecordPath(context);
        new FileOutputStream(take).close();
        // A 400 ms take is dropped: nothing is added and the take's file is deleted.
        assertEquals(1, timeline.saveRecording(context, take, 400));
        assertTrue(project.getVoiceList().isEmpty());
        assertFalse(new File(take).exists());
    }

    @Test
    public void aTakeGrowsUntilTheNextTrackAndIsKeptInItsOwnFile() throws IOException {
        voice(5000, 6000);
        timeline.setTimelinePosition(4500, false);
        timeline.addSound(null, true, true);
        timeline.beginRecording();
        // From 4500 ms, the first 300 ms reaches 4800 and goes on. The next 300 ms would pass the
        // track starting at 5000, so recording stops.
        assertEquals(2, timeline.updateRecording(300));
        assertEquals(1, timeline.updateRecording(300));
        // The cursor is clamped at the next track's start, 5000, not 4500 + 600 = 5100.
        assertEquals(5000, timeline.getMsecForTimeline());
        String take = RecordPathUtil.getRecordPath(context);
        new FileOutputStream(take).close();
        // Kept despite the 1500 passed: the saved span is 4500 to 5000 from the clamped cursor,
        // and the take moves to a file of its own while the record path is cleared.
        assertEquals(2, timeline.saveRecording(context, take, 1500));

        SoundEntity recorded = project.getVoiceList().get(0);
        assertEquals(4500, recorded.gVideoStartTime);
        assertEquals(5000, recorded.gVideoEndTime);
        assertTrue(new File(recorded.path).exists());
        assertFalse(new File(take).exists());
        // The saved take becomes the timeline's current entity.
        assertEquals(recorded, timeline.getCurSoundEntity());
    }
}
