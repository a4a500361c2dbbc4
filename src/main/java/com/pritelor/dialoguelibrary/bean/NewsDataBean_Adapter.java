/*
 * Maps NewsDataBean objects to rows of the newsMsg table for DBFlow: the bind methods write a
 * model's fields into ContentValues or a prepared statement, loadFromCursor reads a row back into
 * a model, and the creation query defines the table. The related contact is stored only as its
 * userId in contact_userId, a foreign key into the DialogueContact table, and is reloaded by a
 * separate select when a row is read. A row is identified by the composite key of contact_userId,
 * userId and userType, which exists and getPrimaryConditionClause use to find a stored copy.
 */
package com.pritelor.dialoguelibrary.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class NewsDataBean_Adapter extends ModelAdapter<NewsDataBean> {
  public NewsDataBean_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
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
  public final IProperty[] getAllColumnProperties() {
    return NewsDataBean_Table.ALL_COLUMN_PROPERTIES;
  }

  @SuppressWarnings("unchecked")
  @Override
  public final void bindToInsertValues(ContentValues values, NewsDataBean model) {

    // A missing contact and a contact without a userId both store NULL in the foreign-key column,
    // so both read back later as no contact.
    if(model.getContact() != null){
      if(model.getContact().getUserId() != null){
        values.put(NewsDataBean_Table.contact_userId.getCursorKey(), model.getContact().getUserId());
      }else{
          values.putNull(NewsDataBean_Table.contact_userId.getCursorKey());
      }
    }else{
        values.putNull("`contact_userId`");
    }

    if (model.getContent() != null) {
      values.put(NewsDataBean_Table.content.getCursorKey(), model.getContent());
    } else {
      values.putNull(NewsDataBean_Table.content.getCursorKey());
    }

    // The remaining four fields are written without a null check.
    values.put(NewsDataBean_Table.timestamp.getCursorKey(), model.getTimestamp());

    values.put(NewsDataBean_Table.unread.getCursorKey(), model.getUnread());

    values.put(NewsDataBean_Table.userId.getCursorKey(), model.getUserId());

    values.put(NewsDataBean_Table.userType.getCursorKey(), model.getUserType());
  }

  @SuppressWarnings("unchecked")
  @Override
  public final void bindToContentValues(ContentValues values, NewsDataBean model) {
    // Updates write the same six columns as inserts.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, NewsDataBean model,
      int start) {
    // Indices start+1 to start+6 follow the column order of getInsertStatementQuery; changing one
    // without the other would put values in the wrong columns.
    if(model.getContact() != null){
      if(model.getContact().getUserId() != null){
    statement.bindString(start + 1, model.getContact().getUserId());
      }else{
    statement.bindNull(start + 1);
      }
    }else{
    statement.bindNull(start + 1);
    }

    if (model.getContent() != null) {
      statement.bindString(start + 2, model.getContent());
    } else {
      statement.bindNull(start + 2);
    }
    statement.bindLong(start + 3, model.getTimestamp());
    statement.bindLong(start + 4, model.getUnread());
    statement.bindLong(start + 5, model.getUserId());
    statement.bindLong(start + 6, model.getUserType());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, NewsDataBean model) {
    // Offset 0 gives parameters 1 to 6, since statement parameter indices start at 1.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `newsMsg`(`contact_userId`,`content`,`timestamp`,`unread`,`userId`,`userType`) VALUES (?,?,?,?,?,?)";}

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `newsMsg`(`contact_userId`,`content`,`timestamp`,`unread`,`userId`,`userType`) VALUES (?,?,?,?,?,?)";}

  @Override
  public final String getCreationQuery() {
    // The composite key lets one contact appear once for each pair of userId and userType, and the
    // NO ACTION clauses mean no cascading change reaches these rows when a contact is updated or
    // deleted.
    return "CREATE TABLE IF NOT EXISTS `newsMsg`(`contact_userId` TEXT,`content` TEXT,`timestamp` INTEGER,`unread` INTEGER,`userId` INTEGER,`userType` INTEGER, PRIMARY KEY(`contact_userId`,`userId`,`userType`), FOREIGN KEY(`contact_userId`) REFERENCES "
      + FlowManager.getTableName(DialogueContact.class) + "(`userId`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, NewsDataBean model) {
    // If the column is absent or NULL, the current contact is cleared. Otherwise
    // one extra query per row loads the contact by its userId.
    int index_contact_userId = cursor.getColumnIndex("contact_userId");
    if (index_contact_userId != -1 && !cursor.isNull(index_contact_userId)) {
      model.setContact(new Select().from(DialogueContact.class).where()
      .and(DialogueContact_Table.userId.eq(cursor.getString(index_contact_userId)))
      .querySingle());
    } else {
      model.setContact(null);
    }

    int index_content = cursor.getColumnIndex("content");
    if (index_content != -1 && !cursor.isNull(index_content)) {
      model.setContent(cursor.getString(index_content));
    } else {
      model.setContent(null);
    }

    // Numeric columns that are absent or NULL fall back to 0 instead of keeping the model's
    // earlier value, so a reused model is fully overwritten.
    int index_timestamp = cursor.getColumnIndex("timestamp");
    if (index_timestamp != -1 && !cursor.isNull(index_timestamp)) {
      model.setTimestamp(cursor.getLong(index_timestamp));
    } else {
      model.setTimestamp(0);
    }

    int index_unread = cursor.getColumnIndex("unread");
    if (index_unread != -1 && !cursor.isNull(index_unread)) {
      model.setUnread(cursor.getInt(index_unread));
    } else {
      model.setUnread(0);
    }

    int index_userId = cursor.getColumnIndex("userId");
    if (index_userId != -1 && !cursor.isNull(index_userId)) {
      model.setUserId(cursor.getInt(index_userId));
    } else {
      model.setUserId(0);
    }

    int index_userType = cursor.getColumnIndex("userType");
    if (index_userType != -1 && !cursor.isNull(index_userType)) {
      model.setUserType(cursor.getInt(index_userType));
    } else {
      model.setUserType(0);
    }
  }

  @Override
  public final boolean exists(NewsDataBean model, DatabaseWrapper wrapper) {
    // Counts stored rows with the same three key values; any count above zero means the model is
    // already saved.
    return new Select(Method.count()).from(NewsDataBean.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(NewsDataBean model) {
    // The three key columns are joined with AND, using the contact's userId or null when the model
    // has no contact.
    ConditionGroup clause = ConditionGroup.clause();
    DialogueContact contact = model.getContact();
    if(contact!= null) {
        clause.and(NewsDataBean_Table.contact_userId.eq(model.getContact().getUserId()));
    }else{
        clause.and(NewsDataBean_Table.contact_userId.eq((String)null));
    }
    clause.and(NewsDataBean_Table.userId.eq(model.getUserId()));
    clause.and(NewsDataBean_Table.userType.eq(model.getUserType()));
    return clause;
  }

  @Override
  public final NewsDataBean newInstance() {
    return new NewsDataBean();
  }

  @Override
  public final BaseProperty getProperty(String name) {
        // Looks the property up through the adapter that FlowManager holds for NewsDataBean.
        return FlowManager.getModelAdapter(NewsDataBean.class).getProperty(name);
  }
}
