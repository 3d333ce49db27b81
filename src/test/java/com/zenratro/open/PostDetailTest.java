/*
 * Drives the post detail screen, its reply and all-replies screens, comment deletion, commenting
 * and publishing against the app's backend. Each test starts an activity with the base class's
 * start helper, clicks its views, polls with waitUntil while content loads asynchronously, then
 * checks the Intent the activity started, the result it set, or the post detail the server returns
 * through call. Reply screens are started by hand from the Intent the detail screen launched, and
 * their result is fed back with receiveResult, so the detail screen's refresh path runs as it
 * would on a device. Tests that log in pick the user first, because who is logged in decides what
 * the detail screen shows.
 */
package com.zenratro.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenratro.open.activity.CardDetailActivity;
import com.zenratro.open.activity.CommentActivity;
import com.zenratro.open.activity.LoginActivity;
import com.zenratro.open.activity.PersonInfomationActivity;
import com.zenratro.open.activity.ProfessorActivity;
import com.zenratro.open.activity.PubNewCardActivity;
import com.zenratro.open.activity.SecondCommentActivity;
import com.zenratro.open.data.Card;
import com.zenratro.open.data.CardComment;
import com.zenratro.open.data.Subcomment;
import com.zenratro.open.utils.DsHttpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Post detail, comments, replies, deleting comments and publishing (issue 4). */
public class PostDetailTest extends AppTestCase {
	/**
	 * Base of the post endpoints; "detail" and "admin/del_comment" are appended to it.
	 */
	private static final String API = "https://api.app.example/post/";

