// Stand-in for DBFlow (com.raizlabs.android.dbflow): the WHERE, ORDER BY and LIMIT of a query,
// and running it. Conditions chain flat: a.and(b).or(c).and(d) gives "a AND b OR c AND d".
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {
    private final Class<T> table;
    private final String head;
    private final List<Object> headArgs;
    private final boolean count;
    private final OperatorGroup conditions = new OperatorGroup(false);
    private final StringBuilder orderBy = new StringBuilder();
    private int limit = -1;
    private int offset = -1;

    Where(Class<T> table, String head, List<Object> headArgs, boolean count) {
        this.table = table;
        this.head = head;
        this.headArgs = headArgs;
        this.count = count;
    }

    public Where<T> and(SQLOperator condition) {
        conditions.and(condition);
        return this;
    }

    public Where<T> or(SQLOperator condition) {
        conditions.or(condition);
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBy.append(orderBy.length() > 0 ? ", " : "").append(property.getQuery()).append(ascending ? " ASC" : " DESC");
        return this;
    }

    public Where<T> offset(int offset) {
        this.offset = offset;
        return this;
    }

    public Where<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    private String build(List<Object> args, int rowLimit) {
        StringBuilder sql = new StringBuilder(head);
        args.addAll(headArgs);
        if (!conditions.isEmpty()) {
            sql.append(" WHERE ");
            conditions.appendTo(sql, args);
        }
        if (orderBy.length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (rowLimit >= 0 || offset >= 0) {
            sql.append(" LIMIT ").append(rowLimit);
        }
        if (offset >= 0) {
            sql.append(" OFFSET ").append(offset);
        }
        return sql.toString();
    }

    private List<T> load(int rowLimit) {
        DatabaseWrapper database = FlowManager.getWritableDatabaseForTable(table);
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        List<Object> args = new ArrayList<Object>();
        FlowCursor cursor = database.rawQuery(build(args, rowLimit), args.toArray());
        List<T> models = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    public List<T> queryList() {
        return load(limit);
    }

    /** The first row, or null when there is none. */
    public T querySingle() {
        // DBFlow's querySingle sets limit(1) on the query itself; here the stored limit is kept,
        // and a limit of 0 gives null.
        List<T> models = load(limit >= 0 ? Math.min(limit, 1) : 1);
        return models.isEmpty() ? null : models.get(0);
    }

    /** For a COUNT query: whether the count is above 0; else whether any row matches. */
    public boolean hasData(DatabaseWrapper database) {
        ensureTable(database);
        List<Object> args = new ArrayList<Object>();
        FlowCursor cursor = database.rawQuery(build(args, limit), args.toArray());
        try {
            return cursor.moveToFirst() && (!count || cursor.getLong(0) > 0);
        } finally {
            cursor.close();
        }
    }

    public AsyncQuery async() {
        return new AsyncQuery(this);
    }

    /**
     * Package-private, reached only through async(); DBFlow's Where has a public execute() that
     * runs at once.
     */
    void execute() {
        execute(FlowManager.getWritableDatabaseForTable(table));
    }

    /** Runs the UPDATE or DELETE on the given database. */
    void execute(DatabaseWrapper database) {
        ensureTable(database);
        List<Object> args = new ArrayList<Object>();
        String sql = build(args, limit);
        database.executeUpdateDelete(sql, args.toArray());
    }

    /**
     * DBFlow creates every table with the database file; here each statement first ensures its own
     * table.
     */
    private void ensureTable(DatabaseWrapper database) {
        database.ensureTable(FlowManager.getModelAdapter(table));
    }
}
