/*
 * Robolectric tests drive the lecture screens: the list of all lectures with paging and refresh, a
 * class's intro screen as seen by its owner and by a listener, sharing, the intro and outline
 * editor, the listener's class room, and the video detail screen. Each test starts an activity
 * with intent extras and waits for the UI state that its background load produces. It then checks
 * the views, the next started intent, or the result code handed back through receiveResult. The
 * only shared state is mPlayer: playable installs a create listener that stores the shadow of the
 * player the app creates, so a test can check whether audio started or paused.
 */
package com.zenratro.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.VideoView;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.constant.WBConstants;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;
import com.zenratro.open.activity.AllVoicesActivity;
import com.zenratro.open.activity.ClientActivity;
import com.zenratro.open.activity.VideoDetailActivity;
import com.zenratro.open.activity.VoiceClassIntroActivity;
import com.zenratro.open.activity.VoiceEditInfoActivity;
import com.zenratro.open.activity.VoiceRecordExpertActivity;
import com.zenratro.open.data.Slide;
import com.zenratro.open.data.VideoClassRoom;
import com.zenratro.open.data.VoiceAnswer;
import com.zenratro.open.data.VoiceIndex;
import com.zenratro.open.view.listview.AbPullToRefreshView;
import com.zenratro.stub.ClassRoomSocket;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;

/** Lectures: the list, a class's intro, sharing, editing, the listener's class room and video lectures (issue 9). */
public class LecturesTest extends AppTestCase {
	/**
	 * Stays null until the app creates a player after playable has run, which is why the waits
	 * test it for null before reading its state.
	 */
	private ShadowMediaPlayer mPlayer;

	/**
	 * Returns only once the title has text, so every caller can read the loaded detail fields at
	 * once; the owner extra is passed through unchanged, and whether the edit controls show
	 * depends on it matching the logged-in user.
	 */
	private VoiceClassIntroActivity intro(String vid, String owner) {
		VoiceClassIntroActivity a = start(VoiceClassIntroActivity.class,
				new Intent(mContext, VoiceClassIntroActivity.class).putExtra("voice", vid).putExtra("owner", owner));
		waitUntil(() -> text(a, R.id.tv_class_title).length() > 0);
		return a;
	}

	/** Lets the player prepare the class's audio and keeps the app's player. */
	private void playable(String url) {
		// MediaInfo takes a 60000 ms duration and a zero preparation delay, so the shadow player
		// can prepare this URL at once instead of rejecting an unknown source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The create listener is static and overwrites mPlayer for each new player, so the field
		// holds the most recently created one.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayer = shadow);
	}

	@Test
	public void allLecturesPageAndOpenEachKindOfLecture() throws Exception {
		AllVoicesActivity a = start(AllVoicesActivity.class, new Intent());
		ListView list = a.findViewById(R.id.mListViewAllPro);
		waitUntil(() -> list.getAdapter().getCount() == 4);
		a.onFooterLoad((AbPullToRefreshView) a.findViewById(R.id.mPullRefreshView));
		waitUntil(() -> list.getAdapter().getCount() == 5);
		assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());

		tap(list, 0);
		ShadowActivity.IntentForResult intro = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(VoiceClassIntroActivity.class.getName(), intro.intent.getComponent().getClassName());
		assertEquals("104", intro.intent.getStringExtra("voice"));
		assertEquals("2004", intro.intent.getStringExtra("owner"));
		// Result code 999 from the intro screen is taken as the class having ended: row 0's state
		// becomes "2" and its label reads as finished.
		shadowOf(a).receiveResult(intro.intent, 999, null);
		assertEquals("2", ((VoiceIndex) list.getAdapter().getItem(0)).state);
		assertEquals("已结束", text(list.getAdapter().getView(0, null, list), R.id.mTVClass));

		tap(list, 3);
		Intent client = nextStarted(a);
		assertEquals(ClientActivity.class.getName(), client.getComponent().getClassName());
		assertEquals("101", client.getStringExtra("mClassId"));
		tap(list, 4);
		Intent video = nextStarted(a);
		assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("105", ((Slide) video.getSerializableExtra("vedio")).jumpto);
		saveScreen(a, "all_voices");

