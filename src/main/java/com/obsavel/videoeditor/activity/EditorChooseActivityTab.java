/*
 * Reads the device's media through MediaStore into folders, shows the folder list and then one
 * folder's files, and routes each tap by the "editortype" extra. Trim-like types start a trim
 * screen with the single file and its duration from the query. The other types add the file to the
 * MediaDatabase this screen holds and refresh the count. openEditor then starts EditorActivity
 * with the project and its paths, or, when "type" is "output", returns the project as this
 * screen's result. The static isFromEditor flag is rewritten on every onCreate and read again by
 * Back.
 */
package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.adapter.EditListAdapter;
import com.obsavel.videoeditor.manager.AppPaths;
import com.obsavel.videoeditor.tool.MediaFolder;
import com.obsavel.videoeditor.tool.ToastUtil;

import org.xvideo.videoeditor.database.MediaDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The media picker: the device's videos and/or pictures ("load_type") by folder. What a chosen
 * file leads to depends on "editortype": trim, compress and mp3 open the trim screen with the one
 * file, multi_trim the multi-trim screen; editor_video, editor_photo and gif_photo collect clips
 * into a project that "Start" opens in the editor (or, when the editor started the picker, hands
 * back to it); gif_video, which has no "Start", opens the editor with the one video at once.
 */
public class EditorChooseActivityTab extends BaseActivity {
    /** The editor started this picker to add clips to its project. */
    public static boolean isFromEditor;
    /** The project came from the camera. */
    public static boolean isFromCamera;

