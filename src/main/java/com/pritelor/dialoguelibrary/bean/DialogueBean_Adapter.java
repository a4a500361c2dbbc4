/*
 * Maps DialogueBean objects to and from rows of the dialogueMsg SQLite table for DBFlow. Writes
 * take one of two paths. The ContentValues path goes through bindToInsertValues and
 * bindToContentValues. The positional path goes through bindToInsertStatement and bindToStatement,
 * and each of those is paired with one of two INSERT strings, with or without msgId. Reads go
 * through loadFromCursor, which turns stored enum names back into constants and rebuilds the
 * sender and receiver by querying the contact table. msgId is the autoincrement key that the
 * auto-increment hooks, exists and getPrimaryConditionClause all rely on.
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

public final class DialogueBean_Adapter extends ModelAdapter<DialogueBean> {
  /**
   * Creates an Adapter with the specified {@link DatabaseDefinition}
   *
   * @param databaseDefinition
   * @param holder
   */
  public DialogueBean_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    // The holder argument is not used; only the database definition reaches the base adapter.
    super(databaseDefinition);
  }

  @Override
  public final Class<DialogueBean> getModelClass() {
    return DialogueBean.class;
  }

  @Override
  public final String getTableName() {
    return "`dialogueMsg`";
  }

  @Override
  public final void updateAutoIncrement(DialogueBean model, Number id) {
    // Receives the key the database assigned after an insert; longValue accepts any Number type,
    // so an Integer 7 becomes msgId 7L.
    model.setMsgId(id.longValue());
  }

  @Override
  public final Number getAutoIncrementingId(DialogueBean model) {
    // An unsaved model reports 0 here, which exists treats as not stored.
    return model.getMsgId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "msgId";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return DialogueBean_Table.ALL_COLUMN_PROPERTIES;
  }

  /**
   * Fills one entry per column except msgId, so the database can assign the key; each nullable
   * value gets an explicit putNull rather than being left out, so a write also clears columns
   * whose field is now null.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, DialogueBean model) {
    String enumName;
    if (model.getMsgServerId() != null) {
      values.put(DialogueBean_Table.msgServerId.getCursorKey(), model.getMsgServerId());
    } else {
      values.putNull(DialogueBean_Table.msgServerId.getCursorKey());
    }
    // Enums are stored as their constant name, so renaming a constant makes older rows fail in
    // loadFromCursor's valueOf.
    enumName = null;
    if (model.getType() != null) {
      enumName = model.getType().name();
    }
    if (enumName != null) {
      values.put(DialogueBean_Table.type.getCursorKey(), enumName);
    } else {
      values.putNull(DialogueBean_Table.type.getCursorKey());
    }
    enumName = null;
    if (model.getDirect() != null) {
      enumName = model.getDirect().name();
    }
    if (enumName != null) {
      values.put(DialogueBean_Table.direct.getCursorKey(), enumName);
    } else {
      values.putNull(DialogueBean_Table.direct.getCursorKey());
    }
    enumName = null;
    if (model.getStatus() != null) {
      enumName = model.getStatus().name();
    }
    if (enumName != null) {
      values.put(DialogueBean_Table.status.getCursorKey(), enumName);
    } else {
      values.putNull(DialogueBean_Table.status.getCursorKey());
    }
    // Only the contact's userId is stored; a missing contact and a contact without a userId both
    // give a NULL column.
    if (model.getFrom() != null) {
      if (model.getFrom().getUserId() != null) {
        values.put(DialogueBean_Table.from_userId.getCursorKey(), model.getFrom().getUserId());
      } else {
        values.putNull(DialogueBean_Table.from_userId.getCursorKey());
      }
    } else {
      values.putNull("`from_userId`");
    }
    if (model.getTo() != null) {
      if (model.getTo().getUserId() != null) {
        values.put(DialogueBean_Table.to_userId.getCursorKey(), model.getTo().getUserId());
      } else {
        values.putNull(DialogueBean_Table.to_userId.getCursorKey());
      }
    } else {
      values.putNull("`to_userId`");
    }
    if (model.getBodyStr() != null) {
      values.put(DialogueBean_Table.bodyStr.getCursorKey(), model.getBodyStr());
    } else {
      values.putNull(DialogueBean_Table.bodyStr.getCursorKey());
    }
    values.put(DialogueBean_Table.msgTime.getCursorKey(), model.getMsgTime());
    // Booleans are stored as 1 or 0 in INTEGER columns; loadFromCursor reads only exactly 1 back
    // as true.
    values.put(DialogueBean_Table.isAcked.getCursorKey(), model.isAcked() ? 1 : 0);
    values.put(DialogueBean_Table.isDelivered.getCursorKey(), model.isDelivered() ? 1 : 0);
    enumName = null;
    if (model.getDialogueType() != null) {
      enumName = model.getDialogueType().name();
    }
    if (enumName != null) {
      values.put(DialogueBean_Table.dialogueType.getCursorKey(), enumName);
    } else {
      values.putNull(DialogueBean_Table.dialogueType.getCursorKey());
    }
    if (model.getLocalFileUri() != null) {
      values.put(DialogueBean_Table.localFileUri.getCursorKey(), model.getLocalFileUri());
    } else {
      values.putNull(DialogueBean_Table.localFileUri.getCursorKey());
    }
    values.put(DialogueBean_Table.isListened.getCursorKey(), model.isListened() ? 1 : 0);
  }

  @Override
  public final void bindToContentValues(ContentValues values, DialogueBean model) {
    // Builds the full column set: msgId first, then every other column through bindToInsertValues.
    values.put(DialogueBean_Table.msgId.getCursorKey(), model.getMsgId());
    bindToInsertValues(values, model);
  }

  /**
   * Binds the 13 non-key columns at positions start+1 through start+13 in the column order of
   * getInsertStatementQuery; with start 0 they fill that query's placeholders 1 to 13. This order
   * and the column lists of both INSERT strings must change together.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DialogueBean model,
      int start) {
    if (model.getMsgServerId() != null) {
      statement.bindString(start + 1, model.getMsgServerId());
    } else {
      statement.bindNull(start + 1);
    }
    String enumName = null;
    if (model.getType() != null) {
      enumName = model.getType().name();
    }
    if (enumName != null) {
      statement.bindString(start + 2, enumName);
    } else {
      statement.bindNull(start + 2);
    }
    enumName = null;
    if (model.getDirect() != null) {
      enumName = model.getDirect().name();
    }
    if (enumName != null) {
      statement.bindString(start + 3, enumName);
    } else {
      statement.bindNull(start + 3);
    }
    enumName = null;
    if (model.getStatus() != null) {
      enumName = model.getStatus().name();
    }
    if (enumName != null) {
      statement.bindString(start + 4, enumName);
    } else {
      statement.bindNull(start + 4);
    }
    if (model.getFrom() != null) {
      if (model.getFrom().getUserId() != null) {
        statement.bindString(start + 5, model.getFrom().getUserId());
      } else {
        statement.bindNull(start + 5);
      }
    } else {
      statement.bindNull(start + 5);
    }
    if (model.getTo() != null) {
      if (model.getTo().getUserId() != null) {
        statement.bindString(start + 6, model.getTo().getUserId());
      } else {
        statement.bindNull(start + 6);
      }
    } else {
      statement.bindNull(start + 6);
    }
    if (model.getBodyStr() != null) {
      statement.bindString(start + 7, model.getBodyStr());
    } else {
      statement.bindNull(start + 7);
    }
    statement.bindLong(start + 8, model.getMsgTime());
    statement.bindLong(start + 9, model.isAcked() ? 1 : 0);
    statement.bindLong(start + 10, model.isDelivered() ? 1 : 0);
    enumName = null;
    if (model.getDialogueType() != null) {
      enumName = model.getDialogueType().name();
    }
    if (enumName != null) {
      statement.bindString(start + 11, enumName);
    } else {
      statement.bindNull(start + 11);
    }
    if (model.getLocalFileUri() != null) {
      statement.bindString(start + 12, model.getLocalFileUri());
    } else {
      statement.bindNull(start + 12);
    }
    statement.bindLong(start + 13, model.isListened() ? 1 : 0);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, DialogueBean model) {
    // msgId takes placeholder 1 of getCompiledStatementQuery and the other columns shift by one:
    // bindToInsertStatement with start 1 binds them at 2 through 14, matching that query's 14
    // placeholders.
    statement.bindLong(1, model.getMsgId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    // msgId is left out so SQLite's AUTOINCREMENT assigns it.
    return "INSERT INTO `dialogueMsg`(`msgServerId`,`type`,`direct`,`status`,`from_userId`,`to_userId`,`bodyStr`,`msgTime`,`isAcked`,`isDelivered`,`dialogueType`,`localFileUri`,`isListened`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Lists msgId explicitly, so a model whose msgId is already set is written under that key.
    return "INSERT INTO `dialogueMsg`(`msgId`,`msgServerId`,`type`,`direct`,`status`,`from_userId`,`to_userId`,`bodyStr`,`msgTime`,`isAcked`,`isDelivered`,`dialogueType`,`localFileUri`,`isListened`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Both from_userId and to_userId reference the userId key of the contact table, whose name
    // FlowManager supplies at call time; NO ACTION means deleting or changing a contact does not
    // cascade to its messages.
    return "CREATE TABLE IF NOT EXISTS `dialogueMsg`(`msgId` INTEGER PRIMARY KEY AUTOINCREMENT,`msgServerId` TEXT,`type` null,`direct` null,`status` null,`from_userId` TEXT,`to_userId` TEXT,`bodyStr` TEXT,`msgTime` INTEGER,`isAcked` INTEGER,`isDelivered` INTEGER,`dialogueType` null,`localFileUri` TEXT,`isListened` INTEGER, FOREIGN KEY(`from_userId`) REFERENCES "
        + FlowManager.getTableName(DialogueContact.class) + "(`userId`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`to_userId`) REFERENCES "
        + FlowManager.getTableName(DialogueContact.class) + "(`userId`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, DialogueBean model) {
    String userId;
    // Each column is looked up by name; a column missing from the cursor (index -1) or holding
    // NULL resets the field to null, 0 or false, so a partial projection still yields a filled
    // model.
    int index = cursor.getColumnIndex("msgId");
    if(index != -1 && !cursor.isNull(index)) {
      model.setMsgId(cursor.getLong(index));
    } else {
      model.setMsgId(0);
    }
    index = cursor.getColumnIndex("msgServerId");
    if(index != -1 && !cursor.isNull(index)) {
      model.setMsgServerId(cursor.getString(index));
    } else {
      model.setMsgServerId(null);
    }
    index = cursor.getColumnIndex("type");
    if(index != -1 && !cursor.isNull(index)) {
      // valueOf throws IllegalArgumentException when the stored text matches no MessageType
      // constant.
      model.setType(MessageType.valueOf(cursor.getString(index)));
    } else {
      model.setType(null);
    }
    index = cursor.getColumnIndex("direct");
    if(index != -1 && !cursor.isNull(index)) {
      model.setDirect(MessageDirect.valueOf(cursor.getString(index)));
    } else {
      model.setDirect(null);
    }
    index = cursor.getColumnIndex("status");
    if(index != -1 && !cursor.isNull(index)) {
      model.setStatus(MessageStatus.valueOf(cursor.getString(index)));
    } else {
      model.setStatus(null);
    }
    // The sender is rebuilt by querying the contact table for the stored userId, one extra query
    // per row; querySingle gives null when no contact matches. If the column is missing or NULL,
    // the model's existing from value is not changed.
    index = cursor.getColumnIndex("from_userId");
    if(index != -1 && !cursor.isNull(index)) {
      userId = cursor.getString(index);
      model.setFrom(new Select().from(DialogueContact.class).where().and(DialogueContact_Table.userId.eq(userId)).querySingle());
    }
    index = cursor.getColumnIndex("to_userId");
    if(index != -1 && !cursor.isNull(index)) {
      userId = cursor.getString(index);
      model.setTo(new Select().from(DialogueContact.class).where().and(DialogueContact_Table.userId.eq(userId)).querySingle());
    }
    index = cursor.getColumnIndex("bodyStr");
    if(index != -1 && !cursor.isNull(index)) {
      model.setBodyStr(cursor.getString(index));
    } else {
      model.setBodyStr(null);
    }
    index = cursor.getColumnIndex("msgTime");
    if(index != -1 && !cursor.isNull(index)) {
      model.setMsgTime(cursor.getLong(index));
    } else {
      model.setMsgTime(0);
    }
    index = cursor.getColumnIndex("isAcked");
    if(index != -1 && !cursor.isNull(index)) {
      // Only the value 1 counts as true; 0 or any other number, such as 2, gives false.
      boolean acked = true;
      if(cursor.getInt(index) != 1) {
        acked = false;
      }
      model.setAcked(acked);
    } else {
      model.setAcked(false);
    }
    index = cursor.getColumnIndex("isDelivered");
    if(index != -1 && !cursor.isNull(index)) {
      boolean delivered = true;
      if(cursor.getInt(index) != 1) {
        delivered = false;
      }
      model.setDelivered(delivered);
    } else {
      model.setDelivered(false);
    }
    index = cursor.getColumnIndex("dialogueType");
    if(index != -1 && !cursor.isNull(index)) {
      model.setDialogueType(DialogueType.valueOf(cursor.getString(index)));
    } else {
      model.setDialogueType(null);
    }
    index = cursor.getColumnIndex("localFileUri");
    if(index != -1 && !cursor.isNull(index)) {
      model.setLocalFileUri(cursor.getString(index));
    } else {
      model.setLocalFileUri(null);
    }
    index = cursor.getColumnIndex("isListened");
    if(index != -1 && !cursor.isNull(index)) {
      boolean listened = true;
      if(cursor.getInt(index) != 1) {
        listened = false;
      }
      model.setListened(listened);
    } else {
      model.setListened(false);
    }
  }

  @Override
  public final boolean exists(DialogueBean model, DatabaseWrapper wrapper) {
    // A model with msgId 0 or below is reported absent without touching the database; otherwise a
    // SELECT COUNT(*) filtered on msgId runs, so msgId 5 gives true only if row 5 is present.
    return model.getMsgId() > 0 && (new Select(new IProperty[] {Method.count(new IProperty[0])})).from(DialogueBean.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(DialogueBean model) {
    // The row identity is msgId alone.
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(DialogueBean_Table.msgId.eq(model.getMsgId()));
    return clause;
  }

  @Override
  public final DialogueBean newInstance() {
    return new DialogueBean();
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    BaseProperty property = FlowManager.getModelAdapter(DialogueBean.class).getProperty(columnName);
    return property;
  }
}
