// Stand-in for zxing-support's BeepManager: a short system beep (when the ringer is on normal)
// and an optional vibration after a scan, without a sound file.
package com.zxing.support.library.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * The tone generator is made on the first beep and kept until close(). Vibration does not depend
 * on the ringer mode.
 */
public class BeepManager {
    private final Context context;
    private final boolean playBeep;
    private final boolean vibrate;
    private ToneGenerator toneGenerator;

    public BeepManager(Activity activity, boolean playBeep, boolean vibrate) {
        this.context = activity.getApplicationContext();
        this.playBeep = playBeep;
        this.vibrate = vibrate;
    }

    public synchronized void playBeepSoundAndVibrate() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (playBeep && audio != null && audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            }
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200L);
            }
        }
    }

    public synchronized void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
