/*
 * Shows a paged list of audio and video lecture entries fetched by POST, with a pull-down header
 * that reloads from the first page and a footer that loads the next page. getList increments
 * currentPage and sends the request; its callback sets isRunning on start, appends parsed items
 * through fillDataList on success, and rolls the page back on failure. isRunning keeps requests
 * from overlapping, and nextpage, read from each response, decides whether the footer may load
 * more. Tapping an entry opens a screen chosen by its jumptype and state. A result code of 999
 * from the intro screen marks the remembered entry as state "2".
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
import com.zenratro.open.data.Slide;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 全部音频课堂
 *
 */
@ContentView(R.layout.all_voices)
public class AllVoicesActivity extends BaseActivity implements AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {

	@ViewInject(R.id.mPullRefreshView)
	private AbPullToRefreshView mPullRefreshView;

	@ViewInject(R.id.mListViewAllPro)
	private ListView mListViewAllPro;

	private DsShareUtils mDsShareUtils;
	
	private AllProAdapter mAllProAdapter;

	/**
	 * The adapter is built on this same instance, so it must be filled and cleared in place rather
	 * than reassigned, or the list would stop updating.
	 */
	private ArrayList<VoiceIndex>  mProfresorEntitys = new ArrayList<VoiceIndex>();

	/**
	 * Set true in onStart and false in both onSuccess and onFailure; getList, the footer and the
	 * header all check it before starting a request.
	 */
	private boolean isRunning = false;

	/**
	 * Last page requested; 0 means none yet, so the first getList sends page 1.
	 */
	private int currentPage = 0 ;

	/**
	 * Comes from the last response; once false, footer loads stop until onHeaderRefresh sets it
	 * true again.
	 */
	private boolean nextpage;
	
	@ViewInject(R.id.mIncludeNull)
	private RelativeLayout mIncludeNull ;
	
	/**
	 * Entry and list index of the voice item last opened for a result, used by onActivityResult to
	 * update and scroll back to it.
	 */
	private VoiceIndex mVoiceIndex;
	
	private int position ;

	// loading 相关的
	@ViewInject(R.id.mDSloadview)
	private View 	mDSloadview;

	@ViewInject(R.id.mTVtitle)
	private TextView mTVtitle;

	@ViewInject(R.id.mTextViewWord)
	private TextView mTextViewWord ;

	@ViewInject(R.id.iv_nodata)
	private ImageView iv_nodata ;

	@ViewInject(R.id.rl_nodataornetwork)
	private RelativeLayout rl_nodataornetwork ;

	private DsHttpUtils http;
	
	private Intent intent ;

