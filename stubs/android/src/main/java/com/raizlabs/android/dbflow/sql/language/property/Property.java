// Stand-in for DBFlow (com.raizlabs.android.dbflow): a table column that builds conditions.
// Conditions keep their values as bound parameters.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.IConditional;
import com.raizlabs.android.dbflow.sql.language.Operator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class Property<T> implements IProperty, IConditional {
    private final String name;

    public Property(Class<?> table, String columnName) {
        this.name = QueryBuilder.quoteIfNeeded(columnName);
    }

    @Override
    public String getQuery() {
        return name;
    }

    /** The back-quoted column name. */
    @Override
    public String toString() {
        return name;
    }

    public Operator eq(T value) {
        return Operator.equal(name, value);
    }

    /** A null conditional compares with NULL, which matches no row. */
    public Operator eq(IConditional conditional) {
        return conditional == null ? Operator.equal(name, null) : Operator.equalSql(name, conditional.getQuery());
    }

    public Operator isNull() {
        return Operator.isNull(name);
    }

    /** The assignment in an UPDATE's SET list. */
    public Operator is(T value) {
        return Operator.equal(name, value);
    }

    @SafeVarargs
    public final Operator in(T first, T... rest) {
        List<Object> values = new ArrayList<Object>();
        values.add(first);
        values.addAll(Arrays.asList(rest));
        return Operator.in(name, values);
    }

    public Operator in(Collection<T> values) {
        return Operator.in(name, new ArrayList<Object>(values));
    }
}