	/**
	 * Starts the detail screen for a post, with the list position the caller should get back,
	 * circle "1" and no circle header, and returns once the list has loaded.
	 */
	private CardDetailActivity openDetail(String postId, int position) {
		CardDetailActivity a = start(CardDetailActivity.class, new Intent(mContext, CardDetailActivity.class).putExtra("post_id", postId)
				.putExtra("position", position).putExtra("mCircle_id", "1").putExtra("isHasCircle", false));
		ListView list = a.findViewById(R.id.mListViewDetail);
		// The header counts as a child, so more than one child means at least one adapter row has
		// been laid out, not just the header.
		waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 1);
		return a;
	}

	/** Row i of TZDetailAapter (after the header), scrolled into view. */
	private static View row(Activity a, int i) {
		ListView list = a.findViewById(R.id.mListViewDetail);
		// Adapter positions count the header views, so row i sits at i plus that count; with one
		// header, row 2 is position 3.
		int p = i + list.getHeaderViewsCount();
		list.setSelection(p);
		// setSelection takes effect on a later layout pass, so this waits until the position is
		// really on screen.
		waitUntil(() -> p >= list.getFirstVisiblePosition() && p <= list.getLastVisiblePosition());
		// getChildAt only indexes the visible children; with p = 3 and the first visible position
		// 2, this returns child 1.
		return list.getChildAt(p - list.getFirstVisiblePosition());
	}

	/**
	 * Covers title, row count, an image row, the author and commenter links, and the result the
	 * back button hands to the caller.
	 */
	@Test
	public void detailShowsImagesThenCommentsOpensAuthorsAndReturnsCount() throws Exception {
		CardDetailActivity a = openDetail("101", 3);
		View root = a.getWindow().getDecorView();
		assertEquals("宝宝夜醒频繁怎么办？", text(root, R.id.tv_detail_title));
		ListView list = a.findViewById(R.id.mListViewDetail);
		// Five rows besides the header.
		assertEquals(5, list.getAdapter().getCount() - list.getHeaderViewsCount());
		// getItem takes the raw adapter position, header included, unlike row().
		assertEquals("https://api.app.example/img/post-101-2.png", ((CardComment) list.getAdapter().getItem(2)).url);
		assertEquals(View.VISIBLE, row(a, 1).findViewById(R.id.iv_carddetail_heander).getVisibility());
		// Scrolls back to the top so the header is in the saved picture.
		list.setSelection(0);
		waitUntil(() -> list.getFirstVisiblePosition() == 0);
		saveScreen(a, "post_detail");
		a.findViewById(R.id.tv_detail_name).performClick();
		Intent person = nextStarted(a);
		assertEquals(PersonInfomationActivity.class.getName(), person.getComponent().getClassName());
		assertEquals("李强", person.getStringExtra("username"));

		// The third row is a comment with two more replies than it shows inline.
		assertEquals("更多2条回复......", text(row(a, 2), R.id.tv_total));
		row(a, 2).findViewById(R.id.tv_comment_name).performClick();
		Intent expert = nextStarted(a);
		assertEquals(ProfessorActivity.class.getName(), expert.getComponent().getClassName());
		assertEquals("2001", expert.getStringExtra("userid"));

		// Back sets result code 10088 with the comment count and echoes the position given to
		// openDetail, so the caller can update that row.
		a.findViewById(R.id.mIVBack).performClick();
		assertEquals(10088, shadowOf(a).getResultCode());
		assertEquals("3", shadowOf(a).getResultIntent().getStringExtra("comment_num"));
		assertEquals(3, shadowOf(a).getResultIntent().getIntExtra("position", -1));
	}

	/**
	 * An mFromtype of 168 is handed back as the result code, even when the activity is finished
	 * before anything loads.
	 */
	@Test
	public void openedFromNotificationsReturns168() {
		CardDetailActivity a = start(CardDetailActivity.class,
				new Intent(mContext, CardDetailActivity.class).putExtra("post_id", "301").putExtra("mCircle_id", "3").putExtra("mFromtype", 168));
		a.finish();
		assertEquals(168, shadowOf(a).getResultCode());
	}

	/**
	 * Post 999 does not exist; the screen shows a message and finishing it sets no result, so the
	 * caller gets no comment count.
	 */
	@Test
	public void missingPostShowsMessageAndReturnsNoCount() {
		CardDetailActivity a = start(CardDetailActivity.class, new Intent(mContext, CardDetailActivity.class).putExtra("post_id", "999"));
		waitUntil(() -> "帖子不存在".equals(text(a, R.id.mTextViewWord)));
		a.finish();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}

	/**
	 * Replying while logged out first opens login; a login result of 50005 resumes the reply.
	 */
	@Test
	public void replyAsksToLogInThenRefreshesTheComment() throws Exception {
		CardDetailActivity a = openDetail("101", 0);
		row(a, 2).findViewById(R.id.iv_huifu).performClick();
		Intent login = nextStarted(a);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		logIn("2001");
		shadowOf(a).receiveResult(login, 50005, null);
		Intent reply = nextStarted(a);
		assertEquals(2, reply.getIntExtra("type", 0));
		// "positon" is the extra's key exactly as the activity writes it; 2 is the comment's row.
		assertEquals(2, reply.getIntExtra("positon", -1));

		// The reply screen is started from the very Intent the detail screen launched, and its
		// result is passed back so the detail screen refreshes that comment.
		SecondCommentActivity s = start(SecondCommentActivity.class, reply);
		((EditText) s.findViewById(R.id.et_content)).setText("多抱抱也没关系");
		s.findViewById(R.id.mTVSend).performClick();
		waitUntil(s::isFinishing);
		shadowOf(a).receiveResult(reply, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		ListView list = a.findViewById(R.id.mListViewDetail);
		// Item 3 in raw adapter positions is the comment that row(a, 2) shows, counting the one
		// header.
		waitUntil(() -> "5".equals(((CardComment) list.getAdapter().getItem(3)).subcomments_total));
		View comment = row(a, 2);
		// The label now reads three more replies instead of two.
		assertEquals("更多3条回复......", text(comment, R.id.tv_total));
		assertTrue(text(comment, R.id.tv_name_content2).contains("我家也是这样"));
	}

	/**
	 * User 1001 owns post 101, so the delete button is shown.
	 */
	@Test
	public void postMasterDeletesAComment() throws Exception {
		logIn("1001");
		CardDetailActivity a = openDetail("101", 0);
		row(a, 2).findViewById(R.id.tvDelComment).performClick();
		// The confirmation dialog's mButtonExit confirms the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.mButtonExit).performClick();
		ListView list = a.findViewById(R.id.mListViewDetail);
		// The raw adapter count, header included, drops from six to five.
		waitUntil(() -> list.getAdapter().getCount() == 5);
		String detail = call("POST", API + "detail", "post_id=101");
		// The server agrees: the count goes from "3" to "2" and comment 5001 is gone.
		assertTrue(detail.contains("\"comment_count\":\"2\""));
		assertFalse(detail.contains("5001"));
		a.finish();
		// finish alone, with no back button, still returns the new count.
		assertEquals("2", shadowOf(a).getResultIntent().getStringExtra("comment_num"));
	}

	/**
	 * Checks both that the UI hides delete for user 1002 and that the server refuses the request
	 * when it is sent directly.
	 */
	@Test
	public void nonMasterSeesNoDeleteAndIsRefused() throws Exception {
		logIn("1002");
		CardDetailActivity a = openDetail("101", 0);
		assertEquals(View.GONE, row(a, 2).findViewById(R.id.tvDelComment).getVisibility());
		RequestParams params = new RequestParams();
		params.addBodyParameter("post_id", "101");
		params.addBodyParameter("comment_id", "5001");
		// A one-element array lets the anonymous callback hand its answer back; waitUntil polls it
		// until either callback has filled it.
		String[] reply = new String[1];
		new DsHttpUtils(mContext).send(HttpRequest.HttpMethod.POST, API + "admin/del_comment", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				reply[0] = info.result;
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				reply[0] = msg;
			}
		});
		waitUntil(() -> reply[0] != null);
		// The reply is passed as the assertion message, so a failure shows what actually came
		// back.
		assertTrue(reply[0], reply[0].contains("没有删除权限"));
		// The refused delete leaves comment 5001 on the server.
		assertTrue(call("POST", API + "detail", "post_id=101").contains("5001"));
	}

	@Test
	public void commentRefusesEmptyTextThenRaisesTheCount() throws Exception {
		logIn("1002");
		Card card = new Card();
		card.post_id = "103";
		card.title = "出牙期流口水、咬东西正常吗";
		CommentActivity c = start(CommentActivity.class, new Intent(mContext, CommentActivity.class).putExtra("mCard", card));
		// Sending with no text shows a toast and keeps the screen open.
		c.findViewById(R.id.mTVSend).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(c.isFinishing());
		((EditText) c.findViewById(R.id.et_content)).setText("我家也是，买了牙胶好多了");
		c.findViewById(R.id.mTVSend).performClick();
		// Once a send succeeds the activity finishes itself; the server then has two comments on
		// post 103, the new text among them.
		waitUntil(c::isFinishing);
		String detail = call("POST", API + "detail", "post_id=103");
		assertTrue(detail.contains("\"comment_count\":\"2\""));
		assertTrue(detail.contains("我家也是，买了牙胶好多了"));
	}

	@Test
	public void publishRefusesEmptyFieldsThenReturnsTheNewCard() throws Exception {
		logIn("1002");
		PubNewCardActivity p = start(PubNewCardActivity.class, new Intent(mContext, PubNewCardActivity.class).putExtra("mCircle_id", "2"));
		// Title is checked before content: an empty title toasts first, and then an empty content.
		p.findViewById(R.id.mTVSend).performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		((EditText) p.findViewById(R.id.et_title)).setText("宝宝吃鸡蛋过敏");
		p.findViewById(R.id.mTVSend).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) p.findViewById(R.id.et_content)).setText("蛋黄吃了起红疹，什么时候能再试？");
		p.findViewById(R.id.mTVSend).performClick();
		waitUntil(p::isFinishing);
		// A successful publish returns 20086 with the new card, whose author is the logged-in user
		// and whose circle is the mCircle_id that was passed in.
		assertEquals(20086, shadowOf(p).getResultCode());
		Card card = (Card) shadowOf(p).getResultIntent().getSerializableExtra("card");
		assertEquals("李强", card.name);
		String detail = call("POST", API + "detail", "post_id=" + card.post_id);
		assertTrue(detail.contains("\"circle_id\":\"2\"") && detail.contains("宝宝吃鸡蛋过敏"));
	}

	/**
	 * The "more replies" label opens the full list as type 1; type 2 was the reply-compose mode.
	 */
	@Test
	public void allRepliesListedAndAReplyToAReplyReturnsTheComment() throws Exception {
		logIn("2001");
		CardDetailActivity a = openDetail("101", 0);
		row(a, 2).findViewById(R.id.tv_total).performClick();
		Intent all = nextStarted(a);
		assertEquals(1, all.getIntExtra("type", 0));
		SecondCommentActivity s = start(SecondCommentActivity.class, all);
		ListView replies = s.findViewById(R.id.mListViewReply);
		waitUntil(() -> replies.getChildCount() == 4);
		// Clicks the fourth reply (position 3, id 3); the input hint then names that reply's
		// author.
		replies.performItemClick(replies.getChildAt(3), 3, 3);
		EditText et = s.findViewById(R.id.et_content);
		assertEquals("回复王芳:", et.getHint().toString());
		et.setText("一周就能断掉吗");
		s.findViewById(R.id.mTVSend).performClick();
		waitUntil(() -> replies.getAdapter().getCount() == 5);
		// The new reply is appended last: its author is the logged-in user, and its reply target
		// is the author of the clicked reply.
		Subcomment last = (Subcomment) replies.getAdapter().getItem(4);
		assertEquals("张丽华", last.subcomment_user_name);
		assertEquals("王芳", last.reply_user_name);
		saveScreen(s, "post_replies");
		s.finish();
		// Finishing returns the updated comment, now with five replies, and the row it belongs to.
		CardComment back = (CardComment) shadowOf(s).getResultIntent().getSerializableExtra("CardComment");
		assertEquals(5, back.getmSubcomments().size());
		assertEquals(2, shadowOf(s).getResultIntent().getIntExtra("positon", -1));
	}
}
