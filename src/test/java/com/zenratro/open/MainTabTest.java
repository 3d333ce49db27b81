/*
 * Tests the main tab host: the update dialog and the red dot on the fifth tab, both driven by the
 * VersionDownLoad record stored under "download", plus the expert categories on the second tab and
 * the StatisticService heartbeat. Each test writes that record before starting MainTabActivity or
 * before sending login_success, because the activity reads it again on resume and on that
 * broadcast. An incoming chat message with is_consult 168 raises consult2_badge in the same stored
 * record and lights the dot. The tests show that level "1" gives a forced update dialog and "2" an
 * optional one.
 */
package com.zenratro.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.zenratro.open.activity.AllProfessorActivity;
import com.zenratro.open.activity.MainTabActivity;
import com.zenratro.open.activity.ProfessorActivity;
import com.zenratro.open.data.VersionDownLoad;
import com.zenratro.open.service.StatisticService;
import com.zenratro.open.utils.DsShareUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The update dialogs, the red dot on the 我的 tab and the statistics heartbeat. */
public class MainTabTest extends AppTestCase {

	/**
	 * Writes the record the main tab reads: version set above the installed one asks for an
	 * update, level picks forced or optional, and consult2_badge is one of the counts behind the
	 * red dot; url only has to be downloadable for the request count check.
	 */
	private VersionDownLoad storeDownload(String version, String level, String consultBadge) {
		VersionDownLoad v = new VersionDownLoad();
		v.version = version;
		v.level = level;
		v.info = "修复问题";
		v.url = "https://api.app.example/img/app.png";
		v.sns_badge = "0";
		v.consult2_badge = consultBadge;
		new DsShareUtils(mContext).setShareForEntry("download", v);
		return v;
	}

	/**
	 * The dot is a view inside child 4 of the tab widget, which is the fifth tab.
	 */
	private static View redDot(MainTabActivity main) {
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		return tabs.getTabWidget().getChildAt(4).findViewById(R.id.mMainXiaoiTiaoshu);
	}

