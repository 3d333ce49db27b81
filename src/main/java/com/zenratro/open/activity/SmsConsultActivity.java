package com.zenratro.open.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratro.open.R;
import com.zenratro.open.adapter.SmsDetailAdapter;
import com.zenratro.open.data.SmsDetailEntity;
import com.zenratro.open.data.SmsFromEntity;
import com.zenratro.open.listener.SmsChage;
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

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The user's consults ("type" "900") or messages ("1000") as chat bubbles, oldest first, with
 * footer paging. A voice message the user hears is marked read.
 */
@ContentView(R.layout.smsconsult)
public class SmsConsultActivity extends BaseActivity implements AbPullToRefreshView.OnFooterLoadListener, SmsChage {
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

	private final ArrayList<SmsDetailEntity> mSmsList = new ArrayList<SmsDetailEntity>();
	private SmsDetailAdapter mAdapter;
	private DsHttpUtils http;
	private String mType;
	private int mPage = 1;
	private boolean mNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mType = getIntent().getStringExtra("type");
		mTVtitle.setText("900".equals(mType) ? "我的咨询" : "我的留言");
		http = new DsHttpUtils(this);
		mAdapter = new SmsDetailAdapter(this, mSmsList, null);
		mAdapter.setmSmsChage(this);
		mListViewSMS.setDivider(null);
		mListViewSMS.setBackgroundColor(0xfff2f2f2);
		mListViewSMS.setAdapter(mAdapter);
		mPullRefreshView.setOnFooterLoadListener(this);
		mPullRefreshView.setPullRefreshEnable(false);
		mPullRefreshView.setLoadMoreEnable(true);
		getList();
	}

	private void getList() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", mType);
		params.addBodyParameter("page", mPage + "");
		params.addBodyParameter("pagesize", "10");
		http.send(HttpRequest.HttpMethod.POST, "https://api.app.example/message/index", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("onSuccess---" + responseInfo.result);
				fillData(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e("onFailure-----msg--" + msg);
				showEmpty("请检查网络连接");
				mPullRefreshView.onFooterLoadFinish();
			}
		});
	}

	private void fillData(String result) {
		try {
			mSmsList.addAll(JsonUtils.getBeanList(result, Arrays.asList("data"), "messages", SmsDetailEntity.class));
			SmsFromEntity from = JsonUtils.getBean(result, Arrays.asList("data"), "from", SmsFromEntity.class);
			if (from != null) {
				mAdapter.setmSmsFrom(from);
			}
			mNext = JsonUtils.hasNext(result);
			mAdapter.notifyDataSetChanged();
			if (mSmsList.isEmpty()) {
				showEmpty("900".equals(mType) ? "还没有咨询" : "还没有留言");
				iv_nodata.setBackgroundResource(R.drawable.nodata);
			} else {
				mIncludeNull.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mPullRefreshView.onFooterLoadFinish();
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

	/** A voice message was marked read: its row is drawn again without the unread dot. */
	@Override
	public void changeVoice(int position) {
		mAdapter.notifyDataSetChanged();
	}

	@OnClick({R.id.mIVBack})
	private void onclick(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		mAdapter.stop();
		super.onDestroy();
	}
}
