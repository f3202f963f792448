// Stand-in for LitePal's crud.DataSupport: one table per model class (its simple name), an
// auto-increment id, and one TEXT column per non-static String field; other fields are not stored.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each save, deleteAll, findAll and query call first goes through table(), which on a class's
 * first use with the current database creates its table and adds any missing TEXT column,
 * remembering checked classes until Connector returns a different database. Rows are rebuilt
 * through the model's no-argument constructor, and the row id is kept in baseObjId, so a later
 * save updates that row. All of these calls share one lock on DataSupport.class.
 */
public abstract class DataSupport {

    private static SQLiteDatabase sCheckedDb;
    private static final List<Class<?>> sCheckedTables = new ArrayList<>();

    private long baseObjId;

    /** Inserts the row, or updates it when this object was saved or read before. */
    public boolean save() {
        synchronized (DataSupport.class) {
            return insertOrUpdate();
        }
    }

    private boolean insertOrUpdate() {
        SQLiteDatabase db = table(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                values.put(field.getName(), (String) field.get(this));
            }
        } catch (IllegalAccessException e) {
            return false;
        }
        if (baseObjId > 0 && db.update(tableName(getClass()), values, "id = ?",
                new String[]{String.valueOf(baseObjId)}) > 0) {
            return true;
        }
        long id = db.insert(tableName(getClass()), null, values);
        if (id == -1) return false;
        baseObjId = id;
        return true;
    }

    /** conditions[0] is the where clause, the rest its arguments; none deletes every row. */
    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = table(modelClass);
        if (conditions == null || conditions.length == 0) {
            return db.delete(tableName(modelClass), null, null);
        }
        return db.delete(tableName(modelClass), conditions[0],
                Arrays.copyOfRange(conditions, 1, conditions.length));
    }

    /** All rows in insertion order, or the rows with the given ids. */
    public static synchronized <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) return query(modelClass, null, null);
        StringBuilder where = new StringBuilder("id in (");
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            where.append(i == 0 ? "?" : ", ?");
            args[i] = String.valueOf(ids[i]);
        }
        return query(modelClass, where.append(')').toString(), args);
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    static synchronized <T> List<T> query(Class<T> modelClass, String where, String[] args) {
        SQLiteDatabase db = table(modelClass);
        List<T> list = new ArrayList<>();
        Cursor cursor = db.query(tableName(modelClass), null, where, args, null, null, "id");
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<Field> columns = columns(modelClass);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                ((DataSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                for (Field field : columns) {
                    field.set(model, cursor.getString(cursor.getColumnIndexOrThrow(field.getName())));
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build " + modelClass.getName(), e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Only String fields become columns here, whereas LitePal also maps primitive
                // fields such as int, long and boolean.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || field.getType() != String.class) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** The database, with the model's table created and any new field added as a column. */
    private static SQLiteDatabase table(Class<?> modelClass) {
        SQLiteDatabase db = Connector.getDatabase();
        if (db != sCheckedDb) {
            sCheckedDb = db;
            sCheckedTables.clear();
        }
        if (sCheckedTables.contains(modelClass)) return db;
        String table = tableName(modelClass);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        List<String> existing = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (cursor.moveToNext()) existing.add(cursor.getString(1).toLowerCase());
        } finally {
            cursor.close();
        }
        for (Field field : columns(modelClass)) {
            if (!existing.contains(field.getName().toLowerCase())) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + field.getName() + " TEXT");
            }
        }
        sCheckedTables.add(modelClass);
        return db;
    }
}
