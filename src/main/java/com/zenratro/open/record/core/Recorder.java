package com.zenratro.open.record.core;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.zenratro.open.main.ZenraTroApplication;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 直播录音推流: microphone PCM (AudioRecord, RecorderSetting) streamed by the native JniClient to
 * the Icecast server. Reports to the handler: 0x01 started, 0x02 volume (arg1 0..100), 0x03 stopped,
 * 0x04 error (arg1 code, obj text).
 */
public class Recorder {
	private static final int MSG_STARTED = 0x01, MSG_VOLUME = 0x02, MSG_STOPPED = 0x03, MSG_ERROR = 0x04;

	/** What the native stream calls: it pulls PCM from readPcm and reports its state. */
	public interface RecorderFeed {
		/** Fills buf with PCM; the number of samples read, or a negative error code. */
		int readPcm(short[] buf);

		void onStarted(int recordId);

		void onVolume(int level);

		void onStopped(int recordId);

		void onError(int code, String message);
	}

	private final Handler mHandler;
	private volatile AudioRecord mAudioRecord;
	/** The live stream's id; 0 while start() waits for it, -1 when none runs. */
	private final AtomicInteger mRecordId = new AtomicInteger(-1);

	private final RecorderFeed mFeed = new RecorderFeed() {
		@Override
		public int readPcm(short[] buf) {
			AudioRecord record = mAudioRecord;
			return record == null ? AudioRecord.ERROR_INVALID_OPERATION : record.read(buf, 0, buf.length);
		}

		@Override
		public void onStarted(int recordId) {
			mHandler.sendEmptyMessage(MSG_STARTED);
		}

		@Override
		public void onVolume(int level) {
			mHandler.obtainMessage(MSG_VOLUME, level, 0).sendToTarget();
		}

		@Override
		public void onStopped(int recordId) {
			releaseAudio();
			mHandler.sendEmptyMessage(MSG_STOPPED);
		}

		@Override
		public void onError(int code, String message) {
			releaseAudio();
			mRecordId.set(-1);
			mHandler.obtainMessage(MSG_ERROR, code, 0, message).sendToTarget();
		}
	};

	public Recorder(Handler handler) {
		mHandler = handler;
	}

	/** @return 0 started, -1 busy (try again), -2 no microphone permission, other negative: failed */
	public int start(String server, int port, String mount, String user, String pwd, int vid, String auth) {
		if (mRecordId.get() > 0) {
			return -1;
		}
		if (ZenraTroApplication.getInstance().checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
				!= PackageManager.PERMISSION_GRANTED) {
			return -2;
		}
		int size = Math.max(AudioRecord.getMinBufferSize(RecorderSetting.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), RecorderSetting.SAMPLE_RATE / 5 * 2);
		AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RecorderSetting.SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
		if (record.getState() != AudioRecord.STATE_INITIALIZED) {
			record.release();
			return -1;
		}
		record.startRecording();
		mAudioRecord = record;
		String url = "icecast://" + user + ":" + pwd + "@" + server + ":" + port + (mount.startsWith("/") ? "" : "/") + mount
				+ "?auth=" + auth;
		mRecordId.set(0);
		int id = JniClient.startRecord(url, RecorderSetting.SAMPLE_RATE, "", String.valueOf(vid), "live",
				RecorderSetting.CHANNEL, RecorderSetting.BRATE, 5, 0, "mp3", mFeed);
		if (id <= 0) {
			mRecordId.set(-1);
			releaseAudio();
			return id == 0 ? -1 : id;
		}
		// The stream's own thread may have failed already; then the recorder stays free.
		mRecordId.compareAndSet(0, id);
		return 0;
	}

	public void stop() {
		int id = mRecordId.getAndSet(-1);
		if (id > 0) {
			JniClient.stopRecord(id);
		}
	}

	/** Sets the stream's title (the control messages listeners follow); 0 when a stream is live. */
	public int updateTitle(String title) {
		return JniClient.updateTitle(title);
	}

	private void releaseAudio() {
		AudioRecord record = mAudioRecord;
		mAudioRecord = null;
		if (record != null) {
			record.stop();
			record.release();
		}
	}
}
