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
import com.zenratro.open.data.Slide;
import com.zenratro.open.data.UserInfo;
import com.zenratro.open.data.VoiceIndex;
import com.zenratro.open.main.BaseActivity;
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
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The lectures the user attended, latest first (the 我的 tab's 课程 row), with footer paging; a
 * row opens the lecture as the all-lectures list does.
 */
@ContentView(R.layout.smsconsult)
public class VideoClassHistroyActivity extends BaseActivity implements AbPullToRefreshView.OnFooterLoadListener {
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

	private final ArrayList<VoiceIndex> mVoices = new ArrayList<VoiceIndex>();
	private AllProAdapter mAdapter;
	private DsHttpUtils http;
	private int mPage = 1;
	private boolean mNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		UserInfo user = new DsShareUtils(this).getEntryForShare("Userinfo", UserInfo.class);
		mTVtitle.setText(user != null && ("1".equals(user.is_pro) || "1".equals(user.is_expert)) ? "往期课程" : "收听记录");
		http = new DsHttpUtils(this);
		mAdapter = new AllProAdapter(this, mVoices, 2);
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
		http.send(HttpRequest.HttpMethod.POST, "https://api.app.example/voice/history", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("onSuccess---" + responseInfo.result);
				try {
					mVoices.addAll(JsonUtils.getBeanList(responseInfo.result, Arrays.asList("data"), "voices", VoiceIndex.class));
				} catch (Exception e) {
					e.printStackTrace();
				}
				mNext = JsonUtils.hasNext(responseInfo.result);
				mAdapter.notifyDataSetChanged();
				if (mVoices.isEmpty()) {
					showEmpty("还没有听过课程");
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
		VoiceIndex voice = mVoices.get(position);
		if ("video".equals(voice.jumptype)) {
			Slide slide = new Slide();
			slide.jumpto = voice.jumpto;
			startActivity(new Intent(this, VideoDetailActivity.class).putExtra("vedio", slide));
		} else if ("2".equals(voice.state)) {
			startActivity(new Intent(this, ClientActivity.class).putExtra("mClassId", voice.jumpto));
		} else {
			startActivity(new Intent(this, VoiceClassIntroActivity.class).putExtra("voice", voice.jumpto).putExtra("owner", voice.owner));
		}
	}

	@OnClick({R.id.mIVBack})
	private void onclick(View v) {
		finish();
	}
}
