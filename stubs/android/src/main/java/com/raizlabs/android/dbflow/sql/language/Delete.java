// Stand-in for DBFlow (com.raizlabs.android.dbflow): the DELETE part of a query.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

public class Delete {

    Delete() {
    }

    public <T> From<T> from(Class<T> table) {
        return new From<T>(table, "DELETE FROM " + FlowManager.getTableName(table), false);
    }
}
