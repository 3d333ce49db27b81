/*
 * A tab fragment that lists events near the device. initData starts a location request and
 * registers this fragment as its listener. The first event request is sent only from
 * locationSuccess or locationError, so no rows load until the location manager answers. Latitude
 * and Longitude hold the latest fix and go as headers with each page request. fillData adds each
 * page, replacing the list on page 1, and onFooterLoad asks for the next page while the row count
 * is a multiple of ten.
 */
package com.zenratro.open.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.zenratro.open.R;
import com.zenratro.open.adapter.ActionListAdapter;
import com.zenratro.open.data.Tree;
import com.zenratro.open.manager.DSLocationManager;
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

public class NearByTreeActivity extends Fragment implements
		DSLocationManager.LocationListener, AbPullToRefreshView.OnFooterLoadListener {

	@ViewInject(R.id.iv_nodata)
	private ImageView iv_nodata;// 没有数据布局
	@ViewInject(R.id.mIncludeNull)
	private RelativeLayout mIncludeNull;// 没有数据布局
	@ViewInject(R.id.mIVBack)
	private ImageView mIVBack;// 返回
	@ViewInject(R.id.mTextViewWord)
	private TextView mTextViewWord;// 没有数据
	@ViewInject(R.id.mDSloadview)
	private View mDSloadview;// 加载动画view

	@ViewInject(R.id.mPullRefreshView)
	private AbPullToRefreshView mPullRefreshView;
	@ViewInject(R.id.mListViewNearByAction)
	private ListView mListViewNearByAction;
	@ViewInject(R.id.mTVtitle)
	private TextView mTVtitle;
	@ViewInject(R.id.mLinearLayoutLocation)
	private LinearLayout mLinearLayoutLocation;
	@ViewInject(R.id.rl_nodataornetwork)
	private RelativeLayout rl_nodataornetwork;
	private ArrayList<Tree> mTreeList;
	/**
	 * Both stay 0 until locationSuccess stores a fix, so a request made after locationError sends
	 * 0 and 0 unless a fix came earlier.
	 */
	private double Longitude = 0;
	private double Latitude = 0;
	private ActionListAdapter adapter;
	private DsHttpUtils http;
	private DSLocationManager mLocation;
	private String order;
	private int PAGESIZE = 10;
	private int PAGE = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.nearbyaction, container, false);
		LogUtils.customTagPrefix = "tree";
		LogUtils.allowI = false;
		ViewUtils.inject(this, view);
		// A tab of MainTabActivity: back would close the host, and this layout has its own title bar.
		mIVBack.setVisibility(View.GONE);
		getActivity().findViewById(R.id.mInclude).setVisibility(View.GONE);
		initData();
		return view;
	}

	private void initData() {
		
		// Fields of a fragment outlive its view, so the page is reset each time onCreateView runs
		// initData.
		PAGE = 1;
		http = new DsHttpUtils(getActivity());
		mLocation = new DSLocationManager(getActivity());
		// The list request waits for one of the location callbacks below rather than being sent
		// here.
		mLocation.startLocationAndSendMessage();
		mLocation.setSoufunLocationListener(this);
		mTreeList = new ArrayList<Tree>();
		adapter = new ActionListAdapter(getActivity(), mTreeList, 0);
		mListViewNearByAction.setAdapter(adapter);
		// Only footer paging is used; pull-down refresh is turned off.
		mPullRefreshView.setOnFooterLoadListener(this);
		mPullRefreshView.setPullRefreshEnable(false);
		mPullRefreshView.setLoadMoreEnable(true);
	}

	private void getActionListData() {

		RequestParams params = new RequestParams();

		params.addBodyParameter("page", PAGE + "");
		params.addBodyParameter("pagesize", PAGESIZE + "");
		// The coordinates go as headers, not body parameters, written by string concatenation of a
		// double, for example "0.0" before any fix.
		params.addHeader("longitude", Longitude + "");
		params.addHeader("latitude", Latitude + "");

		http.send(HttpRequest.HttpMethod.POST, "https://api.app.example/event/nearby",
				params, new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						LogUtils.e("onLoading---");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("onSuccess---" + responseInfo.result);
						// The empty view is hidden first, and fillData shows it again if page 1
						// has no rows.
						mIncludeNull.setVisibility(View.GONE);
						fillData(responseInfo.result);

					}

					@Override
					public void onStart() {
						LogUtils.e("onStart---");
						mTextViewWord.setText("");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e("onFailure-----msg--" + msg);
						mTextViewWord.setText("请检查网络连接");
						mDSloadview.setVisibility(View.GONE);
						rl_nodataornetwork.setVisibility(View.VISIBLE);
						mIncludeNull.setVisibility(View.VISIBLE);
						// Loading is ended so the footer can try again.
						mPullRefreshView.onFooterLoadFinish();
						// A failed later page is asked for again by the next load, not skipped.
						if (PAGE > 1) {
							PAGE = PAGE - 1;
						}
					}
				});

	}

	protected void fillData(String result) {

		List<String> list = new ArrayList<String>();
		list.add("data");
		try {
			// A first-page reply replaces the rows rather than adding to them.
			if (PAGE == 1) {
				mTreeList.clear();
				adapter.notifyDataSetChanged();
			}
			// Rows are read from the "events" array under "data".
			ArrayList<Tree> mTreeListCurr = JsonUtils.getBeanList(result, list,
					"events", Tree.class);
			mTreeList.addAll(mTreeListCurr);
			// The no-data view is shown only when page 1 comes back empty; an empty later page
			// just adds nothing.
			if (PAGE == 1 && mTreeList.size() == 0) {
				mDSloadview.setVisibility(View.GONE);
				rl_nodataornetwork.setVisibility(View.VISIBLE);
				mIncludeNull.setVisibility(View.VISIBLE);
				mTextViewWord.setText("暂无没有活动");
				iv_nodata.setBackgroundResource(R.drawable.nodata);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The redraw and the footer finish sit outside the try, so they run even when parsing
		// threw.
		adapter.notifyDataSetChanged();
		mPullRefreshView.onFooterLoadFinish();

	}

	@OnClick(R.id.mIVBack)
	public void testButtonClick(View v) {
		switch (v.getId()) {
		case R.id.mIVBack:
			// The back arrow is hidden in onCreateView; if it were shown, tapping it would close
			// the host activity.
			getActivity().finish();
			break;

		}
	}

	@OnItemClick(R.id.mListViewNearByAction)
	public void itemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent();
		intent.setClass(getActivity(), ActionDetailActivity.class);
		// The tapped row's event_id is the only data the detail screen receives.
		intent.putExtra("event_id", mTreeList.get(position).event_id);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 250 carries the chosen city name in the "city" extra, which becomes the
		// title.
		if (resultCode == 250) {
			mTVtitle.setText(data.getStringExtra("city"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void locationSuccess(BDLocation locationInfo, boolean isSuccess) {

		// The fix is stored before the request so that the request's headers carry it.
		Latitude = locationInfo.getLatitude();
		Longitude = locationInfo.getLongitude();
		getActionListData();

	}

	@Override
	public void locationError() {
		// Without a fix the list still loads, using whatever coordinates were last stored.
		getActionListData();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// 10 matches PAGESIZE. With 20 rows page 3 is requested, and with 13 rows the finished
		// toast shows. An empty list also passes, because 0 % 10 is 0.
		if (mTreeList.size() % 10 == 0) {
			PAGE = PAGE + 1;
			getActionListData();
		} else {
			Toast.makeText(getActivity(), "已经加载完毕", 1000).show();
			// No request is sent on this branch, so the footer has to be finished here.
			mPullRefreshView.onFooterLoadFinish();
		}

	}


}
