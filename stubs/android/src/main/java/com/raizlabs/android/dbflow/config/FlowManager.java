// Stand-in for DBFlow (com.raizlabs.android.dbflow): entry point. There is no generated holder:
// a model's adapter is the class named ModelClass + "_Table", and its database is the one whose
// @Database name matches the model's @Table(database = ...) class (else the configured one).
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FlowManager {
    /** How long a query waits for an init that runs on another thread. */
    private static final long INIT_WAIT_MS = 10000;

    private static Context context;
    private static final Map<String, DatabaseDefinition> databases = new LinkedHashMap<String, DatabaseDefinition>();
    private static final Map<Class<?>, ModelAdapter<?>> adapters = new HashMap<Class<?>, ModelAdapter<?>>();

    private FlowManager() {
    }

    /**
     * A database already set up keeps its definition, so a second init is harmless. Another
     * application instance (a new test run) starts afresh.
     */
    public static synchronized void init(FlowConfig config) {
        if (context != null && context != config.context) {
            for (DatabaseDefinition definition : databases.values()) {
                definition.close();
            }
            databases.clear();
            adapters.clear();
        }
        context = config.context;
        for (DatabaseConfig databaseConfig : config.databaseConfigs) {
            Database database = databaseConfig.databaseClass.getAnnotation(Database.class);
            if (database != null && !databases.containsKey(database.name())) {
                databases.put(database.name(), new DatabaseDefinition(databaseConfig));
            }
        }
        FlowManager.class.notifyAll();
    }

    public static synchronized Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init has not been called");
        }
        return context;
    }

    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) adapters.get(table);
        if (adapter == null) {
            DatabaseDefinition definition = getDatabaseForTable(table);
            try {
                Class<?> adapterClass = Class.forName(table.getName() + "_Table", true, table.getClassLoader());
                adapter = (ModelAdapter<T>) adapterClass.getConstructor(DatabaseDefinition.class).newInstance(definition);
            } catch (Exception e) {
                throw new IllegalArgumentException("No model adapter " + table.getName() + "_Table", e);
            }
            adapters.put(table, adapter);
            definition.addModelAdapter(adapter);
        }
        return adapter;
    }

    public static synchronized DatabaseDefinition getDatabaseForTable(Class<?> table) {
        long end = System.currentTimeMillis() + INIT_WAIT_MS;
        while (databases.isEmpty()) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                throw new IllegalStateException("FlowManager.init has not been called");
            }
            try {
                FlowManager.class.wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException("Interrupted while waiting for FlowManager.init", e);
            }
        }
        Table annotation = table.getAnnotation(Table.class);
        Database database = annotation != null ? annotation.database().getAnnotation(Database.class) : null;
        if (database != null && databases.containsKey(database.name())) {
            return databases.get(database.name());
        }
        return databases.values().iterator().next();
    }

    /** The open database of the table, with the table created. */
    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> table) {
        ModelAdapter<?> adapter = getModelAdapter(table);
        DatabaseWrapper database = adapter.getDatabaseDefinition().getWritableDatabase();
        database.ensureTable(adapter);
        return database;
    }
}
