// Stand-in for DBFlow (com.raizlabs.android.dbflow): an SQL function such as COUNT or SUM in a SELECT list.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Method implements IProperty {
    private final String query;

    private Method(String query) {
        this.query = query;
    }

    private static Method of(String function, IProperty... properties) {
        StringBuilder sql = new StringBuilder(function).append('(');
        if (properties.length == 0) {
            sql.append('*');
        }
        for (int i = 0; i < properties.length; i++) {
            sql.append(i > 0 ? ", " : "").append(properties[i].getQuery());
        }
        return new Method(sql.append(')').toString());
    }

    /** COUNT(*) when no property is given. */
    public static Method count(IProperty... properties) {
        return of("COUNT", properties);
    }

    public static Method sum(IProperty... properties) {
        return of("SUM", properties);
    }

    /** The result column named alias (quoted unless it already is). */
    public IProperty as(String alias) {
        return new Method(query + " AS " + QueryBuilder.quoteIfNeeded(alias));
    }

    @Override
    public String getQuery() {
        return query;
    }

    @Override
    public String toString() {
        return query;
    }
}
