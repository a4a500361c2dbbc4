package com.pritelor.dialoguelibrary.bean;

import com.raizlabs.android.dbflow.annotation.Database;

/**
 * 联系人表所在的数据库：与 DataBaseBean 同名同版本，即同一个数据库文件。
 */
@Database(name = DataBaseBean.DataBaseName, version = DataBaseBean.DataBaseVersion)
public class DialogueDatabase {
}
