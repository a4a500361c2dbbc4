/*
 * Maps DialogueContact objects to rows of the dialogueContact table, keyed by the text column
 * userId. Because that key is not generated, the ContentValues path and the statement path both
 * bind the same eight columns in the same order, and both INSERT strings are identical.
 * loadFromCursor reads the columns back by name. exists and getPrimaryConditionClause match on
 * userId, the same value the message adapter uses to resolve a message's sender and receiver.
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

public final class DialogueContact_Adapter extends ModelAdapter<DialogueContact> {
  /**
   * Creates an Adapter with the specified {@link DatabaseDefinition}
   *
   * @param databaseDefinition
   * @param holder
   */
  public DialogueContact_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    // The holder argument is not used.
    super(databaseDefinition);
  }

  @Override
  public final Class<DialogueContact> getModelClass() {
    return DialogueContact.class;
  }

  @Override
  public final String getTableName() {
    return "`dialogueContact`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return DialogueContact_Table.ALL_COLUMN_PROPERTIES;
  }

  /**
   * userId is written like any other column because it is the primary key supplied by the model,
   * not an autoincrement one.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, DialogueContact model) {
    if (model.getUserId() != null) {
      values.put(DialogueContact_Table.userId.getCursorKey(), model.getUserId());
    } else {
      values.putNull(DialogueContact_Table.userId.getCursorKey());
    }
    values.put(DialogueContact_Table.id.getCursorKey(), model.getId());
    if (model.getNickName() != null) {
      values.put(DialogueContact_Table.nickName.getCursorKey(), model.getNickName());
    } else {
      values.putNull(DialogueContact_Table.nickName.getCursorKey());
    }
    if (model.getPicId() != null) {
      values.put(DialogueContact_Table.picId.getCursorKey(), model.getPicId());
    } else {
      values.putNull(DialogueContact_Table.picId.getCursorKey());
    }
    // contactType, officialResId and shopId, like id, have no null branch and are always written
    // as numbers; loadFromCursor turns a NULL back into 0.
    values.put(DialogueContact_Table.contactType.getCursorKey(), model.getContactType());
    values.put(DialogueContact_Table.officialResId.getCursorKey(), model.getOfficialResId());
    if (model.getShopName() != null) {
      values.put(DialogueContact_Table.shopName.getCursorKey(), model.getShopName());
    } else {
      values.putNull(DialogueContact_Table.shopName.getCursorKey());
    }
    values.put(DialogueContact_Table.shopId.getCursorKey(), model.getShopId());
  }

  @Override
  public final void bindToContentValues(ContentValues values, DialogueContact model) {
    // There is no separate key column to add, so the full value set equals the insert value set.
    bindToInsertValues(values, model);
  }

  /**
   * Binds positions start+1 through start+8 in the column order of both INSERT strings; this order
   * and those strings must change together.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DialogueContact model,
      int start) {
    if (model.getUserId() != null) {
      statement.bindString(start + 1, model.getUserId());
    } else {
      statement.bindNull(start + 1);
    }
    statement.bindLong(start + 2, model.getId());
    if (model.getNickName() != null) {
      statement.bindString(start + 3, model.getNickName());
    } else {
      statement.bindNull(start + 3);
    }
    if (model.getPicId() != null) {
      statement.bindString(start + 4, model.getPicId());
    } else {
      statement.bindNull(start + 4);
    }
    statement.bindLong(start + 5, model.getContactType());
    statement.bindLong(start + 6, model.getOfficialResId());
    if (model.getShopName() != null) {
      statement.bindString(start + 7, model.getShopName());
    } else {
      statement.bindNull(start + 7);
    }
    statement.bindLong(start + 8, model.getShopId());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, DialogueContact model) {
    // Start 0 puts userId at placeholder 1, matching getCompiledStatementQuery, which lists the
    // same eight columns as the plain insert.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `dialogueContact`(`userId`,`id`,`nickName`,`picId`,`contactType`,`officialResId`,`shopName`,`shopId`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `dialogueContact`(`userId`,`id`,`nickName`,`picId`,`contactType`,`officialResId`,`shopName`,`shopId`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // PRIMARY KEY on a TEXT column gives no automatic key, so userId values come from the model
    // rather than from SQLite; the message table's foreign keys point at this column.
    return "CREATE TABLE IF NOT EXISTS `dialogueContact`(`userId` TEXT,`id` INTEGER,`nickName` TEXT,`picId` TEXT,`contactType` INTEGER,`officialResId` INTEGER,`shopName` TEXT,`shopId` INTEGER, PRIMARY KEY(`userId`));";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, DialogueContact model) {
    // As in the message adapter, a missing or NULL column resets the field to null or 0, so a
    // reused model keeps no stale values.
    int index = cursor.getColumnIndex("userId");
    if(index != -1 && !cursor.isNull(index)) {
      model.setUserId(cursor.getString(index));
    } else {
      model.setUserId(null);
    }
    index = cursor.getColumnIndex("id");
    if(index != -1 && !cursor.isNull(index)) {
      model.setId(cursor.getInt(index));
    } else {
      model.setId(0);
    }
    index = cursor.getColumnIndex("nickName");
    if(index != -1 && !cursor.isNull(index)) {
      model.setNickName(cursor.getString(index));
    } else {
      model.setNickName(null);
    }
    index = cursor.getColumnIndex("picId");
    if(index != -1 && !cursor.isNull(index)) {
      model.setPicId(cursor.getString(index));
    } else {
      model.setPicId(null);
    }
    index = cursor.getColumnIndex("contactType");
    if(index != -1 && !cursor.isNull(index)) {
      model.setContactType(cursor.getInt(index));
    } else {
      model.setContactType(0);
    }
    index = cursor.getColumnIndex("officialResId");
    if(index != -1 && !cursor.isNull(index)) {
      model.setOfficialResId(cursor.getInt(index));
    } else {
      model.setOfficialResId(0);
    }
    index = cursor.getColumnIndex("shopName");
    if(index != -1 && !cursor.isNull(index)) {
      model.setShopName(cursor.getString(index));
    } else {
      model.setShopName(null);
    }
    index = cursor.getColumnIndex("shopId");
    if(index != -1 && !cursor.isNull(index)) {
      model.setShopId(cursor.getInt(index));
    } else {
      model.setShopId(0);
    }
  }

  @Override
  public final boolean exists(DialogueContact model, DatabaseWrapper wrapper) {
    // Counts rows whose userId equals the model's, and any count above 0 means the contact is
    // stored; there is no precheck on the key, so the count query always runs.
    return (new Select(new IProperty[] {Method.count(new IProperty[0])})).from(DialogueContact.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(DialogueContact model) {
    ConditionGroup clause = ConditionGroup.clause();
    // The row identity is userId alone, so two contacts with the same userId map to the same row.
    clause.and(DialogueContact_Table.userId.eq(model.getUserId()));
    return clause;
  }

  @Override
  public final DialogueContact newInstance() {
    return new DialogueContact();
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    BaseProperty property = FlowManager.getModelAdapter(DialogueContact.class).getProperty(columnName);
    return property;
  }
}
