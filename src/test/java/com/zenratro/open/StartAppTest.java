/*
 * Starts the app through its launcher intent and follows the first run from the splash through the
 * guide to the five main tabs, saving a picture of each screen. Along the way it checks what the
 * splash stored: the location taken from the last known network fix, and the version data. It also
 * checks that the statistics service the splash started gets its heartbeat to the server. Each tab
 * is shown in turn and waited on until its content has loaded. Pressing the guide's start button
 * clears the first-run flag, so the last step, a second launch, goes from the splash straight to
 * the tabs.
 */
package com.zenratro.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zenratro.open.activity.GuideActivity;
import com.zenratro.open.activity.MainTabActivity;
import com.zenratro.open.data.Location;
import com.zenratro.open.data.VersionDownLoad;
import com.zenratro.open.service.StatisticService;
import com.zenratro.open.utils.DsShareUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the launcher intent's splash, the guide on the first run, then the five tabs, each
 * with its content from the server. Saves a picture of each screen under target/screens (this is
 * the README's start command).
 */
public class StartAppTest extends AppTestCase {

	/**
	 * The launcher activity is looked up from the package manager rather than named, so the test
	 * follows whichever activity the manifest marks as the launcher.
	 */
	private Activity launch() throws Exception {
		Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
		// asSubclass throws if the launcher component is not an Activity.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity splash = start(cls, intent);
		saveScreen(splash, "0-startup");
		// The splash finishes itself once it has started the next screen; that Intent is then read
		// from the returned activity.
		waitUntil(splash::isFinishing);
		return splash;
	}

	@Test
	public void firstLaunchShowsGuideThenTabsAndNextLaunchGoesStraightToTabs() throws Exception {
		// A current network fix at latitude 31.23, which the splash is expected to store under
		// "location".
		android.location.Location fix = new android.location.Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.23);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		Activity splash = launch();
		DsShareUtils share = new DsShareUtils(mContext);
		assertEquals("31.23", share.getEntryForShare("location", Location.class).Latitude);
		VersionDownLoad download = share.getEntryForShare("download", VersionDownLoad.class);
		assertEquals("0", download.sns_badge);
		// Robolectric only records started services, so the test builds StatisticService and runs
		// its start command itself.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(StatisticService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(StatisticService.class, service).create().startCommand(0, 1);
		// Polls the server's heartbeat list until an entry with a "v" field appears; a failed call
		// counts as not yet.
		waitUntil(() -> {
			try {
				return call("GET", "https://api.app.example/stub/store/heartbeats", null).contains("\"v\"");
			} catch (Exception e) {
				return false;
			}
		});

		Intent toGuide = nextStarted(splash);
		assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());
		GuideActivity guide = start(GuideActivity.class, toGuide);
		saveScreen(guide, "1-guide");
		ViewPager pages = (ViewPager) guide.findViewById(R.id.mViewPagerGuide);
		// The start button exists only on the last guide page, so the pager jumps there and the
		// test waits for the button to appear.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		waitUntil(() -> guide.findViewById(R.id.mButtonStart) != null);
		guide.findViewById(R.id.mButtonStart).performClick();
		// With isFirstIn now false, the second launch skips the guide.
		assertFalse(mContext.getSharedPreferences("first_pref", 0).getBoolean("isFirstIn", true));
		Intent toMain = nextStarted(guide);
		assertEquals(MainTabActivity.class.getName(), toMain.getComponent().getClassName());

		MainTabActivity main = start(MainTabActivity.class, toMain);
		assertEquals(5, ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildCount());
		// Lists to wait on for the first four tabs; the fifth tab is done once its name reads the
		// logged-out text.
		int[] lists = {R.id.gallery, R.id.mLinearLayoutCategories, R.id.mListViewAction, R.id.mListViewNearByAction};
		for (int i = 0; i < 5; i++) {
			showTab(main, i);
			if (i < 4) {
				// Copied to a final local so the lambda can capture it.
				final int id = lists[i];
				waitUntil(() -> count(main.findViewById(id)) > 0);
			} else {
				waitUntil(() -> "未登录".equals(text(main, R.id.mTextViewName)));
			}
			saveScreen(main, "2-tab" + i);
		}

		Activity again = launch();
		assertEquals(MainTabActivity.class.getName(), nextStarted(again).getComponent().getClassName());
	}

	/**
	 * Gives the number of entries in a list view: the adapter's count, or 0 with no adapter, for
	 * an AdapterView; 0 for null; otherwise the child count of a ViewGroup.
	 */
	private static int count(View v) {
		if (v instanceof AdapterView) {
			return ((AdapterView<?>) v).getAdapter() == null ? 0 : ((AdapterView<?>) v).getAdapter().getCount();
		}
		return v == null ? 0 : ((ViewGroup) v).getChildCount();
	}
}
