package com.obsavel.videoeditor.home;

import android.content.Intent;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.MyStudioActivity;

import org.xvideo.videoeditor.draft.DraftBoxEntity;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * My Studio's drafts: the draft box; a tap opens the draft in the editor. My Studio restarts when
 * the user comes back, so that its lists show the draft as the editor left it.
 */
public class DraftListFragment extends StudioListFragment<DraftBoxEntity> {
    public DraftListFragment() {
        super(1);
    }

    @Override
    protected List<DraftBoxEntity> loadItems() {
        return VideoEditorApplication.getInstance().getDraftBoxHandler().getDrafts();
    }

    @Override
    protected String getLabel(DraftBoxEntity draft) {
        int clips = draft.getMediaDatabase().getClipArray().size();
        long time = VideoEditorApplication.getInstance().getDraftBoxHandler().getSavedTime(draft);
        return draft.getMediaDatabase().projectName + "\n"
                + getResources().getQuantityString(R.plurals.mystudio_draft_clips, clips, clips) + "  "
                + DateFormat.getDateTimeInstance().format(new Date(time));
    }

    @Override
    protected void open(DraftBoxEntity draft) {
        Intent intent = new Intent();
        // By name until the editor is in the build (issue 8).
        intent.setClassName(getActivity(), "com.obsavel.videoeditor.activity.EditorActivity");
        intent.putExtra("draftboxentity", draft);
        MyStudioActivity.restartPending = true;
        startActivity(intent);
    }

    @Override
    protected void delete(DraftBoxEntity draft) {
        VideoEditorApplication.getInstance().getDraftBoxHandler().deleteDraft(draft);
    }
}
