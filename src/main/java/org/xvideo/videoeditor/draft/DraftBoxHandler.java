package org.xvideo.videoeditor.draft;

import com.obsavel.videoeditor.manager.AppPaths;

import org.xvideo.videoeditor.database.MediaDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The draft box: each project saved as a draft is one file, named after the project, in the work
 * folder. Saving a project again replaces its draft.
 */
public class DraftBoxHandler {
    private static final String SUFFIX = ".draft";

    private File draftFile(MediaDatabase mediaDatabase) {
        return new File(AppPaths.getWorkDir(3), mediaDatabase.projectName + SUFFIX);
    }

    /** Saves the project as a draft; an empty project is not kept. */
    public synchronized boolean saveDraft(MediaDatabase mediaDatabase, boolean replace) {
        File file = draftFile(mediaDatabase);
        if (mediaDatabase.getClipArray().isEmpty() || (!replace && file.exists())) {
            return false;
        }
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            try {
                out.writeObject(mediaDatabase);
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            file.delete();
            return false;
        }
    }

    /** The drafts, the last saved first; a file that can't be read is skipped. */
    public synchronized List<DraftBoxEntity> getDrafts() {
        File[] files = new File(AppPaths.getWorkDir(3)).listFiles();
        List<File> drafts = new ArrayList<File>();
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().endsWith(SUFFIX)) {
                drafts.add(file);
            }
        }
        Collections.sort(drafts, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<DraftBoxEntity> list = new ArrayList<DraftBoxEntity>();
        for (File file : drafts) {
            try {
                FileInputStream fileIn = new FileInputStream(file);
                try {
                    ObjectInputStream in = new ObjectInputStream(fileIn);
                    list.add(new DraftBoxEntity((MediaDatabase) in.readObject()));
                } finally {
                    fileIn.close();
                }
            } catch (Exception e) {
                // Not a draft this version can read.
            }
        }
        return list;
    }

    /** The time the draft was last saved, 0 when it is gone. */
    public long getSavedTime(DraftBoxEntity draft) {
        return draftFile(draft.getMediaDatabase()).lastModified();
    }

    public synchronized boolean deleteDraft(DraftBoxEntity draft) {
        return draftFile(draft.getMediaDatabase()).delete();
    }

    private DraftBoxEntity currentDraft;

    public void reset() {
        currentDraft = null;
    }

    /** The draft the editor opened, which its saves replace; null for a new project. */
    public void setDraft(DraftBoxEntity draft) {
        currentDraft = draft;
    }
}
