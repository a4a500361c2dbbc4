/*
 * Opens the DBFlow database through SQLCipher, handing the base helper the key given at
 * construction whenever it asks for the cipher secret.
 */
package com.pritelor.dialoguelibrary.database;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sqlcipher.SQLCipherOpenHelper;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;

/**
 * 以 SQLCipher 加密打开聊天数据库，密钥由构造时传入（stubs/ 中的替身基类打开的是未加密的库）。
 */
public class SQLCipherHelperImpl extends SQLCipherOpenHelper {

    /**
     * Fixed for the life of the helper. SQLCipher can open a database only with the key it was
     * created with.
     */
    private final String secret;

    public SQLCipherHelperImpl(DatabaseDefinition databaseDefinition, DatabaseHelperListener listener, String secret) {
        super(databaseDefinition, listener);
        this.secret = secret;
    }

    @Override
    protected String getCipherSecret() {
        return secret;
    }
}