		// A header refresh drops back to page one's 4 rows; a tap on the no-data area loads again
		// and brings the count back to 5.
		a.onHeaderRefresh((AbPullToRefreshView) a.findViewById(R.id.mPullRefreshView));
		waitUntil(() -> list.getAdapter().getCount() == 4);
		a.findViewById(R.id.rl_nodataornetwork).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 5);
		a.findViewById(R.id.mIVBack).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void aFailedRefreshKeepsNoRowsOfTheClearedList() throws Exception {
		AllVoicesActivity a = start(AllVoicesActivity.class, new Intent());
		ListView list = a.findViewById(R.id.mListViewAllPro);
		waitUntil(() -> list.getCount() == 4);
		breakServer("voices");
		a.onHeaderRefresh((AbPullToRefreshView) a.findViewById(R.id.mPullRefreshView));
		waitUntil(() -> text(a, R.id.mTextViewWord).equals("请检查网络连接"));
		assertEquals(0, list.getCount());
	}

	@Test
	public void ownerEditsTheIntroAndEntersTheConsole() throws Exception {
		// The login matches the owner extra, so the edit link shows and the listener's bar
		// (ll_client) is hidden.
		logIn("2004");
		VoiceClassIntroActivity a = intro("104", "2004");
		assertEquals("二胎家庭的情绪管理", text(a, R.id.tv_class_title));
		assertEquals("主讲人：赵晓雯", text(a, R.id.tv_class_author));
		assertEquals("2026-12-26 19:30:00", text(a, R.id.tv_class_stime));
		assertEquals("等待直播", text(a, R.id.tv_class_state));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_intro_edit).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ll_client).getVisibility());

		a.findViewById(R.id.tv_intro_edit).performClick();
		Intent edit = nextStarted(a);
		assertEquals(VoiceEditInfoActivity.class.getName(), edit.getComponent().getClassName());
		// tigang false means the editor opens on the class introduction rather than the outline,
		// with the current intro passed in as its starting text.
		assertFalse(edit.getBooleanExtra("tigang", true));
		assertEquals("老大吃醋、老二争抢，父母如何接住情绪。", edit.getStringExtra("intro"));
		// Result code 10003 with a "content" extra is how the editor returns saved text; the intro
		// screen shows it without reloading.
		shadowOf(a).receiveResult(edit, 10003, new Intent().putExtra("content", "新的课程介绍"));
		assertEquals("新的课程介绍", text(a, R.id.tv_class_introduction));

		a.findViewById(R.id.tv_go_class).performClick();
		Intent console = nextStarted(a);
		assertEquals(VoiceRecordExpertActivity.class.getName(), console.getComponent().getClassName());
		assertEquals("104", console.getStringExtra("vid"));
		// A 999 from the console is passed on: the intro screen sets the same result code and
		// finishes, so the list above it also sees the class as ended.
		shadowOf(a).receiveResult(console, 999, null);
		assertEquals(999, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void aClassWithItsTimelineCanBeSerialized() throws Exception {
		VoiceClassIntroActivity a = intro("101", "2001");
		// mVideoClassRoom is private, so it is read by reflection; ObjectOutputStream throws
		// NotSerializableException if any object reachable from the room, including the two
		// timeline entries, is not Serializable.
		Field f = VoiceClassIntroActivity.class.getDeclaredField("mVideoClassRoom");
		f.setAccessible(true);
		VideoClassRoom room = (VideoClassRoom) f.get(a);
		assertEquals(2, room.getmTimeLines().size());
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(room);
	}

	@Test
	public void anUnknownClassOffersToReload() {
		// Class 999 has no detail, so the screen falls back to the no-data include with its reload
		// prompt instead of showing an empty intro.
		VoiceClassIntroActivity a = start(VoiceClassIntroActivity.class,
				new Intent(mContext, VoiceClassIntroActivity.class).putExtra("voice", "999").putExtra("owner", "2001"));
		waitUntil(() -> text(a, R.id.mTextViewWord).equals("点击重新加载"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.include_nodate).getVisibility());
	}

	@Test
	public void listenerEntersTheClassRoomAndItsEndPassesBack() throws Exception {
		// A listener who is not the owner gets the class-room bar in place of the edit link, and
		// entering opens ClientActivity rather than the expert console.
		logIn("1001");
		VoiceClassIntroActivity a = intro("103", "2003");
		assertEquals("正在直播", text(a, R.id.tv_class_state));
		assertEquals(View.GONE, a.findViewById(R.id.tv_intro_edit).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_client).getVisibility());
		a.findViewById(R.id.tv_go_class).performClick();
		Intent room = nextStarted(a);
		assertEquals(ClientActivity.class.getName(), room.getComponent().getClassName());
		assertEquals("103", room.getStringExtra("mClassId"));
		shadowOf(a).receiveResult(room, 999, null);
		assertEquals(999, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void shareSendsEachMessageAndTheWeiboAnswerClosesTheDialog() {
		// The controller is kept so newIntent can deliver a Weibo response to this same activity
		// later.
		ActivityController<VoiceClassIntroActivity> c = controller(VoiceClassIntroActivity.class,
				new Intent(mContext, VoiceClassIntroActivity.class).putExtra("voice", "101").putExtra("owner", "2001")).setup();
		VoiceClassIntroActivity a = c.get();
		waitUntil(() -> text(a, R.id.tv_class_title).length() > 0);
		// The sent-request lists are static and grow across tests, so their sizes are recorded
		// first and this test's entries are read from those offsets.
		int wx = IWXAPI.SENT.size(), qq = Tencent.SHARED.size(), wb = IWeiboShareAPI.SENT.size();
		// The share dialog is reopened for each of the four targets, and each tap must close it.
		for (int id : new int[] { R.id.mLinearLayoutWeixin, R.id.mLinearLayoutWeixinfri, R.id.mLinearLayoutQq, R.id.mLinearLayoutWeibo }) {
			a.findViewById(R.id.iv_share).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			d.findViewById(id).performClick();
			assertFalse(d.isShowing());
		}
		// Idling the main looper runs any share work posted during the clicks before the sent
		// lists are read.
		shadowOf(Looper.getMainLooper()).idle();
		// The two WeChat taps come first in the loop, so the friend request is at offset wx and
		// the moments request at wx + 1, told apart by their scene.
		SendMessageToWX.Req friend = (SendMessageToWX.Req) IWXAPI.SENT.get(wx), moments = (SendMessageToWX.Req) IWXAPI.SENT.get(wx + 1);
		assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
		assertEquals("新生儿睡眠那些事", friend.message.title);
		assertEquals("https://api.app.example/share/voice/101", Tencent.SHARED.get(qq).getString(QQShare.SHARE_TO_QQ_TARGET_URL));
		// The QQ image URL carries a 96 by 96 thumbnail suffix added to the class's image address.
		assertEquals("https://api.app.example/img/voice-101.png?imageView2/0/w/96/h/96",
				Tencent.SHARED.get(qq).getString(QQShare.SHARE_TO_QQ_IMAGE_URL));
		SendMultiMessageToWeiboRequest weibo = (SendMultiMessageToWeiboRequest) IWeiboShareAPI.SENT.get(wb);
		assertEquals("https://api.app.example/share/voice/101", weibo.multiMessage.mediaObject.actionUrl);

		a.findViewById(R.id.iv_share).performClick();
		Dialog open = ShadowDialog.getLatestDialog();
		c.newIntent(new Intent().putExtra(WBConstants.Response.ERRCODE, WBConstants.ErrorCode.ERR_OK));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertFalse(open.isShowing());
	}

	@Test
	public void weiboAnswerOnRecreationToastsWithoutADialog() {
		// Here the response code sits in the launching intent, so after recreate it is handled
		// again with no share dialog open, and the cancel toast must still appear.
		controller(VoiceClassIntroActivity.class, new Intent(mContext, VoiceClassIntroActivity.class).putExtra("voice", "101")
				.putExtra(WBConstants.Response.ERRCODE, WBConstants.ErrorCode.ERR_CANCEL)).setup().recreate();
		assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ownerSavesTheOutline() throws Exception {
		logIn("2004");
		VoiceEditInfoActivity a = start(VoiceEditInfoActivity.class,
				new Intent(mContext, VoiceEditInfoActivity.class).putExtra("tigang", true).putExtra("vid", "104").putExtra("intro", ""));
		assertEquals("编辑提纲", text(a, R.id.mTVtitle));
		((EditText) a.findViewById(R.id.mEditTextInput)).setText("一、老大的情绪\n二、父母的回应");
		a.findViewById(R.id.mLinearLayoutShare).performClick();
		waitUntil(a::isFinishing);
		assertEquals(10003, shadowOf(a).getResultCode());
		assertEquals("一、老大的情绪\n二、父母的回应", shadowOf(a).getResultIntent().getStringExtra("content"));
		// The expected text holds a backslash followed by n, which is how the JSON detail encodes
		// the newline in the saved outline.
		assertTrue(call("GET", "https://api.app.example/voice/104/detail", null).contains("\"outline\":\"一、老大的情绪\\n二、父母的回应\""));
	}

	@Test
	public void notTheOwnerSeesTheServersMessage() throws Exception {
		logIn("1001");
		// The login does not match the class owner, so the server refuses the save; the editor
		// only shows the server's message, stays open and returns no result.
		VoiceEditInfoActivity a = start(VoiceEditInfoActivity.class,
				new Intent(mContext, VoiceEditInfoActivity.class).putExtra("tigang", false).putExtra("vid", "104").putExtra("intro", "改掉"));
		assertEquals("课程介绍", text(a, R.id.mTVtitle));
		a.findViewById(R.id.mLinearLayoutShare).performClick();
		waitUntil(() -> "只有主讲人可以编辑课程".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertFalse(call("GET", "https://api.app.example/voice/104/detail", null).contains("改掉"));
	}

	@Test
	public void classRoomPlaysListsAndAsks() throws Exception {
		logIn("1001");
		playable("https://live.td.example/live103.mp3");
		ClientActivity a = start(ClientActivity.class, new Intent(mContext, ClientActivity.class).putExtra("mClassId", "103"));
		ListView list = a.findViewById(R.id.mListViewClient);
		// The room is ready only when all 6 questions are listed and the live stream's player has
		// reached STARTED.
		waitUntil(() -> list.getAdapter().getCount() == 6 && mPlayer != null && mPlayer.getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals("辅食添加第一课", text(a, R.id.mTVClassTitle));
		assertEquals("正在直播", text(a, R.id.mTVState));
		assertEquals("辅食一天喂几次合适？", ((VoiceAnswer) list.getAdapter().getItem(0)).que);
		waitUntil(() -> text(a, R.id.mTVOnline).startsWith("在线人数:"));
		a.findViewById(R.id.mIVPlay).performClick();
		assertEquals(ShadowMediaPlayer.State.PAUSED, mPlayer.getState());

		a.findViewById(R.id.mTVTabPinglun).performClick();
		// The comments tab reuses the same ListView with another adapter, so row 0 is now a rating
		// entry.
		View rating = list.getAdapter().getView(0, null, list);
		assertEquals(4.5f, ((RatingBar) rating.findViewById(R.id.mRatingBar)).getRating(), 0);
		assertEquals("王芳", text(rating, R.id.mTextViewTitle));
		a.findViewById(R.id.mTVTabAbout).performClick();
		GridView about = a.findViewById(R.id.mGridViewAbout);
		assertEquals(View.VISIBLE, about.getVisibility());
		// The about tab swaps the list for a grid and hides the ask bar; its first item opens
		// video lecture 105.
		assertEquals(View.GONE, a.findViewById(R.id.mLLAsk).getVisibility());
		tap(about, 0);
		assertEquals("105", ((Slide) nextStarted(a).getSerializableExtra("vedio")).jumpto);

		a.findViewById(R.id.mTVTabQa).performClick();
		((EditText) a.findViewById(R.id.mEditTextAsk)).setText("宝宝吃辅食总是吐出来？");
		a.findViewById(R.id.mTVAsk).performClick();
		// A question sent from the QA tab is put at the top of the list with the logged-in
		// listener as snm, and the server's first QA page also contains it.
		waitUntil(() -> list.getAdapter().getCount() == 7);
		assertEquals("宝宝吃辅食总是吐出来？", ((VoiceAnswer) list.getAdapter().getItem(0)).que);
		assertEquals("王芳", ((VoiceAnswer) list.getAdapter().getItem(0)).snm);
		assertTrue(call("POST", "https://api.app.example/voice/103/qa/index", "page=1").contains("宝宝吃辅食总是吐出来？"));
		saveScreen(a, "client_room");
	}

	@Test
	public void roomMessagesStartTheClassAddQuestionsAndItsEndReturns999() {
		// No one is logged in and class 102 has not started, so play gives the not-started toast
		// and asking gives the log-in toast.
		ClientActivity a = start(ClientActivity.class, new Intent(mContext, ClientActivity.class).putExtra("mClassId", "102"));
		ListView list = a.findViewById(R.id.mListViewClient);
		waitUntil(() -> text(a, R.id.mTVState).equals("等待直播") && text(a, R.id.mTVOnline).length() > 0);
		a.findViewById(R.id.mIVPlay).performClick();
		assertEquals("直播还没开始哦", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.mEditTextAsk)).setText("分离焦虑会持续多久？");
		a.findViewById(R.id.mTVAsk).performClick();
		waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

		playable("https://live.td.example/live102.mp3");
		// A socket message with act "1", type "0" and body "1" starts the class: the state label
		// turns live and the player is created for the URL registered just before.
		ClassRoomSocket.push("102", "{\"act\":\"1\",\"type\":\"0\",\"body\":\"1\"}");
		waitUntil(() -> text(a, R.id.mTVState).equals("正在直播") && mPlayer != null);
		ClassRoomSocket.push("102", "2", "{\"qid\":\"90\",\"que\":\"入园要提前准备什么？\",\"snm\":\"李强\",\"qat\":\"20:03\"}");
		waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("入园要提前准备什么？", ((VoiceAnswer) list.getAdapter().getItem(0)).que);
		// The same act and type with body "2" ends the class, which finishes the room with result
		// code 999.
		ClassRoomSocket.push("102", "{\"act\":\"1\",\"type\":\"0\",\"body\":\"2\"}");
		waitUntil(a::isFinishing);
		assertEquals(999, shadowOf(a).getResultCode());
	}

	@Test
	public void videoLectureShowsItsDetailAndPlays() throws Exception {
		// Only jumpto is set on the Slide; the detail screen loads everything else from the server
		// by that id.
		Slide slide = new Slide();
		slide.jumpto = "105";
		VideoDetailActivity a = start(VideoDetailActivity.class, new Intent(mContext, VideoDetailActivity.class).putExtra("vedio", slide));
		waitUntil(() -> text(a, R.id.mTVVideoTitle).length() > 0);
		assertEquals("绘本亲子共读", text(a, R.id.mTVVideoTitle));
		assertEquals("主讲人：周小米  2026-10-18 10:00:00", text(a, R.id.mTVTalker));
		ShadowVideoView video = shadowOf((VideoView) a.findViewById(R.id.mVideoView));
		assertEquals("https://api.app.example/media/lecture-105.mp4", video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		saveScreen(a, "video_detail");

		// Id 101 is a voice class, not a video, so the detail load ends with the not-found
		// message.
		slide.jumpto = "101";
		VideoDetailActivity voice = start(VideoDetailActivity.class, new Intent(mContext, VideoDetailActivity.class).putExtra("vedio", slide));
		waitUntil(() -> text(voice, R.id.mTextViewWord).equals("视频不存在"));
	}
}
