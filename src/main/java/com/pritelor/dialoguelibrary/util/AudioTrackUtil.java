/*
 * Loads a whole file of raw PCM bytes into memory and hands it to a static-mode AudioTrack set up
 * as 44.1 kHz mono 16-bit. The proximity reading decides whether the audio goes to the loudspeaker
 * or the earpiece. On any exception it logs and returns null. The returned track is not played or
 * released here, so the caller owns it.
 */
package com.pritelor.dialoguelibrary.util;

import android.hardware.Sensor;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.pritelor.common.util.LogUtil;

import java.io.FileInputStream;
import java.io.InputStream;

public class AudioTrackUtil {

    public static AudioTrack buildAudioTrack(AudioManager audioManager, float proximityValue,
                                             Sensor proximitySensor, String musicPath) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(musicPath);
            // available() stands in for the file length here, so the buffer and the AudioTrack
            // buffer size are both that many bytes.
            int musicLength = inputStream.available();
            AudioTrack audioTrack;
            byte[] music = new byte[musicLength];
            // 远离&& 面向使用者，扬声器播放
            if (proximityValue > proximitySensor.getMaximumRange()) {
                // Only a reading strictly greater than the sensor's maximum range takes the
                // speaker path; a reading equal to the maximum goes to the earpiece.
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(true);
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
                        AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, musicLength, AudioTrack.MODE_STATIC);
            } else {
                // 听筒播放
                audioManager.setSpeakerphoneOn(false);
                // The earpiece path pairs the voice-call stream with communication mode, in the
                // reverse order of the speaker branch.
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 44100,
                        AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, musicLength, AudioTrack.MODE_STATIC);
            }
            // 设置audioTrack播放的位置，意思就是不是从头开始
            audioTrack.setPlaybackHeadPosition(100);
            // read may return fewer bytes than asked for, so this loops until the buffer is full
            // or the stream ends. On an early end, the unread tail stays zero.
            int offset = 0;
            while (offset < music.length) {
                int result = inputStream.read(music, offset, music.length - offset);
                if (result < 0) {
                    break;
                }
                offset += result;
            }
            // Static mode needs the whole clip written before play. The full length is written
            // even if fewer bytes were read.
            audioTrack.write(music, 0, musicLength);
            inputStream.close();
            return audioTrack;
        } catch (Exception ex) {
            LogUtil.d("buildAudioTrack error:" + ex.getMessage());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception ex) {
                LogUtil.d("inputStream close error:" + ex.getMessage());
            }
        }
        // Reached only when the try block threw.
        return null;
    }
}
