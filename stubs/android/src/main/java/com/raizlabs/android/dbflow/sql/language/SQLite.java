// Stand-in for DBFlow (com.raizlabs.android.dbflow): entry to the query builders.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class SQLite {

    /** SELECT * when no property is given. */
    public static Select select(IProperty... properties) {
        return new Select(false, properties);
    }

    /** SELECT COUNT(*) (or of the given properties). */
    public static Select selectCountOf(IProperty... properties) {
        return new Select(true, Method.count(properties));
    }

    public static <T> Update<T> update(Class<T> table) {
        return new Update<T>(table);
    }

    public static Delete delete() {
        return new Delete();
    }
}
