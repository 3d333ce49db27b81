/*
 * Shows an expert's profile above a paged list of that expert's comments. onCreate inflates the
 * header, injects its views and adds it to the comment list, then starts two independent POSTs.
 * getInfo fills the header from a ProfresorEntity, and getPinglun loads the first comment page.
 * Footer loads fetch further pages one at a time, guarded by isRunning. The consult button opens a
 * chat with the expert once the profile has loaded; a logged-out user is sent to login first, and
 * the consult is retried on a successful return.
 */
package com.zenratro.open.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratro.open.R;
import com.zenratro.open.adapter.BabyGridAdapter;
import com.zenratro.open.adapter.ProfressorPinglunAdapter;
import com.zenratro.open.data.Baby;
import com.zenratro.open.data.ProfessorPinglun;
import com.zenratro.open.data.ProfresorEntity;
import com.zenratro.open.data.Result;
import com.zenratro.open.data.UserInfo;
import com.zenratro.open.main.BaseActivity;
import com.zenratro.open.utils.BitmapHelp;
import com.zenratro.open.utils.DsHttpUtils;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.utils.JsonUtils;
import com.zenratro.open.view.listview.AbPullToRefreshView;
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

import java.util.ArrayList;
import java.util.Arrays;

/**
 * An expert's profile ("userid", "username"): the ProfresorEntity in a list header, the expert's
 * comments below it page by page, and the consult button (login first when logged out).
 */
@ContentView(R.layout.professor_info)
public class ProfessorActivity extends BaseActivity implements AbPullToRefreshView.OnFooterLoadListener {
	/**
	 * Request code for the login screen started from toConsult; onActivityResult matches on it.
	 */
	private static final int TOLOGIN = 10;

	@ViewInject(R.id.mTVtitle)
	private TextView mTVtitle;
	@ViewInject(R.id.mPullRefreshView)
	private AbPullToRefreshView mPullRefreshView;
	@ViewInject(R.id.mListViewPinglun)
	private ListView mListViewPinglun;
	@ViewInject(R.id.mTVConsult)
	private TextView mTVConsult;
	@ViewInject(R.id.mImageViewBac)
	private ImageView mImageViewBac;
	@ViewInject(R.id.mCircleImage)
	private ImageView mCircleImage;
	@ViewInject(R.id.mTextViewName)
	private TextView mTextViewName;
	@ViewInject(R.id.mTextViewTags)
	private TextView mTextViewTags;
	@ViewInject(R.id.mTextViewLocation)
	private TextView mTextViewLocation;
	@ViewInject(R.id.mTextViewFans)
	private TextView mTextViewFans;
	@ViewInject(R.id.mTextViewLike)
	private TextView mTextViewLike;
	@ViewInject(R.id.mTextViewIntroduction)
	private TextView mTextViewIntroduction;
	@ViewInject(R.id.mTextViewBaby)
	private TextView mTextViewBaby;
	@ViewInject(R.id.mGridViewBaby)
	private GridView mGridViewBaby;
	@ViewInject(R.id.mTextViewPinglun)
	private TextView mTextViewPinglun;

