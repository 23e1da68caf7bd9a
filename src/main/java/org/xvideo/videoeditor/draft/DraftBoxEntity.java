package org.xvideo.videoeditor.draft;

import org.xvideo.videoeditor.database.MediaDatabase;

import java.io.Serializable;

/**
 * A saved project in the draft box, passed to the editor as "draftboxentity".
 */
public class DraftBoxEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private final MediaDatabase mediaDatabase;

    public DraftBoxEntity(MediaDatabase mediaDatabase) {
        this.mediaDatabase = mediaDatabase;
    }

    public MediaDatabase getMediaDatabase() {
        return mediaDatabase;
    }
}
