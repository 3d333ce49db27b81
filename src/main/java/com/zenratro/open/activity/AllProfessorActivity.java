/*
 * Loads the experts of one category page by page, using the category id and name passed in the
 * Intent, and appends each page to the list behind AllProAdapter. xUtils injection wires the
 * layout, views and click handler in onCreate before initData runs the first request. Footer
 * load-more asks for the next page while the last response reported one. currentPage is raised
 * before each request and lowered again on failure, and isRunning keeps requests from overlapping.
 */
package com.zenratro.open.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratro.open.R;
import com.zenratro.open.adapter.AllProAdapter;
import com.zenratro.open.data.ProlEntity;
import com.zenratro.open.main.BaseActivity;
import com.zenratro.open.utils.DsHttpUtils;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.utils.JsonUtils;
import com.zenratro.open.utils.StringUtils;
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
import java.util.List;

@ContentView(R.layout.all_professor)
public class AllProfessorActivity extends BaseActivity implements AbPullToRefreshView.OnFooterLoadListener {

	@ViewInject(R.id.mTVtitle)
	private TextView mTVtitle;
	@ViewInject(R.id.mListViewAllPro)
	private ListView mListViewAllPro;

	private String mStrTitle;

	@ViewInject(R.id.mPullRefreshView)
	private AbPullToRefreshView mPullRefreshView;
	@ViewInject(R.id.iv_nodata)
	private ImageView iv_nodata;

	@ViewInject(R.id.rl_nodataornetwork)
	private RelativeLayout rl_nodataornetwork;
	@ViewInject(R.id.mDSloadview)
	private View mDSloadview;

	private String mDataID;

	/**
	 * Number of the last requested page; it is 0 before the first load, so the first request sends
	 * page 1.
	 */
	private int currentPage = 0;

	private DsShareUtils mDsShareUtils;

	/**
	 * Shared with the adapter, which shows every page appended so far.
	 */
	private ArrayList<ProlEntity> mProfresorEntitys = new ArrayList<ProlEntity>();

	/**
	 * Taken from the last response; onFooterLoad loads more only while it is true.
	 */
	private boolean nextpage;

	private DsHttpUtils http;

	private boolean isRunning = false;

	private AllProAdapter mAllProAdapter;

	private Intent intent;

