/*
 * Shows a full-screen dialog during voice recording that switches between a send layout, with a
 * volume image, and a cancel layout. The recorder side passes level indices through updateVolume
 * and flips the mode through changeRecording. dismiss puts the dialog back in send mode, so the
 * next showing starts there.
 */
package com.pritelor.dialoguelibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pritelor.common.util.DisplayUtil;
import com.pritelor.dialoguelibrary.R;

public class DialogueSpeakDialog extends Dialog{
	private Context context;
	private ImageView sendVolume;
	private LinearLayout sendLayout;
	private LinearLayout cancelLayout;
	private boolean isRecording = true;
	/**
	 * Five images indexed by the level 0..4, matching the amplitude scale the recorder's tick
	 * sends.
	 */
	private static final int[] volumeResIds = {R.drawable.ic_voice_volume1,
			R.drawable.ic_voice_volume2,
			R.drawable.ic_voice_volume3,
			R.drawable.ic_voice_volume4,
			R.drawable.ic_voice_volume5
	};

	public DialogueSpeakDialog(Context context) {
		this(context, R.style.speak_dialog);
	}

	public DialogueSpeakDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Neither the back key nor a touch outside closes the dialog, so the caller must dismiss
		// it.
		setCanceledOnTouchOutside(false);
        setCancelable(false);
		Window window = getWindow();
		if (null != window) {
			ViewGroup viewGroup = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
			// Inflating against the content view with attachToRoot false keeps the layout's own
			// parameters for setContentView.
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_dialoguespeak, viewGroup, false);
			setContentView(view);

			sendLayout = (LinearLayout) view.findViewById(R.id.dialogue_recordingsendlayout);
			sendVolume = (ImageView) view.findViewById(R.id.dialogue_recordingvolume);
			cancelLayout = (LinearLayout) view.findViewById(R.id.dialogue_recordingcancellayout);
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			// The window is sized to cover the whole screen.
			layoutParams.width = DisplayUtil.getScreenWidth();
			layoutParams.height = DisplayUtil.getScreenHeight();
			window.setAttributes(layoutParams);
		}
	}

	/**
	 * index must lie in 0..4; updates are ignored while the cancel layout is showing.
	 */
	public void updateVolume(int index) {
		if (isRecording) {
			sendVolume.setImageResource(volumeResIds[index]);
		}
	}

	public void changeRecording(boolean isRecording){
		// Views are touched only when the mode actually changes.
		if(this.isRecording != isRecording){
			this.isRecording = isRecording;
			if(isRecording){
				sendLayout.setVisibility(View.VISIBLE);
				cancelLayout.setVisibility(View.GONE);
			}else {
				sendLayout.setVisibility(View.GONE);
				cancelLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// 回复默认是发送布局，而非取消布局状态
		sendLayout.setVisibility(View.VISIBLE);
		cancelLayout.setVisibility(View.GONE);
		isRecording = true;
	}
}
