/*
 * Creates a MediaPlayer for a data source, prepares it synchronously and returns it ready to
 * start, or returns null if setup fails. Before preparing, it switches the passed AudioManager to
 * normal mode with the speakerphone on. On API 19 and later it also uses reflection to build a
 * hidden SubtitleController with a Handler and attach it through setSubtitleAnchor; any failure in
 * that part is only logged, and the prepared player is still returned.
 */
package com.pritelor.dialoguelibrary.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;

import com.pritelor.common.util.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MediaPlayerUtil {

    public static MediaPlayer buildMediaPlayer(Context context, AudioManager audioManager, String dataSource,
                                                MediaPlayer.OnCompletionListener completionListener,
                                               MediaPlayer.OnErrorListener errorListener) {
        MediaPlayer mediaPlayer = null;
        mediaPlayer = new MediaPlayer();
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        try {
            mediaPlayer.setDataSource(dataSource);
            // prepare blocks the calling thread until the source is ready, so a remote source
            // delays the return.
            mediaPlayer.prepare();
            mediaPlayer.setLooping(false);
            // only for APIs 19+
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return mediaPlayer;
            }
            try {
                Class<?> cMediaTimeProvider = Class.forName( "android.media.MediaTimeProvider" );
                Class<?> cSubtitleController = Class.forName( "android.media.SubtitleController" );
                Class<?> iSubtitleControllerAnchor = Class.forName( "android.media.SubtitleController$Anchor" );
                Class<?> iSubtitleControllerListener = Class.forName( "android.media.SubtitleController$Listener" );

                Constructor constructor = cSubtitleController.getConstructor(new Class[]{Context.class, cMediaTimeProvider, iSubtitleControllerListener});

                Object subtitleInstance = constructor.newInstance(context, null, null);

                Field f = cSubtitleController.getDeclaredField("mHandler");

                f.setAccessible(true);
                try {
                    // new Handler() binds to the calling thread's Looper and throws on a thread
                    // without one; that exception reaches the inner catch and is only logged.
                    f.set(subtitleInstance, new Handler());
                }
                catch (IllegalAccessException e) {return mediaPlayer;}
                finally {
                    f.setAccessible(false);
                }

                Method setsubtitleanchor = mediaPlayer.getClass().getMethod("setSubtitleAnchor", cSubtitleController, iSubtitleControllerAnchor);

                setsubtitleanchor.invoke(mediaPlayer, subtitleInstance, null);
            } catch (Exception e) {
                LogUtil.d("buildMediaPlayer Error:" + e.getMessage());
            }
        } catch (Exception e) {
            LogUtil.d("Error:" + e.getMessage());
            // On a setup failure the player is released and null is returned, so callers must
            // check the result.
            mediaPlayer.release();
            return null;
        }
        return mediaPlayer;
    }
}
