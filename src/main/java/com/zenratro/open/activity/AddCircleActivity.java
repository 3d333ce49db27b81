/*
 * Shows the circles returned by the circle/all endpoint in a list, and lets the user focus or
 * unfocus a circle through the adapter's AddOrDelete callbacks. onCreate runs initViews, initData
 * and registerListener in that order. initData builds the adapter over the shared mCircles list
 * and starts the first load. Requests go through DsHttpUtils and send the stored session token as
 * a header when a user is saved. The isRunning flag is shared by the list load and the focus
 * requests, and the mCircle and url fields carry the chosen circle and endpoint into the focus
 * callback.
 */
package com.zenratro.open.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratro.open.R;
import com.zenratro.open.adapter.CircleAdapter;
import com.zenratro.open.data.Circle;
import com.zenratro.open.data.FristCircle;
import com.zenratro.open.data.Slide;
import com.zenratro.open.data.UserInfo;
import com.zenratro.open.main.BaseActivity;
import com.zenratro.open.utils.DSDeviceUtil;
import com.zenratro.open.utils.DsHttpUtils;
import com.zenratro.open.utils.DsLogUtil;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.utils.JsonUtils;
import com.zenratro.open.utils.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements AddOrDelete so that the adapter's row buttons call addCircle, deleteCircle or toLogin
 * here.
 */
public class AddCircleActivity extends BaseActivity implements CircleAdapter.AddOrDelete{

	private Context mContext;

	private LayoutInflater inflater;

	private DsHttpUtils http;
	
	private DsShareUtils mDsShareUtils;

	private TextView mTextViewWord;

	private RelativeLayout notData;

	private ImageView mIVBack;

	private ListView mListViewSns;

	private Dialog mProcessDialog;

	private List<ImageView> tips;

	private List<Circle> mCircles;

	private CircleAdapter mCircleAdapter;

	private BitmapUtils mBitmapUtils;

	private View view;

	private int currentItem = 0;

	/**
	 * Holds the full address of the last focus request; its onSuccess reads this field to decide
	 * which focus state to write.
	 */
	private String url = null;

	/**
	 * Set in each request's onStart and cleared on success or failure; while true, retry taps and
	 * focus taps are ignored.
	 */
	private boolean isRunning = false;

	private UserInfo mUserInfo ;

	/**
	 * The circle whose focus is being changed; the focus callback updates this object, which is
	 * the same instance the adapter shows.
	 */
	private Circle mCircle;

	private List<Circle> mSelectCircles;
	
	private String is_recommented;
	
