/*
 * Robolectric tests drive the events screens through AppTestCase helpers. They start activities,
 * wait for asynchronous loads with waitUntil, read rows straight from the adapters, and check
 * screen text and outgoing intents against the replies of the server the app talks to. Row
 * distances depend on position, so location cases seed a stored location through DsShareUtils, or
 * a Robolectric last-known fix, before the screen opens. breakServer makes a named group of
 * requests fail, and reset is called before a retry that is expected to succeed.
 */
package com.zenratro.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenratro.open.activity.ActionDetailActivity;
import com.zenratro.open.activity.MainTabActivity;
import com.zenratro.open.activity.ScanImage;
import com.zenratro.open.activity.SearchActivity;
import com.zenratro.open.activity.SelectCityActivity;
import com.zenratro.open.data.Location;
import com.zenratro.open.data.Province;
import com.zenratro.open.data.Shuffling;
import com.zenratro.open.data.Tree;
import com.zenratro.open.manager.DSLocationManager;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.utils.JsonUtils;
import com.zenratro.open.view.CtroSrollViewPager;
import com.zenratro.open.view.listview.AbPullToRefreshView;

import com.baidu.location.BDLocation;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Events: the 活动 and 身边 tabs, city picker, search, event detail and the image viewer (issue 8). */
public class EventsTest extends AppTestCase {

	/**
	 * Starts the tab host, switches to the given tab, and blocks until that tab's list holds at
	 * least ten rows, so callers can read the first page without waiting again.
	 */
	private MainTabActivity tab(int index, int listId) {
		MainTabActivity host = start(MainTabActivity.class, new Intent());
		showTab(host, index);
		// The null check comes first so the wait keeps polling, instead of throwing, while the
		// tab's list is not yet in the view tree.
		waitUntil(() -> host.findViewById(listId) != null && count((ListView) host.findViewById(listId)) >= 10);
		return host;
	}

	/**
	 * Stores a Location with only latitude and longitude under the "location" share key; it must
	 * run before the screen starts so the first request already sees it.
	 */
	private void storeLocation(String lat, String lng) {
		Location l = new Location();
		l.Latitude = lat;
		l.Longitude = lng;
		new DsShareUtils(mContext).setShareForEntry("location", l);
	}

	private static int count(ListView list) {
		return list.getAdapter().getCount();
	}

	/**
	 * Casts each row to Tree, so it is only used on event lists; any other row type fails with
	 * ClassCastException.
	 */
	private static Tree item(ListView list, int i) {
		return (Tree) list.getAdapter().getItem(i);
	}

