/*
 * Declares the DBFlow database name and version for the dialogue tables. The nested migration runs
 * for version 2 and deletes every row from the news, message and contact tables instead of
 * converting old data.
 */
package com.pritelor.dialoguelibrary.bean;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.annotation.Migration;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * DialogueDataBase
 */
@Database(name = DataBaseBean.DataBaseName, version = DataBaseBean.DataBaseVersion)
public class DataBaseBean {

    public static final String DataBaseName = "DialogueMsg";
    /**
     * The migration below is keyed to this same constant, so raising the version also moves
     * Migration2 to the new version.
     */
    public static final int DataBaseVersion = 2;

    //数据库升级
    @Migration(version = DataBaseVersion, database = DataBaseBean.class)
    public static class Migration2 extends BaseMigration {

        @Override
        public void migrate(DatabaseWrapper database) {
            // Deletes run through the wrapper passed in, meaning on the database being upgraded,
            // and clear each of the three tables in turn.
            SQLite.delete().from(NewsDataBean.class).execute(database);
            SQLite.delete().from(DialogueBean.class).execute(database);
            SQLite.delete().from(DialogueContact.class).execute(database);
        }
    }
}
