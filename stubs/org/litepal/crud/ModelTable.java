/*
 * Part of the LitePal stand-in (org.litepal.crud): maps a DataSupport subclass to its SQLite table.
 * The table is the class's simple name in lower case, with an "id" INTEGER PRIMARY KEY
 * AUTOINCREMENT column and one column per field of type String, int, long, short, boolean,
 * double or float (boxed or not), named after the field; static and transient fields and fields
 * of other types (lists, nested beans) are not stored. A model field named "id" (int or long,
 * any case) holds the row id. Missing columns are added to an existing table.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class ModelTable {

    private static final Map<Class<?>, ModelTable> TABLES = new HashMap<>();

    final String name;
    /** Stored fields, without the id field. */
    final List<Field> columns = new ArrayList<>();
    /** The model's own "id" field, or null. */
    final Field idField;

    private ModelTable(Class<?> modelClass) {
        if (!DataSupport.class.isAssignableFrom(modelClass)) {
            throw new IllegalArgumentException(modelClass + " does not extend DataSupport");
        }
        name = modelClass.getSimpleName().toLowerCase(Locale.US);
        Field id = null;
        Set<String> seen = new HashSet<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || sqlType(field.getType()) == null) {
                    continue;
                }
                String lower = field.getName().toLowerCase(Locale.US);
                if (lower.equals("id")) {
                    Class<?> type = field.getType();
                    if (id == null && (type == int.class || type == long.class || type == Integer.class
                            || type == Long.class)) {
                        field.setAccessible(true);
                        id = field;
                    }
                    continue;
                }
                // SQLite column names ignore case: the first field of a name wins.
                if (seen.add(lower)) {
                    field.setAccessible(true);
                    columns.add(field);
                }
            }
        }
        idField = id;
    }

    static synchronized ModelTable of(Class<?> modelClass) {
        ModelTable table = TABLES.get(modelClass);
        if (table == null) {
            table = new ModelTable(modelClass);
            TABLES.put(modelClass, table);
        }
        return table;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        // Any other type gives null, so char, java.util.Date and byte[] fields are neither columns
        // nor read back here, whereas LitePal itself stores char as TEXT, Date as INTEGER and
        // byte[] as BLOB.
        return null;
    }

    static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    /** The database, with this model's table made or brought up to date. */
    SQLiteDatabase database() {
        SQLiteDatabase db = LitePal.getDatabase();
        Set<String> known = LitePal.getKnownTables();
        synchronized (known) {
            // Each table is made lazily, the first time its model is used in this process, and its
            // columns are only ever added, never dropped or retyped; LitePal itself builds the
            // tables of the classes listed in litepal.xml and changes them when that file's
            // version number rises.
            if (!known.contains(name)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name))
                        .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field field : columns) {
                    sql.append(", ").append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
                }
                db.execSQL(sql.append(')').toString());
                Set<String> existing = new HashSet<>();
                Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(name) + ")", null);
                try {
                    int nameIndex = cursor.getColumnIndexOrThrow("name");
                    while (cursor.moveToNext()) {
                        existing.add(cursor.getString(nameIndex).toLowerCase(Locale.US));
                    }
                } finally {
                    cursor.close();
                }
                for (Field field : columns) {
                    if (!existing.contains(field.getName().toLowerCase(Locale.US))) {
                        db.execSQL("ALTER TABLE " + quote(name) + " ADD COLUMN " + quote(field.getName()) + ' '
                                + sqlType(field.getType()));
                    }
                }
                known.add(name);
            }
        }
        return db;
    }

    ContentValues toValues(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns) {
                String column = field.getName();
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof String) {
                    values.put(column, (String) value);
                } else if (value instanceof Integer) {
                    values.put(column, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(column, (Long) value);
                } else if (value instanceof Short) {
                    values.put(column, (Short) value);
                } else if (value instanceof Boolean) {
                    values.put(column, ((Boolean) value) ? 1 : 0);
                } else if (value instanceof Double) {
                    values.put(column, (Double) value);
                } else if (value instanceof Float) {
                    values.put(column, (Float) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    void setId(Object model, long id) {
        if (idField == null) {
            return;
        }
        try {
            Class<?> type = idField.getType();
            if (type == int.class || type == Integer.class) {
                idField.set(model, (int) id);
            } else {
                idField.set(model, id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Rows of the cursor as model objects (made with the class's no-argument constructor). */
    <T> List<T> read(Class<T> modelClass, Cursor cursor) {
        List<T> result = new ArrayList<>();
        try {
            java.lang.reflect.Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int[] indexes = new int[columns.size()];
            for (int i = 0; i < indexes.length; i++) {
                indexes[i] = cursor.getColumnIndex(columns.get(i).getName());
            }
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                for (int i = 0; i < indexes.length; i++) {
                    if (indexes[i] >= 0 && !cursor.isNull(indexes[i])) {
                        setField(model, columns.get(i), cursor, indexes[i]);
                    }
                }
                long id = cursor.getLong(idIndex);
                ((DataSupport) model).setBaseObjId(id);
                setId(model, id);
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make " + modelClass.getName() + " from its table", e);
        } finally {
            cursor.close();
        }
        return result;
    }

    private static void setField(Object model, Field field, Cursor cursor, int index) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == String.class) {
            field.set(model, cursor.getString(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(model, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(model, cursor.getLong(index));
        } else if (type == short.class || type == Short.class) {
            field.set(model, cursor.getShort(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(model, cursor.getInt(index) != 0);
        } else if (type == double.class || type == Double.class) {
            field.set(model, cursor.getDouble(index));
        } else if (type == float.class || type == Float.class) {
            field.set(model, cursor.getFloat(index));
        }
    }

    /** Splits LitePal-style conditions: the WHERE text first, then its "?" arguments. */
    static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 || conditions[0] == null
                || conditions[0].trim().isEmpty() ? null : conditions[0];
    }

    static String[] whereArgs(String[] conditions) {
        if (conditions == null || conditions.length <= 1) {
            return null;
        }
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }
}
