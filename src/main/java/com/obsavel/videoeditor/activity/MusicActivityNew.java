/*
 * Keeps two track lists in categoryTracks: index 0 is the device's audio, index 1 is downloaded
 * music plus the server's tracks not yet downloaded. Tag position t shows list t - 1, and tag 0
 * shows both. A category grid tap at position p opens tag p + 1. The server's list arrives once
 * into store, and each download event rebuilds list 1 from the database and store. If tracks are
 * showing, that event also redraws them. An add either starts a download (empty path) or returns a
 * SoundEntity. Preview playback is cancelled on each list switch, on add and on pause.
 */
package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.adapter.MusicCategoryAdapter;
import com.obsavel.videoeditor.adapter.MusicMaterialAdapter;
import com.obsavel.videoeditor.adapter.MusicTagAdapter;
import com.obsavel.videoeditor.control.MaterialVersions;
import com.obsavel.videoeditor.control.MusicCategoryCallback;
import com.obsavel.videoeditor.event.EventCenter;
import com.obsavel.videoeditor.event.EventListener;
import com.obsavel.videoeditor.event.EventMessage;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.MaterialCategory;
import com.obsavel.videoeditor.gsonentity.MusicTag;
import com.obsavel.videoeditor.materialdownload.MaterialDownloadUtil;

import org.xvideo.videoeditor.database.SoundEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The music picker: the device's audio files and the downloaded music, by category. A tap on a
 * track previews it; "Add" returns it as "item" (a SoundEntity) with the project it was given.
 * The server's tracks not downloaded yet follow the downloaded ones; their "Add" downloads them.
 */
