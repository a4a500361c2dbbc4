// Stand-in for DBFlow (com.raizlabs.android.dbflow): one database, built from its @Database class
// (name, version, nested @Migration classes) instead of generated code. Tables are created when
// their adapter is first used on a database (each creation query is CREATE TABLE IF NOT EXISTS).
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.annotation.Migration;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DatabaseDefinition {
    private final String name;
    private final int version;
    private final Map<Integer, List<BaseMigration>> migrations = new TreeMap<Integer, List<BaseMigration>>();
    private final List<ModelAdapter<?>> modelAdapters = new CopyOnWriteArrayList<ModelAdapter<?>>();
    private final OpenHelper openHelper;

    DatabaseDefinition(DatabaseConfig config) {
        Database database = config.databaseClass.getAnnotation(Database.class);
        if (database == null) {
            throw new IllegalArgumentException(config.databaseClass + " has no @Database");
        }
        this.name = database.name();
        this.version = database.version();
        for (Class<?> c : config.databaseClass.getDeclaredClasses()) {
            Migration migration = c.getAnnotation(Migration.class);
            if (migration != null && BaseMigration.class.isAssignableFrom(c)) {
                List<BaseMigration> list = migrations.get(migration.version());
                if (list == null) {
                    list = new ArrayList<BaseMigration>();
                    migrations.put(migration.version(), list);
                }
                list.add(newMigration(c));
            }
        }
        this.openHelper = config.openHelperCreator.createHelper(this, null);
    }

    private static BaseMigration newMigration(Class<?> c) {
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (BaseMigration) constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create migration " + c, e);
        }
    }

    public String getDatabaseFileName() {
        return name + ".db";
    }

    public int getDatabaseVersion() {
        return version;
    }

    /** Migrations by version, in ascending order. */
    public Map<Integer, List<BaseMigration>> getMigrations() {
        return migrations;
    }

    /** The adapters used so far in this process. */
    public List<ModelAdapter<?>> getModelAdapters() {
        return modelAdapters;
    }

    void addModelAdapter(ModelAdapter<?> adapter) {
        modelAdapters.add(adapter);
    }

    /** Opens the database on first use (the helper then creates or upgrades it). */
    public synchronized DatabaseWrapper getWritableDatabase() {
        return openHelper.getDatabase();
    }

    void close() {
        openHelper.closeDB();
    }
}
