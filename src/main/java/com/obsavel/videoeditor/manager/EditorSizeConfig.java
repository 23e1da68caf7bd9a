package com.obsavel.videoeditor.manager;

import android.content.Context;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.entity.ClipEffect;
import com.obsavel.videoeditor.entity.MediaDataHelper;
import com.obsavel.videoeditor.materialdownload.MaterialDownloadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The editor's tables: the filters (list position, engine id, icon, name), the themes and the
 * transitions, and the size of the preview surface the engine draws on.
 */
public class EditorSizeConfig {
    /** How a filter choice is spread over the clips. */
    public enum FxOperation {
        SET_ONE_SELECT_VALUES, SET_ALL_AUTO_VALUES, SET_ALL_SELECT_VALUES, SET_ALL_NULL
    }

    /** What the "auto" choice fills in: filters or transitions. */
    public enum AutoType {
        FX_AUTO, TR_AUTO
    }

    /** The filters in list order, {icon, name}; a filter's engine id is its position, 0 is none. */
    private static final int[][] FILTERS = {
            {R.drawable.ic_filter_none, R.string.editor_fx_type_none},
            {R.drawable.ic_filter_vivid, R.string.editor_fx_type_vivid},
            {R.drawable.ic_filter_warm, R.string.editor_fx_type_warm},
            {R.drawable.ic_filter_cool, R.string.editor_fx_type_cool},
            {R.drawable.ic_filter_mono, R.string.editor_fx_type_mono},
            {R.drawable.ic_filter_sepia, R.string.editor_fx_type_sepia},
            {R.drawable.ic_filter_fade, R.string.editor_fx_type_fade},
            {R.drawable.ic_filter_vintage, R.string.editor_fx_type_vintage},
            {R.drawable.ic_filter_bright, R.string.editor_fx_type_bright},
            {R.drawable.ic_filter_dark, R.string.editor_fx_type_dark},
            {R.drawable.ic_filter_soft, R.string.editor_fx_type_soft},
            {R.drawable.ic_filter_sharp, R.string.editor_fx_type_sharp},
            {R.drawable.ic_filter_pastel, R.string.editor_fx_type_pastel},
            {R.drawable.ic_filter_film, R.string.editor_fx_type_film},
            {R.drawable.ic_filter_dream, R.string.editor_fx_type_dream},
            {R.drawable.ic_filter_sunset, R.string.editor_fx_type_sunset},
            {R.drawable.ic_filter_ocean, R.string.editor_fx_type_ocean},
            {R.drawable.ic_filter_forest, R.string.editor_fx_type_forest},
            {R.drawable.ic_filter_rose, R.string.editor_fx_type_rose},
            {R.drawable.ic_filter_gold, R.string.editor_fx_type_gold},
            {R.drawable.ic_filter_silver, R.string.editor_fx_type_silver},
            {R.drawable.ic_filter_night, R.string.editor_fx_type_night},
            {R.drawable.ic_filter_morning, R.string.editor_fx_type_morning},
            {R.drawable.ic_filter_autumn, R.string.editor_fx_type_autumn},
            {R.drawable.ic_filter_spring, R.string.editor_fx_type_spring},
            {R.drawable.ic_filter_summer, R.string.editor_fx_type_summer},
            {R.drawable.ic_filter_winter, R.string.editor_fx_type_winter},
            {R.drawable.ic_filter_retro, R.string.editor_fx_type_retro},
            {R.drawable.ic_filter_neon, R.string.editor_fx_type_neon},
            {R.drawable.ic_filter_matte, R.string.editor_fx_type_matte},
            {R.drawable.ic_filter_contrast, R.string.editor_fx_type_contrast},
            {R.drawable.ic_filter_glow, R.string.editor_fx_type_glow},
    };

    /**
     * The built-in themes; a column's index is the field the screens ask for: 0 id, 1 icon,
     * 2 name, 3 event name, 5 download state (1 until the theme's folder is fetched), 6 set
     * for a theme with a downloaded folder (see getThemeString), 7 music id (4 is not used). Ids
     * above 1 are 3D themes; positions 1 to 4 of getThemeIdAt are the 3D themes.
     */
    private static final Object[][] THEMES = {
            {0, R.drawable.ic_theme_none, R.string.theme_none, "NONE", null, 0, null, 0},
            {1, R.drawable.ic_theme_default, R.string.theme_default, "DEFAULT", null, 0, null, 0},
            {2, R.drawable.ic_theme_movie, R.string.theme_movie, "MOVIE", null, 1, "movie", 0},
            {3, R.drawable.ic_theme_holiday, R.string.theme_holiday, "HOLIDAY", null, 1, "holiday", 0},
            {4, R.drawable.ic_theme_love, R.string.theme_love, "LOVE", null, 1, "love", 0},
            {5, R.drawable.ic_theme_travel, R.string.theme_travel, "TRAVEL", null, 1, "travel", 0},
    };

