/*
 * Shows text whose touch handling can be handed to a SpeakListener. Through setDispatchTouch it
 * can also forward one event and then swallow the rest of the gesture.
 */
package com.pritelor.dialoguelibrary.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpeakTextView extends TextView {
	private boolean isUserUp = false;
	private SpeakListener speakListener;

	public SpeakListener getSpeakListener() {
		return speakListener;
	}

	public void setSpeakListener(SpeakListener speakListener) {
		this.speakListener = speakListener;
	}

	public SpeakTextView(Context context) {
		this(context, null);
	}

	public SpeakTextView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean flag;
		// In this mode every event is consumed without forwarding until an up or cancel ends the
		// gesture and clears the flag.
		if(isUserUp){
			int action = event.getAction();
			switch (action) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					isUserUp = false;
					break;
			}
			flag = true;
		}else {
			// When a listener is set, only it handles the event and the view's own dispatch is
			// skipped.
			flag = speakListener != null ? speakListener.dispatchTouchEvent(event) : super.dispatchTouchEvent(event);
		}
		return flag;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return speakListener != null ? speakListener.onTouchEvent(event) : super.onTouchEvent(event);
	}

	public void setDispatchTouch(MotionEvent event) {
		dispatchTouchEvent(event);
		// The flag is set after forwarding, so the forwarded event itself still reaches the
		// listener or the view.
		isUserUp = true;
	}

	/**
	 * Both methods return false by default, so no event is handled unless a subclass overrides
	 * them.
	 */
	public static class SpeakListener {
		public boolean dispatchTouchEvent(MotionEvent event) {
			return false;
		}

		public boolean onTouchEvent(MotionEvent event) {
			return false;
		}
	}
}