	/**
	 * Result of the last parse of the circle/all response.
	 */
	private FristCircle mFristCircle;
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mIVBack:
				mBack();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The order matters: initData sets the adapter on the list view found in initViews, and
	 * registerListener calls setAddOrDelete on that adapter, so it must run after initData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.add_circle);
		inflater = LayoutInflater.from(mContext);
		initViews();
		initData();
		registerListener();
	}

	private void initViews() {
		mListViewSns = (ListView) findViewById(R.id.mListViewSns);
		notData = (RelativeLayout) findViewById(R.id.include_nodate);
		mTextViewWord = (TextView) findViewById(R.id.mTextViewWord);
		// Set in advance so the no-data panel already shows the network prompt if the first load
		// fails.
		mTextViewWord.setText("请检查网络连接");
		mIVBack=(ImageView)findViewById(R.id.mIVBack);
	}

	private void registerListener() {
		mIVBack.setOnClickListener(mOnClickListener);
		// A tap on the no-data panel retries only when the device reports a network and no request
		// is in flight; otherwise a network toast is shown.
		notData.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DSDeviceUtil.isNetworkAvailable(mContext)) {
					if (!isRunning) {
						getCicleAll();
					}
				} else {
					Toast.makeText(mContext, "请检查网络设置", 3000).show();
				}
			}
		});

		mCircleAdapter.setAddOrDelete(this);
		
		mListViewSns.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View clickedView, int position,
					long id) {
				// position indexes mCircles, the list the adapter displays, so the id, name and
				// has_voice flag belong to the tapped row.
				startActivity(new Intent(mContext, CardListActivity.class).putExtra("mCircle_id", mCircles.get(position).circle_id).putExtra("mCircle_name", mCircles.get(position).name).putExtra("has_voice", mCircles.get(position).has_voice));
			}
		});
	}

	/**
	 * Back finishes the activity through mBack and is then still passed to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			mBack();
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);

	};

	private void initData() {
		is_recommented = getIntent().getStringExtra("is_recommented");
		// The progress dialog is shown once here, and dismissed in either callback of getCicleAll.
		mProcessDialog = Utils.showProcessDialog(mContext);
		mDsShareUtils = new DsShareUtils(mContext);
		http = new DsHttpUtils(this);
		tips = new ArrayList<ImageView>();
		mCircles = new ArrayList<Circle>();
		// The adapter holds mCircles itself, so appending to that list and calling
		// notifyDataSetChanged refreshes the rows.
		mCircleAdapter = new CircleAdapter(mContext, mCircles,true);

		mBitmapUtils = new BitmapUtils(mContext);
		mListViewSns.setAdapter(mCircleAdapter);
		getCicleAll();
		
	}
	
	
	
	
	/**
	 * Reads data.circles, and data.slides when hasSlide is true, into a new FristCircle. The local
	 * mCircles shadows the field, so the adapter's list is not touched here. A parse exception is
	 * printed and the FristCircle is returned with whatever was set before it.
	 */
	private FristCircle parseCicle(String json,boolean hasSlide) {
		List<String> keys = new ArrayList<String>();
		List<Circle> mCircles  = new ArrayList<Circle>();
		ArrayList<Slide> mSlides = new ArrayList<Slide>();
		FristCircle mFristCircle = new FristCircle();
		keys.add("data");
		try {
			mCircles = JsonUtils.getBeanList(json,
					keys, "circles", Circle.class);
			mFristCircle.setmCricles(mCircles);
			if(hasSlide){
				mSlides = JsonUtils.getBeanList(json,
						keys, "slides", Slide.class);
				mFristCircle.setmSlides(mSlides);
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		for(int i=0;i<mCircles.size();i++){
			DsLogUtil.e("Circle", mCircles.get(i).toString());
		}
		for(int i=0;i<mSlides.size();i++){
			DsLogUtil.e("Slide", mSlides.get(i).toString());
		}
		return mFristCircle;
	}
	
	
	/**
	 * 获取圈子列表接口
	 */

	private void getCicleAll() {
		// Builds the address from the base API address plus circle/all.
		String url = "https://api.parenting.example/".trim() + "circle/all".trim();
		url.trim();
		RequestParams params = new RequestParams();
		// The user is read from shared storage under the key Userinfo; with no saved user the
		// request goes without the sesstoken header.
		mUserInfo = mDsShareUtils.getEntryForShare("Userinfo",UserInfo.class);
		if (mUserInfo != null) {
			params.addHeader("sesstoken", mUserInfo.sesstoken);
		}
		DsLogUtil.e("url", url);
		http.send(HttpRequest.HttpMethod.POST,
				url,
				params, new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						DsLogUtil.e("info", "onLoading");
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						isRunning = false ;
						LogUtils.e("onSuccess---" + responseInfo.result);
						mProcessDialog.dismiss();
						mListViewSns.setVisibility(View.VISIBLE);
						notData.setVisibility(View.GONE);
						// Circles are appended only when the parse yields a non-empty list. The
						// list view is made visible even when nothing is added.
						mFristCircle = parseCicle(responseInfo.result,true);
						if(mFristCircle!=null&&mFristCircle.getmCricles()!=null&&mFristCircle.getmCricles().size()!=0){
							mCircles.addAll(mFristCircle.getmCricles());
							mCircleAdapter.notifyDataSetChanged();
						}
						
					}

					@Override
					public void onStart() {
						DsLogUtil.e("info", "onStart");
						isRunning = true;
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						isRunning=false;
						DsLogUtil.e("info", "onFailure");
						// On failure the list is hidden and the no-data panel becomes the retry
						// target.
						mListViewSns.setVisibility(View.GONE);
						notData.setVisibility(View.VISIBLE);
						mProcessDialog.dismiss();
					}
				});
	}
	
	
	/*
	 * 加关注 / 取消关注
	 */
	private void circleFocusOrNot(boolean circleAdd,final String circleID) {
		RequestParams params = new RequestParams();
		mUserInfo = mDsShareUtils.getEntryForShare("Userinfo",UserInfo.class);
		if (mUserInfo != null) {
			params.addHeader("sesstoken", mUserInfo.sesstoken);
		}
		if(circleAdd){
			url = "circle/focus";
		}else{
			url = "circle/notfocus";
		}
		url = "https://api.parenting.example/" + url + "/" + circleID ;
		url.trim();
		DsLogUtil.e("info", "url---" + url);
		http.send(HttpRequest.HttpMethod.POST,
				url,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						DsLogUtil.e("info", "onFailure---");
						isRunning=false;
					}
					@Override
					public void onStart() {
						super.onStart();
						isRunning=true;
						
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						isRunning=false;
						// The response body is not inspected, so any success marks mCircle.
						// circle/notfocus/12 does not contain circle/focus, so an unfocus request
						// reaches the second branch.
						if (url.contains("circle/focus")) {
							mCircle.is_focused = "1";
							mCircleAdapter.notifyDataSetChanged();
							DsLogUtil.e("info", "1---"+ mCircle.circle_id);
						} else if (url.contains("circle/notfocus")) {
							mCircle.is_focused = "0";
							mCircleAdapter.notifyDataSetChanged();
							DsLogUtil.e("info", "0---"+ mCircle.circle_id);
							
						}
					}
				});

	}
	
	
	@Override
	public void addCircle(Circle circle) {
		// Ignored while any request runs, including the list load, so a tap during loading is
		// dropped.
		if(!isRunning){
			mCircle = circle;
			circleFocusOrNot(true, mCircle.circle_id);
		}
	}

	@Override
	public void deleteCircle(Circle circle) {
		if(!isRunning){
			mCircle = circle;
			circleFocusOrNot(false, mCircle.circle_id);
		}
	}

	@Override
	public void toLogin(Circle circle) {
		// The circle is stored before LoginActivity starts with request code 0 and loginType
		// addCircle.
		mCircle = circle;
		startActivityForResult(new Intent(mContext, LoginActivity.class)
				.putExtra("loginType", "addCircle"), 0);
	}
	
	
	 private void mBack(){
		 finish();
	 }

}
