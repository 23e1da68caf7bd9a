/*
 * Stores each downloaded material as Gson JSON, with its id and type copied into columns so rows
 * can be matched and filtered without parsing. Reads turn the JSON back into Material objects.
 */
package com.obsavel.videoeditor.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.obsavel.videoeditor.gsonentity.Material;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded materials, one row each, kept as the material's JSON under its id and type.
 */
public class MaterialDao {
    private final DatabaseHelper helper;
    private final Gson gson = new Gson();

    MaterialDao(DatabaseHelper helper) {
        this.helper = helper;
    }

    /** Adds a downloaded material, or replaces the row it had. */
    public void insertMaterial(Material material) {
        ContentValues values = new ContentValues();
        values.put("id", material.getId());
        values.put("material_type", material.getMaterial_type());
        values.put("json", gson.toJson(material));
        // CONFLICT_REPLACE on the id key means that inserting a material with id 7 twice leaves
        // one row holding the later JSON.
        helper.getWritableDatabase().insertWithOnConflict("material", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<Material> getMaterialsByType(int type) {
        List<Material> materials = new ArrayList<Material>();
        // The type is matched as a bound string argument. ORDER BY id returns ascending ids, and a
        // type with no rows returns an empty list.
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT json FROM material WHERE material_type = ? ORDER BY id", new String[]{"" + type});
        try {
            while (cursor.moveToNext()) {
                materials.add(gson.fromJson(cursor.getString(0), Material.class));
            }
        } finally {
            // The cursor is closed in finally, so it is freed even when a row's JSON fails to
            // parse.
            cursor.close();
        }
        return materials;
    }

    public void deleteMaterial(int id) {
        helper.getWritableDatabase().delete("material", "id = ?", new String[]{"" + id});
    }
}