    private String mStrTitle,mDataID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
		registerListener();
	}

	private void initData() {
		mDsShareUtils = new DsShareUtils(this);
		((TextView) findViewById(R.id.mTVtitle)).setText("全部讲座");
		mAllProAdapter = new AllProAdapter(this, mProfresorEntitys,2);
		mListViewAllPro.setAdapter(mAllProAdapter);
		http = new DsHttpUtils(this);
		getList();
	}

	private void registerListener() {
		mPullRefreshView.setOnFooterLoadListener(this);
		mPullRefreshView.setOnHeaderRefreshListener(this);
		mPullRefreshView.setPullRefreshEnable(true);
		mPullRefreshView.setLoadMoreEnable(true);
		mListViewAllPro.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int clickedPosition, long id) {
				// Voice entries in state "0" or "1" open the intro screen for a result (request
				// 1), and state "2" opens ClientActivity with jumpto as the class id. Video
				// entries open the detail screen with a Slide holding only jumpto. Any other type
				// or state does nothing.
				if (mProfresorEntitys.get(clickedPosition).jumptype.equals("voice")) {
					if (mProfresorEntitys.get(clickedPosition).state.equals("0") || mProfresorEntitys.get(clickedPosition).state.equals("1")){
						mVoiceIndex = mProfresorEntitys.get(clickedPosition);
						position = clickedPosition;
						startActivityForResult(new Intent(AllVoicesActivity.this,VoiceClassIntroActivity.class).putExtra("voice",mProfresorEntitys.get(clickedPosition).jumpto).putExtra("owner",mProfresorEntitys.get(clickedPosition).owner),1);
					}else if (mProfresorEntitys.get(clickedPosition).state.equals("2")){
						startActivity(new Intent(AllVoicesActivity.this,ClientActivity.class).putExtra("mClassId",mProfresorEntitys.get(clickedPosition).jumpto));
					}
				} else if (mProfresorEntitys.get(clickedPosition).jumptype.equals("video")) {
					Slide slide = new Slide() ;
					slide.jumpto  = mProfresorEntitys.get(clickedPosition).jumpto ;
					startActivity(new Intent(AllVoicesActivity.this,VideoDetailActivity.class).putExtra("vedio", slide));
				}
			}
		});
	}

	@OnClick({R.id.mIVBack, R.id.rl_nodataornetwork, R.id.mIncludeNull})
	private void onclick(View v) {
		switch (v.getId()) {
		case R.id.mIVBack:
			finish();
			break;
		case R.id.rl_nodataornetwork:
			// Tapping the error panel retries only when no request is in flight; a tap on
			// mIncludeNull falls through to default and does nothing.
			if (!isRunning) {
				getList();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @Title: getList
	 * @Description: 加载讲座列表
	 * @return void
	 * @throws
	 */
	protected void getList() {
		if (!isRunning) {
			// The page is advanced before sending: with currentPage 2, "3" is sent, and a failure
			// takes it back to 2 so the next try asks for page 3 again.
			currentPage++;
			RequestParams params = new RequestParams();
			params.addBodyParameter("page", currentPage+"");
			String url="https://api.lecture-service.example/voice/all";
			http.send(HttpRequest.HttpMethod.POST,url,
					params,
					new RequestCallBack<String>() {

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
							LogUtils.e("onLoading---");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogUtils.e("onSuccess---" + responseInfo.result);
							mIncludeNull.setVisibility(View.GONE);
							// Cleared before parsing so that a footer or header gesture made
							// afterward can start a new request.
							isRunning = false;
							fillDataList(responseInfo.result);
						}

						@Override
						public void onStart() {
							LogUtils.e("onStart---" );
							mTextViewWord.setText("");
							rl_nodataornetwork.setVisibility(View.GONE);
							mDSloadview.setVisibility(View.VISIBLE);
							isRunning = true;
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtils.e("onFailure-----msg--"+msg);
							mTextViewWord.setText("请检查网络连接");
							mDSloadview.setVisibility(View.GONE);
							rl_nodataornetwork.setVisibility(View.VISIBLE);
							isRunning = false;
							currentPage -- ;
							// Both indicators are finished because either gesture may have started
							// this request.
							mPullRefreshView.onHeaderRefreshFinish();
							mPullRefreshView.onFooterLoadFinish();
						}
					});

		}
	}

	/**
	 * @Title: fillDataList
	 * @Description: 填充数据
	 * @param res
	 * @return void
	 * @throws
	 */
	private void fillDataList(String res) {
		List<String> objs = new ArrayList<String>();
		objs.add("data");

		nextpage = JsonUtils.hasNext(res);

		try {
			// Items are read from the "slides" array under "data" and appended, so pages build up
			// across calls.
			ArrayList<VoiceIndex> slidesList = JsonUtils.getBeanList(res,objs,"slides", VoiceIndex.class);
			mProfresorEntitys.addAll(slidesList);
			// The list is empty here only when no page loaded so far has returned any item.
			if (mProfresorEntitys.size() == 0) {
				mDSloadview.setVisibility(View.GONE);
				rl_nodataornetwork.setVisibility(View.VISIBLE);
				mIncludeNull.setVisibility(View.VISIBLE);
				mTextViewWord.setText("暂时没有音频课堂");
				iv_nodata.setBackgroundResource(R.drawable.nodata);
			}
			if (!nextpage) {
				Toast.makeText(this, "数据加载完毕", 3000).show();
			}
		} catch (Exception e) {
			// A parse failure leaves the list as it was, and the indicators are still finished
			// below.
			e.printStackTrace();
		}
		mAllProAdapter.notifyDataSetChanged();
		mPullRefreshView.onHeaderRefreshFinish();
		mPullRefreshView.onFooterLoadFinish();
	}

	/**
	 * 加载下一页
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Loads the next page only when more pages exist and no request is running; otherwise the
		// footer animation ends at once.
		if (nextpage && !isRunning) {
			getList();
		} else {
			view.onFooterLoadFinish();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode. 999 sets the entry to "2", so its next tap
		// opens ClientActivity, and the list is scrolled back to that row.
		switch (resultCode){
			case 999 :
				mVoiceIndex.state = "2";
				mAllProAdapter.notifyDataSetChanged();
				mListViewAllPro.setSelection(position);
				break;
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		if (!isRunning) {
			// The list is cleared and shown empty before the request, and currentPage 0 makes
			// getList ask for page 1.
			mProfresorEntitys.clear();
			mAllProAdapter.notifyDataSetChanged();
			nextpage = true;
			currentPage = 0;
			getList();
		} else {
			view.onHeaderRefreshFinish();
		}
	}
}
