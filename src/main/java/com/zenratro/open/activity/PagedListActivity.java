/*
 * Base for a paged list screen. A subclass passes the endpoint, the JSON key of its rows and the
 * row class, and supplies the title, the adapter, the empty text and, optionally, extra request
 * parameters and a row's intent. onCreate wires the views and the footer loader, then requests
 * page 1. Each reply appends its rows to mList, records in mNext whether another page exists, and
 * switches between the list and the empty view. Footer loads move mPage forward only while mNext
 * is true.
 */
package com.zenratro.open.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratro.open.R;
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
import java.util.List;

/**
 * A list screen on the smsconsult layout: rows of T read from data.{key} of a POST to url, 10 a
 * page, the next page on footer load while data.next holds, and the include_nodata empty state.
 */
@ContentView(R.layout.smsconsult)
public abstract class PagedListActivity<T> extends BaseActivity implements AbPullToRefreshView.OnFooterLoadListener {
	@ViewInject(R.id.mTVtitle)
	private TextView mTVtitle;
	@ViewInject(R.id.mListViewSMS)
	protected ListView mListViewSMS;
	@ViewInject(R.id.mPullRefreshView)
	private AbPullToRefreshView mPullRefreshView;
	@ViewInject(R.id.mIncludeNull)
	private View mIncludeNull;
	@ViewInject(R.id.mDSloadview)
	private View mDSloadview;
	@ViewInject(R.id.iv_nodata)
	private ImageView iv_nodata;
	@ViewInject(R.id.mTextViewWord)
	private TextView mTextViewWord;

	/**
	 * Shared with the subclass's adapter, which must read from this list; this class only ever
	 * appends to it.
	 */
	protected final ArrayList<T> mList = new ArrayList<T>();
	private final String mUrl, mKey;
	private final Class<T> mClazz;
	private BaseAdapter mAdapter;
	private DsHttpUtils http;
	/**
	 * The 1-based page number sent as page; onFooterLoad raises it before each further request.
	 */
	private int mPage = 1;
	/**
	 * The hasNext flag of the last reply. It stays false until the first reply, so a footer load
	 * before then only shows the done toast.
	 */
	private boolean mNext;

	protected PagedListActivity(String url, String key, Class<T> clazz) {
		mUrl = url;
		mKey = key;
		mClazz = clazz;
	}

	protected abstract String title();

	/** The adapter over mList. */
	protected abstract BaseAdapter adapter();

	/** The word shown when the list stays empty. */
	protected abstract String emptyWord();

	/** What a tapped row opens; null opens nothing. */
	protected Intent rowIntent(T row) {
		return null;
	}

	/** The request's parameters besides page and pagesize. */
	protected RequestParams params() {
		return new RequestParams();
	}

	/** The rows of one page's reply. */
	protected List<T> rows(String result) throws Exception {
		// Reads the array under data.{mKey} into mClazz objects; a subclass overrides this for a
		// different reply shape.
		return JsonUtils.getBeanList(result, Arrays.asList("data"), mKey, mClazz);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mTVtitle.setText(title());
		http = new DsHttpUtils(this);
		mAdapter = adapter();
		mListViewSMS.setAdapter(mAdapter);
		mPullRefreshView.setOnFooterLoadListener(this);
		// Only the footer loader is used, so the list is never refreshed from the top, only
		// extended.
		mPullRefreshView.setPullRefreshEnable(false);
		mPullRefreshView.setLoadMoreEnable(true);
		getList();
	}

	/**
	 * Calls params() again on every request and adds page and pagesize to it, e.g. page=3 and
	 * pagesize=10 after two footer loads.
	 */
	private void getList() {
		RequestParams params = params();
		params.addBodyParameter("page", mPage + "");
		params.addBodyParameter("pagesize", "10");
		http.send(HttpRequest.HttpMethod.POST, mUrl, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("onSuccess---" + responseInfo.result);
				// A parse failure is only logged: no rows are added, but mNext is still read from
				// the same reply below.
				try {
					mList.addAll(rows(responseInfo.result));
				} catch (Exception e) {
					e.printStackTrace();
				}
				mNext = JsonUtils.hasNext(responseInfo.result);
				mAdapter.notifyDataSetChanged();
				// Checks the whole list, not just this page, so an empty later page leaves the
				// earlier rows on screen.
				if (mList.isEmpty()) {
					showEmpty(emptyWord());
					iv_nodata.setBackgroundResource(R.drawable.nodata);
				} else {
					mIncludeNull.setVisibility(View.GONE);
				}
				// Ends the footer's loading state; the failure callback does the same.
				mPullRefreshView.onFooterLoadFinish();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e("onFailure-----msg--" + msg);
				showEmpty("请检查网络连接");
				mPullRefreshView.onFooterLoadFinish();
			}
		});
	}

	private void showEmpty(String word) {
		mIncludeNull.setVisibility(View.VISIBLE);
		mDSloadview.setVisibility(View.GONE);
		mTextViewWord.setText(word);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// With no further page the loader is finished at once and no request is sent.
		if (mNext) {
			mPage++;
			getList();
		} else {
			Toast.makeText(this, "已经加载完毕", Toast.LENGTH_SHORT).show();
			view.onFooterLoadFinish();
		}
	}

	@OnItemClick(R.id.mListViewSMS)
	public void itemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mList directly because this list has no header view.
		Intent intent = rowIntent(mList.get(position));
		if (intent != null) {
			startActivity(intent);
		}
	}

	@OnClick({R.id.mIVBack})
	private void onclick(View v) {
		finish();
	}
}
