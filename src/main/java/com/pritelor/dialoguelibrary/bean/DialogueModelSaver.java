/*
 * Inserts DialogueBean rows through DBFlow's saver and writes the row id that the insert returns
 * back into the model's msgId.
 */
package com.pritelor.dialoguelibrary.bean;

import android.support.annotation.NonNull;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

/** 
 * 重写DBFlow的ModelSaver，为了insert结束之后再setId
 */
public class DialogueModelSaver extends
		ModelSaver<DialogueBean, DialogueBean, ModelAdapter<DialogueBean>> {

	/**
	 * Both adapter slots must hold the registered message adapter before insert runs.
	 */
	public DialogueModelSaver() {
		setAdapter(FlowManager.getModelAdapter(DialogueBean.class));
		setModelAdapter(FlowManager.getModelAdapter(DialogueBean.class));
	}

	/**
	 * Being synchronized, concurrent inserts through one saver instance cannot interleave a bind
	 * with another call's id write-back.
	 */
	@Override
	public synchronized long insert(@NonNull DialogueBean model,
                                    @NonNull DatabaseStatement insertStatement) {
		long id = super.insert(model, insertStatement);
		model.setMsgId(id);
		return id;
	}

}
