// Stand-in for DBFlow (com.raizlabs.android.dbflow): a migration that an @Migration class
// implements; it runs on the database being upgraded.
package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public abstract class BaseMigration {

    public BaseMigration() {
    }

    public abstract void migrate(DatabaseWrapper database);
}