    /**
     * Defaults to "image/video". loadFolders only checks whether it contains "video" and/or
     * "image"; the whole string is also passed to addClip and to the editor.
     */
    private String loadType;
    private String editorType;
    private MediaDatabase mediaDatabase;
    /**
     * Filled once by loadFolders in first-seen order; folder taps index into it, so its positions
     * must match the folder rows.
     */
    private final ArrayList<MediaFolder> folders = new ArrayList<MediaFolder>();
    /**
     * Video durations from MediaStore, keyed by path; pictures get no entry, so openTrim sends 0
     * for them.
     */
    private final Map<String, Integer> durations = new HashMap<String, Integer>();
    /**
     * Set by showFolder; file taps index into its files, so it must be set before the file list
     * shows.
     */
    private MediaFolder currentFolder;
    private ListView folderList;
    private ListView fileList;
    private TextView countText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_choose);
        setTitle(R.string.editor_choose_title);
        Intent intent = getIntent();
        loadType = intent.getStringExtra("load_type");
        if (loadType == null) {
            loadType = "image/video";
        }
        editorType = intent.getStringExtra("editortype");
        if (editorType == null) {
            editorType = "editor_video";
        }
        // Only the exact value "output" marks a picker opened by the editor.
        isFromEditor = "output".equals(intent.getStringExtra("type"));
        mediaDatabase = (MediaDatabase) intent.getSerializableExtra("serializableImgData");
        // Without a project from the caller, a new empty one is started in AppPaths.getWorkDir(3)
        // under the application's project name.
        if (mediaDatabase == null) {
            mediaDatabase = new MediaDatabase(AppPaths.getWorkDir(3), VideoEditorApplication.getProjectName());
        }

        folderList = (ListView) findViewById(R.id.lv_folders);
        fileList = (ListView) findViewById(R.id.lv_files);
        countText = (TextView) findViewById(R.id.tv_choose_count);
        // Only the string "true" shows the bottom area; any other value or no extra leaves the
        // layout's own visibility.
        if ("true".equals(intent.getStringExtra("bottom_show"))) {
            findViewById(R.id.ll_choose_bottom).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.bt_choose_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor();
            }
        });
        // Folders are loaded before the adapter gets the list and are not reloaded later on this
        // screen.
        loadFolders();
        EditListAdapter adapter = new EditListAdapter(this);
        adapter.setItems(folders);
        folderList.setAdapter(adapter);
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showFolder(folders.get(position));
            }
        });
        fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(currentFolder.files.get(position));
            }
        });
        // An empty result only raises a toast; the screen stays open.
        if (folders.isEmpty()) {
            ToastUtil.show(R.string.editor_choose_empty);
        }
        updateCount();
    }

    /** Reads the device's media of the load type and groups it by folder, newest first. */
    private void loadFolders() {
        Map<String, MediaFolder> byDir = new LinkedHashMap<String, MediaFolder>();
        // Videos are queried before pictures. With "image/video", a folder holding both is placed
        // by its newest video and lists its videos first.
        if (loadType.contains("video")) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 0, byDir);
        }
        if (loadType.contains("image")) {
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1, byDir);
        }
        folders.addAll(byDir.values());
    }

    private void query(Uri uri, int type, Map<String, MediaFolder> byDir) {
        // Type 0 is video, 1 picture; only videos ask for the duration column, read below as index
        // 1.
        String[] projection = type == 0
                ? new String[] {MediaStore.MediaColumns.DATA, MediaStore.Video.VideoColumns.DURATION}
                : new String[] {MediaStore.MediaColumns.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        // A null cursor adds nothing.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose path is null or whose file is gone or not a regular file are skipped,
                // so only files present now are listed.
                if (path == null || !new File(path).isFile()) {
                    continue;
                }
                if (type == 0) {
                    durations.put(path, cursor.getInt(1));
                }
                // Files are grouped by the full path of their parent directory, so two directories
                // with the same name stay apart while both show that name.
                File dir = new File(path).getParentFile();
                MediaFolder folder = byDir.get(dir.getPath());
                if (folder == null) {
                    folder = new MediaFolder();
                    folder.name = dir.getName();
                    folder.type = type;
                    // The folder's path is its first, newest file from the pass that created it,
                    // not the directory.
                    folder.path = path;
                    byDir.put(dir.getPath(), folder);
                } else if (folder.type != type) {
                    folder.type = 2;
                }
                folder.files.add(path);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Switches from folders to one folder's file names, which Back reverses; file rows follow
     * folder.files by position, which the click listener relies on.
     */
    private void showFolder(MediaFolder folder) {
        currentFolder = folder;
        ArrayList<String> names = new ArrayList<String>();
        for (String path : folder.files) {
            names.add(new File(path).getName());
        }
        fileList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        folderList.setVisibility(View.GONE);
        fileList.setVisibility(View.VISIBLE);
        setTitle(folder.name);
    }

    /** A chosen file: opens its screen, or adds it to the project for the editor types. */
    private void choose(String path) {
        if (editorType.equals("multi_trim")) {
            openTrim(TrimMultiSelectClipActivity.class, path);
        } else if (editorType.equals("trim") || editorType.equals("compress") || editorType.equals("mp3")) {
            openTrim(TrimActivity.class, path);
        } else {
            // Results are handled as numbers: 0 gives no toast, 4 and 5 get their own messages, 1
            // and 6 share one, and any other non-zero value gets a general one. The count is
            // refreshed whatever the result.
            int result = mediaDatabase.addClip(path, loadType, true);
            if (result == 4) {
                ToastUtil.show(R.string.exceed_cliplimit);
            } else if (result == 5) {
                ToastUtil.show(R.string.unregnizeformat);
            } else if (result == 1 || result == 6) {
                ToastUtil.show(R.string.too_big_video);
            } else if (result != 0) {
                ToastUtil.show(R.string.add_video_format);
            }
            updateCount();
            // gif_video opens the editor right after the first successful add; a failed add keeps
            // the picker open.
            if (result == 0 && editorType.equals("gif_video")) {
                openEditor();
            }
        }
    }

    /**
     * The trim screens get a one-item playlist at position 0 and the MediaStore duration in ms, or
     * 0 for a path without one.
     */
    private void openTrim(Class<?> screen, String path) {
        ArrayList<String> playlist = new ArrayList<String>();
        playlist.add(path);
        Intent intent = new Intent();
        intent.setClass(this, screen);
        intent.putExtra("editor_type", editorType);
        intent.putExtra("name", new File(path).getName());
        intent.putExtra("path", path);
        intent.putExtra("playlist", playlist);
        intent.putExtra("selected", 0);
        Integer duration = durations.get(path);
        intent.putExtra("duration", duration == null ? 0 : duration);
        startActivity(intent);
    }

    private void updateCount() {
        // The count is the project's clip total, including clips the caller's project already had.
        countText.setText(getString(R.string.editor_choose_count, mediaDatabase.getClipArray().size()));
    }

    /** Opens the project in the editor, or hands it back to the editor that asked for clips. */
    private void openEditor() {
        // Start with no clips only warns.
        if (mediaDatabase.getClipArray().isEmpty()) {
            ToastUtil.show(R.string.editor_choose_none);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("serializableImgData", mediaDatabase);
        // Going back to the editor returns the whole project, with the clips it already had, under
        // RESULT_OK and builds no playlist.
        if (isFromEditor) {
            intent.putExtra("isEditorToChooseToEditor", true);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        ArrayList<String> playlist = new ArrayList<String>();
        // The playlist is rebuilt from the project's clips in index order.
        for (int i = 0; i < mediaDatabase.getClipArray().size(); i++) {
            playlist.add(mediaDatabase.getClip(i).path);
        }
        intent.setClass(this, EditorActivity.class);
        intent.putExtra("load_type", loadType);
        intent.putExtra("editor_type", editorType);
        intent.putExtra("playlist", playlist);
        intent.putExtra("selected", 0);
        intent.putExtra("is_from_editor_choose", true);
        startActivity(intent);
        // Finishing removes the picker from the back stack, so Back from the editor does not land
        // here.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves a folder's file list for the folder list; only from the folder list
        // does it close the screen.
        if (fileList.getVisibility() == View.VISIBLE) {
            fileList.setVisibility(View.GONE);
            folderList.setVisibility(View.VISIBLE);
            setTitle(R.string.editor_choose_title);
            return;
        }
        // Back from the editor's project leaves the editor too, for the home screen; Back from
        // adding clips returns to the editor.
        if (isFromEditor && !getIntent().getBooleanExtra("isEditorAddClip", false)
                && EditorActivity.instance != null) {
            EditorActivity.instance.finish();
        }
        super.onBackPressed();
    }
}
