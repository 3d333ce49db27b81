/*
 * Searches events by keyword. The keyboard's search key and the search button both call search,
 * which stores the trimmed keyword, resets PAGE to 1 and calls getData. getData posts keyword,
 * page, pagesize and whatever TreeActivity.addLocation adds. fillData clears the list on page 1,
 * appends the events from data.events, stores hasNext in mNext and toggles the no-result text.
 * Footer loads request the next page with the same keyword while mNext holds.
 */
package com.zenratro.open.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratro.open.R;
import com.zenratro.open.adapter.ActionListAdapter;
import com.zenratro.open.data.Result;
import com.zenratro.open.data.Tree;
import com.zenratro.open.main.BaseActivity;
import com.zenratro.open.utils.DsHttpUtils;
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
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 搜索活动: events matching a keyword, 10 a page with footer paging; a row opens the event.
 */
@ContentView(R.layout.search)
public class SearchActivity extends BaseActivity implements AbPullToRefreshView.OnFooterLoadListener {

	@ViewInject(R.id.mEditTextSearch)
	private EditText mEditTextSearch;

	@ViewInject(R.id.mTextViewWord)
	private TextView mTextViewWord;

	@ViewInject(R.id.mPullRefreshView)
	private AbPullToRefreshView mPullRefreshView;

	@ViewInject(R.id.mListViewSearch)
	private ListView mListViewSearch;

	private ArrayList<Tree> mTreeList = new ArrayList<Tree>();
	private ActionListAdapter adapter;
	private DsHttpUtils http;
	/**
	 * Keyword of the current search; later pages reuse it even if the text box has changed since.
	 */
	private String mKeyword;
	private int PAGESIZE = 10;
	private int PAGE = 1;
	/**
	 * Whether the last reply reported another page. It is false before any search, so a footer
	 * load then only shows the done toast.
	 */
	private boolean mNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		http = new DsHttpUtils(this);
		adapter = new ActionListAdapter(this, mTreeList, 0);
		mListViewSearch.setAdapter(adapter);
		mPullRefreshView.setOnFooterLoadListener(this);
		mPullRefreshView.setPullRefreshEnable(false);
		mPullRefreshView.setLoadMoreEnable(true);
		mEditTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action is handled; returning false leaves other actions to
				// the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
	}

	@OnClick({R.id.mIVBack, R.id.mTextViewSearch})
	public void onClick(View v) {
		if (v.getId() == R.id.mIVBack) {
			finish();
		} else {
			search();
		}
	}

	private void search() {
		String keyword = mEditTextSearch.getText().toString().trim();
		// Blank or whitespace-only input shows a toast and keeps the previous results and keyword.
		if (keyword.length() == 0) {
			Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
			return;
		}
		mKeyword = keyword;
		// A new search restarts paging, and fillData clears the old results when page 1 arrives.
		PAGE = 1;
		getData();
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("keyword", mKeyword);
		params.addBodyParameter("page", PAGE + "");
		params.addBodyParameter("pagesize", PAGESIZE + "");
		// Lets TreeActivity.addLocation add its parameters to this same request.
		TreeActivity.addLocation(this, params);
		http.send(HttpRequest.HttpMethod.POST, "https://api.app.example/event/search", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("onSuccess---" + responseInfo.result);
						fillData(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e("onFailure-----msg--" + msg);
						Toast.makeText(SearchActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
						mPullRefreshView.onFooterLoadFinish();
					}
				});
	}

	private void fillData(String result) {
		// Ends the footer's loading state first, whatever the reply holds.
		mPullRefreshView.onFooterLoadFinish();
		try {
			// A reply that isSuc rejects shows its msg and leaves the list, mNext and the empty
			// text unchanged.
			if (!http.isSuc(result)) {
				Toast.makeText(this, JsonUtils.getBean(result, null, "", Result.class).msg, Toast.LENGTH_SHORT).show();
				return;
			}
			// Page 1 replaces the old results; later pages append to them.
			if (PAGE == 1) {
				mTreeList.clear();
			}
			mTreeList.addAll(JsonUtils.getBeanList(result, Arrays.asList("data"), "events", Tree.class));
			mNext = JsonUtils.hasNext(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Shown only when the list is empty after this reply, which includes a parse error on page
		// 1 after the list was cleared.
		mTextViewWord.setText("没有找到相关活动");
		mTextViewWord.setVisibility(mTreeList.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// PAGE is raised before the request is sent; mNext keeps its old value until the reply
		// arrives.
		if (mNext) {
			PAGE++;
			getData();
		} else {
			Toast.makeText(this, "已经加载完毕", Toast.LENGTH_SHORT).show();
			mPullRefreshView.onFooterLoadFinish();
		}
	}

	@OnItemClick(R.id.mListViewSearch)
	public void itemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ActionDetailActivity.class);
		// position indexes mTreeList directly because the list has no header view.
		intent.putExtra("event_id", mTreeList.get(position).event_id);
		startActivity(intent);
	}
}
