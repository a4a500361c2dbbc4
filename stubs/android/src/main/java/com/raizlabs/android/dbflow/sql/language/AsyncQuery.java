// Stand-in for DBFlow (com.raizlabs.android.dbflow): runs a statement on a background thread. One thread serves all,
// so statements run in the order they were started.
package com.raizlabs.android.dbflow.sql.language;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncQuery {
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor();

    private final Where<?> where;

    AsyncQuery(Where<?> where) {
        this.where = where;
    }

    public void execute() {
        QUEUE.execute(new Runnable() {
            @Override
            public void run() {
                where.execute();
            }
        });
    }
}
