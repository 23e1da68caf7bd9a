/*
 * Lists the audio files from the device media store whose parent folder path contains the app's
 * audio folder, newest first, and shows either the list or an empty-state layout. onCreate builds
 * the toolbar, list and adapter in initViews and then runs loadData. loadData goes through
 * queryAudioFiles, which fills mediaList, passes it to the adapter and picks which of the two
 * views is visible. The adapter gets this activity as its Mp3ListListener, and through that
 * interface showEmptyView can later swap to the empty layout.
 */
package com.obsavel.videoeditor.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.adapter.Mp3ListAdapter;
import com.obsavel.videoeditor.manager.AppPaths;
import com.obsavel.videoeditor.tool.ImageDetailInfo;
import com.obsavel.videoeditor.util.DateUtil;
import com.obsavel.videoeditor.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyNewMp3Activity extends BaseActivity implements Mp3ListAdapter.Mp3ListListener {

    private ListView listView;
    private LinearLayout emptyLayout;
    private Toolbar toolbar;

    /**
     * Filled only by queryAudioFiles, which appends rows and never clears the list, so each row
     * appears once per query run.
     */
    private List<ImageDetailInfo> mediaList = new ArrayList<ImageDetailInfo>();
    private Mp3ListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_new_mp3);

        // initViews must run first because queryAudioFiles uses adapter, emptyLayout and listView.
        initViews();
        loadData();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.home_mp3_title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_black);

        listView = (ListView) findViewById(R.id.draftbox_listview);
        emptyLayout = (LinearLayout) findViewById(R.id.layout_my_studio_null);
        adapter = new Mp3ListAdapter(this, this);

        listView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            // The toolbar's up arrow goes through onBackPressed, which finishes the activity.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    private void loadData() {
        queryAudioFiles();
    }

    private void queryAudioFiles() {
        // The parent folder is matched with contains rather than equality, so any folder path that
        // holds this text passes, including deeper subfolders.
        String savePath = File.separator + AppPaths.AUDIO_FOLDER;
        // A null projection returns every column, and "date_modified desc" puts the newest files
        // first. A null cursor makes moveToFirst throw; the catch logs it, and finally still shows
        // the empty layout.
        Cursor c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_modified desc");
        try {
            if (c.moveToFirst()) {
                do {
                    final String path = c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA));
                    // For "/a/b/song.mp3" the last slash gives parentPath "/a/b". A null path or a
                    // path without a slash gives null, and the row is skipped.
                    final int slash = path == null ? -1 : path.lastIndexOf("/");
                    final String parentPath = slash < 0 ? null : path.substring(0, slash);
                    // only audio files stored in the app's own audio folder are listed
                    if (parentPath != null && parentPath.contains(savePath) == true) {

                        final int audioId = c.getInt(c.getColumnIndex(MediaStore.Audio.Media._ID));
                        final String displayName = c.getString(c.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                        final long dadedTime = c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED));
                        final long duration = c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                        ImageDetailInfo info = new ImageDetailInfo();
                        info.id = audioId;
                        info.path = path;
                        info.time = dadedTime;
                        info.duration = duration;
                        // Only the text after the last dot is removed, so "song.mp3" becomes
                        // "song" and "a.b.mp3" becomes "a.b"; a name without a dot stays whole.
                        info.name = displayName != null ? FileUtil.getFileNameNoExt(displayName) : "";
                        info.date = DateUtil.formatDate(dadedTime);
                        // Rows with a zero or negative duration, or a name FileUtil.isHiddenFile
                        // flags, are read but not listed.
                        if (info.duration > 0 && !FileUtil.isHiddenFile(displayName)) {
                            mediaList.add(info);
                        }
                    }
                } while (c.moveToNext());
            }
            // The adapter gets the list once, after every row has been read.
            adapter.setData(mediaList);
        }catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }

            // mediaList is created with the activity and so is never null here; only its size
            // decides which view is shown.
            if (mediaList == null || mediaList.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back also goes through VideoEditorApplication.handleBackKey. The super result is
            // still returned, so the normal back handling on key release still runs.
            VideoEditorApplication.handleBackKey(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showEmptyView() {
        emptyLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }
}
