/*
 * Fills the videos page with the visible regular files in the export folder, newest first. Each
 * row shows the name, formatted size and modified time. A tap hands the file to a player through
 * ACTION_VIEW. Delete removes both the file and the MediaStore row whose path matches it.
 */
package com.obsavel.videoeditor.home;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.Formatter;

import com.obsavel.videoeditor.manager.AppPaths;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * My Studio's videos: the files in the export folder; a tap plays one in the device's player.
 */
public class VideoListFragment extends StudioListFragment<File> {
    public VideoListFragment() {
        super(0);
    }

    @Override
    protected List<File> loadItems() {
        // listFiles gives null when the folder can't be listed; the loop then runs over an empty
        // array and the page shows its empty text.
        File[] files = new File(AppPaths.getVideoOutputDir(3)).listFiles();
        List<File> list = new ArrayList<File>();
        for (File file : files == null ? new File[0] : files) {
            if (file.isFile() && !file.isHidden()) {
                list.add(file);
            }
        }
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // b before a gives newest first: a file modified at 2000 ms sorts ahead of one
                // modified at 1000 ms.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return list;
    }

    @Override
    protected String getLabel(File file) {
        return file.getName() + "\n" + Formatter.formatFileSize(getActivity(), file.length()) + "  "
                + DateFormat.getDateTimeInstance().format(new Date(file.lastModified()));
    }

    @Override
    protected void open(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "video/*");
        startActivity(intent);
    }

    @Override
    protected void delete(File file) {
        file.delete();
        // The row is matched on its DATA column equal to the file's path, so the media library
        // stops listing the video.
        getActivity().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.MediaColumns.DATA + "=?", new String[] {file.getPath()});
    }
}
