/*
 * Shows one post with its images and comments, and sends the user on to commenting or replying.
 * getDetail posts post_id and parses the nested JSON strings for the author, image URLs and
 * comments into a TZDetail. show then puts the images, followed by the comments, into one list for
 * TZDetailAapter. Commenting needs a stored login, and replies always go through LoginActivity
 * first. When login returns 50005, the action that was waiting is resumed. A RESULT_OK from
 * commenting or replying triggers getDetail again, and finish reports the result to the caller.
 */
package com.zenratro.open.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratro.open.R;
import com.zenratro.open.adapter.TZDetailAapter;
import com.zenratro.open.data.Author;
import com.zenratro.open.data.Card;
import com.zenratro.open.data.CardComment;
import com.zenratro.open.data.Subcomment;
import com.zenratro.open.data.TZDetail;
import com.zenratro.open.data.UserInfo;
import com.zenratro.open.main.BaseActivity;
import com.zenratro.open.utils.BitmapHelp;
import com.zenratro.open.utils.DsHttpUtils;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.utils.JsonUtils;
import com.zenratro.open.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 帖子详情: post post_id (title, author and text in the list header), then its images (full width) and
 * its comments, each with up to two replies, through TZDetailAapter. Leaving returns 10088 with comment_num and position, or 168 when
 * opened with mFromtype 168.
 */
@ContentView(R.layout.card_detail)
public class CardDetailActivity extends BaseActivity implements TZDetailAapter.ToSecondInfomationListenner {
	/**
	 * Base path: getDetail appends "detail", and it is package-visible.
	 */
	static final String URL = "https://api.app.example/post/";
	/**
	 * Request codes that onActivityResult uses to tell apart which screen returned.
	 */
	private static final int TOLOGIN_REPLY = 10001, TOLOGIN_COMMENT = 10002, TOSECOND = 10003, TOCOMMENT = 10004;

	@ViewInject(R.id.mTVtitle)
	private TextView mTVtitle;
	@ViewInject(R.id.tv_detail_title)
	private TextView tv_detail_title;
	@ViewInject(R.id.iv_detail_avatar)
	private ImageView iv_detail_avatar;
	@ViewInject(R.id.tv_detail_name)
	private TextView tv_detail_name;
	@ViewInject(R.id.tv_detail_time)
	private TextView tv_detail_time;
	@ViewInject(R.id.tv_detail_content)
	private TextView tv_detail_content;
	@ViewInject(R.id.mListViewDetail)
	private ListView mListViewDetail;
	@ViewInject(R.id.include_nodate)
	private View include_nodate;
	@ViewInject(R.id.rl_nodataornetwork)
	private View rl_nodataornetwork;
	@ViewInject(R.id.mDSloadview)
	private View mDSloadview;
	@ViewInject(R.id.mTextViewWord)
	private TextView mTextViewWord;

