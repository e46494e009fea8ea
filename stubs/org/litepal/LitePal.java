// Stand-in for LitePal (not served): entities in Android's SQLite, set up by the app's assets/litepal.xml.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Xml;

import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * litepal.xml names the database (dbname), its version and the entity classes (mapping). Each entity
 * has a table of its class's simple name: an "id" key and a column per field of type String, int,
 * long, short, boolean, float or double (boxed or not); static and transient fields are left out.
 */
public class LitePal {
    private static Context context;
    private static SQLiteOpenHelper helper;

    public static synchronized void initialize(Context context) {
        LitePal.context = context.getApplicationContext();
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            String name = "litepal";
            int version = 1;
            final List<String> mappings = new ArrayList<>();
            try (InputStream in = context.getAssets().open("litepal.xml")) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                    if (e != XmlPullParser.START_TAG) {
                        continue;
                    }
                    // Other tags of litepal.xml, such as LitePal's cases and storage, are not
                    // read.
                    if ("dbname".equals(parser.getName())) {
                        name = parser.getAttributeValue(null, "value");
                    } else if ("version".equals(parser.getName())) {
                        version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                    } else if ("mapping".equals(parser.getName())) {
                        mappings.add(parser.getAttributeValue(null, "class"));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot read assets/litepal.xml", e);
            }
            helper = new SQLiteOpenHelper(context, name.endsWith(".db") ? name : name + ".db", null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (String mapping : mappings) {
                        try {
                            createTable(db, Class.forName(mapping));
                        } catch (ClassNotFoundException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // Only tables missing from the database are made, so an existing table never
                    // gains columns for new fields; LitePal itself alters tables to match the
                    // mapped classes when the version goes up.
                    onCreate(db);
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private static void createTable(SQLiteDatabase db, Class<?> cls) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(cls.getSimpleName())
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(cls)) {
            Class<?> t = f.getType();
            String type = t == String.class ? "TEXT"
                    : t == float.class || t == Float.class || t == double.class || t == Double.class ? "REAL" : "INTEGER";
            sql.append(", ").append(f.getName()).append(' ').append(type);
        }
        db.execSQL(sql.append(')').toString());
    }

    private static boolean isColumnType(Class<?> t) {
        // LitePal also maps types this leaves out, such as Date and byte[]; fields of those types
        // get no column here.
        return t == String.class || t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == boolean.class || t == Boolean.class
                || t == float.class || t == Float.class || t == double.class || t == Double.class;
    }

    private static List<Field> columns(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                // LitePal's @Column annotation is not read, so its ignore, unique, nullable and
                // defaultValue settings have no effect here.
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isSynthetic() && isColumnType(f.getType())) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static Field idField() {
        try {
            Field f = LitePalSupport.class.getDeclaredField("baseObjId");
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows matching where(conditions): conditions[0] is the SQL condition, the rest its ? values. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    /** Saves each entity (insert, or update of its row) in one transaction; false if any was not saved. */
    public static synchronized <T extends LitePalSupport> boolean saveAll(Collection<T> entities) {
        SQLiteDatabase db = db();
        Field id = idField();
        boolean all = true;
        db.beginTransaction();
        try {
            for (T entity : entities) {
                String table = entity.getClass().getSimpleName();
                ContentValues values = new ContentValues();
                for (Field f : columns(entity.getClass())) {
                    Object v = f.get(entity);
                    if (v == null) {
                        values.putNull(f.getName());
                    } else if (v instanceof Boolean) {
                        values.put(f.getName(), (Boolean) v ? 1 : 0);
                    } else {
                        values.put(f.getName(), v.toString());
                    }
                }
                long rowId = id.getLong(entity);
                if (rowId > 0 && db.update(table, values, "id = ?", new String[]{String.valueOf(rowId)}) > 0) {
                    continue;
                }
                rowId = db.insert(table, null, values);
                all &= rowId > 0;
                if (rowId > 0) {
                    id.setLong(entity, rowId);
                }
            }
            db.setTransactionSuccessful();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            db.endTransaction();
        }
        return all;
    }

    /** Deletes the rows of the entity matching the conditions (all rows without any); the count deleted. */
    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        StringBuilder sql = new StringBuilder("DELETE FROM ").append(modelClass.getSimpleName());
        if (conditions.length > 0) {
            sql.append(" WHERE ").append(conditions[0]);
        }
        SQLiteStatement statement = db().compileStatement(sql.toString());
        try {
            bind(statement, conditions);
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    /** Binds conditions[1..] to the ?s; a null value is SQL NULL. */
    private static void bind(android.database.sqlite.SQLiteProgram program, String[] conditions) {
        for (int i = 1; i < conditions.length; i++) {
            if (conditions[i] == null) {
                program.bindNull(i);
            } else {
                program.bindString(i, conditions[i]);
            }
        }
    }

    static synchronized <T> List<T> find(Class<T> modelClass, FluentQuery query) {
        final String[] conditions = query.conditions;
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(modelClass.getSimpleName());
        if (conditions.length > 0) {
            sql.append(" WHERE ").append(conditions[0]);
        }
        if (query.orderBy != null) {
            sql.append(" ORDER BY ").append(query.orderBy);
        }
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db().rawQueryWithFactory((db, driver, table, program) -> {
            bind(program, conditions);
            return new SQLiteCursor(driver, table, program);
        }, sql.toString(), null, null)) {
            List<Field> fields = columns(modelClass);
            Field id = idField();
            while (cursor.moveToNext()) {
                T entity = modelClass.getDeclaredConstructor().newInstance();
                for (Field f : fields) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i < 0 || cursor.isNull(i)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == String.class) {
                        f.set(entity, cursor.getString(i));
                    } else if (t == int.class || t == Integer.class) {
                        f.set(entity, cursor.getInt(i));
                    } else if (t == long.class || t == Long.class) {
                        f.set(entity, cursor.getLong(i));
                    } else if (t == short.class || t == Short.class) {
                        f.set(entity, cursor.getShort(i));
                    } else if (t == boolean.class || t == Boolean.class) {
                        f.set(entity, cursor.getInt(i) != 0);
                    } else if (t == float.class || t == Float.class) {
                        f.set(entity, cursor.getFloat(i));
                    } else {
                        f.set(entity, cursor.getDouble(i));
                    }
                }
                if (entity instanceof LitePalSupport) {
                    id.setLong(entity, cursor.getLong(cursor.getColumnIndex("id")));
                }
                result.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }
}
