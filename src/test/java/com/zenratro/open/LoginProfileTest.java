/*
 * Drives the login screen, the user and expert profile screens and the expert consult form through
 * Robolectric, and checks both the views and what each action leaves behind: the stored user and
 * token, the chat login, badge counters read back from the server, chat messages and the saved
 * draft. Most steps click or type into views and then poll with waitUntil, because network replies
 * and chat work land after the click returns. The expert profile test links the flows: asking for
 * a consult with no user sends the user to the login screen, and handing back result code 50005,
 * which the first test shows a successful login sets, moves on to the consult screen.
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
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenratro.open.activity.LoginActivity;
import com.zenratro.open.activity.PersonInfomationActivity;
import com.zenratro.open.activity.ProfessorActivity;
import com.zenratro.open.activity.ProfressorConsultActivity;
import com.zenratro.open.data.NewCard;
import com.zenratro.open.data.UserInfo;
import com.zenratro.open.main.AppConstant;
import com.zenratro.open.utils.DsHttpUtils;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.view.listview.AbPullToRefreshView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Login, user and expert profiles, and the expert consult (issue 5). */
public class LoginProfileTest extends AppTestCase {
	/**
	 * Consult text long enough to pass the consult screen's length check; the refusal test keeps
	 * only its first 99 characters so it falls one short of the 100-character minimum named in
	 * that test's toast.
	 */
	private static final String ISSUE = "宝宝六个月了，晚上总是每隔两个小时就醒一次，醒来以后要抱着走很久才能再睡着。白天小睡也很短，每次只有二十分钟左右。我们试过提前洗澡、讲故事，效果都不明显，请问应该怎么调整作息，帮助宝宝建立规律的睡眠？";

	/**
	 * Opens the login screen with isFromMy set, fills both fields and presses login, returning the
	 * activity; the click only starts the request, so callers wait for it to finish or for a toast
	 * before checking anything.
	 */
	private LoginActivity typeLogin(String name, String pwd) {
		LoginActivity a = start(LoginActivity.class, new Intent().putExtra("isFromMy", true));
		((EditText) a.findViewById(R.id.mEditTextName)).setText(name);
		((EditText) a.findViewById(R.id.mEditTextPwd)).setText(pwd);
		a.findViewById(R.id.mBtnLogin).performClick();
		return a;
	}

