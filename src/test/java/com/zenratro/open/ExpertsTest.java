/*
 * Robolectric tests cover the expert screens: a category's expert list with paging, empty and
 * failure states, the talent page with its featured expert and grid, and rows built directly by
 * AllProAdapter and ProfressorPinglunAdapter. Expected values are either fixed or fetched from the
 * same endpoint with call and parsed with JsonUtils, so the assertions follow the server's reply.
 * Navigation is checked by consuming the next started intent and comparing its class and string
 * extras.
 */
package com.zenratro.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenratro.open.activity.AllProfessorActivity;
import com.zenratro.open.activity.CardListActivity;
import com.zenratro.open.activity.ProfessorActivity;
import com.zenratro.open.activity.ZenratroDarenActivity;
import com.zenratro.open.adapter.AllProAdapter;
import com.zenratro.open.adapter.ProfressorPinglunAdapter;
import com.zenratro.open.data.ProlEntity;
import com.zenratro.open.data.VoiceAnswer;
import com.zenratro.open.data.VoiceIndex;
import com.zenratro.open.data.ProfessorPinglun;
import com.zenratro.open.data.VoicePinglun;
import com.zenratro.open.utils.JsonUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Experts: all experts of a category, the talent page and the expert/lecture rows (issue 7). */
public class ExpertsTest extends AppTestCase {

	/**
	 * Starts the category list with id and display-name extras; the title shown may differ from
	 * the name passed in, as the free-talk case shows.
	 */
	private AllProfessorActivity category(String id, String name) {
		return start(AllProfessorActivity.class, new Intent().putExtra("category_id", id).putExtra("category_name", name));
	}

	/**
	 * Consumes the next started intent, so each call must match exactly one preceding click, in
	 * the same order.
	 */
	private static void assertOpens(Activity a, Class<?> cls, String key1, String v1, String key2, String v2) {
		Intent i = nextStarted(a);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		assertEquals(v1, i.getStringExtra(key1));
		assertEquals(v2, i.getStringExtra(key2));
	}

	/** Scrolls the list to its end and drags the pull view up; returns the footer's text after the drag. */
	private static String pullUp(Activity a, ListView list) {
		// Scrolls to the last row and idles the main looper for 100 ms so the scroll settles
		// before the drag. The footer text read right after the drag tells whether a load started.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		drag(a, true);
		return footer(a);
	}

	@Test
	public void categoryListsItsExpertsAndOpensThem() throws Exception {
		AllProfessorActivity a = category("1", "育儿");
		ListView list = (ListView) a.findViewById(R.id.mListViewAllPro);
		// Category 1 has 2 experts, so the list settles at 2 rows.
		waitUntil(() -> list.getCount() == 2);
		saveScreen(a, "experts-category");
		assertEquals("育儿", text(a, R.id.mTVtitle));
		assertEquals("张丽华", text(list.getAdapter().getView(0, null, list), R.id.mTVName));
		tap(list, 1);
		// Tapping a row opens the expert profile with that expert's userid and username.
		assertOpens(a, ProfessorActivity.class, "userid", "2002", "username", "陈明");
		a.findViewById(R.id.mRlToCircle).performClick();
		// The circle link passes the category id and the title as shown.
		assertOpens(a, CardListActivity.class, "mCircle_id", "1", "mCircle_name", "育儿");
		a.findViewById(R.id.mIVBack).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void freeTalkIsShownAsGeneralAndPagesToTheEnd() {
		AllProfessorActivity a = category("4", "自由讨论");
		ListView list = (ListView) a.findViewById(R.id.mListViewAllPro);
		waitUntil(() -> list.getCount() == 10);
		// Category 4 is shown under a different title from the name passed in.
		assertEquals("综合", text(a, R.id.mTVtitle));
		assertNull(ShadowToast.getTextOfLatestToast());
		// The first pull starts a load; after 12 rows the end toast appears, and a second pull
		// leaves the footer at its idle label.
		assertEquals("正在加载...", pullUp(a, list));
		waitUntil(() -> list.getCount() == 12);
		assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());
		assertEquals("加载更多", pullUp(a, list));
		a.findViewById(R.id.mRlToCircle).performClick();
		// The circle link uses the displayed title, not the name passed in the intent.
		assertOpens(a, CardListActivity.class, "mCircle_id", "4", "mCircle_name", "综合");
	}

