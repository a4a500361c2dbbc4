// Stand-in for DBFlow (com.raizlabs.android.dbflow): runs a model's insert, update and delete
// statements. The adapter supplies the SQL and binds; the model adapter handles ids and existence.
package com.raizlabs.android.dbflow.sql.saveable;

import android.database.sqlite.SQLiteConstraintException;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class ModelSaver<TModel, TTable, TAdapter extends ModelAdapter<TTable>> {
    private TAdapter adapter;
    private ModelAdapter<TTable> modelAdapter;

    public void setAdapter(TAdapter adapter) {
        this.adapter = adapter;
    }

    public void setModelAdapter(ModelAdapter<TTable> modelAdapter) {
        this.modelAdapter = modelAdapter;
    }

    private DatabaseWrapper database() {
        return FlowManager.getWritableDatabaseForTable(modelAdapter.getModelClass());
    }

    public synchronized boolean save(TTable model) {
        if (modelAdapter.exists(model, database())) {
            return update(model);
        }
        return insert(model) > -1;
    }

    public synchronized long insert(TTable model) {
        DatabaseStatement statement = database().compileStatement(adapter.getInsertStatementQuery());
        try {
            return insert(model, statement);
        } finally {
            statement.close();
        }
    }

    /** Returns the new row id and writes it into the model; -1 when a constraint refused the row. */
    public synchronized long insert(TTable model, DatabaseStatement insertStatement) {
        adapter.bindToInsertStatement(insertStatement, model, 0);
        long id;
        try {
            id = insertStatement.executeInsert();
        } catch (SQLiteConstraintException e) {
            return -1;
        }
        if (id > -1) {
            modelAdapter.updateAutoIncrement(model, id);
        }
        return id;
    }

    public synchronized boolean update(TTable model) {
        DatabaseStatement statement = database().compileStatement(adapter.getUpdateStatementQuery());
        try {
            adapter.bindToUpdateStatement(statement, model);
            return statement.executeUpdateDelete() > 0;
        } finally {
            statement.close();
        }
    }

    /** A deleted model's auto-increment id goes back to 0, so it counts as unsaved again. */
    public synchronized boolean delete(TTable model) {
        DatabaseStatement statement = database().compileStatement(adapter.getDeleteStatementQuery());
        try {
            adapter.bindToDeleteStatement(statement, model);
            boolean deleted = statement.executeUpdateDelete() > 0;
            if (deleted) {
                modelAdapter.updateAutoIncrement(model, 0);
            }
            return deleted;
        } finally {
            statement.close();
        }
    }
}
