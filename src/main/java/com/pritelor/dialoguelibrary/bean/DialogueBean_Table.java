/*
 * Maps DialogueBean objects to rows of the `dialogueMsg` SQLite table for DBFlow, and maps rows
 * back to objects. The static Property fields name each column for building queries, and
 * getProperty resolves a column name to one of them. On write, the bind methods flatten the bean:
 * enums become their name() text, the sender and receiver contacts become their userId strings,
 * and booleans become 1 or 0. On read, loadFromCursor reverses this and runs extra queries to load
 * the referenced DialogueContact rows. The placeholder order in each SQL string must match the
 * bind positions in the method that fills it.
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
import com.raizlabs.android.dbflow.sql.language.property.WrapperProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Each Property and WrapperProperty below names one column of `dialogueMsg`. The WrapperProperty
 * fields hold enum values that are stored as strings.
 */
public final class DialogueBean_Table extends ModelAdapter<DialogueBean> {
  /**
   * Primary Key
   */
  public static final Property<Long> msgId = new Property<Long>(DialogueBean.class, "msgId");

  public static final Property<String> msgServerId = new Property<String>(DialogueBean.class, "msgServerId");

  public static final WrapperProperty<String, MessageType> type = new WrapperProperty<String, MessageType>(DialogueBean.class, "type");

  public static final WrapperProperty<String, MessageDirect> direct = new WrapperProperty<String, MessageDirect>(DialogueBean.class, "direct");

  public static final WrapperProperty<String, MessageStatus> status = new WrapperProperty<String, MessageStatus>(DialogueBean.class, "status");

  public static final Property<String> from_userId = new Property<String>(DialogueBean.class, "from_userId");

  public static final Property<String> to_userId = new Property<String>(DialogueBean.class, "to_userId");

  public static final Property<String> bodyStr = new Property<String>(DialogueBean.class, "bodyStr");

  public static final Property<Long> msgTime = new Property<Long>(DialogueBean.class, "msgTime");

  public static final Property<Boolean> isAcked = new Property<Boolean>(DialogueBean.class, "isAcked");

  public static final Property<Boolean> isDelivered = new Property<Boolean>(DialogueBean.class, "isDelivered");

  public static final WrapperProperty<String, DialogueType> dialogueType = new WrapperProperty<String, DialogueType>(DialogueBean.class, "dialogueType");

  public static final Property<String> localFileUri = new Property<String>(DialogueBean.class, "localFileUri");

  public static final Property<Boolean> isListened = new Property<Boolean>(DialogueBean.class, "isListened");