	@Test
	public void loginStoresUserLogsInToChatAndReturns50005() throws Exception {
		// Logging out of chat first means the later wait on getCurrentUser can only pass because
		// this login set the chat user.
		EMChatManager.getInstance().logout();
		LoginActivity a = typeLogin("王芳", "123456");
		waitUntil(a::isFinishing);
		// 50005 is the result a successful login returns; the expert profile test feeds the same
		// code back to continue its flow.
		assertEquals(50005, shadowOf(a).getResultCode());
		UserInfo user = stored();
		assertEquals("tok1001", user.sesstoken);
		assertEquals("1", user.PostMaster);
		assertEquals("tok1001", AppConstant.TOKEN);
		List<Intent> sent = shadowOf((Application) mContext).getBroadcastIntents();
		// Only the most recent broadcast is checked, so login_success has to be the last one sent.
		assertEquals("login_success", sent.get(sent.size() - 1).getAction());
		// The chat login completes after the activity has finished, so it gets its own wait.
		waitUntil(() -> "u1001".equals(EMChatManager.getInstance().getCurrentUser()));
		// A request made after login must carry the stored token as its first header; the
		// callbacks stay empty because the headers are read from params right after send returns.
		RequestParams params = new RequestParams();
		new DsHttpUtils(mContext).send(HttpRequest.HttpMethod.POST, "https://api.app.example/user/1001/info", params, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> r) {}
			public void onFailure(HttpException e, String msg) {}
		});
		assertEquals("sesstoken=tok1001", params.getHeaders().get(0).toString());
	}

	@Test
	public void loginRefusesEmptyPassword() {
		// An empty password is refused before any request goes out, so the toast is there at once
		// with no wait, and the screen stays open.
		LoginActivity a = typeLogin("王芳", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void loginShowsServerMessageOnWrongPassword() {
		// A wrong password gets its message from the server reply, so the toast is waited on, and
		// no user is stored.
		LoginActivity a = typeLogin("王芳", "654321");
		waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertNull(stored());
	}

	@Test
	public void personProfileShowsUserAndChildren() throws Exception {
		Activity a = start(PersonInfomationActivity.class, new Intent().putExtra("userid", "1002").putExtra("username", "李强"));
		TextView intro = (TextView) a.findViewById(R.id.mTextViewIntroduction);
		// The introduction is filled only when the profile reply arrives; waiting for non-empty
		// text avoids reading the blank view.
		waitUntil(() -> intro.length() > 0);
		assertEquals("新手爸爸，正在学习中", intro.getText().toString());
		// Province and district are shown joined by one space.
		assertEquals("北京 海淀区", text(a, R.id.mTextViewLocation));
		GridView babies = (GridView) a.findViewById(R.id.mGridViewBaby);
		assertEquals(2, babies.getAdapter().getCount());
		// Rows are built with a null convertView so each one reflects the adapter's data; the
		// first child's avatar has to come from the R.drawable.nvkaola resource.
		View girl = babies.getAdapter().getView(0, null, babies);
		assertEquals(R.drawable.nvkaola, shadowOf(((android.widget.ImageView) girl.findViewById(R.id.mCircleImage)).getDrawable()).getCreatedFromResId());
		// The second child's birth line has to contain 岁, the unit used for an age in years.
		assertTrue(text(babies.getAdapter().getView(1, null, babies), R.id.mTVBirth).contains("岁"));
		saveScreen(a, "person_info");
	}

	@Test
	public void expertProfileShowsCommentsAndOpensConsultAfterLogin() throws Exception {
		ProfessorActivity a = start(ProfessorActivity.class, new Intent().putExtra("userid", "2001").putExtra("username", "张丽华"));
		ListView list = (ListView) a.findViewById(R.id.mListViewPinglun);
		// The comment list and the fan count come from separate replies, so the wait covers both
		// before either is checked.
		waitUntil(() -> list.getAdapter().getCount() == 11 && ((TextView) a.findViewById(R.id.mTextViewFans)).length() > 0);
		assertEquals("粉丝 3", text(a, R.id.mTextViewFans));
		assertEquals("评论（11）", text(a, R.id.mTextViewPinglun));
		saveScreen(a, "professor_info");
		// Calling onFooterLoad directly does what pulling up the list would do; the next page adds
		// one comment, so the count goes from 11 to 12.
		a.onFooterLoad((AbPullToRefreshView) a.findViewById(R.id.mPullRefreshView));
		waitUntil(() -> list.getAdapter().getCount() == 12);
		// Position 11 is the row that the second page added.
		View last = list.getAdapter().getView(11, null, list);
		assertEquals("孩子晚上总是醒，按您说的调整了作息，现在好多了", text(last, R.id.mTextViewContent));
		assertEquals("王芳", text(last, R.id.mTextViewTitle));

		// This test never logs in, so the consult button opens the login screen instead of the
		// consult form.
		a.findViewById(R.id.mTVConsult).performClick();
		Intent login = nextStarted(a);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The user is logged in before the result is handed back, so when the profile receives
		// 50005 it finds a user and opens the consult screen.
		logIn("1001");
		shadowOf(a).receiveResult(login, 50005, null);
		Intent consult = nextStarted(a);
		assertEquals(ProfressorConsultActivity.class.getName(), consult.getComponent().getClassName());
		// The chat id and name come from the profile's own extras, userid 2001 and username 张丽华.
		assertEquals("2001", consult.getStringExtra("mChatId"));
		assertEquals("张丽华", consult.getStringExtra("mChatName"));
	}

	/**
	 * Opens the consult form for the same expert, 2001, that the profile test leads to.
	 */
	private ProfressorConsultActivity startConsult() {
		return start(ProfressorConsultActivity.class, new Intent().putExtra("mChatId", "2001").putExtra("mChatName", "张丽华"));
	}

	@Test
	public void consultSendsWithFaceAndAnonymousFlag() throws Exception {
		// The login comes before startConsult so the form opens with user 1001 already set.
		logIn("1001");
		ProfressorConsultActivity a = startConsult();
		((EditText) a.findViewById(R.id.et_title)).setText("夜醒频繁怎么办");
		EditText content = (EditText) a.findViewById(R.id.et_content);
		content.setText(ISSUE);
		a.findViewById(R.id.mImageViewSnm).performClick();
		// Tapping the content field and then iv_jianpan swaps the keyboard for the face panel,
		// which becomes visible only after a wait.
		content.performClick();
		a.findViewById(R.id.iv_jianpan).performClick();
		waitUntil(() -> a.findViewById(R.id.face_ll).getVisibility() == View.VISIBLE);
		// Child 0 of the face pager is its first page of faces; clicking position 1 puts the code
		// [f001] into the content text.
		GridView faces = (GridView) ((ViewPager) a.findViewById(R.id.face_pager)).getChildAt(0);
		faces.performItemClick(null, 1, 1);
		assertTrue(content.getText().toString().contains("[f001]"));
		// Send finishes the activity with RESULT_OK only after the server accepts the consult, so
		// the wait has to come first.
		a.findViewById(R.id.mTVSend).performClick();
		waitUntil(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The fansnum call reports the expert's consult_badge; it reads "1" after a send and "0"
		// in the refusal test.
		assertTrue(call("POST", "https://api.app.example/user/2001/fansnum", "").contains("\"consult_badge\":\"1\""));
		// Sending also posts a notice to conversation 3060 carrying is_consult 168, the attribute
		// the main tab tests use to mark a consult message.
		EMMessage notice = EMChatManager.getInstance().getConversationByType("3060", EMConversation.EMConversationType.Chat).getLastMessage();
		assertEquals("王芳咨询了张丽华", ((TextMessageBody) notice.getBody()).getMessage());
		assertEquals(168, notice.getIntAttribute("is_consult", 0));
		// A direct chat message also has to reach the expert's own id, 2001.
		assertTrue(EMChatManager.getInstance().getConversationByType("2001", EMConversation.EMConversationType.Chat).getAllMessages().stream()
				.anyMatch(m -> "收到一条新咨询，小主请批阅".equals(((TextMessageBody) m.getBody()).getMessage()) && "2001".equals(m.getTo())));
	}

	@Test
	public void consultRefusesShortContentAndWarnsAtThirtyCharTitle() throws Exception {
		logIn("1001");
		ProfressorConsultActivity a = startConsult();
		((EditText) a.findViewById(R.id.et_title)).setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十");
		assertEquals("标题不能超过30个字符！", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_content)).setText(ISSUE.substring(0, 99));
		a.findViewById(R.id.mTVSend).performClick();
		// A 99-character body is refused at send with the toast and the screen stays open.
		assertEquals("咨询内容必须在100字以上", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// The badge still reads "0", showing that the refused consult never reached the server.
		assertTrue(call("POST", "https://api.app.example/user/2001/fansnum", "").contains("\"consult_badge\":\"0\""));
	}

	@Test
	public void consultBackKeyWithADraftLeavesTheChoiceToTheDialog() throws Exception {
		logIn("1001");
		ProfressorConsultActivity a = startConsult();
		((EditText) a.findViewById(R.id.et_title)).setText("草稿标题");
		// Both key down and key up are sent because an Activity handles Back on key up; with a
		// draft present it shows a dialog instead of finishing.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(a.isFinishing());
		// mBtnCancel closes the dialog and keeps the screen and the typed title.
		ShadowDialog.getLatestDialog().findViewById(R.id.mBtnCancel).performClick();
		assertFalse(a.isFinishing());
		assertEquals("草稿标题", text(a, R.id.et_title));
	}

	@Test
	public void consultDraftIsSavedOnBackAndRestored() throws Exception {
		logIn("1001");
		ProfressorConsultActivity a = startConsult();
		((EditText) a.findViewById(R.id.et_title)).setText("草稿标题");
		((EditText) a.findViewById(R.id.et_content)).setText("还没写完");
		// iv_back asks the same question as the Back key when there is a draft.
		a.findViewById(R.id.iv_back).performClick();
		// In this dialog mBtnPhoto keeps the draft: the activity finishes and the title is stored
		// as a NewCard under the key "consult".
		ShadowDialog.getLatestDialog().findViewById(R.id.mBtnPhoto).performClick();
		assertTrue(a.isFinishing());
		assertEquals("草稿标题", new DsShareUtils(mContext).getEntryForShare("consult", NewCard.class).title);
		// A new consult screen fills its fields back from the stored draft.
		ProfressorConsultActivity again = startConsult();
		assertEquals("还没写完", text(again, R.id.et_content));
		again.findViewById(R.id.iv_back).performClick();
		// mBtnCarmera discards the draft, so the stored entry is gone afterwards.
		ShadowDialog.getLatestDialog().findViewById(R.id.mBtnCarmera).performClick();
		assertNull(new DsShareUtils(mContext).getEntryForShare("consult", NewCard.class));
	}
}
