// Stand-in for DBFlow (com.raizlabs.android.dbflow): something that can stand in a SELECT list.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
    /** Its SQL text, e.g. the back-quoted column name. */
    String getQuery();
}