	@Test
	public void categoryWithoutExpertsSaysSo() {
		AllProfessorActivity a = category("99", "新圈子");
		// An unknown category shows the empty view with its message and no rows.
		waitUntil(() -> "暂时没有专家".equals(text(a, R.id.mTextViewWord)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.mIncludeNull).getVisibility());
		assertEquals(0, ((ListView) a.findViewById(R.id.mListViewAllPro)).getCount());
	}

	@Test
	public void failedPageOffersRetryOfThatPage() throws Exception {
		AllProfessorActivity a = category("4", "自由讨论");
		ListView list = (ListView) a.findViewById(R.id.mListViewAllPro);
		waitUntil(() -> list.getCount() == 10);
		// Breaking "users" after the first page makes only the second-page request fail.
		breakServer("users");
		assertEquals("正在加载...", pullUp(a, list));
		waitUntil(() -> "请检查网络连接".equals(text(a, R.id.mTextViewWord)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.mIncludeNull).getVisibility());
		// After the failure the footer returns to its idle label while the empty view is shown.
		assertEquals("加载更多", footer(a));
		reset();
		// Tapping the empty view retries the failed page itself: the list reaches 12, and row 10
		// is the first row of page two.
		a.findViewById(R.id.rl_nodataornetwork).performClick();
		waitUntil(() -> list.getCount() == 12);
		assertEquals(View.GONE, a.findViewById(R.id.mIncludeNull).getVisibility());
		assertEquals("宋雨", text(list.getAdapter().getView(10, null, list), R.id.mTVName));
	}

