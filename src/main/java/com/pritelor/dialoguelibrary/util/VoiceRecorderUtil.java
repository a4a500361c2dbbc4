/*
 * Records microphone audio to an AMR narrow-band file and reports the level and elapsed time to a
 * Handler given by the caller. startRecording builds and starts a MediaRecorder, then schedules
 * timeRunnable. timeRunnable reposts itself every 100 ms while isRecording is true and a recorder
 * exists. stopRecoding and discardRecording release the recorder and clear that flag, which ends
 * the ticking. The synchronized methods, the Runnable and the error listener all share recorder,
 * file and startTime.
 */
package com.pritelor.dialoguelibrary.util;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.pritelor.common.util.FileUtil;
import com.pritelor.common.util.LogUtil;

import java.io.File;
import java.io.IOException;

public class VoiceRecorderUtil {

	/**
	 * stopRecoding returns this instead of a duration when the output file exists but is empty, so
	 * callers must check for it before treating the result as seconds.
	 */
	public static final int INVALID_FILE = 10100;
	public static final int STOP_FAIL = 10101;

	private boolean isRecording = false;
	private String voiceFilePath = null;
	private String voiceFileName = null;
	private File file;
	private MediaRecorder recorder;
	private Handler timeHandler = new Handler();
	private long startTime;


	private Handler handler;

	public VoiceRecorderUtil(Handler handler)
	{
        this.handler = handler;
    }

	private Runnable timeRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (isRecording && recorder != null)
			{
				Message message = new Message();
				// getMaxAmplitude gives the peak since its last call, at most 32767, so what falls
				// in 0..4; for example, 16384 * 4 / 32767 = 2. obj carries whole seconds since
				// startTime.
				message.what = recorder.getMaxAmplitude() * 4 / 32767;
				message.obj = (int)((SystemClock.elapsedRealtime() - startTime) / 1000);
				if (handler != null)
				{
					handler.sendMessage(message);
				}
				// Reposting keeps the 100 ms tick going; the isRecording check above is what stops
				// it.
				timeHandler.postDelayed(timeRunnable, 100);
			}
		}
	};

	public synchronized String startRecording(String voiceFilePath, String voiceFileName) throws IOException
	{
	    file = null;
        // A recording that is still running is stopped and released first, so only one
        // MediaRecorder holds the microphone; stop can throw if nothing was captured, and that is
        // logged and ignored.
        if (recorder != null && isRecording)
        {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                LogUtil.d("error:" + e.getMessage());
            }
            recorder.release();
            recorder = null;
        }

		// MediaRecorder needs the source, format and encoder set in this order before prepare.
		recorder = new MediaRecorder();
		recorder.setOnErrorListener(new OnRecorderError());

		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置麦克风
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);// 设置输出格式
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 设置音频编码
		recorder.setAudioChannels(1);
		recorder.setAudioSamplingRate(8000);
		recorder.setAudioEncodingBitRate(64);

		this.voiceFileName = voiceFileName;
		this.voiceFilePath = voiceFilePath;

		if (!new File(this.voiceFilePath).exists())
			new File(this.voiceFilePath).mkdirs();

		file = new File(this.voiceFilePath, this.voiceFileName);
		recorder.setOutputFile(file.getAbsolutePath());
		try
		{
			recorder.prepare();

			recorder.start();
		}
		catch (IOException | RuntimeException e)
		{
			// If prepare or start fails, the recorder is released and the exception rethrown, so
			// isRecording is not set to true.
			recorder.release();
			recorder = null;
			throw e;
		}
		isRecording = true;

		// Removing any queued tick first stops two ticks from running side by side after a
		// restart.
		timeHandler.removeCallbacks(timeRunnable);
		timeHandler.post(timeRunnable);
		startTime = SystemClock.elapsedRealtime();

		LogUtil.d("start voice recording to file:" + file.getAbsolutePath());
		return file != null ? file.getAbsolutePath() : null;
	}

    /**
     * Stops and releases the recorder, then deletes the output file through FileUtil.deleteDir;
     * does nothing if no recorder exists.
     */
    public synchronized void discardRecording() {
        if (recorder != null) {
            try {
                timeHandler.removeCallbacks(timeRunnable);
                recorder.stop();
            } catch (RuntimeException e) {
                LogUtil.d("error:" + e.getMessage());
            }
            recorder.release();
            recorder = null;
            FileUtil.deleteDir(file);
            isRecording = false;
        }
    }

    /**
     * Returns the length in whole seconds, 0 when no recorder exists, or INVALID_FILE for an empty
     * file; a 2.9 s recording gives 2, and one under a second gives 0 and has its file deleted.
     */
    public synchronized int stopRecoding() {
	    int seconds = 0;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception ex) {
                LogUtil.d("stopRecoding fail:" + ex.getMessage());
            }
            recorder.release();
            recorder = null;
            isRecording = false;

            if (file != null && file.exists() && file.isFile()) {
                if (file.length() == 0L) {
                    // 录音没有录制成功
		            seconds = INVALID_FILE;
                } else {
                    seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
                    if (seconds <= 0) FileUtil.deleteDir(file);
                    LogUtil.d("voice recording finished. seconds:" + seconds + " file length:" + file.length());
                }
            }
        }
        return seconds;
    }

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		if (recorder != null)
		{
			recorder.release();
		}
	}

	public String getVoiceFileName()
	{
		return voiceFileName;
	}

	public boolean isRecording()
	{
		return isRecording;
	}

	public String getVoiceFilePath()
	{
		return voiceFilePath;
	}

	public File getFile()
	{
		return file;
	}


	private class OnRecorderError implements MediaRecorder.OnErrorListener
	{
		@Override
		public void onError(MediaRecorder mr, int what, int extra)
		{
			// Clearing the flag and the pending tick stops level updates; the recorder is reset
			// but kept in the field, so a later stop or discard still releases it.
			isRecording = false;
			timeHandler.removeCallbacks(timeRunnable);
			if (mr != null)
			{
				try
				{
					mr.reset();
				}
				catch (Exception e)
				{
					LogUtil.d("MediaRecorder.OnErrorListener:" + e.getMessage());
				}
			}
		}
	}
}