public class MusicActivityNew extends BaseActivity implements MusicCategoryCallback,
        MusicMaterialAdapter.OnAddClickListener, EventListener {
    /** A sound the caller takes when the picker closes without a result. */
    public static SoundEntity pendingSound;
    /**
     * Index order is fixed by onCreate: 0 device, 1 downloaded.
     */
    private final List<List<Material>> categoryTracks = new ArrayList<List<Material>>();
    private GridView categoryGrid;
    private ListView trackList;
    private MusicMaterialAdapter trackAdapter;
    /**
     * Empty until the server answers, so the first loadDownloadedMusic in onCreate adds no store
     * tracks.
     */
    private List<Material> store = new ArrayList<Material>();
    /** The tag whose tracks show; -1 while the categories show. */
    private int shownTag = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_new);
        // Adding in this order gives the indices that showTracks maps tags onto.
        categoryTracks.add(loadDeviceMusic());
        categoryTracks.add(loadDownloadedMusic());
        // Event 2 rebuilds the downloaded list; the listener is removed in onDestroy.
        EventCenter.getInstance().addListener(2, this);
        MaterialVersions.requestMaterialList(this, 7, new MaterialVersions.MaterialListListener() {
            @Override
            public void onMaterialList(List<Material> materials) {
                // Keeps the server's tracks so every later rebuild of list 1 can add the ones not
                // downloaded.
                store = materials;
                // The message is not read. While shownTag is -1, only the data is reloaded, so an
                // early reply touches no view.
                onEvent(null);
            }
        });
        MaterialCategory local = new MaterialCategory(0, getString(R.string.music_local), 1, 1);
        MaterialCategory downloaded = new MaterialCategory(1, getString(R.string.music_downloaded), 1, 1);

        categoryGrid = (GridView) findViewById(R.id.gv_music_category);
        MusicCategoryAdapter categoryAdapter = new MusicCategoryAdapter(this, true, 0, this);
        categoryAdapter.setCategories(Arrays.asList(local, downloaded));
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid position 0 (local) opens tag 1, which is list 0.
                showTracks(position + 1);
            }
        });

        RecyclerView tags = (RecyclerView) findViewById(R.id.rv_music_tags);
        tags.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        MusicTagAdapter tagAdapter = new MusicTagAdapter(this);
        tagAdapter.setOnItemClickListener(new MusicTagAdapter.OnTagClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                showTracks(pos);
            }
        });
        // The positions 0, 1 and 2 here are the tag numbers that showTracks expects.
        tagAdapter.setTags(Arrays.asList(new MusicTag(0, getString(R.string.music_all_tag)),
                new MusicTag(1, local.getName()), new MusicTag(2, downloaded.getName())));
        tags.setAdapter(tagAdapter);

        trackList = (ListView) findViewById(R.id.lv_music);
        // An empty adapter exists from the start so onPause always has one to call cancelPlayback
        // on.
        trackAdapter = new MusicMaterialAdapter(this, new ArrayList<Material>());
        trackAdapter.setListener(this);
        trackList.setAdapter(trackAdapter);
    }

    /** The device's audio files as music materials; their lengths go to the adapter's cache. */
    private List<Material> loadDeviceMusic() {
        List<Material> tracks = new ArrayList<Material>();
        // Column 0 is the file path, 1 the title and 2 the length in milliseconds; rows come
        // sorted by title.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DURATION}, null, null, MediaStore.Audio.Media.TITLE);
        // The query can return null; then there is no device music.
        if (cursor == null) {
            return tracks;
        }
        try {
            while (cursor.moveToNext()) {
                Material track = new Material();
                track.setMaterial_type(7);
                track.setMusicPath(cursor.getString(0));
                track.setMaterial_name(cursor.getString(1));
                // Lengths are kept by path; onAddClick reads them back for the chosen track.
                MusicMaterialAdapter.durationCache.put(cursor.getString(0), cursor.getInt(2));
                tracks.add(track);
            }
        } finally {
            // Closes the cursor even when reading a row throws.
            cursor.close();
        }
        return tracks;
    }

    /** The downloaded music, then the server's tracks still to download (no file yet). */
    private List<Material> loadDownloadedMusic() {
        List<Material> tracks = VideoEditorApplication.getInstance().getDatabaseHelper()
                .materialDao.getMaterialsByType(7);
        // Adds the store entries that notDownloaded picks, given the server's list and the
        // downloaded ones.
        for (Material track : MaterialVersions.notDownloaded(store, tracks)) {
            // An empty path marks a track with no file; onAddClick then downloads it instead of
            // returning it.
            track.setMusicPath("");
            tracks.add(track);
        }
        return tracks;
    }

    /** A track finished downloading (event 2), or the server's list came. */
    @Override
    public void onEvent(EventMessage message) {
        // Only list 1 is rebuilt; the device list stays as onCreate read it.
        categoryTracks.set(1, loadDownloadedMusic());
        // With the categories on screen there is no list to redraw.
        if (shownTag >= 0) {
            showTracks(shownTag);
        }
    }

    /** Shows the tracks of tag position: 0 all, then one per category. */
    private void showTracks(int tag) {
        shownTag = tag;
        // Stops the old adapter's preview before that adapter is replaced.
        trackAdapter.cancelPlayback();
        List<Material> tracks = new ArrayList<Material>();
        for (int i = 0; i < categoryTracks.size(); i++) {
            // Tag 0 takes both lists; tag 2 takes only list 1.
            if (tag == 0 || tag == i + 1) {
                tracks.addAll(categoryTracks.get(i));
            }
        }
        // A new adapter over a copy, so the adapter never holds categoryTracks' own lists.
        trackAdapter = new MusicMaterialAdapter(this, new ArrayList<Material>(tracks));
        trackAdapter.setListener(this);
        trackList.setAdapter(trackAdapter);
        categoryGrid.setVisibility(View.GONE);
        trackList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNewCategory(MaterialCategory category) {
        category.setOld_code(category.getVer_code());
    }

    @Override
    public void onAddClick(MusicMaterialAdapter adapter, Material material) {
        adapter.cancelPlayback();
        // Only an empty path starts a download; the picker stays open for the track to come back
        // through event 2.
        if ("".equals(material.getMusicPath())) {
            MaterialDownloadUtil.downloadMaterials(this,
                    new ArrayList<Material>(Collections.singletonList(material)));
            return;
        }
        Integer length = MusicMaterialAdapter.durationCache.get(material.getMusicPath());
        // A path with no cached length gives 0.
        int duration = length == null ? 0 : length;
        // The song loops unless the caller asks for it once ("isLoop" false, as multi-music does).
        SoundEntity sound = SoundEntity.createSoundEntity(material.getMaterial_name(),
                material.getMusicPath(), 0, duration, duration, duration,
                getIntent().getBooleanExtra("isLoop", true), 50);
        Intent result = new Intent();
        result.putExtra("item", sound);
        result.putExtra("serializableImgData", getIntent().getSerializableExtra("serializableImgData"));
        // The caller's project goes back unchanged, under the caller's result code or RESULT_OK.
        setResult(getIntent().getIntExtra("RESULT_CODE", RESULT_OK), result);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Preview stops when the screen leaves the foreground.
        trackAdapter.cancelPlayback();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the addListener in onCreate.
        EventCenter.getInstance().removeListener(2, this);
        super.onDestroy();
    }
}
