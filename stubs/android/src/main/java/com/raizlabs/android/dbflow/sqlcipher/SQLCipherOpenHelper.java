// Stand-in for DBFlow's SQLCipher extension (com.raizlabs.android.dbflow.sqlcipher). SQLCipher's
// native code cannot load under Robolectric, so this opens a PLAIN (unencrypted) Android SQLite
// database; the cipher secret is asked for but not used. It creates the tables of the adapters in
// use and, on upgrade, runs the @Migration classes of each version above the old one.
package com.raizlabs.android.dbflow.sqlcipher;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;

import java.util.List;
import java.util.Map;

public abstract class SQLCipherOpenHelper extends SQLiteOpenHelper implements OpenHelper {
    private final DatabaseDefinition databaseDefinition;
    private DatabaseWrapper database;

    public SQLCipherOpenHelper(DatabaseDefinition databaseDefinition, DatabaseHelperListener listener) {
        super(FlowManager.getContext(), databaseDefinition.getDatabaseFileName(), null,
                databaseDefinition.getDatabaseVersion());
        this.databaseDefinition = databaseDefinition;
    }

    /** The key SQLCipher would open the database with (unused: the database is plain). */
    protected abstract String getCipherSecret();

    @Override
    public synchronized DatabaseWrapper getDatabase() {
        if (database == null) {
            database = new DatabaseWrapper(getWritableDatabase());
        }
        return database;
    }

    @Override
    public synchronized void closeDB() {
        close();
        database = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(new DatabaseWrapper(db));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DatabaseWrapper wrapper = new DatabaseWrapper(db);
        createTables(wrapper);
        for (Map.Entry<Integer, List<BaseMigration>> entry : databaseDefinition.getMigrations().entrySet()) {
            if (entry.getKey() > oldVersion && entry.getKey() <= newVersion) {
                for (BaseMigration migration : entry.getValue()) {
                    migration.migrate(wrapper);
                }
            }
        }
    }

    private void createTables(DatabaseWrapper wrapper) {
        for (ModelAdapter<?> adapter : databaseDefinition.getModelAdapters()) {
            wrapper.ensureTable(adapter);
        }
    }
}
