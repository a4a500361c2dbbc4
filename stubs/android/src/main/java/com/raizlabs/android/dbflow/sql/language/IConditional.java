// Stand-in for DBFlow (com.raizlabs.android.dbflow): an SQL expression that a column can be compared with.
package com.raizlabs.android.dbflow.sql.language;

public interface IConditional {
    String getQuery();
}
