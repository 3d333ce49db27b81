/*
 * Drives the circle screens end to end against the server: the school tab of MainTabActivity, the
 * circle directory, CardListActivity's slides and post list, and CardChangeListActivity's three
 * tabs. Each test logs a seed user in or stays logged out, starts a screen, and runs the main
 * looper until network replies land. It then checks the views, the intents of screens opened, and
 * the server's store. Failures are staged with breakServer and undone with reset, so a single test
 * can check both the error view and its retry.
 */
package com.zenratro.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.zenratro.open.activity.AddCircleActivity;
import com.zenratro.open.activity.AllProfessorActivity;
import com.zenratro.open.activity.AllVoicesActivity;
import com.zenratro.open.activity.CardChangeListActivity;
import com.zenratro.open.activity.CardDetailActivity;
import com.zenratro.open.activity.CardListActivity;
import com.zenratro.open.activity.ClientActivity;
import com.zenratro.open.activity.CommentActivity;
import com.zenratro.open.activity.LoginActivity;
import com.zenratro.open.activity.MainTabActivity;
import com.zenratro.open.activity.PubNewCardActivity;
import com.zenratro.open.activity.VoiceClassIntroActivity;
import com.zenratro.open.data.Badges;
import com.zenratro.open.data.Card;
import com.zenratro.open.data.Circle;
import com.zenratro.open.data.VersionDownLoad;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.utils.JsonUtils;
import com.zenratro.stub.Store;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The 学堂 tab, the circle directory and a circle's post lists (issue 3). */
public class CirclesTest extends AppTestCase {
	/**
	 * Base URL for reading the server's raw store lists, used to confirm that follows were written
	 * or removed.
	 */
	private static final String STORE = "https://api.app.example/stub/store/";

