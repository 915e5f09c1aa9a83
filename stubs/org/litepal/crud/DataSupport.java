/*
 * Stand-in for LitePal's org.litepal.crud.DataSupport: the base class of the app's stored models,
 * a small ORM over Android's SQLite (see ModelTable for the mapping, org.litepal.LitePal for the
 * database). Conditions are LitePal-style: the WHERE text first (e.g. "storyId=? and uid=?"),
 * then the values of its "?"s, which are always bound as parameters.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import java.util.List;

public class DataSupport {

    /** Row id once saved or loaded, else 0. Transient: Gson and the table leave it out. */
    private transient long baseObjId;

    void setBaseObjId(long id) {
        baseObjId = id;
    }

    /**
     * Inserts this object as a new row (then sets its id field), or updates its row when it was
     * saved or loaded before. Returns false when the database refused it.
     */
    public synchronized boolean save() {
        ModelTable table = ModelTable.of(getClass());
        ContentValues values = table.toValues(this);
        android.database.sqlite.SQLiteDatabase db = table.database();
        if (baseObjId > 0) {
            int rows = db.update(ModelTable.quote(table.name), values, "id = ?",
                    new String[]{String.valueOf(baseObjId)});
            if (rows > 0) {
                return true;
            }
        }
        long id = db.insert(ModelTable.quote(table.name), "id", values);
        if (id == -1) {
            return false;
        }
        baseObjId = id;
        table.setId(this, id);
        return true;
    }

    /** Starts a query: where("menu=?", "1").find(RecommandChannel.class). */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /** Number of rows of the model's table. */
    public static int count(Class<?> modelClass) {
        return new ClusterQuery(null).count(modelClass);
    }

    /** Every row of the model's table, in insertion (id) order. */
    public static <T> List<T> findAll(Class<T> modelClass) {
        return new ClusterQuery(null).find(modelClass);
    }

    /** Deletes the rows matching the conditions (all rows without conditions); returns how many. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        ModelTable table = ModelTable.of(modelClass);
        return table.database().delete(ModelTable.quote(table.name), ModelTable.where(conditions),
                ModelTable.whereArgs(conditions));
    }

    /**
     * Sets the given columns (keys are column names) on the rows matching the conditions (all
     * rows without conditions); returns how many.
     */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        ModelTable table = ModelTable.of(modelClass);
        return table.database().update(ModelTable.quote(table.name), values, ModelTable.where(conditions),
                ModelTable.whereArgs(conditions));
    }

    static long countRows(ModelTable table, String[] conditions) {
        return DatabaseUtils.queryNumEntries(table.database(), ModelTable.quote(table.name),
                ModelTable.where(conditions), ModelTable.whereArgs(conditions));
    }
}