	@ViewInject(R.id.mIncludeNull)
	private RelativeLayout mIncludeNull;
	@ViewInject(R.id.mTextViewWord)
	private TextView mTextViewWord;
	@ViewInject(R.id.mIVBack)
	private ImageView mIVBack;
	@ViewInject(R.id.mRlToCircle)
	private View mRlToCircle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initData, which uses the injected views.
		ViewUtils.inject(this);
		initData();
		registerListener();
	}

	private void initData() {
		mStrTitle = getIntent().getStringExtra("category_name");
		// A single category name is shown under another label. isNullOrEmpty runs first, so equals
		// is never called on null.
		if (!StringUtils.isNullOrEmpty(mStrTitle) && mStrTitle.equals("自由讨论")) {
			mStrTitle = "综合";
		}
		mDataID = getIntent().getStringExtra("category_id");
		mDsShareUtils = new DsShareUtils(this);
		TextView mTitle = (TextView) findViewById(R.id.mTVtitle);
		mTitle.setText(mStrTitle);
		http = new DsHttpUtils(this);
		mAllProAdapter = new AllProAdapter(this, mProfresorEntitys, 1);
		mListViewAllPro.setAdapter(mAllProAdapter);
		getList();
	}

	private void registerListener() {
		mPullRefreshView.setOnFooterLoadListener(this);
		// Only footer load-more is enabled; pull-down refresh is switched off.
		mPullRefreshView.setPullRefreshEnable(false);
		mPullRefreshView.setLoadMoreEnable(true);
		mListViewAllPro
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						Intent intent = new Intent();
						// position indexes mProfresorEntitys, the adapter's list, so the user id
						// and name belong to the tapped row.
						intent.putExtra("userid",
								mProfresorEntitys.get(position).user_id);
						intent.putExtra("username",
								mProfresorEntitys.get(position).name);
						intent.setClass(AllProfessorActivity.this,
								ProfessorActivity.class);
						startActivity(intent);

					}
				});

	}

	/**
	 * mRlToCircle opens the card list for this category's id and title; the retry panel reloads
	 * only when no request is running.
	 */
	@OnClick({R.id.mRlToCircle, R.id.rl_nodataornetwork, R.id.mIVBack })
	private void onclick(View v) {
		switch (v.getId()) {
		
		case R.id.mRlToCircle:
			startActivity(new Intent(AllProfessorActivity.this,CardListActivity.class).putExtra("mCircle_id", mDataID).putExtra("mCircle_name", mStrTitle));
			break;
		case R.id.rl_nodataornetwork:
			if(!isRunning){
				getList();
			}
			
			break;
		case R.id.mIVBack:
			finish();
			break;
		}
	}

	/**
	 * 分页获取分类下的专家列表
	 */
	protected void getList() {
		// A second call while a page is loading is dropped.
		if (isRunning) {
			return;
		}
		// For example, the first call sends page 1. If it fails, onFailure lowers currentPage back
		// to 0, so a retry asks for page 1 again.
		currentPage++;
		String url = "https://api.parenting.example/expert/category/index/v3";
		RequestParams params = new RequestParams();
		params.addBodyParameter("category", mDataID);
		params.addBodyParameter("page", currentPage + "");
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						LogUtils.e("onLoading---");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("onSuccess---" + responseInfo.result);
						// The empty view is hidden before parsing; fillDataList shows it again if
						// the whole list is still empty.
						mIncludeNull.setVisibility(View.GONE);
						isRunning = false;
						fillDataList(responseInfo.result);
					}

					@Override
					public void onStart() {
						LogUtils.e("onStart---");
						// Clears the message and swaps the retry panel for the loading view while
						// the request runs.
						mTextViewWord.setText("");
						rl_nodataornetwork.setVisibility(View.GONE);
						mDSloadview.setVisibility(View.VISIBLE);
						isRunning = true;
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e("onFailure-----msg--" + msg);
						mTextViewWord.setText("请检查网络连接");
						mDSloadview.setVisibility(View.GONE);
						rl_nodataornetwork.setVisibility(View.VISIBLE);
						// A later page fails under the list: the retry view and the footer are freed too.
						mIncludeNull.setVisibility(View.VISIBLE);
						mPullRefreshView.onFooterLoadFinish();
						isRunning = false;
						// Undoes the increment in getList so the failed page is requested again.
						currentPage = currentPage -1;
					}
				});

	}

	/**
	 * Reads the has-next flag, then data.experts, and appends the page. The adapter refresh and
	 * onFooterLoadFinish run even when parsing throws, so the footer is released.
	 */
	private void fillDataList(String result) {

		List<String> keys = new ArrayList<String>();
		ArrayList<ProlEntity> professorItems = new ArrayList<ProlEntity>();
		keys.add("data");
		nextpage = JsonUtils.hasNext(result);
		try {
			professorItems = JsonUtils.getBeanList(result, keys,
					"experts", ProlEntity.class);
			mProfresorEntitys.addAll(professorItems);
			// Checks the accumulated list, so an empty later page does not show the no-experts
			// state.
			if (mProfresorEntitys.size() == 0) {
				mDSloadview.setVisibility(View.GONE);
				rl_nodataornetwork.setVisibility(View.VISIBLE);
				mIncludeNull.setVisibility(View.VISIBLE);
				mTextViewWord.setText("暂时没有专家");
				iv_nodata.setBackgroundResource(R.drawable.nodata);
			}
			// When the server reports no next page, a toast is shown and load-more is turned off,
			// so the footer stops calling onFooterLoad.
			if (!nextpage) {
				Toast.makeText(this, "数据加载完毕", 3000).show();
				mPullRefreshView.setLoadMoreEnable(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mAllProAdapter.notifyDataSetChanged();
		mPullRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		if (nextpage) {
			getList();
		}
	}
}
