// Stand-in for DBFlow (com.raizlabs.android.dbflow): what opens a database (see SQLCipherOpenHelper).
package com.raizlabs.android.dbflow.structure.database;

public interface OpenHelper {
    /** The open, writable database; it is created or upgraded on first use. */
    DatabaseWrapper getDatabase();

    void closeDB();
}
