/*
 * Connects DialogueActivity's view fields to views found by id, among them a message list, a text
 * input, a speak widget and an expression pager with its page indicator, without attaching any
 * click handlers. Construction runs the base binding first, then fills sixteen fields. unbind
 * clears all sixteen fields, throws if called a second time, and then clears the base fields.
 */
package com.pritelor.shop.android.activity;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pritelor.dialoguelibrary.widget.LoadMsgListView;
import com.pritelor.dialoguelibrary.widget.SpeakTextView;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity_ViewBinding;
import com.viewpagerindicator.CirclePageIndicator;

public class DialogueActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private DialogueActivity target;

  @UiThread
  public DialogueActivity_ViewBinding(DialogueActivity target) {
    // The one-argument form binds against the activity window's decor view, so the content layout
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogueActivity_ViewBinding(DialogueActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws an error naming the field if the id is missing or the view has the wrong
    // type, so the layout must contain all sixteen ids.
    target.actionbarBack = Utils.findRequiredViewAsType(source, R.id.actionbar_back, "field 'actionbarBack'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.dialogue_listview, "field 'mListView'", LoadMsgListView.class);
    // emptyView is bound as a plain View, so any view type under that id is accepted.
    target.emptyView = Utils.findRequiredView(source, R.id.emptyview, "field 'emptyView'");
    target.messageLayout = Utils.findRequiredViewAsType(source, R.id.dialogue_messagelayout, "field 'messageLayout'", LinearLayout.class);
    target.voiceImage = Utils.findRequiredViewAsType(source, R.id.dialogue_voice, "field 'voiceImage'", ImageView.class);
    target.messageEditText = Utils.findRequiredViewAsType(source, R.id.dialogue_message, "field 'messageEditText'", EditText.class);
    target.voiceLayout = Utils.findRequiredViewAsType(source, R.id.dialogue_voicelayout, "field 'voiceLayout'", LinearLayout.class);
    target.writingImage = Utils.findRequiredViewAsType(source, R.id.dialogue_writing, "field 'writingImage'", ImageView.class);
    target.dialogueSpeak = Utils.findRequiredViewAsType(source, R.id.dialogue_speak, "field 'dialogueSpeak'", SpeakTextView.class);
    target.dialogueExpression = Utils.findRequiredViewAsType(source, R.id.dialogue_expression, "field 'dialogueExpression'", ImageView.class);
    target.dialogueKeyboard = Utils.findRequiredViewAsType(source, R.id.dialogue_keyboard, "field 'dialogueKeyboard'", ImageView.class);
    target.dialoguePhoto = Utils.findRequiredViewAsType(source, R.id.dialogue_photo, "field 'dialoguePhoto'", ImageView.class);
    target.dialogueSend = Utils.findRequiredViewAsType(source, R.id.dialogue_send, "field 'dialogueSend'", TextView.class);
    target.expressionLayout = Utils.findRequiredViewAsType(source, R.id.dialogue_expression_layout, "field 'expressionLayout'", FrameLayout.class);
    target.expressionViewpager = Utils.findRequiredViewAsType(source, R.id.dialogue_expression_viewpager, "field 'expressionViewpager'", ViewPager.class);
    target.expressionPageIndicator = Utils.findRequiredViewAsType(source, R.id.dialogue_expression_pageindicator, "field 'expressionPageIndicator'", CirclePageIndicator.class);
  }

  @Override
  public void unbind() {
    DialogueActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later call fail at the check above.
    this.target = null;

    target.actionbarBack = null;
    target.mListView = null;
    target.emptyView = null;
    target.messageLayout = null;
    target.voiceImage = null;
    target.messageEditText = null;
    target.voiceLayout = null;
    target.writingImage = null;
    target.dialogueSpeak = null;
    target.dialogueExpression = null;
    target.dialogueKeyboard = null;
    target.dialoguePhoto = null;
    target.dialogueSend = null;
    target.expressionLayout = null;
    target.expressionViewpager = null;
    target.expressionPageIndicator = null;

    // The base class clears its own fields last, after this class's sixteen.
    super.unbind();
  }
}
