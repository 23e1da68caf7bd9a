/*
 * Fakes the device media library for tests. video and image write small files and record their
 * paths in two static lists. Provider, which install registers under the "media" authority,
 * answers queries from those lists. video also registers duration and size metadata for its path
 * with Robolectric's metadata-retriever shadow. Call install before the helpers, because it
 * empties the lists they fill.
 */
package com.obsavel.videoeditor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Media files a test makes, and a MediaStore ("media" provider) that lists them.
 */
public class TestMedia {
    /**
     * Static, so the provider and the helpers share them, and they outlive a test until install
     * clears them.
     */
    private static final List<String> videos = new ArrayList<String>();
    private static final List<String> images = new ArrayList<String>();

    /** The device's MediaStore as far as the app asks it: paths (and video lengths). */
    public static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // The URI's path picks the list: any path containing "video" reads the video list, and
            // every other path reads the image list.
            boolean video = uri.getPath().contains("video");
            for (String path : video ? videos : images) {
                // A video row is its path and a 3000 ms length, and an image row is just its path.
                // MatrixCursor rejects a row whose size differs from the projection, so video
                // queries must ask for exactly two columns and image queries for one.
                cursor.addRow(video ? new Object[] {path, 3000} : new Object[] {path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The provider is read-only: it reports no type, inserts return null, and deletes and
            // updates touch zero rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Starts an empty MediaStore. */
    public static void install() {
        videos.clear();
        images.clear();
        // Robolectric creates the provider and registers it under "media", the MediaStore
        // authority.
        Robolectric.buildContentProvider(Provider.class).create("media");
    }

    /** A 3 s, 640x360 video file in dir, listed in the MediaStore. */
    public static String video(File dir, String name) throws IOException {
        String path = file(dir, name);
        DataSource source = DataSource.toDataSource(path);
        // The 3000 here matches the length the provider lists, so both the metadata reader and the
        // MediaStore see a 3 s clip.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        videos.add(path);
        return path;
    }

    /** A picture file in dir, listed in the MediaStore. */
    public static String image(File dir, String name) throws IOException {
        String path = file(dir, name);
        images.add(path);
        return path;
    }

    private static String file(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        // The content is 16 zero bytes; what a media reader reports for the file comes from the
        // metadata registered in video.
        out.write(new byte[16]);
        out.close();
        return file.getPath();
    }
}
