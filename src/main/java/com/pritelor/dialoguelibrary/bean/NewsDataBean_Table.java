/*
 * Maps NewsDataBean objects to the newsMsg table for DBFlow. The row key is the composite of
 * contact_userId, userId and userType. contact_userId is not a plain field: on write it comes from
 * the nested DialogueContact's userId, and on read it drives a second query that fetches that
 * contact from dialogueContact. Every binder and the key clause treat a missing contact as SQL
 * NULL, and the update and delete statements compare it with IS, so a NULL key still matches a
 * NULL column.
 */
package com.pritelor.dialoguelibrary.bean;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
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
public final class NewsDataBean_Table extends ModelAdapter<NewsDataBean> {
    /**
     * Primary Key
     */
    public static final Property<String> contact_userId = new Property<String>(NewsDataBean.class, "contact_userId");

    public static final Property<String> content = new Property<String>(NewsDataBean.class, "content");

    public static final Property<Long> timestamp = new Property<Long>(NewsDataBean.class, "timestamp");

    public static final Property<Integer> unread = new Property<Integer>(NewsDataBean.class, "unread");

    /**
     * Primary Key
     */
    public static final Property<Integer> userId = new Property<Integer>(NewsDataBean.class, "userId");

    /**
     * Primary Key
     */
    public static final Property<Integer> userType = new Property<Integer>(NewsDataBean.class, "userType");

