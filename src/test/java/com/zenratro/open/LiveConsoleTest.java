/*
 * Robolectric tests cover the expert's live console, VoiceRecordExpertActivity, along with the
 * picture, video and chat-image screens that feed it or sit beside it. Consoles are opened through
 * controllers kept in mConsoles, so closeAll can disconnect each console's room socket after the
 * test. listen joins the same room with a real WebSocketClient and stores every frame in mRoom,
 * which frame searches by act and type. Microphone input comes from ShadowAudioRecord sources,
 * device media from the Media provider, and uploads use real files written to the cache directory.
 * Private activity state is read by reflection through field.
 */
package com.zenratro.open;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.zenratro.open.activity.ChatImageScan;
import com.zenratro.open.activity.ImageGridActivity;
import com.zenratro.open.activity.VideoScanActivity;
import com.zenratro.open.activity.VoiceAllVideosActivity;
import com.zenratro.open.activity.VoiceEditInfoActivity;
import com.zenratro.open.activity.VoiceRecordExpertActivity;
import com.zenratro.open.data.SourceExpert;
import com.zenratro.open.data.VideoLocal;
import com.zenratro.open.data.VoiceAnswer;
import com.zenratro.open.view.CtroSrollViewPager;
import com.zenratro.open.websocket.WebSocketConnection;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** The expert's live class console, its resource uploads and the local picture/video pickers (issue 10). */
public class LiveConsoleTest extends AppTestCase {
	/**
	 * The outline of class 103, compared with both the outline panel and the extra sent to the
	 * editor.
	 */
	private static final String OUTLINE = "一、为什么要添加辅食\n二、第一口吃什么\n三、过敏怎么观察";
	/**
	 * Frames are added on the socket thread while frame iterates on the test thread; a
	 * copy-on-write list lets that iteration run without ConcurrentModificationException.
	 */
	private final List<String> mRoom = new CopyOnWriteArrayList<String>();
	/**
	 * Only one listener per test is kept; calling listen again would replace it, and only the last
	 * one is closed.
	 */
	private WebSocketClient mListener;
	/**
	 * Holds every console in opening order, so mConsoles.get(0) is the first one a test opened.
	 */
	private final List<ActivityController<VoiceRecordExpertActivity>> mConsoles = new ArrayList<ActivityController<VoiceRecordExpertActivity>>();

	/**
	 * Leaves the rooms (a console still open stays in its room), closes the screens (which stops a live
	 * stream), then resets the microphone; runs before the base class's close-down.
	 */
	@After
	public void closeAll() throws Exception {
		if (mListener != null) {
			mListener.close();
		}
		for (ActivityController<VoiceRecordExpertActivity> c : mConsoles) {
			// wsc can be null when a console never reached its room, hence the null check; c.get()
			// still returns the activity after it has been destroyed.
			WebSocketConnection room = (WebSocketConnection) field(c.get(), "wsc");
			if (room != null) {
				room.disconnect();
			}
		}
		closeScreens();
		// The microphone source is static, so it is cleared here to keep one test's samples from
		// feeding the next.
		ShadowAudioRecord.clearSource();
	}

	private VoiceRecordExpertActivity open(String user, String vid) throws Exception {
		// The login comes before the build so the console's loads run as that user. The controller
		// is recorded before setup, so closeAll still reaches it if setup throws.
		logIn(user);
		ActivityController<VoiceRecordExpertActivity> c = controller(VoiceRecordExpertActivity.class,
				new Intent(mContext, VoiceRecordExpertActivity.class).putExtra("vid", vid));
		mConsoles.add(c);
		return c.setup().get();
	}

	/** 刘静's live class 103: 7 resources and 6 questions, both over two pages. */
	private VoiceRecordExpertActivity open103() throws Exception {
		VoiceRecordExpertActivity a = open("2003", "103");
		// An online count of 1 means the console itself has joined the room; 7 sources and 6
		// questions show that both paged loads have finished.
		waitUntil(() -> grid(a).getCount() == 7 && questions(a).getCount() == 6 && text(a, R.id.tv_online_num).equals("在线人数:1"));
		return a;
	}

