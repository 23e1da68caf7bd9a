package com.obsavel.videoeditor.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.tool.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File names, sizes and folders.
 */
public class FileUtil {
    /** The size in bytes, 0 for a missing file. */
    public static long getFileSize(String path) {
        return path == null ? 0 : new File(path).length();
    }

    /** The file name without its folder and extension. */
    public static String getBaseName(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The extension without the dot, "" when there is none. */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * A content: URI through the app's file provider, for handing a file to another app; a file:
     * URI in an intent is refused from Android 7. An ACTION_SEND intent grants the receiver read
     * access to its EXTRA_STREAM by itself.
     */
    public static Uri getShareUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /** The file's path for a file: or content: URI, or null when it has none. */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    null, null, null);
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Whether the path lies in the app's private folders, which other apps can't read. */
    public static boolean isInternalFile(Context context, String path, boolean showTip) {
        return path.startsWith(context.getApplicationInfo().dataDir);
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    public static String getFileNameNoExt(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** Copies from to to; false when either can't be opened. */
    public static boolean copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from);
             OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** A size in units of the given bytes, with two decimals, such as "1.50". */
    public static String formatSize(long size, long unit) {
        return String.format(java.util.Locale.US, "%.2f", size / (double) unit);
    }

    /** Whether the video file is larger than the engine reads (2 GB); says so when showTip. */
    public static boolean isVideoOverLimit(Context context, String path, boolean showTip) {
        boolean over = new File(path).length() > Integer.MAX_VALUE;
        if (over && showTip) {
            ToastUtil.show(R.string.too_big_video);
        }
        return over;
    }

    /** Whether the file name marks a hidden file (it starts with a dot). */
    public static boolean isHiddenFile(String name) {
        return name != null && name.startsWith(".");
    }

    /** A String meta-data value of the application's manifest entry, or the default. */
    public static String getMetaDataValue(Context context, String key, String defaultValue) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            String value = metaData == null ? null : metaData.getString(key);
            return value == null ? defaultValue : value;
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }

    /** The folder path ending in one "/", or null for null. */
    public static String normalizeDirPath(String path) {
        return path == null || path.endsWith("/") ? path : path + "/";
    }

    /** Writes the bitmap to path as a JPEG of the given quality (0-100). */
    public static void saveBitmap(Bitmap bitmap, String path, int quality) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Copies a raw resource of the app to the file dest. */
    public static void copyRawResource(Context context, int rawId, String dest) {
        try (InputStream in = context.getResources().openRawResource(rawId);
             FileOutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
