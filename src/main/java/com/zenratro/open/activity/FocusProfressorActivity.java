package com.zenratro.open.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratro.open.R;
import com.zenratro.open.adapter.AllProAdapter;
import com.zenratro.open.data.ProlEntity;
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
 * The experts the user follows (the 我的 tab's 专家 row), with footer paging; a row opens the
 * expert's profile.
 */
@ContentView(R.layout.smsconsult)
public class FocusProfressorActivity extends BaseActivity implements AbPullToRefreshView.OnFooterLoadListener {
	@ViewInject(R.id.mTVtitle)
	private TextView mTVtitle;
	@ViewInject(R.id.mListViewSMS)
	private ListView mListViewSMS;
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

	private final ArrayList<ProlEntity> mExperts = new ArrayList<ProlEntity>();
	private AllProAdapter mAdapter;
	private DsHttpUtils http;
	private int mPage = 1;
	private boolean mNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mTVtitle.setText("我关注的专家");
		http = new DsHttpUtils(this);
		mAdapter = new AllProAdapter(this, mExperts, 1);
		mListViewSMS.setAdapter(mAdapter);
		mPullRefreshView.setOnFooterLoadListener(this);
		mPullRefreshView.setPullRefreshEnable(false);
		mPullRefreshView.setLoadMoreEnable(true);
		getList();
	}

	private void getList() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", mPage + "");
		params.addBodyParameter("pagesize", "10");
		http.send(HttpRequest.HttpMethod.POST, "https://api.app.example/expert/follows", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("onSuccess---" + responseInfo.result);
				try {
					mExperts.addAll(JsonUtils.getBeanList(responseInfo.result, Arrays.asList("data"), "experts", ProlEntity.class));
				} catch (Exception e) {
					e.printStackTrace();
				}
				mNext = JsonUtils.hasNext(responseInfo.result);
				mAdapter.notifyDataSetChanged();
				if (mExperts.isEmpty()) {
					showEmpty("还没有关注的专家");
					iv_nodata.setBackgroundResource(R.drawable.nodata);
				} else {
					mIncludeNull.setVisibility(View.GONE);
				}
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
		ProlEntity expert = mExperts.get(position);
		startActivity(new Intent(this, ProfessorActivity.class).putExtra("userid", expert.user_id).putExtra("username", expert.name));
	}

	@OnClick({R.id.mIVBack})
	private void onclick(View v) {
		finish();
	}
}
