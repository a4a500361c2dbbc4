// Stand-in for DBFlow (com.raizlabs.android.dbflow): marks a unique field (the *_Table adapters write the schema).
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Unique {
    ConflictAction onUniqueConflict();
}
