/*
 * Runs the live Recorder while the native stream's startRecord, replaced by a shadow, reads the
 * microphone once and reports a failed read through the feed before it returns a stream id.
 * ShadowAudioRecord's source makes every microphone read fail, so the error arrives while start is
 * still running. The test then clears the source and expects a second start to return 0 as well,
 * showing that the early failure left the recorder able to go live again.
 */
package com.zenratro.open;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;

import com.zenratro.open.record.core.JniClient;
import com.zenratro.open.record.core.Recorder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;

/** The live recorder when a stream fails before JniClient.startRecord returns, as the stream's own thread can (issue 14). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecorderTest.StreamFailingFirst.class, instrumentedPackages = "com.zenratro.open.record.core")
public class RecorderTest {
	/** A stream that reads the microphone once, and reports a failed read, before startRecord returns its id. */
	@Implements(JniClient.class)
	public static class StreamFailingFirst {
		/**
		 * Counts streams across calls; being static, it keeps counting across tests in the same
		 * class loader.
		 */
		private static int sId;

		/**
		 * Replaced with an empty body so the class's own static initialization does not run under
		 * the shadow.
		 */
		@Implementation
		protected static void __staticInitializer__() {
		}

		@Implementation
		protected static int startRecord(String filepath, int samplerate, String title, String album, String genre, int channel,
				int avg_bitrate_kbps, int quality, int mode, String streamformat, Recorder.RecorderFeed feed) {
			// A buffer of a tenth of the sample rate in shorts; at 8000 Hz that is 800.
			int got = feed.readPcm(new short[samplerate / 10]);
			// A negative count is an error code, and onError runs here, on the calling thread,
			// before startRecord returns.
			if (got < 0) {
				feed.onError(got, "录音数据读取失败，推流中断");
			}
			// Pre-increment, so the first id is 1 and never 0.
			return ++sId;
		}
	}

	@After
	public void resetMicrophone() {
		// Clears the failing source so no later test reads from it.
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void streamThatFailedFirstLeavesTheRecorderFreeToGoLiveAgain() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInShortArray(short[] b, int offset, int size, boolean blocking) {
				// Every read fails, whatever its size or mode.
				return AudioRecord.ERROR_INVALID_OPERATION;
			}
		});
		Recorder r = new Recorder(new Handler(Looper.getMainLooper()));
		assertEquals(0, r.start("live.app.example", 8000, "/live103", "expert", "pwd", 103, "tk-103"));
		// The second start runs with the failing source removed.
		ShadowAudioRecord.clearSource();
		assertEquals(0, r.start("live.app.example", 8000, "/live103", "expert", "pwd", 103, "tk-103"));
	}
}