    /**
     * This order is the insert column list and the bind slot order 1 to 6 used by the insert
     * binders below.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {contact_userId, content, timestamp, unread, userId, userType};

    public NewsDataBean_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<NewsDataBean> getModelClass() {
        return NewsDataBean.class;
    }

    @Override
    public final String getTableName() {
        return "`newsMsg`";
    }

    @Override
    public final NewsDataBean newInstance() {
        return new NewsDataBean();
    }

    /**
     * The contact is looked up by its stored column name contact_userId, not by the model's
     * contact field. Any other unknown name throws.
     */
    @Override
    public final Property getProperty(String columnName) {
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`contact_userId`":
                return contact_userId;
            case "`content`":
                return content;
            case "`timestamp`":
                return timestamp;
            case "`unread`":
                return unread;
            case "`userId`":
                return userId;
            case "`userType`":
                return userType;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    /**
     * A null contact writes NULL to contact_userId. Otherwise only the contact's userId is stored,
     * not the contact row itself.
     */
    @Override
    public final void bindToInsertValues(ContentValues values, NewsDataBean model) {
        if (model.getContact() != null) {
            values.put("`contact_userId`", model.getContact().getUserId());
        } else {
            values.putNull("`contact_userId`");
        }

        values.put("`content`", model.getContent());
        values.put("`timestamp`", model.getTimestamp());
        values.put("`unread`", model.getUnread());
        values.put("`userId`", model.getUserId());
        values.put("`userType`", model.getUserType());
    }

    /**
     * Slots start+1 to start+6 follow ALL_COLUMN_PROPERTIES. The contact is checked before
     * getUserId is read, so a missing contact binds NULL instead of dereferencing null. A contact
     * whose userId is null also ends up NULL through bindStringOrNull.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, NewsDataBean model, int start) {
        if (model.getContact() != null) {
            statement.bindStringOrNull(start + 1, model.getContact().getUserId());
        } else {
            statement.bindNull(start + 1);
        }

        statement.bindStringOrNull(start + 2, model.getContent());
        statement.bindLong(start + 3, model.getTimestamp());
        statement.bindLong(start + 4, model.getUnread());
        statement.bindLong(start + 5, model.getUserId());
        statement.bindLong(start + 6, model.getUserType());
    }

    /**
     * Slots 1 to 6 are the SET list and slots 7 to 9 are the WHERE key. All are filled from the
     * same model, so the row matched is the one whose key already equals the model's current
     * contact, userId and userType.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, NewsDataBean model) {
        if (model.getContact() != null) {
            statement.bindStringOrNull(1, model.getContact().getUserId());
        } else {
            statement.bindNull(1);
        }

        statement.bindStringOrNull(2, model.getContent());
        statement.bindLong(3, model.getTimestamp());
        statement.bindLong(4, model.getUnread());
        statement.bindLong(5, model.getUserId());
        statement.bindLong(6, model.getUserType());
        // With the IS comparison, a NULL bound here matches rows whose contact_userId is NULL,
        // which = would never match.
        if (model.getContact() != null) {
            statement.bindStringOrNull(7, model.getContact().getUserId());
        } else {
            statement.bindNull(7);
        }

        statement.bindLong(8, model.getUserId());
        statement.bindLong(9, model.getUserType());
    }

    /**
     * Binds the three key parts in the order of the delete WHERE clause, with the same NULL
     * handling as update.
     */
    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, NewsDataBean model) {
        if (model.getContact() != null) {
            statement.bindStringOrNull(1, model.getContact().getUserId());
        } else {
            statement.bindNull(1);
        }

        statement.bindLong(2, model.getUserId());
        statement.bindLong(3, model.getUserType());
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `newsMsg`(`contact_userId`,`content`,`timestamp`,`unread`,`userId`,`userType`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `newsMsg` SET `contact_userId`=?,`content`=?,`timestamp`=?,`unread`=?,`userId`=?,`userType`=? WHERE `contact_userId` IS ? AND `userId`=? AND `userType`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `newsMsg` WHERE `contact_userId` IS ? AND `userId`=? AND `userType`=?";
    }

    @Override
    public final String getCreationQuery() {
        // The foreign key's target table name is read from FlowManager when the query is built. NO
        // ACTION means nothing is cascaded to newsMsg rows when a contact is deleted or its userId
        // changes.
        return "CREATE TABLE IF NOT EXISTS `newsMsg`(`contact_userId` TEXT, `content` TEXT, `timestamp` INTEGER, `unread` INTEGER, `userId` INTEGER, `userType` INTEGER, PRIMARY KEY(`contact_userId`, `userId`, `userType`), FOREIGN KEY(`contact_userId`) REFERENCES " + FlowManager.getTableName(DialogueContact.class) + "(`userId`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, NewsDataBean model) {
        // getColumnIndex returns -1 when the cursor lacks the column, so a partial projection or a
        // NULL value leaves the contact null. Otherwise a separate SELECT on dialogueContact runs
        // for every loaded row. querySingle gives null when no contact has that userId, so the
        // contact can be null even when the column is set.
        int index_contact_userId_DialogueContact_Table = cursor.getColumnIndex("contact_userId");
        if (index_contact_userId_DialogueContact_Table != -1 && !cursor.isNull(index_contact_userId_DialogueContact_Table)) {
            model.setContact(SQLite.select()
                    .from(DialogueContact.class)
                    .where()
                    .and(DialogueContact_Table.userId.eq(cursor.getString(index_contact_userId_DialogueContact_Table)))
                    .querySingle());
        } else {
            model.setContact(null);
        }

        // The remaining columns use the OrDefault readers, so a missing or NULL value becomes the
        // type's default.
        model.setContent(cursor.getStringOrDefault("content"));
        model.setTimestamp(cursor.getLongOrDefault("timestamp"));
        model.setUnread(cursor.getIntOrDefault("unread"));
        model.setUserId(cursor.getIntOrDefault("userId"));
        model.setUserType(cursor.getIntOrDefault("userType"));
    }

    @Override
    public final boolean exists(NewsDataBean model, DatabaseWrapper wrapper) {
        // True when a newsMsg row matches all three key parts from getPrimaryConditionClause.
        return SQLite.selectCountOf()
        .from(NewsDataBean.class)
        .where(getPrimaryConditionClause(model))
        .hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(NewsDataBean model) {
        OperatorGroup clause = OperatorGroup.clause();
        // Mirrors the IS semantics of the SQL strings. A missing contact, or one with a null
        // userId, becomes contact_userId IS NULL rather than a comparison with a value.
        if (model.getContact() != null && model.getContact().getUserId() != null) {
            clause.and(contact_userId.eq(model.getContact().getUserId()));
        } else {
            clause.and(contact_userId.isNull());
        }

        // The three terms are ANDed, so all key parts must match.
        clause.and(userId.eq(model.getUserId()));
        clause.and(userType.eq(model.getUserType()));
        return clause;
    }
}