	/**
	 * Scans rows linearly and taps the first whose Province name matches; both province and city
	 * rows are Province objects. A missing name raises AssertionError, so a wrong city list fails
	 * loudly instead of doing nothing.
	 */
	private static void clickRow(ListView list, String name) {
		for (int i = 0; i < count(list); i++) {
			if (name.equals(((Province) list.getAdapter().getItem(i)).name)) {
				tap(list, i);
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void cityPickerReturnsChosenCityAsTabTitle() throws Exception {
		MainTabActivity host = tab(2, R.id.mListViewAction);
		host.findViewById(R.id.mLinearLayoutLocation).performClick();
		// The click must launch the picker for a result; reading it here also consumes it from the
		// shadow's queue.
		ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(SelectCityActivity.class.getName(), asked.intent.getComponent().getClassName());
		// Only the low 16 bits are compared, because the support FragmentActivity packs the
		// calling fragment's index into the upper bits of the request code.
		assertEquals(252, asked.requestCode & 0xffff);

		// Robolectric does not run the started activity, so the captured intent is started by
		// hand.
		SelectCityActivity pick = start(SelectCityActivity.class, asked.intent);
		ListView list = (ListView) pick.findViewById(R.id.mListViewCity);
		// The same list view is reused for both levels: the first level shows 6 provinces, and
		// picking one swaps in its 4 cities and puts the province in the title.
		assertEquals(6, count(list));
		clickRow(list, "广东");
		assertEquals("广东", text(pick, R.id.mTVtitle));
		assertEquals(4, count(list));
		saveScreen(pick, "events-select-city");
		clickRow(list, "深圳");
		// Picking a city finishes with result 250 and also writes the city into the stored
		// location's SelectCity, so the choice persists apart from the result intent.
		assertTrue(pick.isFinishing());
		assertEquals(250, shadowOf(pick).getResultCode());
		assertEquals("深圳", new DsShareUtils(mContext).getEntryForShare("location", Location.class).SelectCity);

		// The result is delivered to the host by hand; the events fragment then shows the city in
		// its own title view.
		shadowOf(host).receiveResult(asked.intent, 250, shadowOf(pick).getResultIntent());
		assertEquals("深圳", text(host.getSupportFragmentManager().findFragmentByTag("活动").getView(), R.id.mTVtitle));
	}

	@Test
	public void sortTabReloadsInItsOrderHighlightsAndListPages() throws Exception {
		// These stored coordinates put event 304 at zero distance, which the "0m" assertion
		// depends on.
		storeLocation("39.9830", "116.3160");
		MainTabActivity host = tab(2, R.id.mListViewAction);
		ListView list = (ListView) host.findViewById(R.id.mListViewAction);
		host.findViewById(R.id.mTextViewF).performClick();
		// The old list already has 10 rows, so the wait also checks for 304 at the top; count
		// alone could not tell that the reload has finished.
		waitUntil(() -> count(list) == 10 && "304".equals(item(list, 0).event_id));
		assertEquals("0m", item(list, 0).distance);
		// The selected state and the underline views swap between the F and T sort tabs.
		assertTrue(host.findViewById(R.id.mTextViewF).isSelected());
		assertFalse(host.findViewById(R.id.mTextViewT).isSelected());
		assertEquals(View.VISIBLE, host.findViewById(R.id.mViewF).getVisibility());
		assertEquals(View.GONE, host.findViewById(R.id.mViewT).getVisibility());
		saveScreen(host, "events-tab-by-distance");

		// Selecting row 9, the last row of the first page, triggers the next page; the server
		// returns 2 more rows, for 12 in all.
		list.setSelection(9);
		waitUntil(() -> count(list) == 12);
		assertEquals("309", item(list, 11).event_id);
	}

	@Test
	public void rowsShowCoverPriceCutTimeDistanceAndTopMarker() throws Exception {
		storeLocation("39.9340", "116.4540");
		MainTabActivity host = tab(2, R.id.mListViewAction);
		ListView list = (ListView) host.findViewById(R.id.mListViewAction);
		// A null convertView builds a fresh row, so the checks do not depend on which rows the
		// list has laid out.
		View top = list.getAdapter().getView(0, null, list);
		assertEquals("302", item(list, 0).event_id);
		assertEquals(View.VISIBLE, top.findViewById(R.id.mTextViewActionTop).getVisibility());
		assertEquals("免费", text(top, R.id.mTextViewActionPrice));
		assertEquals("2027-01-10 09:00...", text(top, R.id.mTextViewActionTime));
		// This row is far from the stored point and its distance is shown in km, while the rows at
		// the stored point above show metres.
		assertEquals("9.3km", text(top, R.id.mTextViewActionDistance));
		ImageView cover = (ImageView) top.findViewById(R.id.mImageViewActionImg);
		// The cover loads asynchronously, so the test waits until the image view holds a bitmap.
		waitUntil(() -> cover.getDrawable() instanceof BitmapDrawable);

		// In this default order, event 304 sits at row 4 rather than at the top as in the distance
		// sort.
		assertEquals("304", item(list, 4).event_id);
		View half = list.getAdapter().getView(4, null, list);
		assertEquals("￥99.5元", text(half, R.id.mTextViewActionPrice));
		assertEquals("宝宝游泳体验课", text(half, R.id.mTextViewActionName));
		assertEquals(View.GONE, half.findViewById(R.id.mTextViewActionTop).getVisibility());
	}

	@Test
	public void searchListsMatchingEventsAndOpensOne() throws Exception {
		SearchActivity a = start(SearchActivity.class, new Intent());
		((EditText) a.findViewById(R.id.mEditTextSearch)).setText("亲子");
		a.findViewById(R.id.mTextViewSearch).performClick();
		ListView list = (ListView) a.findViewById(R.id.mListViewSearch);
		// Results arrive as one batch: the test waits for any rows, then requires exactly 4, all
		// with the keyword in their title.
		waitUntil(() -> count(list) > 0);
		assertEquals(4, count(list));
		for (int i = 0; i < 4; i++) {
			assertTrue(item(list, i).title.contains("亲子"));
		}
		saveScreen(a, "events-search");
		// Tapping a row passes that row's event_id to the detail screen as the "event_id" extra.
		tap(list, 1);
		Intent open = nextStarted(a);
		assertEquals(ActionDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(item(list, 1).event_id, open.getStringExtra("event_id"));
	}

	@Test
	public void searchRefusesEmptyKeyword() {
		// A keyword of only spaces counts as empty: a toast is shown and the list stays at zero
		// rows.
		SearchActivity a = start(SearchActivity.class, new Intent());
		((EditText) a.findViewById(R.id.mEditTextSearch)).setText("  ");
		a.findViewById(R.id.mTextViewSearch).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) a.findViewById(R.id.mListViewSearch)).getCount());
	}

	@Test
	public void detailShowsEventAndItsPicturesAndOpensViewer() throws Exception {
		storeLocation("39.9830", "116.3160");
		ActionDetailActivity a = start(ActionDetailActivity.class, new Intent().putExtra("event_id", "304"));
		// A non-empty title is the signal that the detail reply has been bound.
		waitUntil(() -> text(a, R.id.mTextViewTitle).length() > 0);
		assertEquals("宝宝游泳体验课", text(a, R.id.mTextViewTitle));
		assertEquals("￥99.5元", text(a, R.id.mTextViewPrice));
		assertEquals("时间：2027-01-17 15:00:00", text(a, R.id.mTextViewTime));
		assertEquals("地点：北京市海淀区中关村大街27号", text(a, R.id.mTextViewAddress));
		assertEquals("距离：0m", text(a, R.id.mTextViewDistance));
		assertEquals("电话：010-65504113", text(a, R.id.mTextViewContact));
		assertEquals("宝宝游泳体验课，名额有限，请提前报名。", text(a, R.id.mTextViewIntroduction));
		ViewPager pager = (ViewPager) a.findViewById(R.id.mViewPagerVideo);
		// Two pictures give 4 pages with the current page at 1: one extra page at each end allows
		// wraparound, real pictures sit on pages 1..2, and only they get dots.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		android.view.ViewGroup dots = (android.view.ViewGroup) a.findViewById(R.id.mViewGroup);
		assertEquals(2, dots.getChildCount());
		// Page p lights dot p-1, so page 2 highlights the second dot.
		pager.setCurrentItem(2);
		assertEquals(R.drawable.lunbo_p, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		saveScreen(a, "events-detail");

		// Opening the viewer passes the current page as "position" (2) and the picture list under
		// "iamges"; pics.get(1) is the picture on page 2.
		pager.findViewById(R.id.mIVVideo).performClick();
		Intent open = nextStarted(a);
		assertEquals(ScanImage.class.getName(), open.getComponent().getClassName());
		assertEquals(2, open.getIntExtra("position", 0));
		@SuppressWarnings("unchecked")
		ArrayList<Shuffling> pics = (ArrayList<Shuffling>) open.getSerializableExtra("iamges");
		assertEquals("https://api.app.example/img/event-304-2.png", pics.get(1).url);
	}

	@Test
	public void viewerWrapsAroundClosesOnTapAndHoldsStillWithOnePicture() throws Exception {
		ArrayList<Shuffling> pics = new ArrayList<Shuffling>();
		for (String n : Arrays.asList("a", "b", "c")) {
			Shuffling s = new Shuffling();
			s.url = "https://api.app.example/img/scan-" + n + ".png";
			pics.add(s);
		}
		// With 3 pictures the pager has 3+2=5 pages; "position" is a page index, so 3 is the last
		// real picture.
		ScanImage a = start(ScanImage.class, new Intent().putExtra("position", 3).putExtra("iamges", pics));
		CtroSrollViewPager pager = (CtroSrollViewPager) a.findViewById(R.id.mViewPagerVideo);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(3, pager.getCurrentItem());
		// The viewer hides the dot row.
		assertEquals(View.GONE, a.findViewById(R.id.mViewGroup).getVisibility());
		ImageView image = (ImageView) pager.findViewById(R.id.mIVVideo);
		// The image's layout height is set only after its bitmap arrives, so a positive height
		// marks the load as finished.
		waitUntil(() -> image.getLayoutParams().height > 0);
		saveScreen(a, "events-scan-image");
		// Wraparound trace with 3 pictures: page 4, the trailing copy of the first picture, jumps
		// to 1; page 0, the leading copy of the last picture, jumps to 3.
		pager.setCurrentItem(4);
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertEquals(3, pager.getCurrentItem());
		image.performClick();
		assertTrue(a.isFinishing());

		// With a single picture, position 1 is its only real page.
		ScanImage one = start(ScanImage.class, new Intent().putExtra("position", 1).putExtra("iamges", new ArrayList<Shuffling>(pics.subList(0, 1))));
		CtroSrollViewPager still = (CtroSrollViewPager) one.findViewById(R.id.mViewPagerVideo);
		MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 100, 100, 0);
		// The same down event is given to both pagers: the one-picture pager refuses it so it
		// cannot be swiped, while the three-picture pager accepts it.
		assertFalse(still.onTouchEvent(down));
		assertTrue(pager.onTouchEvent(down));
	}

	@Test
	public void nearbyAsksWithTheFixPagesToTheEnd() throws Exception {
		android.location.Location fix = new android.location.Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.9400);
		fix.setLongitude(116.3550);
		fix.setTime(System.currentTimeMillis());
		// The network fix is set before the tab opens so the first nearby request uses it; event
		// 305 lies at the fix and shows "0m".
		shadowOf((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		MainTabActivity host = tab(3, R.id.mListViewNearByAction);
		ListView list = (ListView) host.findViewById(R.id.mListViewNearByAction);
		assertEquals("305", item(list, 0).event_id);
		assertEquals("0m", item(list, 0).distance);
		saveScreen(host, "events-nearby");

		AbPullToRefreshView pull = (AbPullToRefreshView) host.findViewById(R.id.mPullRefreshView);
		android.support.v4.app.Fragment nearby = host.getSupportFragmentManager().findFragmentByTag("身边");
		((AbPullToRefreshView.OnFooterLoadListener) nearby).onFooterLoad(pull);
		waitUntil(() -> count(list) == 12);
		((AbPullToRefreshView.OnFooterLoadListener) nearby).onFooterLoad(pull);
		assertEquals("已经加载完毕", ShadowToast.getTextOfLatestToast());
		assertEquals(12, count(list));
	}

	@Test
	public void nearbyAsksAgainForAFailedPage() throws Exception {
		MainTabActivity host = tab(3, R.id.mListViewNearByAction);
		ListView list = (ListView) host.findViewById(R.id.mListViewNearByAction);
		AbPullToRefreshView pull = (AbPullToRefreshView) host.findViewById(R.id.mPullRefreshView);
		android.support.v4.app.Fragment nearby = host.getSupportFragmentManager().findFragmentByTag("身边");
		// Only the events requests are broken, after the first page has loaded, so just the
		// second-page request fails and the fragment shows the network message.
		breakServer("events");
		((AbPullToRefreshView.OnFooterLoadListener) nearby).onFooterLoad(pull);
		waitUntil(() -> "请检查网络连接".equals(text(nearby.getView(), R.id.mTextViewWord)));
		// The failed page is not counted as loaded, so after reset the same footer load asks for
		// page 2 again and the list reaches 12.
		reset();
		((AbPullToRefreshView.OnFooterLoadListener) nearby).onFooterLoad(pull);
		waitUntil(() -> count(list) == 12);
	}

	@Test
	public void nearbyWithoutAFixAsksAtZero() throws Exception {
		// No last-known fix is set here, so the fragment is expected to send coordinates 0.0/0.0.
		MainTabActivity host = tab(3, R.id.mListViewNearByAction);
		ListView list = (ListView) host.findViewById(R.id.mListViewNearByAction);
		// The same request the fragment should send is made directly, and its first row is
		// compared with the list's, which shows the fragment asked at zero.
		String reply = call("POST", "http://api.app.example/event/nearby", "page=1&pagesize=10&longitude=0.0&latitude=0.0");
		Tree first = JsonUtils.getBeanList(reply, Arrays.asList("data"), "events", Tree.class).get(0);
		assertEquals(first.event_id, item(list, 0).event_id);
		assertEquals(first.distance, item(list, 0).distance);
	}

	@Test
	public void everyFailedLocationRequestIsReported() {
		final int[] errors = {0};
		// The test expects every start to end in locationError, and a second start must report
		// again rather than stay silent.
		DSLocationManager location = new DSLocationManager(mContext);
		location.setSoufunLocationListener(new DSLocationManager.LocationListener() {
			@Override
			public void locationSuccess(BDLocation info, boolean hasCity) {}

			@Override
			public void locationError() {
				errors[0]++;
			}
		});
		location.startLocationAndSendMessage();
		// Waiting for exactly one report before restarting makes the second count prove a separate
		// report from the second start.
		waitUntil(() -> errors[0] == 1);
		location.startLocationAndSendMessage();
		waitUntil(() -> errors[0] == 2);
	}
}
