/*
 * Maps DialogueContact objects to rows of the dialogueContact table for the DBFlow ORM. The static
 * Property objects name the eight columns for building queries. The insert, update and delete SQL
 * strings pair with the bind methods, which fill each ? slot from the model's getters in the same
 * column order, and loadFromCursor reverses that mapping. userId is the single primary key, so
 * update, delete, exists and getPrimaryConditionClause all find a row by userId alone.
 */
package com.pritelor.dialoguelibrary.bean;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * This is generated code. Please do not modify
 */
public final class DialogueContact_Table extends ModelAdapter<DialogueContact> {
    /**
     * Primary Key
     */
    public static final Property<String> userId = new Property<String>(DialogueContact.class, "userId");

    /**
     * Stored as an ordinary INTEGER column with no unique constraint, so two contacts may share an
     * id.
     */
    public static final Property<Integer> id = new Property<Integer>(DialogueContact.class, "id");

    public static final Property<String> nickName = new Property<String>(DialogueContact.class, "nickName");

    public static final Property<String> picId = new Property<String>(DialogueContact.class, "picId");

    public static final Property<Integer> contactType = new Property<Integer>(DialogueContact.class, "contactType");

    public static final Property<Integer> officialResId = new Property<Integer>(DialogueContact.class, "officialResId");

    public static final Property<String> shopName = new Property<String>(DialogueContact.class, "shopName");

    public static final Property<Integer> shopId = new Property<Integer>(DialogueContact.class, "shopId");

    /**
     * The order here matches the column list of the insert query and the bind slots 1 to 8.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {userId, id, nickName, picId, contactType, officialResId, shopName, shopId};

    /**
     * The database definition is handed to ModelAdapter, which ties this adapter to that database.
     */
    public DialogueContact_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<DialogueContact> getModelClass() {
        return DialogueContact.class;
    }

    @Override
    public final String getTableName() {
        // Backtick-quoted, matching the quoted name spelled out in every SQL string below.
        return "`dialogueContact`";
    }

    @Override
    public final DialogueContact newInstance() {
        return new DialogueContact();
    }

    /**
     * quoteIfNeeded wraps a bare name in backticks, so "nickName" and "`nickName`" reach the same
     * case. Any name outside these eight columns, including another table's column, throws
     * IllegalArgumentException.
     */
    @Override
    public final Property getProperty(String columnName) {
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`userId`":
                return userId;
            case "`id`":
                return id;
            case "`nickName`":
                return nickName;
            case "`picId`":
                return picId;
            case "`contactType`":
                return contactType;
            case "`officialResId`":
                return officialResId;
            case "`shopName`":
                return shopName;
            case "`shopId`":
                return shopId;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    /**
     * Keys carry backticks to match the quoted column names. Ints are boxed into ContentValues,
     * and a null String is stored as a null entry.
     */
    @Override
    public final void bindToInsertValues(ContentValues values, DialogueContact model) {
        values.put("`userId`", model.getUserId());
        values.put("`id`", model.getId());
        values.put("`nickName`", model.getNickName());
        values.put("`picId`", model.getPicId());
        values.put("`contactType`", model.getContactType());
        values.put("`officialResId`", model.getOfficialResId());
        values.put("`shopName`", model.getShopName());
        values.put("`shopId`", model.getShopId());
    }

    /**
     * start shifts every slot, so a caller can place these eight values after its own in a shared
     * statement. With start 0 the slots are 1 to 8, matching the eight ? in
     * getCompiledStatementQuery. bindStringOrNull binds SQL NULL for a null String, and the int
     * getters are bound as longs.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, DialogueContact model, int start) {
        statement.bindStringOrNull(start + 1, model.getUserId());
        statement.bindLong(start + 2, model.getId());
        statement.bindStringOrNull(start + 3, model.getNickName());
        statement.bindStringOrNull(start + 4, model.getPicId());
        statement.bindLong(start + 5, model.getContactType());
        statement.bindLong(start + 6, model.getOfficialResId());
        statement.bindStringOrNull(start + 7, model.getShopName());
        statement.bindLong(start + 8, model.getShopId());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, DialogueContact model) {
        // Slots 1 to 8 fill the SET list in column order; slot 9 is the WHERE key.
        statement.bindStringOrNull(1, model.getUserId());
        statement.bindLong(2, model.getId());
        statement.bindStringOrNull(3, model.getNickName());
        statement.bindStringOrNull(4, model.getPicId());
        statement.bindLong(5, model.getContactType());
        statement.bindLong(6, model.getOfficialResId());
        statement.bindStringOrNull(7, model.getShopName());
        statement.bindLong(8, model.getShopId());
        // Slot 9 takes the model's current userId, so the row updated is the one whose key already
        // equals it. Slot 1 writes that same value back, so an update never changes the key.
        statement.bindStringOrNull(9, model.getUserId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, DialogueContact model) {
        // The single slot is the userId=? of getDeleteStatementQuery.
        statement.bindStringOrNull(1, model.getUserId());
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `dialogueContact`(`userId`,`id`,`nickName`,`picId`,`contactType`,`officialResId`,`shopName`,`shopId`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `dialogueContact` SET `userId`=?,`id`=?,`nickName`=?,`picId`=?,`contactType`=?,`officialResId`=?,`shopName`=?,`shopId`=? WHERE `userId`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `dialogueContact` WHERE `userId`=?";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS lets this statement run again without failing, but it leaves an existing
        // table's columns as they are.
        return "CREATE TABLE IF NOT EXISTS `dialogueContact`(`userId` TEXT, `id` INTEGER, `nickName` TEXT, `picId` TEXT, `contactType` INTEGER, `officialResId` INTEGER, `shopName` TEXT, `shopId` INTEGER, PRIMARY KEY(`userId`))";
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, DialogueContact model) {
        // Columns are read by name, so cursor column order does not matter. A column absent from
        // the cursor, or holding NULL, yields the reader's default value instead of an exception.
        model.setUserId(cursor.getStringOrDefault("userId"));
        model.setId(cursor.getIntOrDefault("id"));
        model.setNickName(cursor.getStringOrDefault("nickName"));
        model.setPicId(cursor.getStringOrDefault("picId"));
        model.setContactType(cursor.getIntOrDefault("contactType"));
        model.setOfficialResId(cursor.getIntOrDefault("officialResId"));
        model.setShopName(cursor.getStringOrDefault("shopName"));
        model.setShopId(cursor.getIntOrDefault("shopId"));
    }

    @Override
    public final boolean exists(DialogueContact model, DatabaseWrapper wrapper) {
        // Selects the count of rows matching getPrimaryConditionClause, which here means the
        // model's userId, and runs the query on the given wrapper.
        return SQLite.selectCountOf()
        .from(DialogueContact.class)
        .where(getPrimaryConditionClause(model))
        .hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(DialogueContact model) {
        // A fresh clause is built on each call, with one term, userId equal to the model's userId.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(userId.eq(model.getUserId()));
        return clause;
    }
}
