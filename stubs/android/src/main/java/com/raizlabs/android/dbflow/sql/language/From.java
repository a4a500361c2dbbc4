// Stand-in for DBFlow (com.raizlabs.android.dbflow): a SELECT or DELETE on one table, before its WHERE.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;

public class From<T> {
    private final Class<T> table;
    private final String head;
    private final boolean count;

    From(Class<T> table, String head, boolean count) {
        this.table = table;
        this.head = head;
        this.count = count;
    }

    /** The conditions are joined by AND. */
    public Where<T> where(SQLOperator... conditions) {
        Where<T> where = new Where<T>(table, head, new ArrayList<Object>(), count);
        for (SQLOperator condition : conditions) {
            where.and(condition);
        }
        return where;
    }

    public T querySingle() {
        return where().querySingle();
    }

    /** Runs the statement on the given database. */
    public void execute(DatabaseWrapper database) {
        where().execute(database);
    }
}
