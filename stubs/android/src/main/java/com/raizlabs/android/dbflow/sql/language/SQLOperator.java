// Stand-in for DBFlow (com.raizlabs.android.dbflow): a condition or assignment in a query.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {
    /** Appends its SQL, with a ? for each value, and adds the values to args. */
    void appendTo(StringBuilder sql, List<Object> args);
}
