/*
 * Launches the app against a local HTTP server that answers as the material server, then drives it
 * through the home screen, the picker and the editor to download and use materials. serveAndOpen
 * starts the server on a free port, points ConfigServer at it and launches the app through
 * AppDriver. The server answers theme info and material lists with JSON built by list, material
 * downloads with one-entry zips, and font downloads with plain bytes. Downloads run on the app's
 * own threads, so await polls a condition while advancing the driver, and project goes Back from a
 * tool to read the project handed over.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.gallery.slideshows.music.R;
import com.ixtedex.video.service.AudioClipService;
import com.ixtedex.video.service.FxSoundService;
import com.ixtedex.video.service.VoiceClipService;
import com.obsavel.videoeditor.AdConfigPrefs;
import com.obsavel.videoeditor.AppDriver;
import com.obsavel.videoeditor.TestMedia;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.entity.MediaDataHelper;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.tool.PreferenceUtil;
import com.obsavel.videoeditor.util.DeviceInfo;
import com.obsavel.videoeditor.view.GridLayout;
import com.sun.net.httpserver.HttpServer;
import com.xinmei365.fontsdk.FontCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.xvideo.videoeditor.database.ConfigServer;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.TextEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Materials of the app's material server, served from 127.0.0.1 (two of each kind), reach the
 * editor from the app's start: a theme in the theme list, a sticker, a sound effect and a music
 * track downloaded from their tool or picker, a downloaded font chosen for a text.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerMaterialsTest {
    /**
     * Holds the camera video that openEditor picks from the home screen's edit flow.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started before each test and stopped after it, so every test gets its own port.
     */
    private HttpServer server;
    private AppDriver driver;

    /** Two materials of a type: ids type*10+1 and type*10+2, named "<type>-1" and "<type>-2". */
    private static String list(int type, String base) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= 2; i++) {
            json.append(i == 1 ? "" : ",").append("{\"id\":").append(type * 10 + i).append(",\"material_type\":")
                    .append(type).append(",\"material_name\":\"").append(type).append('-').append(i)
                    .append("\",\"down_zip_url\":\"").append(base).append("/font/").append(type * 10 + i)
                    .append(".ttf\"}");
        }
        return json.append("]").toString();
    }

    /** A material's zip: a theme's config, a sticker picture or a sound. */
    private static byte[] zip(String entry) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        out.putNextEntry(new ZipEntry(entry));
        out.write(new byte[16]);
        out.close();
        return bytes.toByteArray();
    }

    @Before
    public void serveAndOpen() throws Exception {
        // TestMedia and one camera video give the picker something to pick in openEditor.
        TestMedia.install();
        TestMedia.video(folder.newFolder("Camera"), "a.mp4");
        // The editor needs the storage permission and its three services bound before it can
        // start.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        EditorJobsTest.bind(AudioClipService.class);
        EditorJobsTest.bind(VoiceClipService.class);
        EditorJobsTest.bind(FxSoundService.class);
        // Fonts are downloaded into the app's external fonts folder.
        FontCenter.fontDir = app.getExternalFilesDir("fonts");
        // Port 0 lets the system choose a free port, and base is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // valueOf turns a missing query into the string "null", so the startsWith checks below
            // do not throw.
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            byte[] body;
            // The theme update reply carries version codes and a recommend list of the two type-5
            // materials, each given music_id, ver_code and material_icon by inserting them before
            // material_type.
            if (query.startsWith("method=getThemeUpdateInfo")) {
                body = ("{\"themeVerCode\":1,\"soundVerCode\":1,\"musicVerCode\":1,\"subtitleVerCode\":1,"
                        + "\"themeRecommendList\":" + list(5, base).replace("\"material_type\"", "\"music_id\":0,"
                        + "\"ver_code\":1,\"material_icon\":\"\",\"material_type\"") + "}").getBytes("UTF-8");
            } else if (query.startsWith("method=getMaterialList&materialType=")) {
                // For a query such as method=getMaterialList&materialType=7&..., splitting on =
                // and & gives method, getMaterialList, materialType, 7, so index 3 is the type.
                body = list(Integer.parseInt(query.split("[=&]")[3]), base).getBytes("UTF-8");
            } else if (path.matches("/material/(5.|[2-5])\\.zip")) {
                body = zip("config.json");
            } else if (path.startsWith("/material/1")) {
                body = zip("smile.png");
            } else if (path.startsWith("/material/")) {
                body = zip("sound.mp3");
            } else if (path.startsWith("/font/")) {
                body = "font data".getBytes("UTF-8");
            } else {
                body = null;
            }
            // A length of -1 sends the 404 headers with no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        // From here on, the app's material requests go to this base.
        ConfigServer.SERVER_URL = base;
        // The app is launched only once the server runs, so its first requests are answered.
        home();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Waits (on the app's own threads) until the condition holds. */
    private void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Runs up to 200 rounds of 50 ms sleep plus 10 ms of driver time, about 10 s, then asserts
        // so that a timeout fails with the condition false.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            driver.advance(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Starts the app past the logo, with the changelog and the guidance already seen. */
    private void home() {
        // Marking first launch, guidance and the changelog as done keeps those screens and dialogs
        // from covering the home screen.
        AdConfigPrefs.setFirstLaunch(app, false);
        AdConfigPrefs.setGuidanceNeeded(app, false);
        app.getSharedPreferences("main", 0).edit().putInt("changelog_version", DeviceInfo.getVersionCode(app)).commit();
        driver = AppDriver.launch();
        // 2100 ms of driver time carries the app past the logo screen.
        driver.advance(2100);
    }

    /** From the home screen: Edit video, the video picked, Start: the editor. */
    private EditorActivity openEditor() {
        GridLayout grid = (GridLayout) driver.top().findViewById(R.id.home_gridlayout);
        // The first tile of the home grid opens the picker for editing a video.
        grid.getChildAt(0).findViewById(R.id.ll_action_item).performClick();
        driver.settle();
        tap(R.id.lv_folders, 0);
        tap(R.id.lv_files, 0);
        driver.top().findViewById(R.id.bt_choose_start).performClick();
        driver.settle();
        EditorActivity editor = (EditorActivity) driver.top();
        // Focus starts the editor's preview, and 100 ms of driver time lets it settle.
        editor.onWindowFocusChanged(true);
        driver.advance(100);
        return editor;
    }

    private void tap(int listId, int position) {
        AdapterView<?> list = (AdapterView<?>) driver.top().findViewById(listId);
        // As in the picker, the view is null, and settle lets any screen the tap opens come to the
        // top.
        list.performItemClick(null, position, position);
        driver.settle();
    }

    /** Back in the editor: the project it hands to the picker. */
    private MediaDatabase project() {
        driver.top().onBackPressed();
        driver.settle();
        // Reads the project from the top activity's start intent after Back, so it is the copy
        // handed over with that intent.
        return (MediaDatabase) driver.top().getIntent().getSerializableExtra("serializableImgData");
    }

    /** The editor's Edit tab, then the tool at this place of the toolbox. */
    private void openTool(int position) {
        driver.top().findViewById(R.id.toolbox_edit).performClick();
        // The toolbox position selects the tool: the tests use 1 for text, 2 for sound effects and
        // 5 for stickers.
        tap(R.id.ln_editor_advance, position);
    }

    /** Waits for the row with this text in the tool's list, then taps it. */
    private void tapRow(String text) throws InterruptedException {
        AdapterView<?> list = (AdapterView<?>) driver.top().findViewById(R.id.tool_list);
        // A row may appear only after a download or a list load, so the lookup waits and then runs
        // again for the tap.
        await(() -> rowOf(list, text) >= 0);
        tap(R.id.tool_list, rowOf(list, text));
    }

    /**
     * Items are compared by their string form, so a row's item must render exactly this text; the
     * result is -1 when none matches.
     */
    private static int rowOf(AdapterView<?> list, Object item) {
        for (int i = 0; i < list.getCount(); i++) {
            if (String.valueOf(list.getItemAtPosition(i)).equals(item)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the theme with this name in the editor's theme list; back in the editor, its project. */
    private MediaDataHelper applyTheme(String name) throws InterruptedException {
        AdapterView<?> themes = (AdapterView<?>) driver.top().findViewById(R.id.ln_editor_theme);
        // A wide layout gives every theme a child view, so the tapped position has one.
        themes.layout(0, 0, 2000, 100);
        int position = AppDriver.texts(themes).indexOf(name);
        // The tap chooses the theme; applying it goes on in a worker thread behind a spinner.
        themes.performItemClick(themes.getChildAt(position), position, position);
        // The theme is applied once the latest dialog is no longer showing.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        return project().getFxThemeU3DEntity();
    }

    @Test
    public void serverAnd3dThemesApplyWithTheFolderTheyAreDownloadedTo() throws Exception {
        // The theme list JSON is stored once the app has read the update info from the server.
        await(() -> PreferenceUtil.getThemeListJson(app) != null);
        EditorActivity editor = openEditor();
        AdapterView<?> themes = (AdapterView<?>) editor.findViewById(R.id.ln_editor_theme);
        themes.layout(0, 0, 2000, 100);
        assertTrue(AppDriver.texts(themes).contains("5-2"));
        // The editor downloads the listed themes and the 3D themes; once there, a tap chooses one.
        await(() -> VideoEditorApplication.getInstance().getMaterialIdMap().keySet().containsAll(
                java.util.Arrays.asList("52", "2", "5")));
        // Theme 5-2 is id 52, and its folder holds the config.json unpacked from its zip.
        MediaDataHelper sunrise = applyTheme("5-2");
        assertEquals(52, sunrise.fxThemeId);
        assertTrue(new File(sunrise.u3dThemePath, "config.json").exists());
        // Start in the picker returns to the editor.
        driver.top().findViewById(R.id.bt_choose_start).performClick();
        driver.settle();
        // The Movie theme is id 2, one of the ids the editor downloads along with the list.
        MediaDataHelper movie = applyTheme(app.getString(R.string.theme_movie));
        assertEquals(2, movie.fxThemeId);
        assertTrue(new File(movie.u3dThemePath, "config.json").exists());
        // A new editor rebuilds the list: Movie is there and is not queued again.
        driver.top().onBackPressed();
        driver.settle();
        openEditor();
        // No entry for id 2 in the state map means the rebuilt list saw Movie as already present.
        assertFalse(VideoEditorApplication.getInstance().getMaterialStateMap().containsKey("2"));
    }

    @Test
    public void aServerStickerIsDownloadedInTheStickerToolAndPlaced() throws Exception {
        openEditor();
        openTool(5);
        // The sticker tool lists a download row for 1-2, and once the download is done a row for
        // its picture appears.
        tapRow(app.getString(R.string.config_tool_download, "1-2"));
        tapRow("1-2 / smile.png");
        // The placed sticker carries the name of the zip entry.
        assertEquals("smile.png", project().getStickerList().get(0).name);
    }

    @Test
    public void aServerSoundEffectIsDownloadedInTheEffectToolAndPlaced() throws Exception {
        openEditor();
        openTool(2);
        tapRow(app.getString(R.string.config_tool_download, "4-1"));
        tapRow("4-1");
        // The sound is unpacked into a folder ending in its id, 41.
        assertTrue(project().getFxSoundEntityList().get(0).path.endsWith("41/sound.mp3"));
    }

    /** The Add button of the music picker's track with this name. */
    private View addButton(String name) {
        // Lays out the track list so that row views exist, then finds the row by material name.
        ListView tracks = (ListView) driver.top().findViewById(R.id.lv_music);
        tracks.layout(0, 0, 480, 800);
        for (int i = 0; i < tracks.getCount(); i++) {
            if (((Material) tracks.getItemAtPosition(i)).getMaterial_name().equals(name)) {
                return tracks.getChildAt(i).findViewById(R.id.bt_add);
            }
        }
        // Fails with the name when no track matches it.
        throw new AssertionError(name);
    }

    @Test
    public void aServerTrackIsDownloadedInTheMusicPickerAndAdded() throws Exception {
        EditorActivity editor = openEditor();
        editor.findViewById(R.id.toolbox_preset_music).performClick();
        editor.findViewById(R.id.ln_click_add_music).performClick();
        driver.settle();
        // Category 1 loads the server's music list, the two type-7 tracks.
        tap(R.id.gv_music_category, 1);
        await(() -> ((ListView) driver.top().findViewById(R.id.lv_music)).getCount() == 2);
        // The first Add tap downloads the track, the wait below checks that its music path is
        // filled in, and the second tap adds it.
        addButton("7-2").performClick();
        ListView tracks = (ListView) driver.top().findViewById(R.id.lv_music);
        await(() -> !"".equals(((Material) tracks.getItemAtPosition(0)).getMusicPath()));
        addButton("7-2").performClick();
        driver.settle();
        // The sound added to the project carries the track's material name.
        assertEquals("7-2", project().getSoundList().get(0).name);
    }

    @Test
    public void aDownloadedFontIsChosenForAText() throws Exception {
        openEditor();
        openTool(1);
        RecyclerView fonts = (RecyclerView) driver.top().findViewById(R.id.text_font_list);
        // Position 10 of the font list holds the button for more fonts, and scrolling makes its
        // view holder exist.
        fonts.scrollToPosition(10);
        driver.settle();
        fonts.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.btn_add_more_font).performClick();
        driver.settle();
        ListView list = (ListView) driver.top().findViewById(R.id.lv_material);
        // The font material list shows the server's two fonts of type 25.
        await(() -> list.getCount() == 2);
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(1);
        row.findViewById(R.id.btn_download_material_item).performClick();
        // The download button hides once the font is downloaded; the state icon then chooses that
        // font.
        await(() -> row.findViewById(R.id.btn_download_material_item).getVisibility() == View.GONE);
        row.findViewById(R.id.iv_download_state_material_item).performClick();
        driver.settle();
        ((EditText) driver.top().findViewById(R.id.text_input)).setText("Hi");
        driver.top().findViewById(R.id.text_add).performClick();
        driver.settle();
        TextEntity text = project().getTextList().get(0);
        // The text's font maps back to the second server font's name, 25-2.
        assertEquals("25-2", VideoEditorApplication.getFontName(text.font));
    }
}
