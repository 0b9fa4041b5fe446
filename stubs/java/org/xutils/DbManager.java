/* Stand-in for xUtils3's DbManager (not served): stores @Table entities in an Android SQLite database, values bound as arguments. */
package org.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class DbManager {

    private final DaoConfig config;
    private final Set<String> knownTables = new HashSet<String>();
    private SQLiteDatabase database;

    DbManager(Context context, DaoConfig daoConfig) {
        config = daoConfig;
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created when an entity class is first used.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                database = db;
                if (config.dbUpgradeListener != null) {
                    config.dbUpgradeListener.onUpgrade(DbManager.this, oldVersion, newVersion);
                }
            }
        };
        database = helper.getWritableDatabase();
        if (config.dbOpenListener != null) {
            config.dbOpenListener.onDbOpened(this);
        }
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /** Saves one entity or every entity of a List (in one transaction), filling generated ids back in. */
    public void save(Object entity) throws DbException {
        try {
            if (entity instanceof List) {
                database.beginTransaction();
                try {
                    for (Object item : (List<?>) entity) {
                        insert(item);
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            } else {
                insert(entity);
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private void insert(Object entity) throws Exception {
        TableEntity<?> table = table(entity.getClass());
        long rowId = database.insertOrThrow("\"" + table.getName() + "\"", null, table.toValues(entity));
        // Here every save writes the new row id back into the entity. xUtils3's save() leaves the
        // id field unchanged, and only saveBindingId() fills it in.
        table.setAutoId(entity, rowId);
    }

    public <T> Selector<T> selector(Class<T> entityType) throws DbException {
        return new Selector<T>(table(entityType));
    }

    /** Deletes every row of the entity's table. */
    public void delete(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    /** Returns the number of rows deleted. */
    public int delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        TableEntity<?> table = table(entityType);
        boolean all = whereBuilder == null || whereBuilder.toString().length() == 0;
        try {
            return database.delete("\"" + table.getName() + "\"", all ? null : whereBuilder.toString(),
                    all ? null : whereBuilder.getArgs());
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** Adds the column mapped by the entity to its existing table; a table not yet there is created whole. */
    public <T> void addColumn(Class<T> entityType, String column) throws DbException {
        TableEntity<T> table = new TableEntity<T>(entityType);
        if (!tableExists(table.getName())) {
            table(entityType);
            return;
        }
        String definition = table.getColumnDefinition(column);
        // A column that the entity does not map throws here, and a missing table is created.
        // xUtils3's addColumn does nothing in either case.
        if (definition == null) {
            throw new DbException(new IllegalArgumentException(entityType.getName() + " has no column " + column));
        }
        try {
            database.execSQL("ALTER TABLE \"" + table.getName() + "\" ADD COLUMN " + definition);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private boolean tableExists(String name) {
        Cursor c = database.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{name});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** The entity's mapping, its table created on first use. */
    private <T> TableEntity<T> table(Class<T> entityType) throws DbException {
        TableEntity<T> table = new TableEntity<T>(entityType);
        if (knownTables.contains(table.getName())) {
            return table;
        }
        try {
            if (!tableExists(table.getName())) {
                database.execSQL(table.getCreateTableSql());
                if (table.getOnCreated() != null) {
                    database.execSQL(table.getOnCreated());
                }
                if (config.tableCreateListener != null) {
                    config.tableCreateListener.onTableCreated(this, table);
                }
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
        knownTables.add(table.getName());
        return table;
    }

    public final class Selector<T> {

        private final TableEntity<T> table;
        private WhereBuilder where = WhereBuilder.b();

        Selector(TableEntity<T> table) {
            this.table = table;
        }

        public Selector<T> where(String columnName, String op, Object value) {
            where = WhereBuilder.b().and(columnName, op, value);
            return this;
        }

        /** All matching rows in insertion order, as an ArrayList (empty when none match). */
        public List<T> findAll() throws DbException {
            // Here selector() has already created a missing table, so findAll() gives an empty
            // list. xUtils3 returns null when the entity's table does not exist yet.
            String clause = where.toString();
            ArrayList<T> result = new ArrayList<T>();
            Cursor c = null;
            try {
                c = database.query("\"" + table.getName() + "\"", null, clause.length() == 0 ? null : clause,
                        clause.length() == 0 ? null : where.getArgs(), null, null, null);
                while (c.moveToNext()) {
                    result.add(table.fromCursor(c));
                }
            } catch (Exception e) {
                throw new DbException(e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return result;
        }
    }

    public static class DaoConfig {

        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private DbOpenListener dbOpenListener;
        private DbUpgradeListener dbUpgradeListener;
        private TableCreateListener tableCreateListener;

        public DaoConfig setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public DaoConfig setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        public DaoConfig setDbOpenListener(DbOpenListener dbOpenListener) {
            this.dbOpenListener = dbOpenListener;
            return this;
        }

        public DaoConfig setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
            return this;
        }

        public DaoConfig setTableCreateListener(TableCreateListener tableCreateListener) {
            this.tableCreateListener = tableCreateListener;
            return this;
        }
    }

    public interface DbOpenListener {
        void onDbOpened(DbManager db);
    }

    public interface DbUpgradeListener {
        void onUpgrade(DbManager db, int oldVersion, int newVersion);
    }

    public interface TableCreateListener {
        void onTableCreated(DbManager db, TableEntity<?> table);
    }
}
