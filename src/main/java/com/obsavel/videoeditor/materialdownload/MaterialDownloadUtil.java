/*
 * Queues materials for download and fetches them one by one on a background thread. Each one is
 * copied from the server as <id>.zip into its own folder under the material root, unzipped, and
 * the zip is removed. While an id is queued or downloading, the app's material state map holds a
 * SiteInfoBean for it, which stops it being queued twice and carries size and progress to the
 * listener. On success the material is recorded in the database and the id map before its state
 * entry is dropped.
 */
package com.obsavel.videoeditor.materialdownload;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.event.EventCenter;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;

import org.xvideo.videoeditor.database.ConfigServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fetches materials from the app's server (ConfigServer.SERVER_URL/material/<id>.zip) into the
 * app's material folder and records them as downloaded: the material table, the id map, and
 * event 7 (theme) or 2 (other) once in place. Also the process checks of the background work.
 */
public class MaterialDownloadUtil {
    /**
     * Usable bytes on the external storage root.
     */
    public static long getSdFreeSize() {
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }

    /** The folder that holds one folder per downloaded material, named by its id. */
    public static File getMaterialRoot(Context context) {
        return new File(context.getExternalFilesDir(null), "material");
    }

    /**
     * Downloads each material not already on its way, one after another in the background. A
     * context that is a MaterialDownloadListener hears start, progress and failure.
     */
    public static void downloadMaterials(Context context, ArrayList<Material> materials) {
        // Only the context itself is checked, and the callbacks then run on the worker thread, not
        // the main thread.
        final MaterialDownloadListener listener =
                context instanceof MaterialDownloadListener ? (MaterialDownloadListener) context : null;
        final File root = getMaterialRoot(context);
        final ArrayList<Material> queue = new ArrayList<Material>();
        for (Material material : materials) {
            SiteInfoBean bean = new SiteInfoBean();
            bean.materialID = "" + material.getId();
            // put returns null only when the id had no entry yet, so an id already queued or
            // downloading is not queued again.
            if (VideoEditorApplication.getInstance().getMaterialStateMap().put(bean.materialID, bean) == null) {
                queue.add(material);
            }
        }
        // Each call starts its own thread, so the downloads of separate calls can overlap.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Material material : queue) {
                    download(material, root, listener);
                }
            }
        }).start();
    }

    private static void download(Material material, File root, MaterialDownloadListener listener) {
        VideoEditorApplication app = VideoEditorApplication.getInstance();
        // Looks up the bean that downloadMaterials stored for this id; both the success path and
        // the failure path below remove that entry.
        SiteInfoBean bean = (SiteInfoBean) app.getMaterialStateMap().get("" + material.getId());
        File folder = new File(root, bean.materialID);
        bean.sFilePath = folder.getPath();
        bean.sFileName = bean.materialID + ".zip";
        File file = new File(folder, bean.sFileName);
        try {
            folder.mkdirs();
            // For id 42 this requests SERVER_URL/material/42.zip, and a read that stalls beyond
            // 5000 ms throws into the catch below.
            HttpURLConnection connection = (HttpURLConnection) new URL(ConfigServer.SERVER_URL + "/material/" + bean.sFileName).openConnection();
            connection.setReadTimeout(5000);
            // This is -1 when the server sends no length, so no fraction can be derived; otherwise
            // 4096 of 8192 bytes read means half.
            bean.fileSize = connection.getContentLength();
            if (listener != null) {
                listener.onDownloadStart(bean);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                    bean.downloadLength += read;
                    if (listener != null) {
                        listener.onDownloadProgress(bean);
                    }
                }
            } finally {
                in.close();
                if (out != null) {
                    out.close();
                }
            }
            // The zip is deleted only after a full unzip, which leaves the folder holding just the
            // extracted files.
            unzip(file, folder);
            file.delete();
            material.setSave_path(folder.getPath() + File.separator);
            File[] files = folder.listFiles();
            int type = material.getMaterial_type();
            // Types 7 and 4 take the first listed file as their music path; with several files,
            // the pick follows listFiles order.
            if ((type == 7 || type == 4) && files != null && files.length > 0) {
                material.setMusicPath(files[0].getPath());
            }
            // The material goes into the database and the id map before its state entry is
            // removed.
            app.getDatabaseHelper().materialDao.insertMaterial(material);
            app.getMaterialIdMap().put(bean.materialID, material);
            app.getMaterialStateMap().remove(bean.materialID);
            // Type 5 sends event 7, and every other type sends event 2.
            EventCenter.getInstance().sendEvent(material.getMaterial_type() == 5 ? 7 : 2, material);
        } catch (Exception e) {
            // Dropping the entry lets a later downloadMaterials call queue this id again.
            app.getMaterialStateMap().remove(bean.materialID);
            if (listener != null) {
                listener.onDownloadFailed(e, material.getMaterial_name(), bean);
            }
        }
    }

    private static void unzip(File zip, File folder) throws java.io.IOException {
        ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(folder, entry.getName());
                // The appended separator keeps a neighbouring folder from passing: with folder
                // /m/123, an entry that resolves to /m/1234/x starts with /m/123 but not with
                // /m/123/. Such an entry throws and fails the whole download.
                if (!target.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    throw new java.io.IOException("entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Entries can arrive without their directory entries, so the parent folder is
                // created here.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    int read;
                    // ZipInputStream.read stops at the end of the current entry, so each file gets
                    // only its own bytes.
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * Matches the exact process name, and a null process list counts as not running.
     */
    public static boolean isProcessRunning(Context context, String processName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.processName.equals(processName)) {
                return true;
            }
        }
        return false;
    }
}
