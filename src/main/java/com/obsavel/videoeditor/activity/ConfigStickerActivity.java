/*
 * Builds one list whose first rows are picture files from downloaded type-1 material packs and
 * whose remaining rows are server packs returned by MaterialVersions.notDownloaded. Each tap is
 * mapped back to its source by index. A picture tap appends a sticker to the inherited
 * mediaDatabase and ends with finishWithProject(), while a pack tap starts MaterialDownloadUtil.
 * The list is rebuilt when the server's material list arrives and whenever event 2 fires, so the
 * screen stays registered with EventCenter from onCreate to onDestroy.
 */
package com.obsavel.videoeditor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.control.MaterialVersions;
import com.obsavel.videoeditor.event.EventCenter;
import com.obsavel.videoeditor.event.EventListener;
import com.obsavel.videoeditor.event.EventMessage;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.materialdownload.MaterialDownloadUtil;

import org.xvideo.videoeditor.database.FxStickerEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The editor's sticker tool: a picture of a downloaded sticker pack (material type 1) shows from
 * the cursor to the end of the clip under it. The server's packs not downloaded yet follow; a tap
 * downloads one, whose pictures then join the list.
 */
public class ConfigStickerActivity extends ConfigToolActivity implements EventListener {
    /**
     * Parallel to the first rows of the list: index i here is row i.
     */
    private final List<File> stickers = new ArrayList<File>();
    /**
     * Empty until the server list arrives, so the first showStickers call shows only downloaded
     * pictures.
     */
    private List<Material> store = new ArrayList<Material>();
    private List<Material> storeShown = new ArrayList<Material>();
    private ListView list;

    public ConfigStickerActivity() {
        super(9);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_tool_list);
        setTitle(R.string.editor_sticker);
        list = (ListView) findViewById(R.id.tool_list);
        list.setEmptyView(findViewById(R.id.tool_empty));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows past the pictures index into storeShown; with 3 pictures and 2 packs, row 4
                // downloads storeShown.get(1).
                if (position < stickers.size()) {
                    addSticker(stickers.get(position));
                } else {
                    MaterialDownloadUtil.downloadMaterials(ConfigStickerActivity.this, new ArrayList<Material>(
                            Collections.singletonList(storeShown.get(position - stickers.size()))));
                }
            }
        });
        showStickers();
        // Registered after the first rebuild; onDestroy removes this listener, so both places must
        // use the same code 2.
        EventCenter.getInstance().addListener(2, this);
        MaterialVersions.requestMaterialList(this, 1, new MaterialVersions.MaterialListListener() {
            @Override
            public void onMaterialList(List<Material> materials) {
                store = materials;
                showStickers();
            }
        });
    }

    /** Lists the downloaded packs' pictures, then the server's packs still to download. */
    private void showStickers() {
        stickers.clear();
        List<String> names = new ArrayList<String>();
        List<Material> packs = VideoEditorApplication.getInstance().getDatabaseHelper().materialDao
                .getMaterialsByType(1);
        for (Material pack : packs) {
            File[] files = pack.getSave_path() == null ? null : new File(pack.getSave_path()).listFiles();
            // A pack with no save path, or a path listFiles cannot read, gives null and adds
            // nothing.
            for (int i = 0; files != null && i < files.length; i++) {
                String name = files[i].getName().toLowerCase();
                // Only names ending in .png, .jpg or .webp after lowercasing count, so other files
                // in a pack folder are skipped.
                if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".webp")) {
                    stickers.add(files[i]);
                    names.add(pack.getMaterial_name() + " / " + files[i].getName());
                }
            }
        }
        storeShown = MaterialVersions.notDownloaded(store, packs);
        for (Material pack : storeShown) {
            names.add(getString(R.string.config_tool_download, pack.getMaterial_name()));
        }
        // A new adapter each time replaces the old rows, keeping the names in step with stickers
        // and storeShown.
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    /** A pack finished downloading (event 2). */
    @Override
    public void onEvent(EventMessage message) {
        showStickers();
    }

    @Override
    protected void onDestroy() {
        EventCenter.getInstance().removeListener(2, this);
        super.onDestroy();
    }

    private void addSticker(File file) {
        FxStickerEntity sticker = new FxStickerEntity();
        sticker.name = file.getName();
        sticker.path = file.getPath();
        sticker.gVideoStartTime = renderTime;
        sticker.gVideoEndTime = getClipEnd();
        mediaDatabase.getStickerList().add(sticker);
        finishWithProject();
    }
}