	/**
	 * nextStarted consumes the intent it returns, so each call checks the next screen opened after
	 * the previous one.
	 */
	private static Intent opened(Activity a, Class<?> cls) {
		Intent i = nextStarted(a);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Drawables are compared by constant state, because each getDrawable call returns a new
	 * object. An ImageView with no drawable falls back to its background.
	 */
	private boolean shows(View v, int drawable) {
		Drawable d = v instanceof ImageView && ((ImageView) v).getDrawable() != null
				? ((ImageView) v).getDrawable() : v.getBackground();
		return d.getConstantState().equals(mContext.getDrawable(drawable).getConstantState());
	}

	/** Titles of the post rows (the list's own adapter, without its header). */
	private static String titles(ListView list) {
		// Non-Card items are skipped, and the result is post ids joined by spaces, e.g. "101 102
		// 103". An empty list gives "", whose split still has length 1.
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof Card) {
				s.append(((Card) o).post_id).append(' ');
			}
		}
		return s.toString().trim();
	}

	/**
	 * Starts a circle's post list and waits until it holds exactly rows posts and is visible, so
	 * callers begin from a loaded list.
	 */
	private CardListActivity cardList(String id, String name, int rows) {
		CardListActivity a = start(CardListActivity.class,
				new Intent(mContext, CardListActivity.class).putExtra("mCircle_id", id).putExtra("mCircle_name", name));
		ListView list = a.findViewById(R.id.mListViewCard);
		waitUntil(() -> titles(list).split(" ").length == rows && list.getVisibility() == View.VISIBLE);
		return a;
	}

	@Test
	public void schoolTabShowsMySchoolsOpensThemAndCopiesBadges() throws Exception {
		logIn("1001");
		// Seeds the "download" entry that the badge check below reads back.
		new DsShareUtils(mContext).setShareForEntry("download", new VersionDownLoad());
		MainTabActivity main = start(MainTabActivity.class, new Intent(mContext, MainTabActivity.class));
		AdapterView<?> gallery = main.findViewById(R.id.gallery);
		// Logged in as 1001, the gallery shows two schools under the title 我的学堂.
		waitUntil(() -> gallery.getAdapter().getCount() == 2);
		assertEquals("我的学堂", text(main, R.id.mTVtitle));
		ViewGroup dots = main.findViewById(R.id.mViewGroup);
		assertEquals(2, dots.getChildCount());
		// Calls the selection listener directly instead of flinging the gallery, then checks that
		// only the second dot shows the selected drawable.
		gallery.getOnItemSelectedListener().onItemSelected(gallery, null, 1, 1);
		assertTrue(shows(dots.getChildAt(1), R.drawable.dot_p) && shows(dots.getChildAt(0), R.drawable.dot));

		// Fetches the same badges from the server, to compare with the copy saved on the device.
		Badges badges = JsonUtils.getBean(call("POST", "https://api.app.example/user/1001/fansnum", null),
				Arrays.asList("data", "badges"), "", Badges.class);
		waitUntil(() -> badges.consult_badge.equals(new DsShareUtils(mContext).getEntryForShare("download", VersionDownLoad.class).consult_badge));
		assertTrue(shadowOf((Application) mContext).getBroadcastIntents().stream().anyMatch(i -> "login_success".equals(i.getAction())));
		saveScreen(main, "circles-school-tab");

		// Drains the screens started so far, so opened() below sees only the ones started by these
		// taps.
		while (nextStarted(main) != null) {
		}
		tap(gallery, 1);
		Intent list = opened(main, CardListActivity.class);
		assertEquals("3", list.getStringExtra("mCircle_id"));
		assertEquals("心理", list.getStringExtra("mCircle_name"));
		main.findViewById(R.id.tv_all_class).performClick();
		opened(main, AllVoicesActivity.class);
		main.findViewById(R.id.tv_add_circle).performClick();
		opened(main, AddCircleActivity.class);
	}

	@Test
	public void schoolTabRetriesAfterAFailedLoad() throws Exception {
		// With the circles list broken, the tab shows the no-network view. After reset, one tap on
		// that view reloads the tab.
		breakServer("circles");
		MainTabActivity main = start(MainTabActivity.class, new Intent(mContext, MainTabActivity.class));
		View retry = main.findViewById(R.id.rl_nodataornetwork);
		waitUntil(() -> retry.getVisibility() == View.VISIBLE && "请检查网络连接".equals(text(main, R.id.mTextViewWord)));
		reset();
		retry.performClick();
		AdapterView<?> gallery = main.findViewById(R.id.gallery);
		// Logged out, three recommended schools appear under 推荐的学堂 and the retry view is gone.
		waitUntil(() -> gallery.getAdapter().getCount() == 3);
		assertEquals("推荐的学堂", text(main, R.id.mTVtitle));
		assertEquals(View.GONE, retry.getVisibility());
	}

	@Test
	public void circleDirectoryFollowsUnfollowsAndOpensCircles() throws Exception {
		logIn("1001");
		AddCircleActivity a = start(AddCircleActivity.class, new Intent(mContext, AddCircleActivity.class));
		ListView list = a.findViewById(R.id.mListViewSns);
		// The directory holds five circles, and the dialog shown while loading must already be
		// dismissed.
		waitUntil(() -> list.getAdapter().getCount() == 5);
		assertFalse("shown, then dismissed", ShadowDialog.getLatestDialog().isShowing());
		// For user 1001 row 0 is followed and row 1 is not, so the follow button is tried in both
		// directions.
		Circle nutrition = (Circle) list.getAdapter().getItem(1), parenting = (Circle) list.getAdapter().getItem(0);
		assertEquals("0", nutrition.is_focused);
		assertEquals("1", parenting.is_focused);
		saveScreen(a, "circles-directory");

		// The waits read the adapter's own Circle objects, so the click must update those objects,
		// not only the row view.
		list.getAdapter().getView(1, null, list).findViewById(R.id.iv_circle_focus).performClick();
		waitUntil(() -> "1".equals(nutrition.is_focused));
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_circle_focus).performClick();
		waitUntil(() -> "0".equals(parenting.is_focused));
		// The store must now hold the follow of circle 2 and no longer the follow of circle 1.
		String follows = call("GET", STORE + "circle_follows", null);
		assertTrue(follows.contains("{\"user_id\":\"1001\",\"circle_id\":\"2\"}"));
		assertFalse(follows.contains("{\"user_id\":\"1001\",\"circle_id\":\"1\"}"));

		tap(list, 1);
		Intent open = opened(a, CardListActivity.class);
		assertEquals("2", open.getStringExtra("mCircle_id"));
		assertEquals("营养", open.getStringExtra("mCircle_name"));
		// Once logged out, a follow click opens login with loginType addCircle.
		new DsShareUtils(mContext).clearShare("Userinfo");
		list.getAdapter().getView(2, null, list).findViewById(R.id.iv_circle_focus).performClick();
		assertEquals("addCircle", opened(a, LoginActivity.class).getStringExtra("loginType"));
	}

	@Test
	public void circlePostListShowsSlidesPostsAndOpensItsScreens() throws Exception {
		CardListActivity a = cardList("1", "育儿", 6);
		ListView list = a.findViewById(R.id.mListViewCard);
		ViewPager slides = a.findViewById(R.id.mViewPagerVideo);
		// The post-list wait does not cover the slides, so the pager is awaited here on its own.
		waitUntil(() -> slides.getAdapter() != null && slides.getChildCount() > 0);
		assertEquals(4, ((ViewGroup) a.findViewById(R.id.mViewGroup)).getChildCount());
		assertEquals("育儿", text(a, R.id.tv_cardlist_title));
		// After a 120 px scroll, both the title and the bar background must be at least partly
		// visible.
		a.findViewById(R.id.mScrollViewProfessor).scrollTo(0, 120);
		assertTrue(a.findViewById(R.id.tv_cardlist_title).getAlpha() > 0 && a.findViewById(R.id.mTopBac).getAlpha() > 0);
		saveScreen(a, "circles-post-list");

		// Slide 102 first opens its intro with voice 102 and owner 2002. After the intro returns
		// any result (999 here), the same slide opens ClientActivity instead.
		slide(slides, "如何应对宝宝分离焦虑").performClick();
		Intent intro = opened(a, VoiceClassIntroActivity.class);
		assertEquals("102", intro.getStringExtra("voice"));
		assertEquals("2002", intro.getStringExtra("owner"));
		shadowOf(a).receiveResult(intro, 999, new Intent());
		slide(slides, "如何应对宝宝分离焦虑").performClick();
		assertEquals("102", opened(a, ClientActivity.class).getStringExtra("mClassId"));

		// The see-all link sends the circle's id and name as category_id and category_name.
		a.findViewById(R.id.mTextViewAll).performClick();
		Intent experts = opened(a, AllProfessorActivity.class);
		assertEquals("1", experts.getStringExtra("category_id"));
		assertEquals("育儿", experts.getStringExtra("category_name"));

		// Adapter row 3 is sent as position 2, one less than the row, with isHasCircle false.
		tap(list, 3);
		Intent detail = opened(a, CardDetailActivity.class);
		assertEquals(((Card) list.getAdapter().getItem(3)).post_id, detail.getStringExtra("post_id"));
		assertEquals(2, detail.getIntExtra("position", -1));
		assertEquals("1", detail.getStringExtra("mCircle_id"));
		assertFalse(detail.getBooleanExtra("isHasCircle", true));

		// Logged out, both the comment button and the new-post button ask for login. A login
		// result of 50005 then leads straight to the new-post screen for circle 1.
		list.getAdapter().getView(3, null, list).findViewById(R.id.tv_card_comment).performClick();
		assertEquals("addCircle", opened(a, LoginActivity.class).getStringExtra("loginType"));
		a.findViewById(R.id.mIVcardnew).performClick();
		Intent login = opened(a, LoginActivity.class);
		logIn("1002");
		shadowOf(a).receiveResult(login, 50005, new Intent());
		assertEquals("1", opened(a, PubNewCardActivity.class).getStringExtra("mCircle_id"));
		// Once logged in, comment opens CommentActivity carrying that row's Card, compared here by
		// toString.
		list.getAdapter().getView(3, null, list).findViewById(R.id.tv_card_comment).performClick();
		assertEquals(list.getAdapter().getItem(3).toString(), opened(a, CommentActivity.class).getSerializableExtra("mCard").toString());
	}

	@Test
	public void aSlideWithNoStateOpensNothing() throws Exception {
		// Store is also read by the server, so edits lock it the same way breakServer does.
		synchronized (Store.class) {
			// Without a state field, slide 102 must open no screen at all.
			Store.find("voices", "vid", "102").remove("state");
		}
		CardListActivity a = cardList("1", "育儿", 6);
		ViewPager slides = a.findViewById(R.id.mViewPagerVideo);
		waitUntil(() -> slides.getAdapter() != null && slides.getChildCount() > 0);
		slide(slides, "如何应对宝宝分离焦虑").performClick();
		assertNull(nextStarted(a));
	}

	/**
	 * Finds a slide among the pager's current child views by its title, so only pages the pager
	 * has already built can be found.
	 */
	private static View slide(ViewPager pager, String title) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (title.equals(text(pager.getChildAt(i), R.id.tv_class_title))) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no slide " + title);
	}

	@Test
	public void pinnedPostsComeFirstAndNewPostsAndCommentCountsLandInPlace() throws Exception {
		logIn("1001");
		CardListActivity a = cardList("1", "育儿", 6);
		ListView list = a.findViewById(R.id.mListViewCard);
		// Posts 101 and 102 lead the list ahead of the rest, and adapter item 2 must be marked
		// is_top "1".
		assertEquals("101 102 103 106 104 105", titles(list));
		assertEquals("1", ((Card) list.getAdapter().getItem(2)).is_top);

		a.findViewById(R.id.mIVcardnew).performClick();
		Intent pub = opened(a, PubNewCardActivity.class);
		Card card = new Card();
		card.post_id = "900";
		card.title = "新帖";
		// A card returned from the publish screen with code 20086 is inserted right after the
		// pinned posts, as the third post.
		shadowOf(a).receiveResult(pub, 20086, new Intent().putExtra("card", card));
		assertEquals("101 102 900 103 106 104 105", titles(list));

		// Row 4 is tapped, and the result comes back with position 3 and comment_num 7; the count
		// must land on adapter row 4, one past the given position.
		tap(list, 4);
		shadowOf(a).receiveResult(opened(a, CardDetailActivity.class), 10088, new Intent().putExtra("comment_num", "7").putExtra("position", 3));
		assertEquals("7", ((Card) list.getAdapter().getItem(4)).comment_count);
	}

	@Test
	public void pagingReachesTheEndAndAFailedPageIsNotSkipped() throws Exception {
		// Circle 4 holds more than one page of ten posts. Its title 自由讨论 comes from the server and
		// not from the name 综合 passed in.
		CardListActivity a = cardList("4", "综合", 10);
		ListView list = a.findViewById(R.id.mListViewCard);
		assertEquals("自由讨论", text(a, R.id.tv_cardlist_title));
		// A failed page shows the loading footer, then resets it to 加载更多 and keeps the ten posts;
		// the pull after reset fetches the eleventh.
		breakServer("posts");
		assertEquals("正在加载...", pull(a, true));
		waitUntil(() -> "加载更多".equals(footer(a)));
		assertEquals(10, titles(list).split(" ").length);
		reset();
		pull(a, true);
		waitUntil(() -> titles(list).split(" ").length == 11);
		// Reaching the end shows the toast 数据加载完毕 and turns loading more off, so the next pull
		// leaves the footer at 加载更多.
		assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());
		assertEquals("加载更多", pull(a, true));
		// A refresh goes back to the first ten posts and turns loading more on again.
		pull(a, false);
		waitUntil(() -> titles(list).split(" ").length == 10);
		assertEquals("a refresh turns loading more on again", "正在加载...", pull(a, true));
		waitUntil(() -> titles(list).split(" ").length == 11);

		// A failed refresh hides the list behind the no-network view; tapping that view after
		// reset reloads the first page.
		breakServer("posts");
		pull(a, false);
		waitUntil(() -> "请检查网络连接".equals(text(a, R.id.mTextViewWord)));
		assertEquals(View.GONE, list.getVisibility());
		reset();
		a.findViewById(R.id.rl_nodataornetwork).performClick();
		waitUntil(() -> list.getVisibility() == View.VISIBLE && titles(list).split(" ").length == 10);
	}

	@Test
	public void postListOfAMissingCircleStopsLoadingAndOffersARetry() throws Exception {
		// Circle 99 does not exist: the screen shows the toast 圈子不存在, hides its loading view and
		// shows the retry view.
		CardListActivity a = start(CardListActivity.class, new Intent(mContext, CardListActivity.class).putExtra("mCircle_id", "99"));
		waitUntil(() -> "圈子不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, a.findViewById(R.id.mDSloadview).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_nodataornetwork).getVisibility());
	}

	/** Scrolls to the end (up: the bottom) and drags the pull view from there; returns the footer's text. */
	private static String pull(CardListActivity a, boolean up) {
		// The scroll first brings the pull view to the edge the drag needs. The footer is read
		// right after the drag, before any reply arrives.
		ScrollView scroll = a.findViewById(R.id.mScrollViewProfessor);
		scroll.scrollTo(0, up ? scroll.getChildAt(0).getHeight() : 0);
		drag(a, up);
		return footer(a);
	}

	@Test
	public void tabbedCircleScreenListsEachTypeAndSharesTheFollowToggle() throws Exception {
		logIn("1001");
		// The tabs are fragments inside a ViewPager, and tab() finds each one by the pager's
		// fragment tag.
		CardChangeListActivity a = start(CardChangeListActivity.class, new Intent(mContext, CardChangeListActivity.class).putExtra("mCircle_id", "1"));
		ListView all = tab(a, 0);
		waitUntil(() -> titles(all).length() > 0);
		// The list rows are 103 106 104 105. Row 0 is a header holding the circle name and the
		// first header post's title, with no third slot. Its button shows delete_circle, since
		// user 1001 follows circle 1.
		assertEquals("103 106 104 105", titles(all));
		View header = all.getChildAt(0);
		assertEquals("育儿", text(header, R.id.mTVCircleTitle));
		assertEquals("宝宝夜醒频繁怎么办？", text(header, R.id.mTVCardTitle_1));
		assertEquals(View.GONE, header.findViewById(R.id.ll_3).getVisibility());
		assertTrue(shows(header.findViewById(R.id.mIVAddOrDelete), R.drawable.delete_circle));
		saveScreen(a, "circles-tabs");

		// Unfollowing turns the header button into add_circle_p and removes the follow from the
		// store.
		header.findViewById(R.id.mIVAddOrDelete).performClick();
		waitUntil(() -> shows(header.findViewById(R.id.mIVAddOrDelete), R.drawable.add_circle_p));
		assertFalse(call("GET", STORE + "circle_follows", null).contains("{\"user_id\":\"1001\",\"circle_id\":\"1\"}"));
		// Row 1 is the first post, because row 0 is the header.
		tap(all, 1);
		assertEquals("103", opened(a, CardDetailActivity.class).getStringExtra("post_id"));

		a.findViewById(R.id.mBtnNew).performClick();
		ListView latest = tab(a, 1);
		waitUntil(() -> titles(latest).length() > 0);
		// The newest tab orders the posts 106 104 103 105. Tapping its header row 0 opens nothing.
		assertEquals("106 104 103 105", titles(latest));
		tap(latest, 0);
		assertNull(nextStarted(a));
		tap(latest, 1);
		assertEquals("106", opened(a, CardDetailActivity.class).getStringExtra("post_id"));

		a.findViewById(R.id.mBtnJH).performClick();
		ListView good = tab(a, 2);
		waitUntil(() -> titles(good).length() > 0);
		// The good-posts tab holds only 105, yet its header still links to post 102 through ll_2.
		assertEquals("105", titles(good));
		assertTrue(shows(good.getChildAt(0).findViewById(R.id.mIVAddOrDelete), R.drawable.add_circle_p));
		good.getChildAt(0).findViewById(R.id.ll_2).performClick();
		assertEquals("102", opened(a, CardDetailActivity.class).getStringExtra("post_id"));
	}

	@Test
	public void tabbedCircleScreenFollowButtonWaitsForItsCircle() throws Exception {
		// With posts broken, each tab's list is hidden, yet the header row built through getView
		// still offers a follow button. That button asks for login first and then follows.
		breakServer("posts");
		CardChangeListActivity a = start(CardChangeListActivity.class, new Intent(mContext, CardChangeListActivity.class).putExtra("mCircle_id", "1"));
		for (int i = 0; i < 3; i++) {
			// The third tab's fragment is created only after its button is pressed, because
			// ViewPager by default keeps only the pages next to the current one.
			if (i == 2) {
				a.findViewById(R.id.mBtnJH).performClick();
			}
			ListView list = tab(a, i);
			waitUntil(() -> list.getVisibility() == View.GONE);
			View follow = list.getAdapter().getView(0, null, list).findViewById(R.id.mIVAddOrDelete);
			new DsShareUtils(mContext).clearShare("Userinfo");
			follow.performClick();
			Intent login = opened(a, LoginActivity.class);
			logIn("1001");
			shadowOf(a).receiveResult(login, 50005, new Intent());
			follow.performClick();
		}
		// After all three tabs, the store must hold the follow of circle 1.
		assertTrue(call("GET", STORE + "circle_follows", null).contains("{\"user_id\":\"1001\",\"circle_id\":\"1\"}"));
	}

	@Test
	public void tabbedCircleScreenRetriesAFailedPageAndRefreshesUnderAFinger() throws Exception {
		CardChangeListActivity a = start(CardChangeListActivity.class, new Intent(mContext, CardChangeListActivity.class).putExtra("mCircle_id", "4"));
		a.findViewById(R.id.mBtnNew).performClick();
		ListView latest = tab(a, 1);
		// The pull view is the list's direct parent.
		View pull = (View) latest.getParent();
		waitUntil(() -> titles(latest).split(" ").length == 10);
		// The list is moved to its last row so it cannot scroll down, and the drag up then counts
		// as a pull.
		latest.setSelection(latest.getCount() - 1);
		waitUntil(() -> !latest.canScrollVertically(1));
		breakServer("posts");
		drag(pull, true);
		// A failed load must still scroll the footer back out of view.
		waitUntil(() -> pull.getScrollY() == 0);
		reset();
		drag(pull, true);
		waitUntil(() -> titles(latest).split(" ").length == 11);

		// On the newest tab and then the all tab, a drag down followed by a drag up must leave ten
		// posts in the list.
		for (int i = 1; i >= 0; i--) {
			a.findViewById(i == 1 ? R.id.mBtnNew : R.id.mBtnAll).performClick();
			ListView list = tab(a, i);
			waitUntil(() -> list.getChildCount() > 0);
			list.setSelection(0);
			waitUntil(() -> !list.canScrollVertically(-1));
			drag((View) list.getParent(), false);
			drag((View) list.getParent(), true);
			waitUntil(() -> titles(list).split(" ").length == 10);
		}
	}

	@Test
	public void tabbedCircleScreenShowsItsCircleWhenAPostLacksAnAuthor() throws Exception {
		synchronized (Store.class) {
			// Post 106 without an author must still leave the circle name 育儿 on row 0 of the
			// newest tab.
			Store.find("posts", "post_id", "106").remove("author");
		}
		CardChangeListActivity a = start(CardChangeListActivity.class, new Intent(mContext, CardChangeListActivity.class).putExtra("mCircle_id", "1"));
		ListView latest = tab(a, 1);
		waitUntil(() -> "育儿".equals(text(latest.getAdapter().getView(0, null, latest), R.id.mTVCircleTitle)));
	}

	private static ListView tab(CardChangeListActivity a, int i) {
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so the
		// fragment must already have been created.
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_fragment + ":" + i);
		return (ListView) f.getView().findViewById(R.id.mListViewCard);
	}
}
