package com.obsavel.videoeditor.control;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.obsavel.videoeditor.control.callback.BadgeCallback;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.tool.LogUtil;

import org.xvideo.videoeditor.database.ConfigServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The material server's version codes, which tell the home screen whether there are new
 * materials, and the requests that fetch them. Each request runs on its own thread and answers
 * there: onSuccess with the reply's text, onFailed on any error or a status other than 200.
 */
public class MaterialVersions {
    public static int themeVerCode;
    public static int fxVerCode;
    public static int musicVerCode;
    public static int subtitleVerCode;
    public static int materialVerCode;
    public static int soundVerCode;
    public static int cacheCode;

    /** The sticker materials' version: material_type, ver_code, stickerCount, interface_url. */
    public static void requestMaterialInfo(Context context, BadgeCallback callback) {
        request("getMaterialUpdateInfo&pkgName=" + context.getPackageName(), callback);
    }

    /** The other kinds' versions and counts: themeVerCode, musicVerCode, themeCount, ... */
    public static void requestThemeInfo(Context context, BadgeCallback callback) {
        request("getThemeUpdateInfo&pkgName=" + context.getPackageName(), callback);
    }

    /** The server's materials of one type, a JSON array of materials. */
    public static void requestMaterialList(Context context, int type, BadgeCallback callback) {
        request("getMaterialList&materialType=" + type + "&pkgName=" + context.getPackageName(), callback);
    }

    /** Hears the server's materials of one type, on the main thread. */
    public interface MaterialListListener {
        void onMaterialList(List<Material> materials);
    }

    /**
     * The server's materials of one type, handed to the listener on the activity's main thread;
     * nothing comes when the server can't be reached or sends no list.
     */
    public static void requestMaterialList(final Activity activity, int type, final MaterialListListener listener) {
        requestMaterialList(activity, type, new BadgeCallback() {
            @Override
            public void onSuccess(Object result) {
                final List<Material> materials;
                try {
                    materials = Arrays.asList(new Gson().fromJson((String) result, Material[].class));
                } catch (RuntimeException e) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMaterialList(materials);
                    }
                });
            }

            @Override
            public void onFailed(String message) {
            }
        });
    }

    /** The materials of list whose id is not among the downloaded ones, in list order. */
    public static List<Material> notDownloaded(List<Material> list, List<Material> downloaded) {
        List<Material> left = new ArrayList<Material>();
        for (Material material : list) {
            boolean known = false;
            for (Material own : downloaded) {
                known |= own.getId() == material.getId();
            }
            if (!known) {
                left.add(material);
            }
        }
        return left;
    }

    private static void request(final String method, final BadgeCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(
                            ConfigServer.getBadgeAppIconUrl() + method).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    if (connection.getResponseCode() != 200) {
                        callback.onFailed("status " + connection.getResponseCode());
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        in.close();
                    }
                    body = out.toString("UTF-8");
                } catch (Exception e) {
                    LogUtil.error("MaterialVersions", String.valueOf(e.getMessage()));
                    callback.onFailed(String.valueOf(e.getMessage()));
                    return;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                callback.onSuccess(body);
            }
        }).start();
    }

    /** A list of the home screen (its ads, the promoted apps), a JSON array. */
    public static void requestHomeList(String method, BadgeCallback callback) {
        request(method, callback);
    }
}