	@Test
	public void forcedUpdateLogsOutAndDownloads() throws Exception {
		storeDownload("9.9", "1", "0");
		logIn("1002");
		MainTabActivity main = start(MainTabActivity.class, new Intent());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// A forced update dialog cannot be cancelled and hides its negative button, so there is no
		// way to decline it.
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		// Dismissing the dialog does not get past it: resuming the activity shows a new dialog
		// instance.
		dialog.dismiss();
		new Instrumentation().callActivityOnResume(main);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(again != dialog && again.isShowing());
		// Accepting the forced update logs the user out and queues exactly one download.
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> stored() == null);
		DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
	}

	@Test
	public void optionalUpdateCanBePutOff() throws Exception {
		storeDownload("9.9", "2", "0");
		logIn("1002");
		start(MainTabActivity.class, new Intent());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// On an optional update the positive button reads 暂不更新, and pressing it closes the dialog
		// and keeps the stored user.
		assertEquals("暂不更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !dialog.isShowing());
		assertTrue(stored() != null);
	}

	@Test
	public void redDotFollowsVersionLoginBadgesAndChat() throws Exception {
		// An up-to-date version with every badge at "0" and no user leaves the dot hidden.
		storeDownload("1.0", "0", "0");
		MainTabActivity main = start(MainTabActivity.class, new Intent());
		assertEquals(View.GONE, redDot(main).getVisibility());

		// A newer version on its own is enough to show the dot once login_success makes the tab
		// read the record again.
		storeDownload("9.9", "0", "0");
		main.sendBroadcast(new Intent("login_success"));
		waitUntil(() -> redDot(main).getVisibility() == View.VISIBLE);

		// Back at 1.0 with a user and zero badges, the next login_success hides the dot again.
		storeDownload("1.0", "0", "0");
		logIn("1002");
		main.sendBroadcast(new Intent("login_success"));
		waitUntil(() -> redDot(main).getVisibility() == View.GONE);

		// The consult raises consult2_badge from "0" to "1" in the stored record, and the dot
		// shows.
		receiveConsult();
		waitUntil(() -> redDot(main).getVisibility() == View.VISIBLE);
		assertEquals("1", new DsShareUtils(mContext).getEntryForShare("download", VersionDownLoad.class).consult2_badge);
	}

	/**
	 * Builds a received text message from 2001 with is_consult 168 and delivers it as if it came
	 * from the chat server.
	 */
	private static void receiveConsult() {
		EMMessage consult = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		consult.setFrom("2001");
		consult.addBody(new TextMessageBody("您好"));
		consult.setAttribute("is_consult", 168);
		EMChatManager.getInstance().receiveMessage(consult);
	}

	/**
	 * With no stored version record at all, the consult creates one and counts from zero, giving
	 * "1".
	 */
	@Test
	public void consultMessageWithNoCachedBadgesCountsFromZero() throws Exception {
		logIn("1002");
		start(MainTabActivity.class, new Intent());
		receiveConsult();
		DsShareUtils share = new DsShareUtils(mContext);
		waitUntil(() -> share.getEntryForShare("download", VersionDownLoad.class) != null);
		assertEquals("1", share.getEntryForShare("download", VersionDownLoad.class).consult2_badge);
	}

	@Test
	public void expertsTabOpensACategoryAndAnExpert() {
		MainTabActivity main = start(MainTabActivity.class, new Intent());
		// The experts tab builds its category rows after its data arrives, and its layout may not
		// exist yet, so the wait checks for null before counting rows.
		showTab(main, 1);
		waitUntil(() -> main.findViewById(R.id.mLinearLayoutCategories) != null
				&& ((ViewGroup) main.findViewById(R.id.mLinearLayoutCategories)).getChildCount() > 0);
		View row = ((ViewGroup) main.findViewById(R.id.mLinearLayoutCategories)).getChildAt(0);
		assertEquals("育儿", text(row, R.id.mTextViewCategory));
		// A category's mTextViewAll link opens AllProfessorActivity with that category's id and
		// name.
		row.findViewById(R.id.mTextViewAll).performClick();
		Intent all = nextStarted(main);
		assertEquals(AllProfessorActivity.class.getName(), all.getComponent().getClassName());
		assertEquals("1", all.getStringExtra("category_id"));
		assertEquals("育儿", all.getStringExtra("category_name"));
		GridView tiles = row.findViewById(R.id.mGridViewPro);
		assertEquals(2, tiles.getAdapter().getCount());
		// Clicking the first expert tile's image opens that expert's profile with id and name.
		tiles.getAdapter().getView(0, null, tiles).findViewById(R.id.mImageViewPro).performClick();
		Intent pro = nextStarted(main);
		assertEquals(ProfessorActivity.class.getName(), pro.getComponent().getClassName());
		assertEquals("2001/张丽华", pro.getStringExtra("userid") + "/" + pro.getStringExtra("username"));
	}

	@Test
	public void loggedInHeartbeatGoesOverHttps() throws Exception {
		logIn("1001");
		// Written from the networking thread and read on the test thread, so a thread-safe list is
		// used.
		final List<String> schemes = new CopyOnWriteArrayList<String>();
		ProxySelector old = ProxySelector.getDefault();
		// Connections made through URL consult the default ProxySelector before connecting, so
		// this selector sees the scheme of each request to the stats host even when the host
		// cannot be reached, and always returns a direct connection.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Only http-family schemes are recorded, so selector queries for other schemes,
				// such as socket-level ones, do not count as requests.
				if ("api.stats.example".equals(uri.getHost()) && uri.getScheme().startsWith("http")) {
					schemes.add(uri.getScheme());
				}
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {}
		});
		try {
			// The service is created, given one start command and destroyed straight away, so the
			// heartbeat has to be sent from that first start.
			Robolectric.buildService(StatisticService.class).create().startCommand(0, 1).destroy();
			waitUntil(() -> !schemes.isEmpty());
			// Exactly one request has to go to the stats host, and over https.
			assertEquals(Arrays.asList("https"), schemes);
		} finally {
			// The old selector is put back even if the assertion fails, so later tests connect
			// normally.
			ProxySelector.setDefault(old);
		}
	}
}
