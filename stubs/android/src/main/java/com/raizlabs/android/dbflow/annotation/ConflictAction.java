// Stand-in for DBFlow (com.raizlabs.android.dbflow): what SQLite does on a constraint conflict.
package com.raizlabs.android.dbflow.annotation;

public enum ConflictAction {
    REPLACE
}
