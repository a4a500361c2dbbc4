// Stand-in for DBFlow (com.raizlabs.android.dbflow): the SET list of an UPDATE, before its WHERE.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.List;

public class Set<T> {
    private final Class<T> table;
    private final SQLOperator[] assignments;

    Set(Class<T> table, SQLOperator[] assignments) {
        this.table = table;
        this.assignments = assignments;
    }

    /** The conditions are joined by AND. */
    public Where<T> where(SQLOperator... conditions) {
        StringBuilder sql = new StringBuilder("UPDATE ").append(FlowManager.getTableName(table)).append(" SET ");
        List<Object> args = new ArrayList<Object>();
        for (int i = 0; i < assignments.length; i++) {
            if (i > 0) {
                sql.append(", ");
            }
            // Assignment values are added to args as ? parameters, whereas DBFlow writes them into
            // the UPDATE text itself.
            assignments[i].appendTo(sql, args);
        }
        Where<T> where = new Where<T>(table, sql.toString(), args, false);
        for (SQLOperator condition : conditions) {
            where.and(condition);
        }
        return where;
    }
}
