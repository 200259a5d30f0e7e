/*
 * Shared by xUtils 2's DbUtils and afinal's FinalDb stand-ins: keeps objects in an SQLite database
 * (Android's SQLiteDatabase), one table per class, created on first use. Table: @Table(name) or the
 * simple class name. Id: the @Id field (its column) or a field named id or _id; int/long ids
 * autoincrement and are set on the object by save. Stored: String, byte[], Date and the primitive
 * types with their boxes; static, transient, @Transient and other fields are skipped.
 */
package standin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EntityStore {
    private static final Map<String, EntityStore> OPEN = new HashMap<String, EntityStore>();
    private static final Map<Class<?>, Meta> METAS = new HashMap<Class<?>, Meta>();

    private final Context context;
    private final String name;
    private final Set<Class<?>> created = new HashSet<Class<?>>();
    private SQLiteDatabase db;

    private static class Meta {
        String table;
        Field id;
        String idColumn;
        boolean auto;
        final Map<String, Field> columns = new LinkedHashMap<String, Field>();
    }

    private EntityStore(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /** The store of the database file name in the app's database folder. */
    public static synchronized EntityStore get(Context context, String name) {
        String path = context.getDatabasePath(name).getPath();
        EntityStore s = OPEN.get(path);
        if (s == null) {
            Context app = context.getApplicationContext();
            OPEN.put(path, s = new EntityStore(app != null ? app : context, name));
        }
        return s;
    }

    /** A value as an SQL literal. */
    public static String literal(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v ? "1" : "0";
        }
        if (v instanceof Date) {
            return String.valueOf(((Date) v).getTime());
        }
        if (v instanceof Number) {
            return v.toString();
        }
        return "'" + String.valueOf(v).replace("'", "''") + "'";
    }

    public synchronized void save(Object o) {
        Meta m = table(o.getClass());
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Field> e : m.columns.entrySet()) {
            Object v = get(e.getValue(), o);
            if (e.getValue() == m.id && m.auto && (v == null || ((Number) v).longValue() == 0)) {
                continue;
            }
            put(values, quote(e.getKey()), v);
        }
        long row = db.insertOrThrow(quote(m.table), null, values);
        // The row id the database generates is written back into the object's id field. In
        // afinal's FinalDb and xUtils 2's DbUtils, plain save leaves that field unset, and only
        // saveBindId or saveBindingId fill it in.
        if (m.auto && !values.containsKey(quote(m.idColumn))) {
            Class<?> t = m.id.getType();
            set(m.id, o, t == long.class || t == Long.class ? (Object) row : (Object) (int) row);
        }
    }

    /** Rows matching the SQL where clause (all when null or empty), in insertion order. */
    public synchronized <T> List<T> find(Class<T> type, String where) {
        Meta m = table(type);
        List<T> list = new ArrayList<T>();
        try (Cursor c = db.query(quote(m.table), null, where, null, null, null, "rowid")) {
            Constructor<T> k = type.getDeclaredConstructor();
            k.setAccessible(true);
            while (c.moveToNext()) {
                T o = k.newInstance();
                for (Map.Entry<String, Field> e : m.columns.entrySet()) {
                    int i = c.getColumnIndex(e.getKey());
                    if (i >= 0 && !c.isNull(i)) {
                        set(e.getValue(), o, read(c, i, e.getValue().getType()));
                    }
                }
                list.add(o);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    public <T> T findById(Class<T> type, Object id) {
        List<T> list = find(type, idWhere(type, id));
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized void delete(Class<?> type, String where) {
        db.delete(quote(table(type).table), where, null);
    }

    public void delete(Object o) {
        delete(o.getClass(), idWhere(o.getClass(), get(meta(o.getClass()).id, o)));
    }

    public synchronized void close() {
        if (db != null) {
            db.close();
        }
    }

    public synchronized void drop() {
        close();
        context.deleteDatabase(name);
    }

    private String idWhere(Class<?> type, Object id) {
        return quote(meta(type).idColumn) + (id == null ? " IS NULL" : "=" + literal(id));
    }

    private Meta table(Class<?> type) {
        if (db == null || !db.isOpen()) {
            db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
            created.clear();
        }
        Meta m = meta(type);
        if (created.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + quote(m.table) + " (");
            for (Map.Entry<String, Field> e : m.columns.entrySet()) {
                sql.append(quote(e.getKey())).append(' ').append(sqlType(e.getValue().getType()));
                if (e.getValue() == m.id) {
                    sql.append(m.auto ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
                sql.append(',');
            }
            sql.setCharAt(sql.length() - 1, ')');
            db.execSQL(sql.toString());
        }
        return m;
    }

    private static synchronized Meta meta(Class<?> type) {
        Meta m = METAS.get(type);
        if (m != null) {
            return m;
        }
        m = new Meta();
        Table t = type.getAnnotation(Table.class);
        // Without a table name, the simple class name is used. afinal and xUtils 2 instead default
        // to the full class name with its dots replaced by underscores, so the same class gets a
        // different table here.
        m.table = t != null && !t.name().isEmpty() ? t.name() : type.getSimpleName();
        for (Class<?> k = type; k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isAnnotationPresent(Transient.class)
                        || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                Id id = f.getAnnotation(Id.class);
                String column = id != null && !id.column().isEmpty() ? id.column() : f.getName();
                if (id != null || m.id == null && (column.equals("id") || column.equals("_id"))) {
                    m.id = f;
                    m.idColumn = column;
                }
                m.columns.put(column, f);
            }
        }
        if (m.id == null) {
            throw new IllegalArgumentException("no id field in " + type.getName());
        }
        Class<?> it = m.id.getType();
        m.auto = it == int.class || it == Integer.class || it == long.class || it == Long.class;
        METAS.put(type, m);
        return m;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
                || t == Boolean.class || t == Date.class) {
            return "INTEGER";
        }
        return null;
    }

    private static void put(ContentValues values, String column, Object v) {
        if (v == null) {
            values.putNull(column);
        } else if (v instanceof byte[]) {
            values.put(column, (byte[]) v);
        } else if (v instanceof Double || v instanceof Float) {
            values.put(column, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            values.put(column, ((Number) v).longValue());
        } else if (v instanceof String) {
            values.put(column, (String) v);
        } else {
            values.put(column, Long.valueOf(literal(v)));
        }
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) {
            return c.getString(i);
        }
        if (t == byte[].class) {
            return c.getBlob(i);
        }
        if (t == Date.class) {
            return new Date(c.getLong(i));
        }
        if (t == boolean.class || t == Boolean.class) {
            return c.getLong(i) != 0;
        }
        if (t == double.class || t == Double.class) {
            return c.getDouble(i);
        }
        if (t == float.class || t == Float.class) {
            return c.getFloat(i);
        }
        if (t == long.class || t == Long.class) {
            return c.getLong(i);
        }
        if (t == short.class || t == Short.class) {
            return c.getShort(i);
        }
        return t == byte.class || t == Byte.class ? (Object) (byte) c.getInt(i) : (Object) c.getInt(i);
    }

    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object o, Object v) {
        try {
            f.set(o, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }
}