  /**
   * Holds the fourteen columns in the same order as the CREATE TABLE statement and
   * getCompiledStatementQuery.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{msgId,msgServerId,type,direct,status,from_userId,to_userId,bodyStr,msgTime,isAcked,isDelivered,dialogueType,localFileUri,isListened};

  public DialogueBean_Table(DatabaseDefinition databaseDefinition) {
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
  public final DialogueBean newInstance() {
    return new DialogueBean();
  }

  /**
   * Both bare and backtick-quoted names work, because the name is quoted before matching. For
   * example, "msgId" becomes "`msgId`" and returns msgId. Any name that is not a column of this
   * table throws IllegalArgumentException.
   */
  @Override
  public final Property getProperty(String columnName) {
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch(columnName) {
      case "`msgId`": {
        return msgId;
      }
      case "`msgServerId`": {
        return msgServerId;
      }
      case "`type`": {
        return type;
      }
      case "`direct`": {
        return direct;
      }
      case "`status`": {
        return status;
      }
      case "`from_userId`": {
        return from_userId;
      }
      case "`to_userId`": {
        return to_userId;
      }
      case "`bodyStr`": {
        return bodyStr;
      }
      case "`msgTime`": {
        return msgTime;
      }
      case "`isAcked`": {
        return isAcked;
      }
      case "`isDelivered`": {
        return isDelivered;
      }
      case "`dialogueType`": {
        return dialogueType;
      }
      case "`localFileUri`": {
        return localFileUri;
      }
      case "`isListened`": {
        return isListened;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  /**
   * After an insert, DBFlow passes in the row id that SQLite assigned, and this copies it back
   * into the bean so later updates and deletes can find the row.
   */
  @Override
  public final void updateAutoIncrement(DialogueBean model, Number id) {
    model.setMsgId(id.longValue()); 
  }

  @Override
  public final Number getAutoIncrementingId(DialogueBean model) {
    return model.getMsgId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "msgId";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * msgId is left out so that SQLite's AUTOINCREMENT assigns it. A null enum or a null contact is
   * written as SQL NULL, and a contact is stored only by its userId.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, DialogueBean model) {
    values.put("`msgServerId`", model.getMsgServerId());
    values.put("`type`", model.getType() != null ? model.getType().name() : null);
    values.put("`direct`", model.getDirect() != null ? model.getDirect().name() : null);
    values.put("`status`", model.getStatus() != null ? model.getStatus().name() : null);
    if (model.getFrom() != null) {
      values.put("`from_userId`", model.getFrom().getUserId());
    } else {
      values.putNull("`from_userId`");
    }
    if (model.getTo() != null) {
      values.put("`to_userId`", model.getTo().getUserId());
    } else {
      values.putNull("`to_userId`");
    }
    values.put("`bodyStr`", model.getBodyStr());
    values.put("`msgTime`", model.getMsgTime());
    values.put("`isAcked`", model.isAcked() ? 1 : 0);
    values.put("`isDelivered`", model.isDelivered() ? 1 : 0);
    values.put("`dialogueType`", model.getDialogueType() != null ? model.getDialogueType().name() : null);
    values.put("`localFileUri`", model.getLocalFileUri());
    values.put("`isListened`", model.isListened() ? 1 : 0);
  }

  /**
   * Puts msgId first and then reuses the insert bindings, so the row's existing key is written as
   * well.
   */
  @Override
  public final void bindToContentValues(ContentValues values, DialogueBean model) {
    values.put("`msgId`", model.getMsgId());
    bindToInsertValues(values, model);
  }

  /**
   * Positions are 1+start through 13+start and follow the column order of getInsertStatementQuery.
   * With start 0 they fill that query; with start 1 they fill places 2 to 14 of
   * getCompiledStatementQuery.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DialogueBean model, int start) {
    statement.bindStringOrNull(1 + start, model.getMsgServerId());
    statement.bindStringOrNull(2 + start, model.getType() != null ? model.getType().name() : null);
    statement.bindStringOrNull(3 + start, model.getDirect() != null ? model.getDirect().name() : null);
    statement.bindStringOrNull(4 + start, model.getStatus() != null ? model.getStatus().name() : null);
    if (model.getFrom() != null) {
      statement.bindStringOrNull(5 + start, model.getFrom().getUserId());
    } else {
      statement.bindNull(5 + start);
    }
    if (model.getTo() != null) {
      statement.bindStringOrNull(6 + start, model.getTo().getUserId());
    } else {
      statement.bindNull(6 + start);
    }
    statement.bindStringOrNull(7 + start, model.getBodyStr());
    statement.bindLong(8 + start, model.getMsgTime());
    statement.bindLong(9 + start, model.isAcked() ? 1 : 0);
    statement.bindLong(10 + start, model.isDelivered() ? 1 : 0);
    statement.bindStringOrNull(11 + start, model.getDialogueType() != null ? model.getDialogueType().name() : null);
    statement.bindStringOrNull(12 + start, model.getLocalFileUri());
    statement.bindLong(13 + start, model.isListened() ? 1 : 0);
  }

  /**
   * Binds msgId to place 1, then shifts every other binding up by one by passing start 1. For
   * example, msgServerId lands at 1+1=2.
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement, DialogueBean model) {
    statement.bindLong(1, model.getMsgId());
    bindToInsertStatement(statement, model, 1);
  }

  /**
   * Fills fifteen places. Places 1 to 14 are the SET columns in table order, and place 15 is the
   * WHERE key. msgId goes to both place 1 and place 15 with the same value, so the key of the row
   * is rewritten unchanged.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DialogueBean model) {
    statement.bindLong(1, model.getMsgId());
    statement.bindStringOrNull(2, model.getMsgServerId());
    statement.bindStringOrNull(3, model.getType() != null ? model.getType().name() : null);
    statement.bindStringOrNull(4, model.getDirect() != null ? model.getDirect().name() : null);
    statement.bindStringOrNull(5, model.getStatus() != null ? model.getStatus().name() : null);
    if (model.getFrom() != null) {
      statement.bindStringOrNull(6, model.getFrom().getUserId());
    } else {
      statement.bindNull(6);
    }
    if (model.getTo() != null) {
      statement.bindStringOrNull(7, model.getTo().getUserId());
    } else {
      statement.bindNull(7);
    }
    statement.bindStringOrNull(8, model.getBodyStr());
    statement.bindLong(9, model.getMsgTime());
    statement.bindLong(10, model.isAcked() ? 1 : 0);
    statement.bindLong(11, model.isDelivered() ? 1 : 0);
    statement.bindStringOrNull(12, model.getDialogueType() != null ? model.getDialogueType().name() : null);
    statement.bindStringOrNull(13, model.getLocalFileUri());
    statement.bindLong(14, model.isListened() ? 1 : 0);
    statement.bindLong(15, model.getMsgId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, DialogueBean model) {
    statement.bindLong(1, model.getMsgId());
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `dialogueMsg`(`msgServerId`,`type`,`direct`,`status`,`from_userId`,`to_userId`,`bodyStr`,`msgTime`,`isAcked`,`isDelivered`,`dialogueType`,`localFileUri`,`isListened`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `dialogueMsg`(`msgId`,`msgServerId`,`type`,`direct`,`status`,`from_userId`,`to_userId`,`bodyStr`,`msgTime`,`isAcked`,`isDelivered`,`dialogueType`,`localFileUri`,`isListened`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `dialogueMsg` SET `msgId`=?,`msgServerId`=?,`type`=?,`direct`=?,`status`=?,`from_userId`=?,`to_userId`=?,`bodyStr`=?,`msgTime`=?,`isAcked`=?,`isDelivered`=?,`dialogueType`=?,`localFileUri`=?,`isListened`=? WHERE `msgId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `dialogueMsg` WHERE `msgId`=?";
  }

  /**
   * FlowManager resolves the contact table's name, so both foreign keys follow that table's
   * configured name. NO ACTION means that changing or deleting a contact does not touch messages
   * that point to it.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `dialogueMsg`(`msgId` INTEGER PRIMARY KEY AUTOINCREMENT, `msgServerId` TEXT, `type` TEXT, `direct` TEXT, `status` TEXT, `from_userId` TEXT, `to_userId` TEXT, `bodyStr` TEXT, `msgTime` INTEGER, `isAcked` INTEGER, `isDelivered` INTEGER, `dialogueType` TEXT, `localFileUri` TEXT, `isListened` INTEGER, FOREIGN KEY(`from_userId`) REFERENCES " + FlowManager.getTableName(DialogueContact.class) + "(`userId`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`to_userId`) REFERENCES " + FlowManager.getTableName(DialogueContact.class) + "(`userId`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  /**
   * A missing or NULL column leaves the field null, or false for booleans, instead of failing.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, DialogueBean model) {
    model.setMsgId(cursor.getLongOrDefault("msgId"));
    model.setMsgServerId(cursor.getStringOrDefault("msgServerId"));
    // valueOf throws on text that matches no constant, for example a name stored before an enum
    // was renamed; the catch turns that into a null type. The same pattern is used for direct,
    // status and dialogueType.
    int index_type = cursor.getColumnIndex("type");
    if (index_type != -1 && !cursor.isNull(index_type)) {
      try {
    model.setType(MessageType.valueOf(cursor.getString(index_type)));
              } catch (java.lang.IllegalArgumentException i) {
        model.setType(null);
      }
    } else {
      model.setType(null);
    }
    int index_direct = cursor.getColumnIndex("direct");
    if (index_direct != -1 && !cursor.isNull(index_direct)) {
      try {
    model.setDirect(MessageDirect.valueOf(cursor.getString(index_direct)));
              } catch (java.lang.IllegalArgumentException i) {
        model.setDirect(null);
      }
    } else {
      model.setDirect(null);
    }
    int index_status = cursor.getColumnIndex("status");
    if (index_status != -1 && !cursor.isNull(index_status)) {
      try {
    model.setStatus(MessageStatus.valueOf(cursor.getString(index_status)));
              } catch (java.lang.IllegalArgumentException i) {
        model.setStatus(null);
      }
    } else {
      model.setStatus(null);
    }
    // Only the userId is stored, so the full sender is loaded with a separate query on the contact
    // table. If no contact has that id, the bean gets whatever querySingle returns for no match.
    // Each loaded row can cost up to two extra queries, one here and one for the receiver.
    int index_from_userId_DialogueContact_Table = cursor.getColumnIndex("from_userId");
    if (index_from_userId_DialogueContact_Table != -1 && !cursor.isNull(index_from_userId_DialogueContact_Table)) {
    model.setFrom((DialogueContact) SQLite.select().from(DialogueContact.class).where().and(DialogueContact_Table.userId.eq(cursor.getString(index_from_userId_DialogueContact_Table))).querySingle());
    } else {
      model.setFrom(null);
    }

    int index_to_userId_DialogueContact_Table = cursor.getColumnIndex("to_userId");
    if (index_to_userId_DialogueContact_Table != -1 && !cursor.isNull(index_to_userId_DialogueContact_Table)) {
    model.setTo((DialogueContact) SQLite.select().from(DialogueContact.class).where().and(DialogueContact_Table.userId.eq(cursor.getString(index_to_userId_DialogueContact_Table))).querySingle());
    } else {
      model.setTo(null);
    }

    model.setBodyStr(cursor.getStringOrDefault("bodyStr"));
    model.setMsgTime(cursor.getLongOrDefault("msgTime"));
    int index_isAcked = cursor.getColumnIndex("isAcked");
    if (index_isAcked != -1 && !cursor.isNull(index_isAcked)) {
    model.setAcked(cursor.getBoolean(index_isAcked));
    } else {
      model.setAcked(false);
    }
    int index_isDelivered = cursor.getColumnIndex("isDelivered");
    if (index_isDelivered != -1 && !cursor.isNull(index_isDelivered)) {
    model.setDelivered(cursor.getBoolean(index_isDelivered));
    } else {
      model.setDelivered(false);
    }
    int index_dialogueType = cursor.getColumnIndex("dialogueType");
    if (index_dialogueType != -1 && !cursor.isNull(index_dialogueType)) {
      try {
    model.setDialogueType(DialogueType.valueOf(cursor.getString(index_dialogueType)));
              } catch (java.lang.IllegalArgumentException i) {
        model.setDialogueType(null);
      }
    } else {
      model.setDialogueType(null);
    }
    model.setLocalFileUri(cursor.getStringOrDefault("localFileUri"));
    int index_isListened = cursor.getColumnIndex("isListened");
    if (index_isListened != -1 && !cursor.isNull(index_isListened)) {
    model.setListened(cursor.getBoolean(index_isListened));
    } else {
      model.setListened(false);
    }
  }

  /**
   * A msgId of 0 or less means the bean was never inserted, so the method returns false without
   * querying. Otherwise it counts rows that match the primary key.
   */
  @Override
  public final boolean exists(DialogueBean model, DatabaseWrapper wrapper) {
    return model.getMsgId() > 0 && SQLite.selectCountOf()
    .from(DialogueBean.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * The clause is msgId equal to the bean's key. The exists method and DBFlow's other key lookups
   * all rely on it.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(DialogueBean model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(msgId.eq(model.getMsgId()));
    return clause;
  }
}
