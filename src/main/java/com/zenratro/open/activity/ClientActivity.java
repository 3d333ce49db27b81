/*
 * Runs a listener's class room for the class id passed in "mClassId". getDetail fetches the room
 * and then starts the chained page loads, which fill the questions, ratings and related videos. At
 * the same time connect opens a WebSocket for the room. Its messages add questions, update the
 * online count, mark the class as live or end the screen with result 999. The room's state decides
 * whether the audio plays: state "0" waits and any other state starts the MediaPlayer. The player
 * and the socket are released in onDestroy.
 */
package com.zenratro.open.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratro.open.R;
import com.zenratro.open.adapter.ProfressorPinglunAdapter;
import com.zenratro.open.data.Slide;
import com.zenratro.open.data.VideoClassRoom;
import com.zenratro.open.data.VoiceAbout;
import com.zenratro.open.data.VoiceAnswer;
import com.zenratro.open.data.VoicePageMode;
import com.zenratro.open.data.VoicePinglun;
import com.zenratro.open.data.Websocket;
import com.zenratro.open.main.AppConstant;
import com.zenratro.open.main.BaseActivity;
import com.zenratro.open.utils.BitmapHelp;
import com.zenratro.open.utils.DsHttpUtils;
import com.zenratro.open.utils.JsonUtils;
import com.zenratro.open.utils.StringUtils;
import com.zenratro.open.websocket.WebSocketConnection;
import com.zenratro.open.websocket.WebSocketConnectionHandler;
import com.zenratro.open.websocket.WebSocketException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The listener's class room ("mClassId"): the class and its state, its audio, the questions and
 * answers, ratings and related videos, asking a question, and the class room's WebSocket (start,
 * questions, online count). When the class ends it returns 999.
 */
@ContentView(R.layout.client_activity)
public class ClientActivity extends BaseActivity {

	@ViewInject(R.id.mTVtitle)
	private TextView mTVtitle;
	@ViewInject(R.id.mIVCover)
	private ImageView mIVCover;
	@ViewInject(R.id.mIVPlay)
	private ImageView mIVPlay;
	@ViewInject(R.id.mTVOnline)
	private TextView mTVOnline;
	@ViewInject(R.id.mTVState)
	private TextView mTVState;
	@ViewInject(R.id.mTVClassTitle)
	private TextView mTVClassTitle;
	@ViewInject(R.id.mTVClassInfo)
	private TextView mTVClassInfo;
	@ViewInject(R.id.mTVTabQa)
	private TextView mTVTabQa;
	@ViewInject(R.id.mTVTabPinglun)
	private TextView mTVTabPinglun;
	@ViewInject(R.id.mTVTabAbout)
	private TextView mTVTabAbout;
	@ViewInject(R.id.mListViewClient)
	private ListView mListViewClient;
	@ViewInject(R.id.mGridViewAbout)
	private GridView mGridViewAbout;
	@ViewInject(R.id.mLLAsk)
	private LinearLayout mLLAsk;
	@ViewInject(R.id.mEditTextAsk)
	private EditText mEditTextAsk;
	@ViewInject(R.id.mIncludeNull)
	private RelativeLayout mIncludeNull;
	@ViewInject(R.id.rl_nodataornetwork)
	private RelativeLayout rl_nodataornetwork;
	@ViewInject(R.id.mTextViewWord)
	private TextView mTextViewWord;
	@ViewInject(R.id.mDSloadview)
	private View mDSloadview;

