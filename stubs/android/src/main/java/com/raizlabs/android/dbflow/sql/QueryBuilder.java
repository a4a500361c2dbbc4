// Stand-in for DBFlow (com.raizlabs.android.dbflow): SQL name helper.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {

    /** Wraps a name in back-quotes unless it already has them. */
    public static String quoteIfNeeded(String name) {
        if (name == null || (name.length() > 1 && name.startsWith("`") && name.endsWith("`"))) {
            return name;
        }
        return "`" + name.replace("`", "") + "`";
    }
}
