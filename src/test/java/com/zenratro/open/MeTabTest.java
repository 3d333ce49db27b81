/*
 * Tests the 我的 tab of MainTabActivity and each screen its rows open: messages and consults,
 * notifications, followed events and experts, lecture history, the profile editor and settings.
 * Most tests log in a user by id, start the target screen with the type extra the tab itself
 * passes, wait until the list adapter holds the number of rows the stub server returns, and then
 * check rows, clicks and the intents started. Server-side effects, such as read flags, badge
 * counters and saved profile fields, are read back through the stub's store endpoint or the
 * fansnum call. Screens opened by an intent are started by the test itself, and results are handed
 * back with receiveResult.
 */
package com.zenratro.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.zenratro.open.activity.ActionDetailActivity;
import com.zenratro.open.activity.CardDetailActivity;
import com.zenratro.open.activity.ClientActivity;
import com.zenratro.open.activity.FocusActionActivity;
import com.zenratro.open.activity.FocusPostActivity;
import com.zenratro.open.activity.FocusProfressorActivity;
import com.zenratro.open.activity.LoginActivity;
import com.zenratro.open.activity.MainTabActivity;
import com.zenratro.open.activity.MyInformationActivity;
import com.zenratro.open.activity.ProfessorActivity;
import com.zenratro.open.activity.ScanImage;
import com.zenratro.open.activity.SettingActivity;
import com.zenratro.open.activity.SmsConsultActivity;
import com.zenratro.open.activity.VideoClassHistroyActivity;
import com.zenratro.open.activity.VoiceClassIntroActivity;
import com.zenratro.open.adapter.QuandongtaiAdapter;
import com.zenratro.open.data.Quandongtai;
import com.zenratro.open.data.Shuffling;
import com.zenratro.open.data.SmsDetailEntity;
import com.zenratro.open.data.VersionDownLoad;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.view.listview.AbPullToRefreshView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The 我的 tab and the screens its rows open (issue 6). */
public class MeTabTest extends AppTestCase {

	/**
	 * Starts the host, switches to tab 4 and runs the main looper until idle, so the tab's
	 * fragment views exist before any lookup.
	 */
	private MainTabActivity meTab() {
		MainTabActivity host = start(MainTabActivity.class, new Intent());
		showTab(host, 4);
		shadowOf(Looper.getMainLooper()).idle();
		return host;
	}

	/** As the start screen stores the version check's reply. */
	private void storeVersion(String version) {
		VersionDownLoad v = new VersionDownLoad();
		v.version = version;
		v.url = "https://api.app.example/download/app-" + version + ".apk";
		// All five badges start at "0", so any dot seen later comes from a server reply or a chat
		// message.
		v.dialog_badge = v.sns_badge = v.consult2_badge = v.message_badge = v.consult_badge = "0";
		new DsShareUtils(mContext).setShareForEntry("download", v);
	}

	/**
	 * Logs in, stores version 1.0 so no update is pending, opens the tab and waits until the fans
	 * line has text, which marks the user's data as loaded.
	 */
	private MainTabActivity loggedInMeTab(String userId) throws Exception {
		logIn(userId);
		storeVersion("1.0");
		MainTabActivity host = meTab();
		waitUntil(() -> text(host, R.id.imageview).length() > 0);
		return host;
	}

	private static int shown(View root, int id) {
		return root.findViewById(id).getVisibility();
	}

