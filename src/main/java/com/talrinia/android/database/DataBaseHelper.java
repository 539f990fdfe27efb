package com.talrinia.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the app's database, made on first run from the schema and starting data shipped in
 * assets/database.sql.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "games.db";
    private static final String DB_SCRIPT = "database.sql";
    private static final int DB_VERSION = 1;

    private static DataBaseHelper instance;

    private final Context context;
    private String script;

    private DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    public static synchronized DataBaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DataBaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Makes the database from the shipped script when it does not exist yet; does nothing once
     * it does.
     */
    public synchronized void createDataBase() throws IOException {
        if (context.getDatabasePath(DB_NAME).exists()) {
            return;
        }
        InputStream in = context.getAssets().open(DB_SCRIPT);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            script = out.toString("UTF-8");
        } finally {
            in.close();
        }
        // onCreate runs the script inside the helper's transaction.
        getWritableDatabase();
    }

    public SQLiteDatabase openDataBase() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String statement : script.split(";\n")) {
            if (!statement.trim().isEmpty()) {
                db.execSQL(statement);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
