/*
 * Plays a voice message when its view is clicked. The static isPlaying, currentPlayListener and
 * playMsgId are shared by every instance. onClick uses them to stop a voice playing on another
 * item, or to toggle off its own message, before playVoice starts a new MediaPlayer. The
 * completion and error callbacks and OnActivityPause end playback through stopPlayVoice, which
 * clears the shared state and by default refreshes the adapter so item views can redraw.
 */
package com.pritelor.dialoguelibrary.bean;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.pritelor.common.util.LogUtil;
import com.pritelor.common.util.ToastUtil;
import com.pritelor.dialoguelibrary.adapter.DialogueAdapter;
import com.pritelor.dialoguelibrary.util.MediaPlayerUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class VoicePlayClickListener implements View.OnClickListener {
    private DialogueBean dialogueBean;
    private BaseAdapter adapter;
    private AudioManager audioManager;
    private MediaPlayer mediaPlayer = null;
    public static boolean isPlaying = false;
    public static VoicePlayClickListener currentPlayListener = null;
    public static String playMsgId = null;
    /**
     * Held weakly, so this listener does not keep the Context reachable. Methods that need it
     * return early once it has been cleared.
     */
    private WeakReference<Context> context;
    private DialogueAdapter.DialogueFileListener listener;

    public VoicePlayClickListener(DialogueBean dialogueBean, BaseAdapter adapter, Context context,DialogueAdapter.DialogueFileListener listener) {
        this.dialogueBean = dialogueBean;
        this.adapter = adapter;
        this.context=new WeakReference<>(context);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener=listener;
    }

    private boolean isSend(){
        return dialogueBean !=null&&dialogueBean.getDirect()== MessageDirect.SEND;
    }

    public void stopPlayVoice() {
        stopPlayVoice(true);
    }

    /**
     * The static state is reset even when no player exists. Passing false skips
     * notifyDataSetChanged, as OnActivityPause does.
     */
    public void stopPlayVoice(boolean isRefreshAdapter) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        isPlaying = false;
        playMsgId = null;
        if(isRefreshAdapter){
            adapter.notifyDataSetChanged();
        }
    }

    // 播放语音文件
    public void playVoice(String filePath) {
        // Returns without touching the shared state when the file is missing or the Context is
        // gone.
        if (!(new File(filePath).exists())) {
            return;
        }
        if(context==null||context.get()==null){
            return;
        }
        // playMsgId is set before the player is built, so onClick sees this message as the current
        // one. If buildMediaPlayer returns null, isPlaying stays false, but the read callback and
        // the refresh below still run.
        playMsgId = dialogueBean.getMsgServerId();
        mediaPlayer = MediaPlayerUtil.buildMediaPlayer(context.get(),audioManager,filePath,new VoiceCompletion(),new VoiceError());
        if (mediaPlayer!=null) {
            isPlaying = true;
            currentPlayListener = this;
            mediaPlayer.start();
        }
        //如果不是发出去的消息，如果未读则回调消息已读
        if(!isSend()&&!dialogueBean.isAcked()){
            // acked is set first, so playing the same message again does not fire OnMessageRead a
            // second time.
            dialogueBean.setAcked(true);
            if(listener!=null){
                listener.OnMessageRead(dialogueBean);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 页面暂停时停止播放
     */
    public void OnActivityPause() {
        // Goes through the static currentPlayListener, so a pause on any instance stops the one
        // actually playing, without an adapter refresh.
        if (isPlaying) {
            currentPlayListener.stopPlayVoice(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (dialogueBean == null||context==null||context.get()==null) {
            return;
        }
        if (isPlaying) {
            // Example: item A plays, so playMsgId holds A's id. Clicking B stops A and falls
            // through to play B. Clicking A again stops it and returns, so a second click acts as
            // a toggle.
            if (TextUtils.isEmpty(playMsgId) || !TextUtils.equals(playMsgId, dialogueBean.getMsgServerId())) {
                currentPlayListener.stopPlayVoice();
            } else {
                currentPlayListener.stopPlayVoice();
                adapter.notifyDataSetChanged();
                return;
            }
        }
        if (dialogueBean.getDirect() == MessageDirect.SEND) {
            playVoice(dialogueBean.getLocalFileUri());
        } else {
            // A received voice plays only with SUCCESS status and an existing local file.
            // INPROGRESS and FAIL show a toast, and CREATE matches no case and does nothing.
            switch (dialogueBean.getStatus()) {
                case SUCCESS:
                    File file = new File(dialogueBean.getLocalFileUri());
                    if (file.exists() && file.isFile())
                        playVoice(dialogueBean.getLocalFileUri());
                    else
                        LogUtil.e("file not exist");
                    break;
                case INPROGRESS:
                    ToastUtil.show(context.get(),"正在下载语音");
                    break;
                case FAIL:
                    ToastUtil.show(context.get(),"正在下载语音");
                    break;
            }
        }
    }

    private class VoiceCompletion implements MediaPlayer.OnCompletionListener{
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The player is released and the field set to null before stopPlayVoice, so
            // stopPlayVoice finds no player to stop again.
            mediaPlayer.release();
            mediaPlayer = null;
            stopPlayVoice();
        }
    }

    private class VoiceError implements MediaPlayer.OnErrorListener{
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // For any error code other than 100, the player is released and the playback state
            // cleared; for 100 nothing is changed. Returning true marks the error handled, so the
            // completion listener is not called for it.
            if(what !=100){
                mediaPlayer.release();
                mediaPlayer = null;
                stopPlayVoice();
            }
            return true;
        }
    }

}
