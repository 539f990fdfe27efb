/*
 * Maps each content URI onto a table of the shared app database and forwards query, insert, update
 * and delete straight to SQLite. Every call goes through database(), which builds the database
 * from its script on first use and then opens it.
 */
package com.talrinia.android.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.talrinia.android.database.DataBaseHelper;

import java.io.IOException;

/**
 * Serves the six authorities that ServerAPI writes through (Places, Tables, Users, Events, Medals,
 * Versions); the table is the URI's path segment, e.g. content://...providers.Tables/m_table.
 */
public class DataProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Nothing is opened here; the first data call builds the database instead.
        return true;
    }

    private SQLiteDatabase database() {
        DataBaseHelper helper = DataBaseHelper.getInstance(getContext());
        try {
            helper.createDataBase();
        } catch (IOException e) {
            // A missing or unreadable script is rethrown unchecked, because the provider methods
            // cannot throw IOException.
            throw new IllegalStateException(e);
        }
        return helper.openDataBase();
    }

    private static String table(Uri uri) {
        return uri.getLastPathSegment();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return database().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Authority X with table m_table, for example, gives vnd.android.cursor.dir/vnd.X.m_table.
        return "vnd.android.cursor.dir/vnd." + uri.getAuthority() + "." + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = database().insert(table(uri), null, values);
        // SQLite's insert returns -1 when it rejects the row, and that id is appended as it comes.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return database().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database().update(table(uri), values, selection, selectionArgs);
    }
}
