/*
 * Previews one local video passed in through the intent. Until the play icon is tapped it shows a
 * thumbnail frame and the length as mm:ss, then it plays the file in a VideoView. A background
 * thread counts the shown time down once per second and posts each remaining value to the handler,
 * which formats it on the main thread. Taps on the video, onPause and onResume flip isPlaying and
 * wake that thread through pauseLock. Two screen broadcast receivers set wasScreenOn, which
 * onResume checks before resuming, and the upload button returns the same VideoLocal with result
 * code 10002.
 */
package com.zenratro.open.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.IOException;

import com.zenratro.open.R;
import com.zenratro.open.data.VideoLocal;
import com.zenratro.open.main.BaseActivity;

public class VideoScanActivity extends BaseActivity implements
		OnClickListener {

	private String videoFilePath;
	private int videoTime;
	private ImageView iv_video_play_icon;
	private ImageView iv_video_play_thumbnail;
	private VideoView vv_video_play;
	private View ll_video_play_time;
	/**
	 * True from startPlayVideo until the countdown reaches zero, playback completes or onDestroy
	 * runs; it keeps the counter loop alive and stops the icon click from starting a second run.
	 */
	private boolean videoNotComplete = false;
	/**
	 * Read by the counter thread under pauseLock: false makes it pause the view and wait, true
	 * lets it keep counting.
	 */
	private boolean isPlaying = false;
	/**
	 * Milliseconds recorded by the counter thread when it pauses, later passed to seekTo by
	 * continuePlay.
	 */
	private int videoCurrentPosition;
	private TextView tv_video_play_time;
	private Object pauseLock = new Object();
	private String minute;
	private TextView tv_upload;
	private String second;
	/**
	 * Seconds left on the countdown, lowered by one each turn of the counter thread.
	 */
	private int videoTimeTemp;
	private Thread videoTimeThread;
	private Bitmap videoThumbnail;
	private ImageView mIVBack;
	private TextView mTVtitle;
	VideoLocal mVideoLocal;

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.mm_house_video_play);
		initView();
		initData();
		registerListener();
	}

	private void initView() {
		iv_video_play_icon = (ImageView) findViewById(R.id.iv_video_play_icon);
		iv_video_play_thumbnail = (ImageView) findViewById(R.id.iv_video_play_thumbnail);
		mIVBack = (ImageView) findViewById(R.id.mIVBack);
		vv_video_play = (VideoView) findViewById(R.id.vv_video_play);
		ll_video_play_time = findViewById(R.id.ll_video_play_time);
		tv_video_play_time = (TextView) findViewById(R.id.tv_video_play_time);
		tv_upload = (TextView) findViewById(R.id.tv_upload);
		mTVtitle = (TextView) findViewById(R.id.mTVtitle);
	}

	private void initData() {
		mVideoLocal = (VideoLocal) getIntent().getSerializableExtra("VideoLocal");
		videoFilePath = mVideoLocal.path;
		// The cast binds before the division, so a duration of 95400 becomes 95 whole seconds.
		videoTime = (int) mVideoLocal.duration / 1000;
		if (videoTime == 0) {
			tv_video_play_time.setVisibility(View.GONE);
		}
		iv_video_play_icon.setVisibility(View.VISIBLE);
		vv_video_play.setVideoPath(videoFilePath);
		// Worked example: 95 seconds gives minute "01" and second "35", shown as 01:35; 7 seconds
		// gives 00:07.
		if (videoTime > 0) {
			if (videoTime < 60) {
				minute = "00";
				if (videoTime < 10) {
					if (videoTime >= 0) {
						second = "0" + videoTime;
					} else {
						second = "00";
					}
				} else {
					second = videoTime + "";
				}
			} else {
				minute = (videoTime / 60 < 10 ? "0" : "") + videoTime / 60;
				if (videoTime % 60 < 10) {
					second = "0" + videoTime % 60;
				} else {
					second = videoTime % 60 + "";
				}

			}
			tv_video_play_time.setText(minute + ":" + second);
		}

		iv_video_play_thumbnail.setVisibility(View.VISIBLE);
		videoThumbnail = getBitmap(videoFilePath);
		iv_video_play_thumbnail.setImageBitmap(videoThumbnail);
		mTVtitle.setText("视频预览");

	}
	/**
	 * The retriever is released before returning; the bitmap is kept in videoThumbnail and shown
	 * again when playback completes.
	 */
	private Bitmap getBitmap(String path) {
		MediaMetadataRetriever media=new MediaMetadataRetriever();
		media.setDataSource(path);
		//getFrameAtTime()不传参数时获取一帧代表画面
		Bitmap bitmap=media.getFrameAtTime();
		try {
			media.release();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;

	}
	private void registerListener() {
		VideoPlayListener videoPlayListener = new VideoPlayListener();
		iv_video_play_icon.setOnClickListener(videoPlayListener);
		vv_video_play.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = false;
				if (iv_video_play_icon.getVisibility() == View.GONE) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (isPlaying) {
							pausePlay();
						} else {
							continuePlay(videoCurrentPosition);
						}
						flag = true;
					}
				}
				return flag;
			}
		});
		mIVBack.setOnClickListener(this);
		tv_upload.setOnClickListener(this);
		vv_video_play.setOnCompletionListener(videoPlayListener);

		// Both receivers are the same class and write the same wasScreenOn flag; they stay
		// registered until onDestroy.
		unlockReceiver = new ScreenReceiver();
		registerReceiver(unlockReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
		screenOffReceiver = new ScreenReceiver();
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	// 播放完成监听
	private class VideoPlayListener implements OnClickListener,
			OnCompletionListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_video_play_icon:
				if (ispause == 0) {
					if (!videoNotComplete) {
						startPlayVideo();
					}
				} else {
					continuePlay(videoCurrentPosition);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			iv_video_play_thumbnail.setVisibility(View.VISIBLE);
			iv_video_play_icon.setVisibility(View.VISIBLE);
			ll_video_play_time.setVisibility(View.GONE);
			vv_video_play.setVisibility(View.GONE);
			iv_video_play_thumbnail.setImageBitmap(videoThumbnail);
			ispause = 0;
			videoNotComplete = false;
			videoTimeThread = null;
		}
	}

	public class ScreenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("Entered Broadcaste Reciever");
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				wasScreenOn = false;
			} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				wasScreenOn = true;
			}
		}

	}

	ScreenReceiver unlockReceiver;
	ScreenReceiver screenOffReceiver;

	@Override
	protected void onResume() {
		if (wasScreenOn) {
			if (videoCurrentPosition == 0) {
				videoTimeTemp = videoTime;
			}
			continuePlay(videoCurrentPosition);
		}
		super.onResume();
	}

	private Handler handler = new Handler() {
		// Runs on the main thread, so the counter thread's remaining seconds reach the TextView
		// here; 65 shows as 01:05 and a negative count as 00:00.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what < 60) {
				minute = "00";
				if (msg.what < 10) {
					if (msg.what >= 0) {
						second = "0" + msg.what;
					} else {
						second = "00";
					}
				} else {
					second = msg.what + "";
				}
			} else {
				minute = (msg.what / 60 < 10 ? "0" : "") + msg.what / 60;
				if (msg.what % 60 < 10) {
					second = "0" + msg.what % 60;
				} else {
					second = msg.what % 60 + "";
				}
			}
			tv_video_play_time.setText(minute + ":" + second);
			super.handleMessage(msg);
		}
	};

	private void startPlayVideo() {
		iv_video_play_icon.setVisibility(View.GONE);
		vv_video_play.setVisibility(View.VISIBLE);
		iv_video_play_thumbnail.setVisibility(View.GONE);
		vv_video_play.setVideoPath(videoFilePath);
		if (videoTime > 0) {
			if (videoTime < 60) {
				minute = "00";
				if (videoTime < 10) {
					if (videoTime >= 0) {
						second = "0" + videoTime;
					} else {
						second = "00";
					}
				} else {
					second = videoTime + "";
				}
			} else {
				minute = (videoTime / 60 < 10 ? "0" : "") + videoTime / 60;
				if (videoTime % 60 < 10) {
					second = "0" + videoTime % 60;
				} else {
					second = videoTime % 60 + "";
				}

			}
			tv_video_play_time.setText(minute + ":" + second);
		}

		ll_video_play_time.setVisibility(View.VISIBLE);
		videoNotComplete = true;
		isPlaying = true;
		// A thread is built only when none is held; onCompletion clears the reference.
		if (videoTimeThread == null) {
			// This is a countdown, not a read of the player's position. Each turn holds pauseLock. While
			// paused, it records the position and waits until continuePlay notifies.
			videoTimeThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Each run starts counting from the full length.
					videoTimeTemp = videoTime;
					while (videoNotComplete) {
						try {
							synchronized (pauseLock) {
								if (!isPlaying) {
									ispause = 1;
									vv_video_play.pause();
									videoCurrentPosition = vv_video_play
											.getCurrentPosition();
									iv_video_play_icon
											.setVisibility(View.VISIBLE);
									pauseLock.wait();
								} else {
									ispause = 2;
									// Decrementing before the sleep means a 3-second video posts
									// 2, 1 and 0 a second apart and stops the loop after 0. The
									// sleep holds pauseLock, so continuePlay can wait up to a
									// second to enter its block.
									videoTimeTemp = videoTimeTemp - 1;
									Thread.sleep(1000);
									handler.sendEmptyMessage(videoTimeTemp);
									if (videoTimeTemp == 0) {
										videoNotComplete = false;
									}
								}
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// When the loop ends while paused, for example after onDestroy interrupts the
					// wait, the icon is shown through runOnUiThread because this is a background
					// thread.
					if (ispause == 1) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								iv_video_play_icon.setVisibility(View.VISIBLE);
							}
						});
					}
				}
			});
		}
		videoTimeThread.start();
		vv_video_play.start();// 开始播放视频
	}

	private void pausePlay() {
		// Only clears the flag and shows the icon; the counter thread itself pauses the VideoView
		// and records the position on its next turn.
		isPlaying = false;
		iv_video_play_icon.setVisibility(View.VISIBLE);
	}

	/**
	 * 0 before the first start or after completion, 1 while the counter thread is parked after a
	 * pause, 2 while it is counting.
	 */
	int ispause = 0;

	private void continuePlay(int posoition) {
		if (ispause == 1) {
			iv_video_play_icon.setVisibility(View.GONE);
		}
		isPlaying = true;
		// Object.notify must be called while holding pauseLock's monitor. It wakes the counter thread
		// parked in pauseLock.wait().
		synchronized (pauseLock) {
			pauseLock.notify();
		}
		vv_video_play.seekTo(posoition);
		// Seeks to the recorded millisecond position before restarting, so a resume continues
		// where the pause stopped.
		vv_video_play.start();
	}

	public boolean wasScreenOn = false;

	@Override
	protected void onPause() {
		// Leaving the screen goes through the same pause path as a tap, so the counter stops too.
		pausePlay();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(unlockReceiver);
		unregisterReceiver(screenOffReceiver);
		// Ends the counter thread, also when it is parked in pauseLock.wait() after a pause.
		videoNotComplete = false;
		if (videoTimeThread != null) {
			videoTimeThread.interrupt();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mIVBack:
			finish();
			break;
		case R.id.tv_upload:
			setResult(10002,new Intent().putExtra("VideoLocal", mVideoLocal));
			finish();
			break;
		}
	}
}