	/**
	 * Searching from the decor view finds views that belong to the tab's fragments as well as the
	 * activity's own.
	 */
	private static int shown(Activity a, int id) {
		return shown(a.getWindow().getDecorView(), id);
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.mListViewSMS);
	}

	/**
	 * Builds a fresh row with a null convertView, so it shows the adapter's current data rather
	 * than a view already on screen.
	 */
	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/**
	 * Taps row i and returns the intent that tap started.
	 */
	private static Intent click(Activity a, ListView list, int i) {
		tap(list, i);
		return nextStarted(a);
	}

	/** The server store's row of key whose field is value. */
	private static JSONObject stored(String key, String field, String value) {
		try {
			// Fetches the whole table for key and returns the first row whose field equals value,
			// or null when none does; checked exceptions are wrapped so the helper can be used
			// inside assertions.
			for (Object o : JSON.parseObject(call("GET", "https://api.app.example/stub/store/" + key, null)).getJSONArray("data"))
				if (value.equals(((JSONObject) o).getString(field)))
					return (JSONObject) o;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return null;
	}

	@Test
	public void meTabShowsUserFansBadgesAndNewVersion() throws Exception {
		logIn("1001");
		storeVersion("1.1");
		MainTabActivity host = meTab();
		waitUntil(() -> text(host, R.id.imageview).length() > 0);
		assertEquals("王芳", text(host, R.id.mTextViewName));
		assertEquals("课前提问", text(host, R.id.mTextViewzixun));
		assertEquals("收听记录", text(host, R.id.mTextViewKeCheng));
		// The fans label has four spaces between the word and the count.
		assertEquals("我的粉丝    1", text(host, R.id.imageview));
		assertEquals(View.VISIBLE, shown(host, R.id.mRelativeLayoutLiuYan));
		// Loading the tab replaces the badge counts in the stored record with the server's,
		// sns_badge 3 and consult2_badge 1, and keeps version 1.1.
		VersionDownLoad badges = new DsShareUtils(mContext).getEntryForShare("download", VersionDownLoad.class);
		assertEquals("3", badges.sns_badge);
		assertEquals("1", badges.consult2_badge);
		assertEquals("1.1", badges.version);
		assertEquals(View.VISIBLE, shown(host, R.id.mImageViewNewZixun));
		assertEquals(View.VISIBLE, shown(host, R.id.mImageViewNewPost));
		assertEquals(View.VISIBLE, shown(host, R.id.mImageViewNew));
		// Opening the tab for a logged-in user ends with a login_success broadcast.
		List<Intent> sent = shadowOf((Application) mContext).getBroadcastIntents();
		assertEquals("login_success", sent.get(sent.size() - 1).getAction());
		saveScreen(host, "me_tab");
	}

	@Test
	public void loggedOutMeTabHidesRowsAndReplaysTheRowAfterLogin() throws Exception {
		MainTabActivity host = meTab();
		assertEquals("未登录", text(host, R.id.mTextViewName));
		assertEquals("登录后可享受更多的服务哦", text(host, R.id.mTextViewUserType));
		// Without a user these rows and the new-post marker are hidden.
		for (int id : new int[] { R.id.mRelativeLayoutZixun, R.id.mRelativeLayoutLiuYan, R.id.rl_video, R.id.mImageViewNewPost })
			assertEquals(View.GONE, shown(host, id));
		// With no user, the events row opens login with isFromMy set; once 50005 comes back the
		// tab repeats the click and opens FocusActionActivity with type 300.
		host.findViewById(R.id.mRelativeLayoutHuodong).performClick();
		Intent login = nextStarted(host);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isFromMy", false));
		logIn("1001");
		shadowOf(host).receiveResult(login, 50005, null);
		Intent replay = nextStarted(host);
		assertEquals(FocusActionActivity.class.getName(), replay.getComponent().getClassName());
		assertEquals("300", replay.getStringExtra("type"));
		assertEquals("王芳", text(host, R.id.mTextViewName));
	}

	@Test
	public void messageDotCountsChatUnreadLessConsultChats() throws Exception {
		// The consult reply from 3060 is delivered before login and carries is_consult 168; it
		// stays unread but must not light the message dot.
		EMChatManager chat = EMChatManager.getInstance();
		chat.logout();
		EMMessage consult = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		consult.setFrom("3060");
		consult.setAttribute("is_consult", 168);
		consult.addBody(new TextMessageBody("张丽华回复了你的咨询"));
		chat.receiveMessage(consult);
		MainTabActivity host = loggedInMeTab("1001");
		assertEquals(View.GONE, shown(host, R.id.mImageViewNewLiuyan));
		// An ordinary chat message from u1002 does light the dot.
		EMMessage hello = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		hello.setFrom("u1002");
		hello.addBody(new TextMessageBody("你好"));
		chat.receiveMessage(hello);
		waitUntil(() -> shown(host, R.id.mImageViewNewLiuyan) == View.VISIBLE);
		// After that chat is read, one unread message is left, the consult, yet the dot hides:
		// consult chats are taken off the unread total, so 1 minus 1 leaves 0.
		chat.getConversationByType("u1002", EMConversation.EMConversationType.Chat).markAllMessagesAsRead();
		MainTabActivity.getMessage().setNum();
		assertEquals(1, chat.getUnreadMsgsCount());
		assertEquals(View.GONE, shown(host, R.id.mImageViewNewLiuyan));
	}

	@Test
	public void messagesShowAsBubblesAndAnImageOpensTheViewer() throws Exception {
		logIn("1001");
		// Type 1000 lists the user's messages.
		SmsConsultActivity a = start(SmsConsultActivity.class, new Intent().putExtra("type", "1000"));
		ListView list = list(a);
		waitUntil(() -> list.getAdapter().getCount() == 4);
		assertEquals("我的留言", text(a, R.id.mTVtitle));
		View theirs = row(list, 0), mine = row(list, 1), image = row(list, 2);
		assertTrue(text(theirs, R.id.mTextViewText).startsWith("你好，看到你做的辅食帖子"));
		assertEquals("南瓜蒸熟压成泥，加一点米粉调稠就好", text(mine, R.id.mTextViewText));
		// getRule returns 0 for a rule that is not set, so the user's own bubble has its avatar
		// aligned right and the other side's aligned left.
		assertNotEquals(0, ((RelativeLayout.LayoutParams) mine.findViewById(R.id.mImageViewPhoho).getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
		assertNotEquals(0, ((RelativeLayout.LayoutParams) theirs.findViewById(R.id.mImageViewPhoho).getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_LEFT));
		// The image message's row shows its send time.
		assertEquals(View.VISIBLE, shown(image, R.id.mTextViewSendTime));
		image.findViewById(R.id.mImageViewSmsImg).performClick();
		Intent scan = nextStarted(a);
		assertEquals(ScanImage.class.getName(), scan.getComponent().getClassName());
		// The viewer opens at position 1 and gets the message images under the extra key "iamges",
		// spelled as the code spells it.
		assertEquals(1, scan.getIntExtra("position", 0));
		@SuppressWarnings("unchecked")
		ArrayList<Shuffling> images = (ArrayList<Shuffling>) scan.getSerializableExtra("iamges");
		assertEquals("https://api.app.example/img/msg-9003.png", images.get(0).url);
		saveScreen(a, "sms_messages");
	}

	@Test
	public void consultVoicePlaysAndIsMarkedRead() throws Exception {
		logIn("1001");
		// Registers the voice URL with ShadowMediaPlayer so it can be played: 12000 ms long with
		// no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://api.app.example/message/voice/9102.wav"), new ShadowMediaPlayer.MediaInfo(12000, 0));
		SmsConsultActivity a = start(SmsConsultActivity.class, new Intent().putExtra("type", "900"));
		ListView list = list(a);
		waitUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals("我的咨询", text(a, R.id.mTVtitle));
		View voice = row(list, 1);
		// The 12000 ms duration is shown as 12 seconds.
		assertEquals("12", text(voice, R.id.mTextViewTime));
		// The unread dot hides as soon as the voice row is tapped, before the server answers.
		assertEquals(View.VISIBLE, shown(voice, R.id.mImageViewTiaoshu));
		voice.findViewById(R.id.mRelativeLayoutTo).performClick();
		assertEquals(View.GONE, shown(voice, R.id.mImageViewTiaoshu));
		// Once the server marks the message read, the adapter item holds is_readed "1", a rebuilt
		// row keeps the dot hidden and the stub store agrees.
		waitUntil(() -> "1".equals(((SmsDetailEntity) list.getAdapter().getItem(1)).is_readed));
		assertEquals(View.GONE, shown(row(list, 1), R.id.mImageViewTiaoshu));
		assertEquals("1", stored("messages", "message_id", "9102").getString("is_readed"));
		// After 300 ms of looper time the voice icon's background has to be one of its three
		// animation frames.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		int frame = shadowOf(((ImageView) voice.findViewById(R.id.mImageViewYuyin)).getBackground()).getCreatedFromResId();
		assertTrue(Arrays.asList(R.drawable.fromxiaotiaoyi, R.drawable.fromxiaotiaoer, R.drawable.fromxiaotiaosan).contains(frame));
		// Listening clears the user's consult2_badge on the server.
		assertTrue(call("POST", "https://api.app.example/user/1001/fansnum", "").contains("\"consult2_badge\":\"0\""));
		saveScreen(a, "sms_consult");
	}

	@Test
	public void notificationsPageShowUnreadDotsAndReloadAfterThePost() throws Exception {
		logIn("1001");
		// Type 200 lists the user's notifications.
		FocusPostActivity a = start(FocusPostActivity.class, new Intent().putExtra("type", "200"));
		ListView list = list(a);
		waitUntil(() -> list.getAdapter().getCount() == 10);
		View newest = row(list, 0);
		assertEquals("宝宝夜醒频繁怎么办？", text(newest, R.id.mTextViewTitle));
		assertEquals("李强", text(newest, R.id.mTextViewContentName));
		// The newest row is unread and shows its dot; row 3 is already read and hides it.
		assertEquals(View.VISIBLE, shown(newest, R.id.mImageViewContentWeidu));
		assertEquals(View.GONE, shown(row(list, 3), R.id.mImageViewContentWeidu));
		saveScreen(a, "notifications");
		// Loading the footer page adds two rows, going from 10 to 12.
		a.onFooterLoad((AbPullToRefreshView) a.findViewById(R.id.mPullRefreshView));
		waitUntil(() -> list.getAdapter().getCount() == 12);
		Intent card = click(a, list, 0);
		assertEquals(CardDetailActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("101", card.getStringExtra("post_id"));
		assertEquals("1", card.getStringExtra("mCircle_id"));
		// The card opens with mFromtype 168; handing back result 168 reloads the first page, back
		// to 10 rows, with the first row now read and sns_badge cleared.
		assertEquals(168, card.getIntExtra("mFromtype", 0));
		shadowOf(a).receiveResult(card, 168, null);
		waitUntil(() -> list.getAdapter().getCount() == 10);
		assertEquals(View.GONE, shown(row(list, 0), R.id.mImageViewContentWeidu));
		assertTrue(call("POST", "https://api.app.example/user/1001/fansnum", "").contains("\"sns_badge\":\"0\""));
	}

	@Test
	public void notificationRowOfAnEmptyPostShowsNoEarlierPost() {
		Quandongtai post = new Quandongtai(), empty = new Quandongtai();
		// The author is a JSON string nested inside the post JSON, so its quotes are escaped
		// twice.
		post.post = "{\"title\":\"宝宝夜醒频繁怎么办？\",\"author\":\"{\\\"name\\\":\\\"李强\\\",\\\"avatar\\\":\\\"https://api.app.example/img/avatar-1003.png\\\"}\"}";
		QuandongtaiAdapter adapter = new QuandongtaiAdapter(mContext, new ArrayList<Quandongtai>(Arrays.asList(post, empty)));
		View row = adapter.getView(0, null, null);
		assertEquals("李强", text(row, R.id.mTextViewContentName));
		ImageView image = row.findViewById(R.id.mImageViewContentImg);
		// The wait ends once the author's image replaces the action_index placeholder.
		waitUntil(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.action_index);
		// Reusing the same row for a post with no data has to clear the title and name and put the
		// placeholder back, or a recycled row would keep showing the earlier post.
		adapter.getView(1, row, null);
		assertEquals("", text(row, R.id.mTextViewTitle) + text(row, R.id.mTextViewContentName));
		assertEquals(R.drawable.action_index, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void followedEventsOpenTheirDetail() throws Exception {
		logIn("1001");
		FocusActionActivity a = start(FocusActionActivity.class, new Intent().putExtra("type", "300"));
		ListView list = list(a);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("宝宝游泳体验课", text(row(list, 0), R.id.mTextViewActionName));
		// The price 99.5 is shown with a ￥ prefix and a 元 suffix.
		assertEquals("￥99.5元", text(row(list, 0), R.id.mTextViewActionPrice));
		saveScreen(a, "followed_events");
		Intent detail = click(a, list, 1);
		assertEquals(ActionDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("301", detail.getStringExtra("event_id"));
	}

	@Test
	public void followedExpertsOpenTheirProfile() throws Exception {
		logIn("1001");
		FocusProfressorActivity a = start(FocusProfressorActivity.class, new Intent().putExtra("type", "400"));
		ListView list = list(a);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("刘静", text(row(list, 0), R.id.mTVName));
		assertEquals("认证专家", text(row(list, 0), R.id.mTVType));
		saveScreen(a, "followed_experts");
		Intent pro = click(a, list, 1);
		assertEquals(ProfessorActivity.class.getName(), pro.getComponent().getClassName());
		assertEquals("2001", pro.getStringExtra("userid"));
		assertEquals("张丽华", pro.getStringExtra("username"));
	}

	@Test
	public void lectureHistoryOpensIntroOrClassroomByState() throws Exception {
		logIn("1001");
		VideoClassHistroyActivity a = start(VideoClassHistroyActivity.class, new Intent());
		ListView list = list(a);
		waitUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals("收听记录", text(a, R.id.mTVtitle));
		assertEquals("辅食添加第一课", text(row(list, 0), R.id.mTVTitle));
		saveScreen(a, "lecture_history");
		// The first row opens the lecture intro with its voice and owner ids, while the second
		// opens the classroom with mClassId.
		Intent intro = click(a, list, 0);
		assertEquals(VoiceClassIntroActivity.class.getName(), intro.getComponent().getClassName());
		assertEquals("103", intro.getStringExtra("voice"));
		assertEquals("2003", intro.getStringExtra("owner"));
		Intent room = click(a, list, 1);
		assertEquals(ClientActivity.class.getName(), room.getComponent().getClassName());
		assertEquals("101", room.getStringExtra("mClassId"));
	}

	@Test
	public void profileEditIsSavedAndShownOnTheMeTab() throws Exception {
		MainTabActivity host = loggedInMeTab("1002");
		// The header image opens the profile editor with type 100 and isThrid false; Robolectric
		// does not launch started activities, so the test starts it from that intent.
		host.findViewById(R.id.mImageViewBac).performClick();
		Intent open = nextStarted(host);
		assertEquals("100", open.getStringExtra("type"));
		assertFalse(open.getBooleanExtra("isThrid", true));
		MyInformationActivity a = start(MyInformationActivity.class, open);
		assertEquals(2, ((GridView) a.findViewById(R.id.mGridViewBaby)).getAdapter().getCount());
		EditText name = (EditText) a.findViewById(R.id.mEditTextName);
		assertEquals("李强", name.getText().toString());
		saveScreen(a, "my_information");
		// Leading and trailing spaces are trimmed on save, so the stored name is 强爸.
		name.setText(" 强爸 ");
		((EditText) a.findViewById(R.id.mEditTextIntroduction)).setText("二胎奶爸");
		a.findViewById(R.id.mBtnSave).performClick();
		waitUntil(a::isFinishing);
		// The save updates both the locally stored user and the user's row on the server.
		assertEquals("强爸", stored().name);
		assertEquals("二胎奶爸", stored().introduction);
		assertEquals("强爸", stored("users", "user_id", "1002").getString("name"));
		// Handing RESULT_OK back to the tab makes it show the new name.
		shadowOf(host).receiveResult(open, Activity.RESULT_OK, null);
		assertEquals("强爸", text(host, R.id.mTextViewName));
	}

	@Test
	public void profileRefusesAnEmptyName() throws Exception {
		logIn("1002");
		MyInformationActivity a = start(MyInformationActivity.class, new Intent().putExtra("type", "100").putExtra("isThrid", false));
		((EditText) a.findViewById(R.id.mEditTextName)).setText("   ");
		a.findViewById(R.id.mBtnSave).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals("李强", stored().name);
	}

	@Test
	public void settingsUpdatesTheAppAndLogsOut() throws Exception {
		logIn("1001");
		storeVersion("1.1");
		MainTabActivity host = meTab();
		waitUntil(() -> text(host, R.id.imageview).length() > 0);
		// The chat login is done here explicitly so the test can check that logging out also
		// clears the chat user.
		EMChatManager.getInstance().login("u1001", "hx1001", null);
		waitUntil(() -> "u1001".equals(EMChatManager.getInstance().getCurrentUser()));
		host.findViewById(R.id.mRelativeLayoutShezhi).performClick();
		Intent open = nextStarted(host);
		assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());
		// The tab passes its stored version record to settings as a serializable extra.
		assertEquals("1.1", ((VersionDownLoad) open.getSerializableExtra("version")).version);
		SettingActivity a = start(SettingActivity.class, open);
		assertEquals("发现新版本1.1", text(a, R.id.mTextViewVersion));
		saveScreen(a, "settings");
		// The update row queues one download.
		a.findViewById(R.id.mRelativeLayoutUpdate).performClick();
		assertEquals(1, shadowOf((DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
		// Logout finishes settings and clears both the stored user and the chat user.
		a.findViewById(R.id.mBtnLogout).performClick();
		assertTrue(a.isFinishing());
		assertNull(stored());
		assertNull(EMChatManager.getInstance().getCurrentUser());
		// Once settings' result is handed back, the tab shows the logged-out state, with the
		// lecture row hidden and the fans line empty.
		shadowOf(host).receiveResult(open, shadowOf(a).getResultCode(), null);
		assertEquals("未登录", text(host, R.id.mTextViewName));
		assertEquals(View.GONE, shown(host, R.id.rl_video));
		assertEquals("", text(host, R.id.imageview));
	}

	@Test
	public void ownPageRowOpensTheExpertProfile() throws Exception {
		// User 2001 is an expert, so the tab shows different labels and hides the messages row.
		MainTabActivity host = loggedInMeTab("2001");
		assertEquals("认证专家", text(host, R.id.mTextViewUserType));
		assertEquals("家长提问", text(host, R.id.mTextViewzixun));
		assertEquals(View.GONE, shown(host, R.id.mRelativeLayoutLiuYan));
		// The mRelativeLayoutZenratro row opens the expert's own profile with type 600.
		host.findViewById(R.id.mRelativeLayoutZenratro).performClick();
		Intent own = nextStarted(host);
		assertEquals(ProfessorActivity.class.getName(), own.getComponent().getClassName());
		assertEquals("2001", own.getStringExtra("userid"));
		assertEquals("张丽华", own.getStringExtra("username"));
		assertEquals("600", own.getStringExtra("type"));
	}
}
