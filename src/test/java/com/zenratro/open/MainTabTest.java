package com.zenratro.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.zenratro.open.activity.MainTabActivity;
import com.zenratro.open.data.UserInfo;
import com.zenratro.open.data.VersionDownLoad;
import com.zenratro.open.utils.DsShareUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The update dialogs and the red dot on the 我的 tab. */
public class MainTabTest extends AppTestCase {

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
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> new DsShareUtils(mContext).getEntryForShare("Userinfo", UserInfo.class) == null);
		DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
	}

	@Test
	public void optionalUpdateCanBePutOff() throws Exception {
		storeDownload("9.9", "2", "0");
		logIn("1002");
		start(MainTabActivity.class, new Intent());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("暂不更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !dialog.isShowing());
		assertTrue(new DsShareUtils(mContext).getEntryForShare("Userinfo", UserInfo.class) != null);
	}

	@Test
	public void redDotFollowsVersionLoginBadgesAndChat() throws Exception {
		storeDownload("1.0", "0", "0");
		MainTabActivity main = start(MainTabActivity.class, new Intent());
		assertEquals(View.GONE, redDot(main).getVisibility());

		storeDownload("9.9", "0", "0");
		main.sendBroadcast(new Intent("login_success"));
		waitUntil(() -> redDot(main).getVisibility() == View.VISIBLE);

		storeDownload("1.0", "0", "0");
		logIn("1002");
		main.sendBroadcast(new Intent("login_success"));
		waitUntil(() -> redDot(main).getVisibility() == View.GONE);

		EMMessage consult = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		consult.setFrom("2001");
		consult.addBody(new TextMessageBody("您好"));
		consult.setAttribute("is_consult", 168);
		EMChatManager.getInstance().receiveMessage(consult);
		waitUntil(() -> redDot(main).getVisibility() == View.VISIBLE);
		assertEquals("1", new DsShareUtils(mContext).getEntryForShare("download", VersionDownLoad.class).consult2_badge);
	}
}
