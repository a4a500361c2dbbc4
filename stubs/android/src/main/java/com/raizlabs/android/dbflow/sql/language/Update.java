// Stand-in for DBFlow (com.raizlabs.android.dbflow): the UPDATE part of a query.
package com.raizlabs.android.dbflow.sql.language;

public class Update<T> {
    private final Class<T> table;

    Update(Class<T> table) {
        this.table = table;
    }

    /** The assignments, e.g. column.is(value). */
    public Set<T> set(SQLOperator... assignments) {
        return new Set<T>(table, assignments);
    }
}
