/* Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the members this app calls. */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Saves entities in SQLite, one table a class named after it, one column a field; a field named
 * "id" is the primary key, so saving the same id twice fails.
 */
public class DbUtils {
    private final SQLiteDatabase db;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context) {
        return new DbUtils(context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
    }

    public void save(Object entity) throws DbException {
        String table = entity.getClass().getSimpleName();
        StringBuilder columns = new StringBuilder();
        ContentValues values = new ContentValues();
        try {
            for (Field f : entity.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                boolean id = f.getName().equals("id");
                columns.append(columns.length() == 0 ? "" : ",").append('"').append(f.getName()).append('"')
                        .append(id ? " INTEGER PRIMARY KEY" : "");
                Object v = f.get(entity);
                values.put(f.getName(), v == null ? null : v.toString());
            }
            db.execSQL("CREATE TABLE IF NOT EXISTS \"" + table + "\" (" + columns + ")");
            db.insertOrThrow(table, null, values);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }
}
