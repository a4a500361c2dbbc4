// Stand-in for DBFlow (com.raizlabs.android.dbflow): conditions joined by AND / OR, in the order given and without
// inner parentheses (SQL precedence applies). A group used inside another is parenthesised.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

public class OperatorGroup implements SQLOperator {
    private final List<SQLOperator> operators = new ArrayList<SQLOperator>();
    private final List<String> separators = new ArrayList<String>();
    private final boolean nested;

    OperatorGroup(boolean nested) {
        this.nested = nested;
    }

    public static OperatorGroup clause() {
        return new OperatorGroup(true);
    }

    public OperatorGroup and(SQLOperator operator) {
        return add(" AND ", operator);
    }

    public OperatorGroup or(SQLOperator operator) {
        return add(" OR ", operator);
    }

    private OperatorGroup add(String separator, SQLOperator operator) {
        if (!(operator instanceof OperatorGroup && ((OperatorGroup) operator).isEmpty())) {
            separators.add(separator);
            operators.add(operator);
        }
        return this;
    }

    boolean isEmpty() {
        return operators.isEmpty();
    }

    /**
     * Values are collected in args and bound as ? parameters, whereas DBFlow writes them into the
     * SQL text itself.
     */
    @Override
    public void appendTo(StringBuilder sql, List<Object> args) {
        if (nested) {
            sql.append('(');
        }
        for (int i = 0; i < operators.size(); i++) {
            if (i > 0) {
                sql.append(separators.get(i));
            }
            operators.get(i).appendTo(sql, args);
        }
        if (nested) {
            sql.append(')');
        }
    }
}
