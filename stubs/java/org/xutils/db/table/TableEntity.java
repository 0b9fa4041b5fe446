/* Stand-in for xUtils3's TableEntity (not served): maps an @Table class's @Column fields to a SQLite table by reflection. */
package org.xutils.db.table;

import android.content.ContentValues;
import android.database.Cursor;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TableEntity<T> {

    private final Class<T> type;
    private final String name;
    private final String onCreated;
    private final Map<String, Field> columns = new LinkedHashMap<String, Field>();
    private Field id;
    private Column idColumn;

    public TableEntity(Class<T> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(type.getName() + " has no @Table");
        }
        name = table.name();
        onCreated = table.onCreated();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Column column = f.getAnnotation(Column.class);
                // Only String, number and boolean fields become columns, so an @Column field of
                // another type, such as java.util.Date or byte[], is skipped here without an
                // error; xUtils3 maps such types through its column converters.
                if (column == null || Modifier.isStatic(f.getModifiers()) || sqlType(f.getType()) == null
                        || columns.containsKey(column.name())) {
                    continue;
                }
                f.setAccessible(true);
                columns.put(column.name(), f);
                if (column.isId()) {
                    id = f;
                    idColumn = column;
                }
            }
        }
    }

    public String getName() {
        return name;
    }

    /** SQL to run after creating the table, or null. */
    public String getOnCreated() {
        return onCreated.length() == 0 ? null : onCreated;
    }

    public String getCreateTableSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
        boolean first = true;
        for (String column : columns.keySet()) {
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append(getColumnDefinition(column));
        }
        return sb.append(')').toString();
    }

    /** Column definition for CREATE TABLE or ALTER TABLE ADD COLUMN; null if the class has no such column. */
    public String getColumnDefinition(String column) {
        Field f = columns.get(column);
        if (f == null) {
            return null;
        }
        Column c = f.getAnnotation(Column.class);
        StringBuilder sb = new StringBuilder("\"").append(column).append("\" ").append(sqlType(f.getType()));
        if (c.isId()) {
            sb.append(c.autoGen() && "INTEGER".equals(sqlType(f.getType())) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
        }
        if (c.property().length() > 0) {
            sb.append(' ').append(c.property());
        }
        return sb.toString();
    }

    /** The entity's column values; a generated id is left out so SQLite assigns it. */
    public ContentValues toValues(Object entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            Field f = e.getValue();
            if (f == id && idColumn.autoGen()) {
                continue;
            }
            Object v = f.get(entity);
            if (v == null) {
                values.putNull(e.getKey());
            } else if (v instanceof Boolean) {
                values.put(e.getKey(), (Boolean) v ? 1 : 0);
            } else if (v instanceof Number) {
                values.put(e.getKey(), v instanceof Double || v instanceof Float
                        ? Double.valueOf(((Number) v).doubleValue()) : Long.valueOf(((Number) v).longValue()));
            } else {
                values.put(e.getKey(), v.toString());
            }
        }
        return values;
    }

    /** Writes a generated row id back into the entity's id field. */
    public void setAutoId(Object entity, long rowId) throws IllegalAccessException {
        if (id != null && idColumn.autoGen()) {
            setValue(entity, id, Long.valueOf(rowId));
        }
    }

    public T fromCursor(Cursor cursor) throws Exception {
        Constructor<T> ctor = type.getDeclaredConstructor();
        ctor.setAccessible(true);
        T entity = ctor.newInstance();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            Field f = columns.get(cursor.getColumnName(i));
            if (f == null || cursor.isNull(i)) {
                continue;
            }
            String t = sqlType(f.getType());
            setValue(entity, f, "TEXT".equals(t) ? cursor.getString(i)
                    : "REAL".equals(t) ? (Object) Double.valueOf(cursor.getDouble(i)) : (Object) Long.valueOf(cursor.getLong(i)));
        }
        return entity;
    }

    private static void setValue(Object entity, Field f, Object v) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (v instanceof Number) {
            Number n = (Number) v;
            if (t == int.class || t == Integer.class) {
                v = n.intValue();
            } else if (t == long.class || t == Long.class) {
                v = n.longValue();
            } else if (t == short.class || t == Short.class) {
                v = n.shortValue();
            } else if (t == byte.class || t == Byte.class) {
                v = n.byteValue();
            } else if (t == float.class || t == Float.class) {
                v = n.floatValue();
            } else if (t == double.class || t == Double.class) {
                v = n.doubleValue();
            } else if (t == boolean.class || t == Boolean.class) {
                v = n.longValue() != 0;
            }
        }
        f.set(entity, v);
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        return null;
    }
}
