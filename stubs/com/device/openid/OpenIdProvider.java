// Stand-in for the handset's open-ID service, a system service that cannot run here: a
// ContentProvider that hands out one random id per id type (the path) and keeps it.
package com.device.openid;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OpenIdProvider extends ContentProvider {
    private final Map<String, String> ids = new HashMap<>();
    @Override
    public boolean onCreate() {
        return true;
    }
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String type = uri.getLastPathSegment();
        if (!ids.containsKey(type)) {
            ids.put(type, UUID.randomUUID().toString());
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"id"});
        cursor.addRow(new Object[]{ids.get(type)});
        return cursor;
    }
    @Override
    public String getType(Uri uri) {
        return null;
    }
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
