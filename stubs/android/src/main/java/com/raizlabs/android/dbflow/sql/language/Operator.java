// Stand-in for DBFlow (com.raizlabs.android.dbflow): one column condition (=, IN, IS NULL) or SET assignment. Enums are
// stored by name() and booleans as 1/0, as the *_Table adapters write them.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Operator implements SQLOperator {
    private final String column;
    private final Object value;
    private final List<Object> values;
    private final String sqlValue;

    private Operator(String column, Object value, List<Object> values, String sqlValue) {
        this.column = column;
        this.value = value;
        this.values = values;
        this.sqlValue = sqlValue;
    }

    /** column = value (a bound parameter). */
    public static Operator equal(String column, Object value) {
        return new Operator(column, value, null, null);
    }

    /** column = an SQL expression. */
    public static Operator equalSql(String column, String sql) {
        return new Operator(column, null, null, "=" + sql);
    }

    /** column IS NULL. */
    public static Operator isNull(String column) {
        return new Operator(column, null, null, " IS NULL");
    }

    /** column IN (values). */
    public static Operator in(String column, List<Object> values) {
        return new Operator(column, null, values, null);
    }

    @Override
    public void appendTo(StringBuilder sql, List<Object> args) {
        sql.append(column);
        if (values != null) {
            sql.append(" IN (");
            for (int i = 0; i < values.size(); i++) {
                sql.append(i > 0 ? ",?" : "?");
                args.add(toSqlValue(values.get(i)));
            }
            sql.append(')');
        } else if (sqlValue != null) {
            sql.append(sqlValue);
        } else {
            sql.append("=?");
            args.add(toSqlValue(value));
        }
    }

    private static Object toSqlValue(Object value) {
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        return value;
    }
}
