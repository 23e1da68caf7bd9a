/*
 * Opens the app's SQLite file at schema version 1, creates the single material table on first
 * open, and gives out a MaterialDao bound to this helper.
 */
package com.obsavel.videoeditor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the downloaded materials.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public final MaterialDao materialDao = new MaterialDao(this);

    public DatabaseHelper(Context context) {
        super(context, "videoeditor.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE material (id INTEGER PRIMARY KEY, material_type INTEGER, json TEXT)");
    }

    /**
     * This method is left empty, so raising the version number keeps the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
