package com.obsavel.videoeditor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.adapter.FontMaterialAdapter;
import com.obsavel.videoeditor.adapter.MaterialGridAdapter;
import com.obsavel.videoeditor.adapter.MaterialListAdapter;
import com.obsavel.videoeditor.adapter.MusicSettingAdapter;
import com.obsavel.videoeditor.control.MaterialVersions;
import com.obsavel.videoeditor.event.EventCenter;
import com.obsavel.videoeditor.event.EventListener;
import com.obsavel.videoeditor.event.EventMessage;
import com.obsavel.videoeditor.gsonentity.Material;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded materials, one tab per kind; each can be removed. Themes, stickers, effects
 * and text styles show as a grid, music, sound effects and fonts as a list. The lists follow events 2
 * and 7, which downloads and removals post. The fonts tab is also the font store: the server's
 * fonts follow the downloaded ones, to be downloaded from there. Opened with "choose_font" (by the
 * text tool), it shows the fonts tab in choose mode: a downloaded font's add icon returns it.
 */
public class MaterialActivity extends BaseActivity implements EventListener {
    /** The material type of each tab of R.array.material_tabs. */
    private static final int[] TAB_TYPES = {5, 1, 10, 8, 7, 4, 25};
    private GridView gridView;
    private ListView listView;
    private int type = TAB_TYPES[0];
    /** FontMaterialAdapter's mode: 0 store, 1 choose. */
    private int fontMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material);
        gridView = (GridView) findViewById(R.id.gv_material);
        listView = (ListView) findViewById(R.id.lv_material);
        LinearLayout tabs = (LinearLayout) findViewById(R.id.ll_material_tabs);
        String[] names = getResources().getStringArray(R.array.material_tabs);
        for (int i = 0; i < TAB_TYPES.length; i++) {
            final int tabType = TAB_TYPES[i];
            Button tab = new Button(this);
            tab.setText(names[i]);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMaterials(tabType);
                }
            });
            tabs.addView(tab);
        }
        fontMode = getIntent().getBooleanExtra("choose_font", false) ? 1 : 0;
        showMaterials(fontMode == 1 ? 25 : type);
        EventCenter.getInstance().addListener(2, this);
        EventCenter.getInstance().addListener(7, this);
    }

    private void showMaterials(int type) {
        this.type = type;
        releaseFonts();
        List<Material> materials = VideoEditorApplication.getInstance().getDatabaseHelper()
                .materialDao.getMaterialsByType(type);
        boolean grid = type != 7 && type != 4 && type != 25;
        gridView.setVisibility(grid ? View.VISIBLE : View.GONE);
        listView.setVisibility(grid ? View.GONE : View.VISIBLE);
        if (grid) {
            gridView.setAdapter(new MaterialGridAdapter(this, materials, 2));
        } else if (type == 25) {
            FontMaterialAdapter fonts = new FontMaterialAdapter(this, fontMode);
            fonts.setMaterialList(new ArrayList<Material>(materials), true);
            listView.setAdapter(fonts);
            loadStoreFonts(fonts, materials);
        } else if (type == 7) {
            listView.setAdapter(new MusicSettingAdapter(this, materials));
        } else {
            listView.setAdapter(new MaterialListAdapter(this, materials));
        }
    }

    /** Adds the server's fonts that are not downloaded yet, each with its download button. */
    private void loadStoreFonts(final FontMaterialAdapter fonts, final List<Material> downloaded) {
        MaterialVersions.requestMaterialList(this, 25, new MaterialVersions.MaterialListListener() {
            @Override
            public void onMaterialList(List<Material> materials) {
                if (listView.getAdapter() == fonts) {
                    fonts.setMaterialList(new ArrayList<Material>(
                            MaterialVersions.notDownloaded(materials, downloaded)), true);
                }
            }
        });
    }

    @Override
    public void onEvent(EventMessage message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    showMaterials(type);
                }
            }
        });
    }

    /** The fonts list that goes stops listening to the font downloads. */
    private void releaseFonts() {
        if (listView.getAdapter() instanceof FontMaterialAdapter) {
            ((FontMaterialAdapter) listView.getAdapter()).releaseListeners();
        }
    }

    @Override
    protected void onDestroy() {
        EventCenter.getInstance().removeListener(2, this);
        EventCenter.getInstance().removeListener(7, this);
        releaseFonts();
        super.onDestroy();
    }
}
