/*
 * Loads one video lecture's detail by GET from a URL built from the Slide's jumpto and "/video",
 * then fills in the title, speaker, time and intro, and plays the video when a link is given.
 * isRunning stops a retry tap from starting a second request: the callback sets it in onStart and
 * clears it in onSuccess and onFailure. The mIncludeNull overlay covers the content while loading,
 * then shows a retry message or is hidden on success.
 */
package com.zenratro.open.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenratro.open.R;
import com.zenratro.open.data.Lectures;
import com.zenratro.open.data.Slide;
import com.zenratro.open.main.AppConstant;
import com.zenratro.open.main.BaseActivity;
import com.zenratro.open.utils.DsHttpUtils;
import com.zenratro.open.utils.JsonUtils;
import com.zenratro.open.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * A video lecture ("vedio": a Slide whose jumpto is the lecture id): its detail from the server and
 * its video playing in the VideoView.
 */
@ContentView(R.layout.video_detail)
public class VideoDetailActivity extends BaseActivity {

	@ViewInject(R.id.mTVtitle)
	private TextView mTVtitle;
	@ViewInject(R.id.mVideoView)
	private VideoView mVideoView;
	@ViewInject(R.id.mTVVideoTitle)
	private TextView mTVVideoTitle;
	@ViewInject(R.id.mTVTalker)
	private TextView mTVTalker;
	@ViewInject(R.id.mTVIntro)
	private TextView mTVIntro;
	@ViewInject(R.id.mIncludeNull)
	private RelativeLayout mIncludeNull;
	@ViewInject(R.id.rl_nodataornetwork)
	private RelativeLayout rl_nodataornetwork;
	@ViewInject(R.id.mTextViewWord)
	private TextView mTextViewWord;
	@ViewInject(R.id.mDSloadview)
	private View mDSloadview;

	private Slide mSlide;
	private boolean isRunning;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mTVtitle.setText("视频详情");
		mSlide = (Slide) getIntent().getSerializableExtra("vedio");
		// The MediaController gives the VideoView play, pause and seek controls.
		mVideoView.setMediaController(new MediaController(this));
		getDetail();
	}

	@OnClick({ R.id.mIVBack, R.id.rl_nodataornetwork })
	private void onClick(View v) {
		if (v.getId() == R.id.mIVBack) {
			finish();
		} else {
			getDetail();
		}
	}

	private void getDetail() {
		// Without a Slide there is no id to load, so the screen stays on its initial layout.
		if (isRunning || mSlide == null) {
			return;
		}
		new DsHttpUtils(this).send(HttpRequest.HttpMethod.GET, AppConstant.getUrl(mSlide.jumpto, "/video"), new RequestCallBack<String>() {
			@Override
			public void onStart() {
				isRunning = true;
				// The overlay is shown with the spinner and the retry panel hidden, so a retry tap
				// also goes back to the loading look.
				mIncludeNull.setVisibility(View.VISIBLE);
				rl_nodataornetwork.setVisibility(View.GONE);
				mDSloadview.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				isRunning = false;
				Lectures lecture = null;
				try {
					lecture = JsonUtils.getBean(responseInfo.result, Arrays.asList("data"), "video", Lectures.class);
					// A reply without data.video shows the server's msg in the retry panel;
					// tapping that panel calls getDetail again.
					if (lecture == null) {
						showRetry(new JSONObject(responseInfo.result).optString("msg"));
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A reply that cannot be parsed gets the generic reload text instead of a
					// server message.
					showRetry("点击重新加载");
					return;
				}
				// The overlay is hidden only here, after a lecture was parsed, so the content is
				// never shown half-filled.
				mIncludeNull.setVisibility(View.GONE);
				fillData(lecture);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				isRunning = false;
				showRetry("请检查网络连接");
			}
		});
	}

	private void showRetry(String word) {
		rl_nodataornetwork.setVisibility(View.VISIBLE);
		mDSloadview.setVisibility(View.GONE);
		mTextViewWord.setText(word);
	}

	private void fillData(Lectures lecture) {
		mTVVideoTitle.setText(lecture.title);
		mTVTalker.setText("主讲人：" + lecture.talker + "  " + lecture.lecture_time);
		mTVIntro.setText(lecture.introduction);
		// With an empty or null link the text details still show, but nothing plays.
		if (!StringUtils.isNullOrEmpty(lecture.jump_link)) {
			mVideoView.setVideoURI(Uri.parse(lecture.jump_link));
			mVideoView.requestFocus();
			mVideoView.start();
		}
	}

	@Override
	protected void onDestroy() {
		// Playback is stopped before the activity is torn down, so the player does not keep
		// running after the screen closes.
		mVideoView.stopPlayback();
		super.onDestroy();
	}
}
