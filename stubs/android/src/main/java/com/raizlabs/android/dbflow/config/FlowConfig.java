// Stand-in for DBFlow (com.raizlabs.android.dbflow): the settings FlowManager.init takes.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class FlowConfig {
    final Context context;
    final List<DatabaseConfig> databaseConfigs;

    private FlowConfig(Builder builder) {
        // DBFlow keeps getApplicationContext() as is; this falls back to the given context when
        // that is null.
        Context app = builder.context.getApplicationContext();
        this.context = app != null ? app : builder.context;
        this.databaseConfigs = new ArrayList<DatabaseConfig>(builder.databaseConfigs);
    }

    public static class Builder {
        private final Context context;
        private final List<DatabaseConfig> databaseConfigs = new ArrayList<DatabaseConfig>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addDatabaseConfig(DatabaseConfig databaseConfig) {
            databaseConfigs.add(databaseConfig);
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
