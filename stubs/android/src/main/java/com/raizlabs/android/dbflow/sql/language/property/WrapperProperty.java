// Stand-in for DBFlow (com.raizlabs.android.dbflow): a column whose model type (here an enum)
// is stored as another type (its name()).
package com.raizlabs.android.dbflow.sql.language.property;

public class WrapperProperty<T, V> extends Property<V> {

    public WrapperProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