	private static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.grid);
	}

	private static ListView questions(Activity a) {
		return (ListView) a.findViewById(R.id.lv_questions);
	}

	private static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/**
	 * getDeclaredField looks only at the object's own runtime class, so inherited fields are not
	 * found; checked exceptions are wrapped so the helper can be called inside waitUntil lambdas.
	 */
	private static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Acts on whichever dialog opened last, so it must follow the tap that opens the intended
	 * dialog.
	 */
	private static void clickDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** A listener in the class room: keeps every frame it receives. */
	private void listen(String vid) throws Exception {
		// Joins the room for vid at the same path the console uses; only onMessage does any work,
		// and the other callbacks are left empty.
		mListener = new WebSocketClient(new URI("ws://td.example/chatsocket2/" + vid)) {
			public void onOpen(ServerHandshake h) {
			}

			public void onMessage(String m) {
				mRoom.add(m);
			}

			public void onClose(int code, String reason, boolean remote) {
			}

			public void onError(Exception e) {
			}
		};
		// connectBlocking returns false if the handshake takes longer than 5 seconds, which fails
		// the test here rather than later.
		assertTrue(mListener.connectBlocking(5, TimeUnit.SECONDS));
	}

	/** The first frame the listener received with this act and type. */
	private JSONObject frame(String act, String type) {
		// A one-element array lets the lambda pass the match out. Each check rescans from the
		// start, so the earliest matching frame is returned. A frame without act or type gives
		// null, which equals rejects.
		JSONObject[] found = new JSONObject[1];
		waitUntil(() -> {
			for (String s : mRoom) {
				JSONObject f = JSON.parseObject(s);
				if (act.equals(f.getString("act")) && type.equals(f.getString("type"))) {
					found[0] = f;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	private void goLive(VoiceRecordExpertActivity a) {
		goLiveTap(a);
		// The online-info panel appearing is the sign that the console has switched to live.
		waitUntil(() -> visibility(a, R.id.rl_online_info) == View.VISIBLE);
	}

	private static void goLiveTap(VoiceRecordExpertActivity a) {
		// The permission is granted just before the tap because the console checks it when the
		// record button is pressed.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		a.findViewById(R.id.iv_start_record).performClick();
	}

	/** A listener (王芳) asks the class a question. */
	private static void ask(String que) throws Exception {
		// Sent with the listener's token tok1001, not the expert's, and with the question
		// URL-encoded as UTF-8.
		call("POST", "https://api.app.example/voice/103/qa/ask", "que=" + URLEncoder.encode(que, "UTF-8"), "tok1001");
	}

	/** The device's media store: the pictures and videos a test puts there. */
	public static class Media extends ContentProvider {
		/**
		 * Rows are kept per content URI; video and picture each create their cursor on first use
		 * and append to it after that.
		 */
		static final Map<Uri, MatrixCursor> ROWS = new HashMap<Uri, MatrixCursor>();

		static void install() {
			// Registers this class under MediaStore.AUTHORITY, so the pickers' media queries reach
			// ROWS.
			Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		}

		static void video(int id, String path, long duration, long size) {
			// Columns are id, display name (the file name), a fixed title, path, duration in ms
			// and size in bytes.
			ROWS.computeIfAbsent(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, u -> new MatrixCursor(new String[] {"_id", "_display_name",
					"title", "_data", "duration", "_size"})).addRow(new Object[] {id, new File(path).getName(), "clip", path, duration, size});
		}

		static void picture(String path) {
			ROWS.computeIfAbsent(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, u -> new MatrixCursor(new String[] {"_data"}))
					.addRow(new Object[] {path});
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Projection, selection and sort are ignored. The rows are removed when returned, so
			// each URI answers one query and any later query gets null.
			return ROWS.remove(uri);
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Each byte equals the name's length, so "p1.png" gives 300 bytes of value 6; the upload test
	 * compares these bytes with what the server returns.
	 */
	private File file(String name, int bytes) throws Exception {
		File f = new File(mContext.getCacheDir(), name);
		byte[] b = new byte[bytes];
		Arrays.fill(b, (byte) name.length());
		Files.write(f.toPath(), b);
		return f;
	}

	@Test
	public void opensWithSourcesQuestionsAndTheRoom() throws Exception {
		VoiceRecordExpertActivity a = open103();
		SourceExpert first = (SourceExpert) grid(a).getAdapter().getItem(0);
		// Source URLs point at the class's file endpoint, and item 3 has tp "2", the video entry
		// the stage test taps.
		assertEquals("https://api.app.example/voice/103/source/file/1", first.url);
		assertEquals("2", ((SourceExpert) grid(a).getAdapter().getItem(3)).tp);
		assertEquals("辅食一天喂几次合适？", ((VoiceAnswer) questions(a).getAdapter().getItem(0)).que);
		assertEquals(View.VISIBLE, visibility(a, R.id.iv_xiaoxi));
		listen("103");
		// The listener joining raises the console's online count from 1 to 2.
		waitUntil(() -> text(a, R.id.tv_online_num).equals("在线人数:2"));
		saveScreen(a, "live_console");
		WebSocketConnection room = (WebSocketConnection) field(a, "wsc");
		((WebSocketClient) field(room, "mClient")).closeBlocking();
		waitUntil(() -> room.isConnected());
	}

	@Test
	public void startLiveStreamsTimesAndMetersTheVoice() throws Exception {
		VoiceRecordExpertActivity a = open103();
		listen("103");
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInShortArray(short[] b, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++) {
					// A square wave of ±12000 that flips every 10 samples, loud enough to push the
					// newest meter level above 80.
					b[offset + i] = (short) (i % 20 < 10 ? 12000 : -12000);
				}
				return size;
			}
		});
		goLive(a);
		// Going live announces itself with act "1", type "0", body "1" and the class token.
		JSONObject start = frame("1", "0");
		assertEquals("1", start.getString("body"));
		assertEquals("tk-103", start.getString("token"));
		waitUntil(() -> text(a, R.id.tv_time).equals("00:00:02"));
		int[] levels = (int[]) field(field(a, "mVolumeUtils"), "mLevels");
		waitUntil(() -> levels[levels.length - 1] > 80);
		assertEquals(View.VISIBLE, visibility(a, R.id.iv_volumes_img));
		// isStartSocket only marks the start phase: it must fall back to false once streaming is
		// under way.
		waitUntil(() -> !(Boolean) field(a, "isStartSocket"));
	}

	@Test
	public void startRefusedBeforeAfterTheClassAndWithoutTheMicrophone() throws Exception {
		// Three refusals in turn: class 102 has not started, class 101 has ended once loaded, and
		// live class 103 has no RECORD_AUDIO grant, so the live panel stays hidden.
		VoiceRecordExpertActivity waiting = open("2002", "102");
		waitUntil(() -> grid(waiting).getCount() == 1);
		waiting.findViewById(R.id.iv_start_record).performClick();
		waitUntil(() -> ShadowToast.showedToast("课程还没有开始哦，请耐心等待！"));
		VoiceRecordExpertActivity ended = open("2001", "101");
		waitUntil(() -> visibility(ended, R.id.include_nodate) == View.GONE);
		ended.findViewById(R.id.iv_start_record).performClick();
		waitUntil(() -> ShadowToast.showedToast("课程已经结束，请新建课程！"));
		VoiceRecordExpertActivity live = open103();
		live.findViewById(R.id.iv_start_record).performClick();
		waitUntil(() -> ShadowToast.showedToast("请打开录音权限！"));
		assertEquals(View.GONE, visibility(live, R.id.rl_online_info));
	}

	@Test
	public void streamErrorRestartsThreeTimes() throws Exception {
		VoiceRecordExpertActivity a = open103();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInShortArray(short[] b, int offset, int size, boolean blocking) {
				// A negative return, ERROR_INVALID_OPERATION, makes every read fail, which the
				// console treats as a stream error.
				return AudioRecord.ERROR_INVALID_OPERATION;
			}
		});
		goLive(a);
		// Revoking the microphone after going live makes each restart fail on the permission
		// check.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
		waitUntil(() -> ShadowToast.showedToast("网络连接错误,正在进行重连!"));
		int before = ShadowToast.shownToastCount();
		// Seven seconds of main-looper time must produce exactly three more toasts, the last being
		// the permission toast, so restarts stop after three tries.
		ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
		assertEquals(before + 3, ShadowToast.shownToastCount());
		assertEquals("请打开录音权限！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void stopLiveAsksAndTheRoomsEchoReturns999() throws Exception {
		VoiceRecordExpertActivity a = open103();
		listen("103");
		goLive(a);
		// Back while live does not close the console; it opens a dialog whose confirm button reads
		// end live.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(a.isFinishing());
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("结束直播", ((Button) d.findViewById(R.id.mBtnPhoto)).getText().toString());
		clickDialog(R.id.mBtnPhoto);
		// Confirming sends act "1", type "0", body "2" into the room; the console then finishes
		// with 999 and the server records state "2".
		waitUntil(() -> mRoom.stream().anyMatch(f -> f.contains("\"act\":\"1\"") && f.contains("\"body\":\"2\"") && f.contains("\"type\":\"0\"")));
		waitUntil(a::isFinishing);
		assertEquals(999, shadowOf(a).getResultCode());
		assertTrue((Boolean) field(a, "isFinish"));
		assertTrue(call("GET", "http://api.example/voice/state/tec/103", null, "tok2003").contains("\"state\":\"2\""));
	}

	@Test
	public void leavingTheConsoleLeavesTheRoomAndStopsItsClock() throws Exception {
		VoiceRecordExpertActivity a = open103();
		goLive(a);
		// Leaving through the full lifecycle must remove the clock's pending 996 messages and
		// disconnect the room.
		mConsoles.get(0).pause().stop().destroy();
		assertFalse(((Handler) field(a, "handler")).hasMessages(996));
		WebSocketConnection room = (WebSocketConnection) field(a, "wsc");
		waitUntil(() -> !room.isConnected());
	}

	@Test
	public void recordBeforeTheClassLoadedAsksForTheNetwork() throws Exception {
		// With the sources load failing the console shows the no-network view, and a record tap
		// gives the network toast instead of going live.
		breakServer("live_sources");
		VoiceRecordExpertActivity a = open("2003", "103");
		waitUntil(() -> visibility(a, R.id.rl_nodataornetwork) == View.VISIBLE);
		goLiveTap(a);
		waitUntil(() -> ShadowToast.showedToast("请检查网络连接"));
		assertEquals(View.GONE, visibility(a, R.id.rl_online_info));
	}

	@Test
	public void aQuestionTappedTwiceIsUnmarkedByCancel() throws Exception {
		VoiceRecordExpertActivity a = open103();
		goLive(a);
		a.findViewById(R.id.iv_comment).performClick();
		ListView list = questions(a);
		waitUntil(() -> list.getChildCount() > 2);
		// The first dialog is dismissed with cancel() and the second with its cancel button; after
		// both, the row's select button must still respond to taps.
		list.getChildAt(1).findViewById(R.id.iv_select).performClick();
		ShadowDialog.getLatestDialog().cancel();
		list.getChildAt(1).findViewById(R.id.iv_select).performClick();
		clickDialog(R.id.mBtnCancel);
		assertTrue(list.getAdapter().getView(1, null, list).findViewById(R.id.iv_select).hasOnClickListeners());
	}

	@Test
	public void outlinePanelShowsAndEditsTheOutline() throws Exception {
		VoiceRecordExpertActivity a = open103();
		a.findViewById(R.id.iv_tigang).performClick();
		assertEquals(View.VISIBLE, visibility(a, R.id.include_tigang));
		assertEquals(OUTLINE, text(a, R.id.et_content));
		a.findViewById(R.id.iv_edit_content).performClick();
		Intent edit = nextStarted(a);
		assertEquals(VoiceEditInfoActivity.class.getName(), edit.getComponent().getClassName());
		// tigang true opens the editor on the outline, passing vid and the current outline text.
		assertTrue(edit.getBooleanExtra("tigang", false));
		assertEquals("103", edit.getStringExtra("vid"));
		assertEquals(OUTLINE, edit.getStringExtra("intro"));
		// A 10003 result with content replaces the panel's text in place.
		shadowOf(a).receiveResult(edit, 10003, new Intent().putExtra("content", "一、辅食从米粉开始"));
		assertEquals("一、辅食从米粉开始", text(a, R.id.et_content));
		a.findViewById(R.id.iv_edit_cancel).performClick();
		assertEquals(View.GONE, visibility(a, R.id.include_tigang));
	}

	@Test
	public void questionsArriveAndTheTappedOneIsPushed() throws Exception {
		VoiceRecordExpertActivity a = open103();
		listen("103");
		a.findViewById(R.id.iv_comment).performClick();
		ListView list = questions(a);
		waitUntil(() -> list.getChildCount() > 2);
		// Before the class goes live, selecting a question only gives the not-started toast.
		list.getChildAt(0).findViewById(R.id.iv_select).performClick();
		assertEquals("亲，课程还没开始哦！不要着急", ShadowToast.getTextOfLatestToast());
		goLive(a);
		ask("宝宝不吃蔬菜泥怎么办？");
		waitUntil(() -> list.getCount() == 7 && list.getChildAt(0) != null
				&& "宝宝不吃蔬菜泥怎么办？".equals(text(list.getChildAt(0), R.id.tv_content)));
		// The tapped item is recorded before another question arrives. The second question shifts
		// the rows while the dialog is open, and the pushed question must still be the one tapped,
		// not whatever now sits at position 2.
		VoiceAnswer tapped = (VoiceAnswer) list.getAdapter().getItem(2);
		list.getChildAt(2).findViewById(R.id.iv_select).performClick();
		ask("辅食可以用酱油吗？");
		waitUntil(() -> list.getCount() == 8 && "辅食可以用酱油吗？".equals(text(list.getChildAt(0), R.id.tv_content)));
		clickDialog(R.id.mBtnPhoto);
		// Act "5", type "5" carries the chosen question as VoiceAnswer JSON in its body, and the
		// console shows its text.
		VoiceAnswer pushed = JSON.parseObject(frame("5", "5").getString("body"), VoiceAnswer.class);
		assertEquals(tapped.qid, pushed.qid);
		assertEquals(tapped.que, text(a, R.id.tv_text));
	}

	@Test
	public void uploadsPicturesAndAVideoToTheClass() throws Exception {
		VoiceRecordExpertActivity a = open103();
		a.findViewById(R.id.iv_upsource).performClick();
		clickDialog(R.id.mBtnPhoto);
		Intent pick = nextStarted(a);
		assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());
		// The picture picker allows 9 pictures; the third returned path names a file that was
		// never written.
		assertEquals(9, pick.getIntExtra("maxNum", 0));
		File p1 = file("p1.png", 300), p2 = file("p2.png", 500);
		String gone = new File(mContext.getCacheDir(), "gone.png").getPath();
		// The three paths are appended after the 7 existing sources at positions 7, 8 and 9; a
		// second tap while they upload gives the busy toast.
		shadowOf(a).receiveResult(pick, 10001, new Intent().putStringArrayListExtra("datalist",
				new ArrayList<String>(Arrays.asList(p1.getPath(), p2.getPath(), gone))));
		a.findViewById(R.id.iv_upsource).performClick();
		assertEquals("正在进行上传资源，稍后再试", ShadowToast.getTextOfLatestToast());
		GridView grid = grid(a);
		waitUntil(() -> ((SourceExpert) grid.getAdapter().getItem(8)).url != null && ((SourceExpert) grid.getAdapter().getItem(7)).url != null
				&& (Integer) field(a, "allupdate") == 0);
		SourceExpert up = (SourceExpert) grid.getAdapter().getItem(7);
		assertEquals("200", up.uploadfail);
		HttpURLConnection c = (HttpURLConnection) new URL(up.url).openConnection();
		try (InputStream in = c.getInputStream()) {
			// Downloading the stored URL must return exactly the bytes written to p1.
			assertArrayEquals(Files.readAllBytes(p1.toPath()), in.readAllBytes());
		}
		SourceExpert failed = (SourceExpert) grid.getAdapter().getItem(9);
		// The missing file gets no URL, and its tile offers re-upload.
		assertNull(failed.url);
		assertEquals("重新上传", text(grid.getAdapter().getView(9, null, grid), R.id.tv_state));

		a.findViewById(R.id.iv_upsource).performClick();
		clickDialog(R.id.mBtnCarmera);
		Intent videos = nextStarted(a);
		assertEquals(VoiceAllVideosActivity.class.getName(), videos.getComponent().getClassName());
		VideoLocal v = new VideoLocal();
		v.id = 7;
		v.path = file("clip.mp4", 2000).getPath();
		// A 10002 result with a VideoLocal adds position 10; the upload is also saved in the local
		// database with its path and URL, one row in all.
		shadowOf(a).receiveResult(videos, 10002, new Intent().putExtra("VideoLocal", v));
		waitUntil(() -> ((SourceExpert) grid.getAdapter().getItem(10)).url != null);
		List<SourceExpert> history = DbUtils.create(a).findAll(Selector.from(SourceExpert.class));
		assertEquals(1, history.size());
		assertEquals(v.path, history.get(0).mImagepath);
		assertEquals(((SourceExpert) grid.getAdapter().getItem(10)).url, history.get(0).url);
	}

	@Test
	public void stageShowsAPictureAndPlaysAVideoFromTheDevice() throws Exception {
		String local = "/sdcard/DCIM/fushi.mp4";
		Media.install();
		// Video id 7 at this path, 60000 ms long and 4000000 bytes, with a registered 40 by 30
		// frame used for its thumbnail.
		Media.video(7, local, 60000, 4000000);
		ShadowMediaMetadataRetriever.addFrame(local, 1, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		SourceExpert uploaded = new SourceExpert(local, "200", "1", "2", "7");
		uploaded.url = "https://api.app.example/voice/103/source/file/4";
		// A saved upload record ties the device path to source 4's URL, which is how the console
		// finds the local file for that video.
		DbUtils.create(mContext).save(uploaded);
		VoiceRecordExpertActivity a = open103();
		listen("103");
		goLive(a);
		GridView grid = grid(a);
		tap(grid, 0);
		assertEquals(View.VISIBLE, visibility(a, R.id.iv_image));
		// Showing a picture sends act "1", type "2" with the picture's URL.
		assertEquals("https://api.app.example/voice/103/source/file/1", frame("1", "2").getString("body"));
		// The next tap is made only after isClicking clears.
		waitUntil(() -> !(Boolean) field(a, "isClicking"));
		tap(grid, 3);
		assertEquals(View.VISIBLE, visibility(a, R.id.include_video));
		assertEquals(30, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_video_big)).getDrawable()).getBitmap().getHeight());
		a.findViewById(R.id.iv_start_play).performClick();
		assertEquals(local, shadowOf((VideoView) a.findViewById(R.id.sf_play)).getVideoPath());
		// Playback uses the local path, while the frame sent to the room (act "1", type "3")
		// carries the uploaded URL.
		assertEquals(uploaded.url, frame("1", "3").getString("body"));
	}

	@Test
	public void videoPickerRefusesBigFilesAndPreviewReturnsTheChoice() throws Exception {
		Media.install();
		// 150 MB is above the 100 MB limit, while 754000 ms shows as 12:34 (754 s is 12 min 34 s).
		Media.video(8, "/sdcard/DCIM/big.mp4", 60000, 150L * 1024 * 1024);
		Media.video(7, "/sdcard/DCIM/clip.mp4", 754000, 10L * 1024 * 1024);
		ShadowMediaMetadataRetriever.addFrame("/sdcard/DCIM/clip.mp4", 1, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		VoiceAllVideosActivity all = start(VoiceAllVideosActivity.class, new Intent());
		GridView grid = (GridView) all.findViewById(R.id.gridview);
		assertEquals("12:34", text(grid.getAdapter().getView(1, null, grid), R.id.tv_time));
		// The large file is refused with a toast and starts nothing; position 1 opens the preview.
		grid.performItemClick(null, 0, 0);
		assertEquals("上传的视频不能大于100M", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(all));
		grid.performItemClick(null, 1, 1);
		Intent preview = nextStarted(all);
		VideoScanActivity scan = start(VideoScanActivity.class, preview);
		assertEquals("视频预览", text(scan, R.id.mTVtitle));
		assertEquals("12:34", text(scan, R.id.tv_video_play_time));
		scan.findViewById(R.id.iv_video_play_icon).performClick();
		assertEquals(View.GONE, visibility(scan, R.id.iv_video_play_icon));
		// Once playing, the preview counts down from 12:34, and completion brings back the
		// thumbnail.
		waitUntil(() -> text(scan, R.id.tv_video_play_time).equals("12:33"));
		VideoView player = (VideoView) scan.findViewById(R.id.vv_video_play);
		shadowOf(player).getOnCompletionListener().onCompletion(null);
		assertNotNull(((BitmapDrawable) ((ImageView) scan.findViewById(R.id.iv_video_play_thumbnail)).getDrawable()).getBitmap());
		scan.findViewById(R.id.tv_upload).performClick();
		assertEquals(10002, shadowOf(scan).getResultCode());
		// The preview returns 10002, and the list screen passes the chosen VideoLocal on to its
		// caller and finishes.
		shadowOf(all).receiveResult(preview, 10002, shadowOf(scan).getResultIntent());
		assertTrue(all.isFinishing());
		assertEquals("/sdcard/DCIM/clip.mp4", ((VideoLocal) shadowOf(all).getResultIntent().getSerializableExtra("VideoLocal")).path);
	}

	@Test
	public void previewPausedThenLeftEndsItsCounter() throws Exception {
		VideoLocal v = new VideoLocal();
		v.path = "/sdcard/DCIM/clip.mp4";
		v.duration = 754000;
		ActivityController<VideoScanActivity> c = Robolectric.buildActivity(VideoScanActivity.class,
				new Intent(mContext, VideoScanActivity.class).putExtra("VideoLocal", v)).setup();
		c.get().findViewById(R.id.iv_video_play_icon).performClick();
		c.pause();
		Thread counter = (Thread) field(c.get(), "videoTimeThread");
		// After pause the counter thread must be parked in WAITING; after destroy it has 5 seconds
		// to end.
		waitUntil(() -> counter.getState() == Thread.State.WAITING);
		c.stop().destroy();
		counter.join(5000);
		assertFalse(counter.isAlive());
	}

	@Test
	public void picturePickerReturnsUpToMaxNumMinusSize() throws Exception {
		Media.install();
		for (String p : new String[] {"/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg", "/sdcard/DCIM/c.jpg"}) {
			Media.picture(p);
		}
		// With 7 already chosen and a maximum of 9, only 2 more are allowed, so the third tap is
		// refused.
		ImageGridActivity g = start(ImageGridActivity.class, new Intent().putExtra("size", 7).putExtra("maxNum", 9));
		GridView grid = (GridView) g.findViewById(R.id.gridview);
		grid.performItemClick(null, 2, 2);
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(2/2)", text(g, R.id.tv_done));
		saveScreen(g, "image_grid");
		g.findViewById(R.id.tv_done).performClick();
		assertEquals(10001, shadowOf(g).getResultCode());
		// Paths come back in tap order, c then a, not in gallery order.
		assertEquals(Arrays.asList("/sdcard/DCIM/c.jpg", "/sdcard/DCIM/a.jpg"), shadowOf(g).getResultIntent().getStringArrayListExtra("datalist"));
	}

	@Test
	public void chatImagesWrapAroundAndATapCloses() throws Exception {
		ArrayList<EMMessage> images = new ArrayList<EMMessage>();
		for (int i = 0; i < 2; i++) {
			EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.IMAGE);
			m.addBody(new ImageMessageBody("https://api.app.example/img/chat-" + i + ".png", null));
			images.add(m);
		}
		// "iamges" is the extra key the screen reads; it opens at position 2.
		ChatImageScan s = start(ChatImageScan.class, new Intent().putExtra("position", 2).putExtra("iamges", images));
		CtroSrollViewPager pager = (CtroSrollViewPager) s.findViewById(R.id.mViewPagerVideo);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		// The adapter reports 4 pages for 2 images, and moving to page 3 lands on page 1.
		pager.setCurrentItem(3);
		assertEquals(1, pager.getCurrentItem());
		ImageView image = (ImageView) pager.getChildAt(0).findViewById(R.id.mIVVideo);
		// The tap is made only after the image has loaded and has a height; a tap on it closes the
		// screen.
		waitUntil(() -> image.getLayoutParams().height > 0);
		image.performClick();
		assertTrue(s.isFinishing());
	}
}