	@Test
	public void talentPageShowsTodaysTalentAndTheGrid() throws Exception {
		// Today's featured expert is fetched from the same endpoint so the header checks follow
		// the reply.
		ProlEntity today = JsonUtils.getBean(call("POST", "https://api.app.example/expert/index", "expert_type=2"),
				Arrays.asList("data", "today_expert"), "", ProlEntity.class);
		ZenratroDarenActivity a = start(ZenratroDarenActivity.class, new Intent());
		GridView grid = (GridView) a.findViewById(R.id.mGridViewTuijiang);
		// The grid adapter is set asynchronously, so the null check keeps the wait polling.
		waitUntil(() -> grid.getAdapter() != null && grid.getCount() == 4);
		saveScreen(a, "experts-talents");
		assertEquals("达人", text(a, R.id.mTVtitle));
		assertEquals("大树达人", text(a, R.id.mTextViewType));
		assertEquals(today.name, text(a, R.id.mTextViewProName));
		assertEquals(today.introduction, text(a, R.id.mTextViewProContent));
		// A grid tap and the avatar click inside row 0 both open a profile; the header opens
		// today's expert.
		tap(grid, 1);
		assertOpens(a, ProfessorActivity.class, "userid", "2105", "username", "何静");
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.mImageViewPro).performClick();
		assertOpens(a, ProfessorActivity.class, "userid", "2006", "username", "周小米");
		a.findViewById(R.id.mViewHeader).performClick();
		assertOpens(a, ProfessorActivity.class, "userid", today.user_id, "username", today.name);
	}

	@Test
	public void rowsShowExpertsAndLectures() throws Exception {
		ArrayList<ProlEntity> experts = JsonUtils.getBeanList(call("POST", "https://api.app.example/expert/category/index/v3", "category=4"),
				Arrays.asList("data"), "experts", ProlEntity.class);
		// The third argument chooses expert rows (1) or lecture rows (2), as used in this test.
		AllProAdapter pros = new AllProAdapter(mContext, experts, 1);
		// Row 0 is an expert and row 5 a talent, which show different type labels.
		View expert = pros.getView(0, null, null), talent = pros.getView(5, null, null);
		assertEquals("孙浩", text(expert, R.id.mTVName));
		// Tags are joined with a space.
		assertEquals("幼小衔接 习惯", text(expert, R.id.mTVTags));
		assertEquals("认证专家", text(expert, R.id.mTVType));
		assertEquals("何静", text(talent, R.id.mTVName));
		assertEquals("认证达人", text(talent, R.id.mTVType));

		ArrayList<VoiceIndex> voices = JsonUtils.getBeanList(call("GET", "https://api.app.example/stub/store/voices", null),
				null, "data", VoiceIndex.class);
		AllProAdapter lectures = new AllProAdapter(mContext, voices, 2);
		// Rows 0, 1, 2 and 4 cover the ended, upcoming, live and video states. Live rows show the
		// animation block and hide the status label; video rows show the video icon and hide the
		// label.
		View ended = lectures.getView(0, null, null), soon = lectures.getView(1, null, null), live = lectures.getView(2, null, null),
				video = lectures.getView(4, null, null);
		assertEquals("新生儿睡眠那些事", text(ended, R.id.mTVTitle));
		assertEquals("主讲人：张丽华", text(ended, R.id.mTVAuthor));
		assertEquals("时间：2026-11-28 20:00:00", text(ended, R.id.mTVTime));
		assertEquals("已结束", text(ended, R.id.mTVClass));
		assertEquals(View.VISIBLE, ended.findViewById(R.id.mImageViewVideo).getVisibility());
		assertEquals("即将开播", text(soon, R.id.mTVClass));
		assertEquals(View.GONE, soon.findViewById(R.id.mImageViewVideo).getVisibility());
		assertEquals(View.VISIBLE, live.findViewById(R.id.ll_gif_live).getVisibility());
		assertEquals(View.GONE, live.findViewById(R.id.mTVClass).getVisibility());
		assertEquals(View.VISIBLE, video.findViewById(R.id.mImageViewVideo).getVisibility());
		assertEquals(View.GONE, video.findViewById(R.id.mTVClass).getVisibility());
	}

	@Test
	public void expertRowShowsTheAvatar() throws Exception {
		ProlEntity pro = new ProlEntity();
		pro.name = "张丽华";
		pro.avatar = "https://api.app.example/img/avatar-2001.png";
		pro.cover = "https://api.app.example/img/cover-2001.png";
		int avatar;
		// The avatar's top-left pixel is decoded directly. The wait then requires the row's bitmap
		// to match it, which tells the avatar apart from the cover also set on the entity.
		try (InputStream in = new URL(pro.avatar).openStream()) {
			avatar = BitmapFactory.decodeStream(in).getPixel(0, 0);
		}
		ImageView image = new AllProAdapter(mContext, new ArrayList<ProlEntity>(Arrays.asList(pro)), 1).getView(0, null, null)
				.findViewById(R.id.mIVPro);
		waitUntil(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0) == avatar);
	}

	/** Binds row 0 and waits for its avatar, then binds row 1 (no avatar) into the same view: it shows the placeholder. */
	private static View rebound(BaseAdapter adapter) {
		// Waiting for a drawable other than the placeholder means row 0's avatar has loaded.
		View row = adapter.getView(0, null, null);
		ImageView image = row.findViewById(R.id.mImageViewContentImg);
		waitUntil(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.profressor_pinglun);
		// Row 1, which has no avatar, is bound into the same view; it must show the placeholder
		// rather than the avatar left over from row 0.
		adapter.getView(1, row, null);
		assertEquals(R.drawable.profressor_pinglun, shadowOf(image.getDrawable()).getCreatedFromResId());
		return row;
	}

	@Test
	public void recycledQuestionRatingAndCommentRowsShowOnlyTheirOwnUser() {
		VoiceAnswer asked = new VoiceAnswer(), noAvatar = new VoiceAnswer();
		asked.avatar = "https://api.app.example/img/avatar-1001.png";
		asked.snm = "王芳";
		asked.que = noAvatar.que = "宝宝几点睡合适？";
		ProfressorPinglunAdapter answers = new ProfressorPinglunAdapter(mContext, new ArrayList<VoiceAnswer>(Arrays.asList(asked, noAvatar)));
		// Answers use mode 1 and ratings mode 2; comments keep the adapter's default.
		answers.setmType(1);
		// After recycling, the user-less row's title must be empty, so row 0's name does not carry
		// over.
		assertEquals("", text(rebound(answers), R.id.mTextViewTitle));

		VoicePinglun rated = new VoicePinglun(), unnamed = new VoicePinglun();
		rated.avatar = asked.avatar;
		rated.name = "王芳";
		rated.star = unnamed.star = "5";
		ProfressorPinglunAdapter ratings = new ProfressorPinglunAdapter(mContext, new ArrayList<VoicePinglun>(Arrays.asList(rated, unnamed)));
		ratings.setmType(2);
		assertEquals("", text(rebound(ratings), R.id.mTextViewTitle));

		ProfessorPinglun signed = new ProfessorPinglun(), unsigned = new ProfessorPinglun();
		// The comment author is a JSON string holding avatar and name, which the adapter parses.
		signed.author = "{\"avatar\":\"" + asked.avatar + "\",\"name\":\"王芳\"}";
		ProfressorPinglunAdapter comments = new ProfressorPinglunAdapter(mContext, new ArrayList<ProfessorPinglun>(Arrays.asList(signed, unsigned)));
		assertEquals("", text(rebound(comments), R.id.mTextViewTitle));
	}
}