	private String mUserId;
	private ProfresorEntity mProfresor;
	/**
	 * Backing list of the comment adapter; pages are appended in the order their replies arrive.
	 */
	private ArrayList<ProfessorPinglun> mPingluns = new ArrayList<ProfessorPinglun>();
	private ProfressorPinglunAdapter mPinglunAdapter;
	private DsHttpUtils http;
	/**
	 * Number of comment pages loaded so far. The next request asks for currentPage + 1, so the
	 * first request is for page 1.
	 */
	private int currentPage = 0;
	/**
	 * True from onStart until either callback runs, so a footer load in that window sends no
	 * second request.
	 */
	private boolean isRunning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		View header = getLayoutInflater().inflate(R.layout.professor_info_header, null);
		// The header's views are not part of the content layout, so they are injected separately
		// from the inflated header.
		ViewUtils.inject(this, header);
		// Added before setAdapter and marked not selectable; list positions then count this header
		// as position 0.
		mListViewPinglun.addHeaderView(header, null, false);
		mPinglunAdapter = new ProfressorPinglunAdapter(this, mPingluns);
		mListViewPinglun.setAdapter(mPinglunAdapter);
		mPullRefreshView.setPullRefreshEnable(false);
		mPullRefreshView.setOnFooterLoadListener(this);
		mUserId = getIntent().getStringExtra("userid");
		mTVtitle.setText(getIntent().getStringExtra("username"));
		http = new DsHttpUtils(this);
		getInfo();
		getPinglun();
	}

	@OnClick({R.id.mIVBack, R.id.mTVConsult})
	private void onclick(View v) {
		switch (v.getId()) {
		case R.id.mIVBack:
			finish();
			break;
		case R.id.mTVConsult:
			toConsult();
			break;
		}
	}

	private void toConsult() {
		// There is nothing to consult until getInfo has stored the expert, so taps before that, or
		// after a failed load, do nothing.
		if (mProfresor == null) {
			return;
		}
		// No saved Userinfo means the user is logged out: open login first, and onActivityResult
		// calls this method again.
		if (new DsShareUtils(this).getEntryForShare("Userinfo", UserInfo.class) == null) {
			startActivityForResult(new Intent(this, LoginActivity.class), TOLOGIN);
			return;
		}
		Intent intent = new Intent(this, ProfressorConsultActivity.class);
		intent.putExtra("mChatId", mProfresor.user_id);
		intent.putExtra("mChatName", mProfresor.name);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 50005 from the login request retries the consult; any other result
		// leaves the user on this screen.
		if (requestCode == TOLOGIN && resultCode == 50005) {
			toConsult();
		}
	}

	private void getInfo() {
		http.send(HttpRequest.HttpMethod.POST, "https://api.app.example/expert/" + mUserId + "/info", null,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("onSuccess---" + responseInfo.result);
						try {
							ProfresorEntity p = JsonUtils.getBean(responseInfo.result, Arrays.asList("data"), "", ProfresorEntity.class);
							if (p == null) {
								Result result = JsonUtils.getBean(responseInfo.result, null, "", Result.class);
								Toast.makeText(ProfessorActivity.this, result.msg, Toast.LENGTH_SHORT).show();
							} else {
								fillData(p);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(ProfessorActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/** The consult button is hidden on the logged-in user's own profile. */
	private void fillData(ProfresorEntity p) throws Exception {
		// Stored for toConsult, which needs the expert's user_id and name.
		mProfresor = p;
		mTVtitle.setText(p.name);
		mTextViewName.setText(p.name);
		mTextViewTags.setText(p.tags);
		mTextViewLocation.setText(p.location);
		// Counts may be null in the reply; count() shows them as 0.
		mTextViewFans.setText("粉丝 " + count(p.fans_num));
		mTextViewLike.setText("赞 " + count(p.like_num));
		mTextViewIntroduction.setText(p.introduction);
		mTextViewPinglun.setText("评论（" + count(p.comments_num) + "）");
		BitmapHelp.getBitmapUtils(this, 4).display(mCircleImage, p.avatar);
		BitmapHelp.getBitmapUtils(this, 5).display(mImageViewBac, p.background);
		UserInfo me = new DsShareUtils(this).getEntryForShare("Userinfo", UserInfo.class);
		// Hidden only when a user is logged in and that user's user_id equals the expert's.
		mTVConsult.setVisibility(me != null && p.user_id.equals(me.user_id) ? View.GONE : View.VISIBLE);
		ArrayList<Baby> babies = JsonUtils.getBeanList(p.babies, null, "", Baby.class);
		BabyGridAdapter adapter = new BabyGridAdapter(babies, this);
		mGridViewBaby.setAdapter(adapter);
		mTextViewBaby.setVisibility(babies.isEmpty() ? View.GONE : View.VISIBLE);
		// The grid sits in a list header, where it would measure only one row: size it to all rows.
		int rowHeight = 0;
		// With no babies the row height stays 0 and the grid collapses to height 0.
		if (!babies.isEmpty()) {
			View cell = adapter.getView(0, null, mGridViewBaby);
			// measure(0, 0) passes an UNSPECIFIED spec of size 0 in both directions, so the cell
			// reports its natural height.
			cell.measure(0, 0);
			rowHeight = cell.getMeasuredHeight();
		}
		// Rounds up to whole rows of four: 5 babies give (5 + 3) / 4 = 2 rows, 8 give 2, 9 give 3,
		// each rowHeight tall.
		mGridViewBaby.getLayoutParams().height = (babies.size() + 3) / 4 * rowHeight;
		mGridViewBaby.requestLayout();
	}

	private static String count(String num) {
		// A null count is shown as "0"; any other value is shown unchanged.
		return num == null ? "0" : num;
	}

	private void getPinglun() {
		RequestParams params = new RequestParams();
		// Asks for the page after the last one that parsed, 10 comments per page.
		params.addBodyParameter("page", String.valueOf(currentPage + 1));
		params.addBodyParameter("pagesize", "10");
		http.send(HttpRequest.HttpMethod.POST, "https://api.app.example/expert/" + mUserId + "/comments", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						isRunning = true;
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						isRunning = false;
						// Stops the footer's loading state before parsing, so it ends even if
						// parsing throws.
						mPullRefreshView.onFooterLoadFinish();
						try {
							mPingluns.addAll(JsonUtils.getBeanList(responseInfo.result, Arrays.asList("data"), "comments", ProfessorPinglun.class));
							// Advances only after a page parses; after a failed parse or request,
							// the next footer load asks for the same page again.
							currentPage++;
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Load-more stays enabled only while the reply says another page exists.
						mPullRefreshView.setLoadMoreEnable(JsonUtils.hasNext(responseInfo.result));
						mPinglunAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						isRunning = false;
						mPullRefreshView.onFooterLoadFinish();
						Toast.makeText(ProfessorActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// A request is already in flight, so this footer load is simply ended.
		if (isRunning) {
			view.onFooterLoadFinish();
		} else {
			getPinglun();
		}
	}
}
