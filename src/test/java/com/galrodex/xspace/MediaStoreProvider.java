/*
 * Answers media queries for tests from one static map. add stores a path under the next numeric id
 * and returns the images Uri for it. call with scan_file does the same for the scanned path. query
 * returns that path in a one-column cursor. Insert, delete and update change nothing.
 */
package com.galrodex.xspace;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.HashMap;
import java.util.Map;

/**
 * The system's media store, as far as pictures go: picture id to file path. The gallery answers
 * with its content Uris; a file:// camera output is scanned into it when the app starts the
 * camera (Intent.migrateExtraStreamToClipData, for apps targeting API < 30).
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * Static, so entries persist across tests in one JVM unless something clears the map.
     */
    public static final Map<String, String> PATHS = new HashMap<>();

    public static Uri add(String path) {
        // Ids follow the map size: on an empty map the first path gets "1" and the next gets "2".
        String id = String.valueOf(PATHS.size() + 1);
        PATHS.put(id, path);
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        if ("scan_file".equals(method)) {
            // Any other method gets back an empty Bundle.
            out.putParcelable(Intent.EXTRA_STREAM, add(arg));
        }
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        // The last segment of the Uri is the id. An unknown id yields an empty cursor rather than
        // null, so callers see zero rows.
        String path = PATHS.get(uri.getLastPathSegment());
        if (path != null) {
            c.addRow(new Object[] {path});
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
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