	private String post_id;
	/**
	 * position only comes from the intent and is handed back in finish. When mFromtype is 168,
	 * finish sends a different result.
	 */
	private int position, mFromtype;
	/**
	 * True while a detail request is in flight, so retry taps do not start a second one.
	 */
	private boolean isRunning;
	/**
	 * Null until the first successful show. Several handlers use it to tell whether the post has
	 * been loaded.
	 */
	private TZDetail mTZDetail;
	/**
	 * Holds the image entries first and the comment entries after them, in that order.
	 */
	private ArrayList<CardComment> mCardComments = new ArrayList<CardComment>();
	private TZDetailAapter mAdapter;
	/**
	 * The comment and reply chosen in the adapter, kept while LoginActivity runs so toSecond can
	 * open them afterwards.
	 */
	private CardComment mReplyComment;
	private Subcomment mReplySubcomment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// The header is inflated against the list but not attached, then added as a non-selectable
		// header. The second inject binds the title, avatar, name, time and content views that
		// live inside it.
		View header = getLayoutInflater().inflate(R.layout.card_detail_header, mListViewDetail, false);
		mListViewDetail.addHeaderView(header, null, false);
		ViewUtils.inject(this, header);
		post_id = getIntent().getStringExtra("post_id");
		position = getIntent().getIntExtra("position", 0);
		mFromtype = getIntent().getIntExtra("mFromtype", 0);
		mTVtitle.setText("帖子详情");
		getDetail();
	}

	@OnClick({ R.id.mIVBack, R.id.mTVComment, R.id.rl_nodataornetwork, R.id.iv_detail_avatar, R.id.tv_detail_name })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mIVBack:
			finish();
			break;
		case R.id.mTVComment:
			// Ignored until the post has loaded, because toComment reads fields from mTZDetail.
			if (mTZDetail == null)
				break;
			// Without a stored "Userinfo" the user logs in first. The login's 50005 result then
			// continues to toComment.
			if (new DsShareUtils(this).getEntryForShare("Userinfo", UserInfo.class) == null)
				startActivityForResult(new Intent(this, LoginActivity.class), TOLOGIN_COMMENT);
			else
				toComment();
			break;
		case R.id.rl_nodataornetwork:
			// The retry panel starts a new load only when none is running.
			if (!isRunning)
				getDetail();
			break;
		// Handles the avatar and name taps. An author whose is_expert is "1" opens
		// ProfessorActivity, and any other author opens PersonInfomationActivity.
		default:
			Author a = mTZDetail == null ? null : mTZDetail.mAuthor;
			if (a != null)
				startActivity(new Intent(this, "1".equals(a.is_expert) ? ProfessorActivity.class : PersonInfomationActivity.class)
						.putExtra("userid", a.user_id).putExtra("username", a.name));
		}
	}

	private void getDetail() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("post_id", post_id);
		new DsHttpUtils(this).send(HttpRequest.HttpMethod.POST, URL + "detail", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				isRunning = true;
				// The spinner appears only on the first load. Reloads after commenting keep the
				// current content visible.
				if (mTZDetail == null)
					showState(null);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				isRunning = false;
				LogUtils.e("detail---" + responseInfo.result);
				try {
					JSONObject o = new JSONObject(responseInfo.result);
					if (!"success".equals(o.optString("res"))) {
						// A non-"success" res puts the server msg in the no-data area, which
						// becomes visible even if content was already shown.
						showState(o.optString("msg"));
						return;
					}
					TZDetail d = JsonUtils.getBean(responseInfo.result, Arrays.asList("data"), "post", TZDetail.class);
					// author and images arrive as nested JSON strings, so each is parsed
					// separately.
					d.mAuthor = JsonUtils.getBean(d.author, null, "", Author.class);
					d.mImages = new ArrayList<CardComment>();
					// Each image URL is wrapped in a CardComment that has only url set, so images
					// and comments can share one list.
					for (String url : JsonUtils.getBeanList(d.images, null, "", String.class)) {
						CardComment image = new CardComment();
						image.url = url;
						d.mImages.add(image);
					}
					d.mCardComments = new ArrayList<CardComment>();
					// Comments come from data.comments, and each one's author and replies are
					// parsed by fill.
					for (CardComment c : JsonUtils.getBeanList(responseInfo.result, Arrays.asList("data"), "comments", CardComment.class))
						d.mCardComments.add(fill(c));
					show(d);
				} catch (Exception e) {
					e.printStackTrace();
					// Any parse error, including a null field, leaves a tap-to-retry message.
					showState("加载失败，点击重试");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				isRunning = false;
				// If the post is already on screen, a failed reload is silent and the old content
				// stays.
				if (mTZDetail == null)
					showState("请检查网络连接");
			}
		});
	}

	/** Parses a comment's author and reply JSON into mAuthor and mSubcomments. */
	static CardComment fill(CardComment c) throws Exception {
		c.mAuthor = JsonUtils.getBean(c.author, null, "", Author.class);
		c.mSubcomments = JsonUtils.getBeanList(c.subcomments, null, "", Subcomment.class);
		return c;
	}

	/** Loading (msg null) or an error message in the no-data area. */
	private void showState(String msg) {
		include_nodate.setVisibility(View.VISIBLE);
		// A null msg shows only the spinner. Any text hides the spinner and shows the retry panel
		// with that text.
		mDSloadview.setVisibility(msg == null ? View.VISIBLE : View.GONE);
		rl_nodataornetwork.setVisibility(msg == null ? View.GONE : View.VISIBLE);
		mTextViewWord.setText(msg);
	}

	private void show(TZDetail d) {
		mTZDetail = d;
		include_nodate.setVisibility(View.GONE);
		tv_detail_title.setText(d.title);
		// A null content becomes "" before highlighting.
		tv_detail_content.setText(StringUtils.addStringLight(this, d.content == null ? "" : d.content));
		tv_detail_time.setText(d.friendly_time);
		if (d.mAuthor != null) {
			tv_detail_name.setText(d.mAuthor.name);
			BitmapHelp.getBitmapUtils(this, 3).display(iv_detail_avatar, d.mAuthor.avatar);
		}
		mCardComments.clear();
		// Images go first and comments after. For 2 images and 3 comments the list holds 5
		// entries, and finish reports 5 − 2 = 3 comments.
		mCardComments.addAll(d.mImages);
		mCardComments.addAll(d.mCardComments);
		// A new adapter is built on every load and also gets the whole detail.
		mAdapter = new TZDetailAapter(this, mCardComments, d);
		mAdapter.setToSecondInfomationListenner(this);
		mListViewDetail.setAdapter(mAdapter);
	}

	private void toComment() {
		// CommentActivity receives a Card carrying only post_id, title and comment_count.
		Card card = new Card();
		card.post_id = mTZDetail.post_id;
		card.title = mTZDetail.title;
		card.comment_count = mTZDetail.comment_count;
		startActivityForResult(new Intent(this, CommentActivity.class).putExtra("mCard", card), TOCOMMENT);
	}

	private void toSecond() {
		// The extras keys are passed exactly as spelled, including "positon", along with type 2.
		startActivityForResult(new Intent(this, SecondCommentActivity.class).putExtra("CardComment", mReplyComment)
				.putExtra("Subcomment", mReplySubcomment).putExtra("type", 2).putExtra("mTZDetail", mTZDetail)
				.putExtra("positon", mReplyComment.position), TOSECOND);
	}

	@Override
	public void toSecondInfomation(CardComment mCardComment, Subcomment mSubcomment) {
		mReplyComment = mCardComment;
		mReplySubcomment = mSubcomment;
		Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
		startActivityForResult(new Intent(this, LoginActivity.class), TOLOGIN_REPLY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 50005 is the login screen's success code. A reply resumes only if a target comment was
		// stored.
		if (resultCode == 50005 && requestCode == TOLOGIN_REPLY && mReplyComment != null) {
			toSecond();
		} else if (resultCode == 50005 && requestCode == TOLOGIN_COMMENT) {
			toComment();
		} else if ((requestCode == TOCOMMENT || requestCode == TOSECOND) && resultCode == RESULT_OK) {
			// A successful comment or reply reloads the whole post from the server.
			getDetail();
		}
	}

	@Override
	public void finish() {
		if (mFromtype == 168) {
			// When opened from the notification list, 168 alone is returned, which makes that list
			// reload.
			setResult(168);
		} else if (mTZDetail != null) {
			// Returns the current comment count as a string together with the caller's position.
			// If the post never loaded, no result is set.
			setResult(10088, new Intent().putExtra("comment_num", String.valueOf(mCardComments.size() - mTZDetail.mImages.size()))
					.putExtra("position", position));
		}
		// setResult must come before super.finish for the result to reach the caller.
		super.finish();
	}
}