	private String mClassId;
	/**
	 * Null until the first detail parses. Many handlers check it before acting.
	 */
	private VideoClassRoom mRoom;
	private ArrayList<VoiceAnswer> mAnswers = new ArrayList<VoiceAnswer>();
	private ArrayList<VoicePinglun> mPingluns = new ArrayList<VoicePinglun>();
	private ArrayList<VoiceAbout> mAbouts = new ArrayList<VoiceAbout>();
	/**
	 * Three instances of one adapter class, told apart by setmType values 1, 2 and 3 for
	 * questions, ratings and related videos.
	 */
	private ProfressorPinglunAdapter mQaAdapter, mPinglunAdapter, mAboutAdapter;
	private DsHttpUtils mDsHttpUtils;
	/**
	 * Created with the screen and connected in onCreate. It is disconnected in onDestroy and when
	 * the class-ended message arrives.
	 */
	private WebSocketConnection mConnection = new WebSocketConnection();
	private MediaPlayer mPlayer;
	/**
	 * isRunning guards the detail request and isAsking guards the question request. isPrepared
	 * becomes true only after the player is prepared, and togglePlay needs it.
	 */
	private boolean isRunning, isAsking, isPrepared;
	/** Last page of the class page asked for; every page is fetched while data.next holds. */
	private int mPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mClassId = getIntent().getStringExtra("mClassId");
		mTVtitle.setText("课堂");
		mDsHttpUtils = new DsHttpUtils(this);
		mQaAdapter = newAdapter(mAnswers, 1);
		mPinglunAdapter = newAdapter(mPingluns, 2);
		mAboutAdapter = newAdapter(mAbouts, 3);
		// The grid keeps its adapter for good, while showTab swaps the list between the question
		// and rating adapters.
		mGridViewAbout.setAdapter(mAboutAdapter);
		showTab(1);
		getDetail();
		// The detail request and the socket start independently. A socket message can therefore
		// arrive before mRoom exists.
		connect();
	}

	private ProfressorPinglunAdapter newAdapter(ArrayList<?> list, int type) {
		ProfressorPinglunAdapter adapter = new ProfressorPinglunAdapter(this, list);
		adapter.setmType(type);
		return adapter;
	}

	@OnClick({ R.id.mIVBack, R.id.rl_nodataornetwork, R.id.mIVPlay, R.id.mTVAsk, R.id.mTVTabQa, R.id.mTVTabPinglun, R.id.mTVTabAbout })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.mIVBack:
			finish();
			break;
		case R.id.rl_nodataornetwork:
			getDetail();
			break;
		case R.id.mIVPlay:
			togglePlay();
			break;
		case R.id.mTVAsk:
			ask();
			break;
		case R.id.mTVTabQa:
			showTab(1);
			break;
		case R.id.mTVTabPinglun:
			showTab(2);
			break;
		case R.id.mTVTabAbout:
			showTab(3);
			break;
		default:
			break;
		}
	}

	/** A related video opens its detail. */
	@OnItemClick(R.id.mGridViewAbout)
	public void onAboutClick(AdapterView<?> parent, View view, int position, long id) {
		Slide slide = new Slide();
		// The video id travels as Slide.jumpto under the extra key "vedio".
		slide.jumpto = mAbouts.get(position).vid;
		startActivity(new Intent(this, VideoDetailActivity.class).putExtra("vedio", slide));
	}

	/** 1 questions (with the ask bar), 2 ratings, 3 related videos. */
	private void showTab(int type) {
		mTVTabQa.setTextColor(type == 1 ? 0xff3a9a5b : 0xff666666);
		mTVTabPinglun.setTextColor(type == 2 ? 0xff3a9a5b : 0xff666666);
		mTVTabAbout.setTextColor(type == 3 ? 0xff3a9a5b : 0xff666666);
		mListViewClient.setVisibility(type == 3 ? View.GONE : View.VISIBLE);
		mGridViewAbout.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
		mLLAsk.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
		// Tab 3 leaves the list's adapter as it was, because the grid shows instead.
		if (type != 3) {
			mListViewClient.setAdapter(type == 1 ? mQaAdapter : mPinglunAdapter);
		}
	}

	private void showRetry(String word) {
		mIncludeNull.setVisibility(View.VISIBLE);
		rl_nodataornetwork.setVisibility(View.VISIBLE);
		mDSloadview.setVisibility(View.GONE);
		mTextViewWord.setText(word);
	}

	private void getDetail() {
		// Repeated retry taps while a load is running are dropped.
		if (isRunning) {
			return;
		}
		mDsHttpUtils.send(HttpRequest.HttpMethod.GET, AppConstant.getUrl(mClassId, "/detail"), new RequestCallBack<String>() {
			@Override
			public void onStart() {
				isRunning = true;
				mIncludeNull.setVisibility(View.VISIBLE);
				rl_nodataornetwork.setVisibility(View.GONE);
				mDSloadview.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				isRunning = false;
				try {
					// mRoom is not cleared first. A parse failure after an earlier success keeps
					// the old room, and only a null room shows the retry text.
					mRoom = JsonUtils.getBean(responseInfo.result, Arrays.asList("data", "detail"), "", VideoClassRoom.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mRoom == null) {
					showRetry("点击重新加载");
					return;
				}
				mIncludeNull.setVisibility(View.GONE);
				fillRoom();
				// Resetting to 0 makes getPage request page 1, which replaces the ratings and
				// related videos. Questions are not cleared and rely on addAnswer's qid check.
				mPage = 0;
				getPage();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				isRunning = false;
				showRetry("请检查网络连接");
			}
		});
	}

	private void fillRoom() {
		mTVClassTitle.setText(mRoom.title);
		mTVClassInfo.setText("主讲人：" + mRoom.expert + "  " + mRoom.stime);
		if (!StringUtils.isNullOrEmpty(mRoom.image)) {
			BitmapHelp.getBitmapUtils(this, 1).display(mIVCover, mRoom.image);
		}
		showState();
	}

	/** The state text; a class that is live or over plays its audio. */
	private void showState() {
		// "0" means not started. "1" shows live and anything else shows ended, and both of those
		// play the audio.
		if ("0".equals(mRoom.state)) {
			mTVState.setText("等待直播");
		} else {
			mTVState.setText("1".equals(mRoom.state) ? "正在直播" : "直播结束");
			play();
		}
	}

	private void play() {
		// Only one player exists at a time. A later start message that reaches here again does
		// nothing.
		if (mPlayer != null) {
			return;
		}
		// With no url, mPlayer stays null, so a later tap on play tries again.
		if (StringUtils.isNullOrEmpty(mRoom.url)) {
			Toast.makeText(this, "暂无音频", Toast.LENGTH_SHORT).show();
			return;
		}
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setDataSource(mRoom.url);
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Set before starting so togglePlay can pause and resume from here on.
					isPrepared = true;
					mp.start();
					mIVPlay.setImageResource(android.R.drawable.ic_media_pause);
				}
			});
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Only the icon changes on completion. The player is kept, so a tap calls
					// start again.
					mIVPlay.setImageResource(android.R.drawable.ic_media_play);
				}
			});
			// Preparation is asynchronous, and togglePlay ignores taps until onPrepared runs.
			mPlayer.prepareAsync();
		} catch (Exception e) {
			LogUtils.e("audio " + e);
			// Errors from setDataSource or setup free the player, so a later tap can build a new
			// one.
			release();
			Toast.makeText(this, "音频加载失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void togglePlay() {
		if (mRoom == null) {
			return;
		}
		if ("0".equals(mRoom.state)) {
			Toast.makeText(this, "直播还没开始哦", Toast.LENGTH_SHORT).show();
		} else if (mPlayer == null) {
			play();
		} else if (isPrepared) {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			} else {
				mPlayer.start();
			}
			// The icon follows isPlaying after the pause or start call.
			mIVPlay.setImageResource(mPlayer.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
		}
	}

	private void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
			isPrepared = false;
		}
	}

	/** The class page: page 1 brings the ratings and related videos, every page more questions. */
	private void getPage() {
		// The page number goes up before the request, and a failure takes it back down. After
		// pages 1 and 2, a failed page 3 leaves mPage at 2, so the next call asks for 3 again.
		mPage++;
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", mPage + "");
		mDsHttpUtils.send(HttpRequest.HttpMethod.POST, AppConstant.getUrl(mClassId, "/client"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				fillPage(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mPage--;
				Toast.makeText(ClientActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void fillPage(String json) {
		try {
			VoicePageMode mode = JsonUtils.getBean(json, Arrays.asList("data"), "", VoicePageMode.class);
			// Only page 1 carries ratings and related videos, and it replaces both lists.
			if (mPage == 1) {
				mPingluns.clear();
				mPingluns.addAll(JsonUtils.getBeanList(mode.evaluate, null, "", VoicePinglun.class));
				mAbouts.clear();
				mAbouts.addAll(JsonUtils.getBeanList(mode.about, null, "", VoiceAbout.class));
				mPinglunAdapter.notifyDataSetChanged();
				mAboutAdapter.notifyDataSetChanged();
			}
			// Questions from every page are appended in order at the bottom.
			for (VoiceAnswer answer : JsonUtils.getBeanList(mode.qa, null, "", VoiceAnswer.class)) {
				addAnswer(answer, false);
			}
			// While next is "true", the next page is requested at once, so pages 1, 2, 3 and
			// onward load one after another.
			if ("true".equals(mode.next)) {
				getPage();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Adds a question unless one with its qid is already shown (the asker also gets it from the room). */
	private void addAnswer(VoiceAnswer answer, boolean top) {
		// A null answer, such as an ask response without qa, is skipped.
		if (answer == null) {
			return;
		}
		for (VoiceAnswer a : mAnswers) {
			// A match needs equal non-null qids. An answer whose qid is null is always added.
			if (a.qid != null && a.qid.equals(answer.qid)) {
				return;
			}
		}
		// Asked and live questions go to the top, while paged ones are appended.
		mAnswers.add(top ? 0 : mAnswers.size(), answer);
		mQaAdapter.notifyDataSetChanged();
	}

	private void ask() {
		String que = mEditTextAsk.getText().toString().trim();
		if (que.length() == 0) {
			Toast.makeText(this, "请输入问题", Toast.LENGTH_SHORT).show();
			return;
		}
		// isAsking is set in onStart, so a second tap while a question is in flight sends nothing.
		if (isAsking) {
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("que", que);
		mDsHttpUtils.send(HttpRequest.HttpMethod.POST, AppConstant.getUrl(mClassId, "/qa/ask"), params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				isAsking = true;
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				isAsking = false;
				try {
					JSONObject o = new JSONObject(responseInfo.result);
					if ("success".equals(o.optString("res"))) {
						// The new question goes to the top, the input is cleared, and the question
						// tab is shown scrolled to the first row.
						addAnswer(JsonUtils.getBean(responseInfo.result, Arrays.asList("data"), "qa", VoiceAnswer.class), true);
						mEditTextAsk.setText("");
						showTab(1);
						mListViewClient.setSelection(0);
					} else {
						Toast.makeText(ClientActivity.this, o.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				isAsking = false;
				Toast.makeText(ClientActivity.this, "提问失败，请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void connect() {
		try {
			// The socket path ends with the class id, so each room has its own channel. A connect
			// error is only printed and is not retried.
			mConnection.connect("ws://td.example/chatsocket2/" + mClassId, new WebSocketConnectionHandler() {
				@Override
				public void onTextMessage(String payload) {
					onRoomMessage(payload);
				}
			});
		} catch (WebSocketException e) {
			e.printStackTrace();
		}
	}

	/** act "1" type "0": body "1" the class started, "2" it ended; act "2" a question; act "3" the online count. */
	private void onRoomMessage(String payload) {
		try {
			// act "3" carries the online count as its body, and act "2" carries a question's JSON
			// as its body.
			Websocket msg = JsonUtils.getBean(payload, null, "", Websocket.class);
			if ("3".equals(msg.act)) {
				mTVOnline.setText("在线人数:" + msg.body);
			} else if ("2".equals(msg.act)) {
				addAnswer(JsonUtils.getBean(msg.body, null, "", VoiceAnswer.class), true);
			} else if ("1".equals(msg.act) && "0".equals(msg.type)) {
				if ("2".equals(msg.body)) {
					// The end message closes the socket, returns 999 and closes the screen.
					mConnection.disconnect();
					setResult(999);
					finish();
				} else if ("1".equals(msg.body) && mRoom != null) {
					mRoom.state = "1";
					showState();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Both are released here, so no audio or socket outlives the screen.
		mConnection.disconnect();
		release();
		super.onDestroy();
	}
}