    /** The engine's transitions in list order; 0 is none. */
    private static final int[] TRANSITIONS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};

    private static final Random random = new Random();
    private static int glWidth;
    private static int glHeight;

    /** The engine id of the filter at list position index (none for a position off the list). */
    public static int getFilterId(int index) {
        return index >= 0 && index < FILTERS.length ? index : 0;
    }

    /** A filter's field: 0 its list position (-1 when unknown), 1 its icon, 2 its name. */
    public static int getFilterValue(int id, int field) {
        if (id < 0 || id >= FILTERS.length) {
            return field == 0 ? -1 : 0;
        }
        return field == 0 ? id : FILTERS[id][field - 1];
    }

    /** The analytics event of a filter (field 3 of the table). */
    public static String getFilterEventId(int id, int field) {
        return "CLICK_EDITOR_SCREEN_FILTER_" + id;
    }

    /** The filter strip: one entry per filter, in list order. */
    public static List<ClipEffect> getFilters(Context context) {
        List<ClipEffect> list = new ArrayList<ClipEffect>();
        for (int[] filter : FILTERS) {
            ClipEffect effect = new ClipEffect();
            effect.iconResId = filter[0];
            effect.name = context.getString(filter[1]);
            list.add(effect);
        }
        return list;
    }

    /**
     * A random list position for each of count clips, of a filter or a transition; with
     * ignoreNone the "none" entry is not drawn.
     */
    public static int[] getAutoValues(int count, AutoType type, boolean ignoreNone) {
        int size = type == AutoType.TR_AUTO ? TRANSITIONS.length : FILTERS.length;
        int first = ignoreNone && size > 1 ? 1 : 0;
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = first + random.nextInt(size - first);
        }
        return values;
    }

    /** The engine id of the transition at list position index. */
    public static int getTransitionId(int index) {
        return TRANSITIONS[index];
    }

    /** The id of the built-in theme at position (0 the default theme, 1 to 4 the 3D themes). */
    public static int getThemeIdAt(int position) {
        return (Integer) THEMES[position + 1][0];
    }

    private static Object themeField(int id, int field) {
        for (Object[] theme : THEMES) {
            if ((Integer) theme[0] == id) {
                return theme[field];
            }
        }
        return null;
    }

    /** A number field of a built-in theme (see THEMES); 0 for a theme not in the table. */
    public static Integer getThemeValue(int id, int field) {
        Object value = themeField(id, field);
        return value instanceof Integer ? (Integer) value : 0;
    }

    /**
     * A text field of a theme: 3 its analytics event, 6 its folder (ending with a separator), the
     * one the downloader unpacks it into, for a 3D theme and a server theme alike; null for a
     * theme not in the table (3) or a built-in theme without a folder.
     */
    public static String getThemeString(int id, int field) {
        Object value = themeField(id, field);
        if (value == null && (field != 6 || themeField(id, 0) != null)) {
            return null;
        }
        if (field == 3) {
            return "CLICK_EDITOR_SCREEN_3DTHEME_" + value;
        }
        File dir = new File(MaterialDownloadUtil.getMaterialRoot(VideoEditorApplication.appContext), String.valueOf(id));
        return dir.getPath() + File.separator;
    }

    /**
     * The theme with this id, ready for the project: its folder, its music and a black
     * background (mode 2). position is the theme's place in the strip, which does not change the
     * theme.
     */
    public static MediaDataHelper getThemeEntity(int id, int position) {
        MediaDataHelper theme = new MediaDataHelper();
        theme.fxThemeId = id;
        theme.backgroundColor = 2;
        theme.u3dThemePath = getThemeString(id, 6);
        int musicId = getThemeValue(id, 7);
        theme.musicConfig = musicId > 0 ? String.valueOf(musicId) : null;
        return theme;
    }

    /** Forgets the preview surface's size, before a new surface is made. */
    public static void resetGlSize() {
        glWidth = 0;
        glHeight = 0;
    }

    /** The size of the preview surface the engine draws on (px). */
    public static void setGlSize(int width, int height) {
        glWidth = width;
        glHeight = height;
    }

    /** The names of the transitions, in list order. */
    public static int[] getTransitionNames() {
        return new int[]{R.string.editor_trans_type_none, R.string.editor_trans_type_clock,
                R.string.editor_trans_type_iris, R.string.editor_trans_type_dissolution,
                R.string.editor_trans_type_shutters, R.string.editor_trans_type_dissolve,
                R.string.editor_trans_type_reduce, R.string.editor_trans_type_right,
                R.string.editor_trans_type_white, R.string.editor_trans_type_black};
    }
}
