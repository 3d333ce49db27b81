/*
 * Loads the circle list from a POST endpoint on every resume and shows it in a gallery, with one
 * indicator dot per item, a title that depends on the response, and a tap-to-retry panel for
 * failures. The fields mCircles and tips are shared between the gallery, its adapter and the dot
 * row, and both are refilled in place on each response. When the view is created and a user is
 * stored, a second request fetches badge counts, copies them into the stored "download" record and
 * broadcasts "login_success". The setup order matters: views first, then data and adapter, then
 * listeners, then the badge request.
 */
package com.zenratro.open.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenratro.open.R;
import com.zenratro.open.activity.AddCircleActivity;
import com.zenratro.open.activity.AllVoicesActivity;
import com.zenratro.open.activity.CardListActivity;
import com.zenratro.open.adapter.CircleAdapter;
import com.zenratro.open.adapter.GalleryAdapter;
import com.zenratro.open.data.Badges;
import com.zenratro.open.data.FristCircle;
import com.zenratro.open.data.UserInfo;
import com.zenratro.open.data.VersionDownLoad;
import com.zenratro.open.data.VoiceIndex;
import com.zenratro.open.main.ZenraTroApplication;
import com.zenratro.open.utils.DSDeviceUtil;
import com.zenratro.open.utils.DsHttpUtils;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.utils.JsonUtils;
import com.zenratro.open.view.MyGallery;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 圈子Fragment
 */
public class CircleFragment2 extends Fragment implements View.OnClickListener {

	private CircleAdapter mCircleAdapter;
	private Context mContext;
	/**
	 * The same list instance is handed to GalleryAdapter in initData, so responses clear and
	 * refill it rather than replace it, and gallery positions index it directly.
	 */
	private List<VoiceIndex> mCircles;

	private DsHttpUtils http;
	private BitmapUtils mBitmapUtils;
	private UserInfo mUserInfo;
	private DsShareUtils mDsShareUtils;

	private View mRootView;
	private View mInclude;
	private TextView mTitle;
	private RelativeLayout rl_nodataornetwork;

	private TextView tv_all_class;// 全部class
	private TextView tv_add_circle;
	private GalleryAdapter mGalleryAdapter;
	private MyGallery gallery;
	private ViewGroup mViewGroup;
	private TextView mTextViewWord;
	/** 广告图的播放的位置 */
	private int currentPage = 0;
	/** 广告图的图片标记集合 */
	private List<ImageView> tips;
	/**
	 * Set true in the request's onStart and false on success, server failure or network failure;
	 * the retry tap is ignored while it is true.
	 */
	private boolean isRunning = false;
	private String is_recommented;
	private View view;
	LayoutInflater inflater;
	FristCircle mFristCircle;
	private ViewPager mViewPagerVideo;
	private View mDSloadview;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false)) {
			return;
		}

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mRootView = inflater.inflate(R.layout.fragment_circle2, null);
		this.inflater = inflater;
		// initViews must run first because initData sets the adapter on the gallery, and getFans
		// needs the http and storage helpers that initData creates.
		initViews(mRootView);
		initData();
		registerListener();
		getFans();
		// The title and include views belong to the host activity, not this layout. mTitle is set
		// here before onResume can start the first circle request whose response writes to it.
		mTitle = (TextView)getActivity().findViewById(R.id.mTVtitle);
		mInclude = getActivity().findViewById(R.id.mInclude);
		mInclude.setVisibility(View.VISIBLE);
		// Detaching the root from any existing parent lets it be returned and attached again.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		// With no stored user, the title shows the recommended heading before any response
		// arrives.
		if (mUserInfo==null) {
			mTitle.setText("推荐的学堂");
		}
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume also refreshes the list after returning from an activity
		// started here.
		getCircleIndex();
	}

	private void initViews(View view) {
		tv_all_class = (TextView) view.findViewById(R.id.tv_all_class);// 全部class
		tv_add_circle = (TextView) view.findViewById(R.id.tv_add_circle);// 加入学堂
		gallery = (MyGallery) view.findViewById(R.id.gallery);
		mViewGroup = (ViewGroup) view.findViewById(R.id.mViewGroup);
		rl_nodataornetwork = (RelativeLayout) view
				.findViewById(R.id.rl_nodataornetwork);
		mDSloadview = view.findViewById(R.id.mDSloadview);
		mTextViewWord = (TextView) view.findViewById(R.id.mTextViewWord);
		mTextViewWord.setText("");
	}

	private void registerListener() {
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps the adapter's selection and the dots in step. With exactly one circle,
				// tips is empty and the dot update does nothing.
				mGalleryAdapter.setSelectItem(position);
				setImageBackground(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps straight into mCircles because the adapter shows that same
				// list.
				startActivity(new Intent(mContext, CardListActivity.class)
						.putExtra("mCircle_id",
								mCircles.get(position).circle_id)
						.putExtra("mCircle_name", mCircles.get(position).name));
			}
		});

		rl_nodataornetwork.setOnClickListener(this);
		tv_all_class.setOnClickListener(this);
		tv_add_circle.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_all_class:
			startActivity(new Intent(mContext, AllVoicesActivity.class));
			break;
		case R.id.tv_add_circle:
			startActivity(new Intent(mContext, AddCircleActivity.class));
			break;
		case R.id.rl_nodataornetwork:
			// A retry starts only when the network is up and no request is in flight, so repeated
			// taps do not send duplicate requests.
			if (DSDeviceUtil.isNetworkAvailable(mContext) && !isRunning) {
				getCircleIndex();
			}
			break;
		}
	}

	private void initData() {
		tips = new ArrayList<ImageView>();
		http = new DsHttpUtils(mContext);// 网络
		mDsShareUtils = new DsShareUtils(mContext);// 本地存贮
		mUserInfo = mDsShareUtils.getEntryForShare("Userinfo", UserInfo.class);
		mCircles = new ArrayList<VoiceIndex>();
		mBitmapUtils = new BitmapUtils(mContext);
		mGalleryAdapter = new GalleryAdapter(mContext, mCircles);
		gallery.setAdapter(mGalleryAdapter);
	}

	private void getCircleIndex() {
		RequestParams params = new RequestParams();
		// The user is read again on each call, so a login after creation adds its session token.
		// Without a user, the request goes out with no header.
		mUserInfo = mDsShareUtils.getEntryForShare("Userinfo", UserInfo.class);
		if (mUserInfo != null) {
			params.addHeader("sesstoken", mUserInfo.sesstoken);
		}

		http.send(HttpRequest.HttpMethod.POST, "https://api.app.example/voice/index", params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						LogUtils.e("onLoading---");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A transport success only hides the loader. Whether the server reported
						// success is decided in parseCicle.
						isRunning = false;
						mDSloadview.setVisibility(View.GONE);
						parseCicle(responseInfo.result);
					}

					@Override
					public void onStart() {
						LogUtils.e("onStart---");
						// The error panel is hidden and the loader shown for as long as the
						// request runs.
						rl_nodataornetwork.setVisibility(View.GONE);
						mDSloadview.setVisibility(View.VISIBLE);
						isRunning = true;
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e("onFailure-----msg--" + msg);
						isRunning = false;
						rl_nodataornetwork.setVisibility(View.VISIBLE);
						mDSloadview.setVisibility(View.GONE);
						mTextViewWord.setText("请检查网络连接");
					}
				});

	}

	/**
	 * data[] 轮播图、data[{},{}] 列表、
	 * 
	 * @param json
	 */
	private void parseCicle(String json) {
		// Both lists are emptied first, so each response replaces the earlier circles and dots
		// instead of appending to them.
		mCircles.clear();
		tips.clear();
		List<String> list = new ArrayList<String>();
		List<VoiceIndex> slides = new ArrayList<VoiceIndex>();
		// This single-entry key list is passed with "slides" to JsonUtils to locate the slide
		// array.
		list.add("data");
		try {
			JSONObject js = new JSONObject(json);
			String msg = js.optString("msg");
			// Only a "res" value of "success" counts as success. Anything else shows the server's
			// msg in the error panel, with the loader hidden.
			if (js.optString("res").equals("success")) {
				String data = new JSONObject(json).optString("data");
				is_recommented = new JSONObject(data)
						.optString("is_recommented");
				slides = JsonUtils.getBeanList(json, list, "slides",
						VoiceIndex.class);
				// optString returns an empty string for a missing key, so any value other than "1"
				// selects the "my" title.
				if (is_recommented.equals("1")) {
					mTitle.setText("推荐的学堂");
				}else {
					mTitle.setText("我的学堂");
				}
				mCircles.addAll(slides);
				// The dots are rebuilt from the refilled list before the adapter redraws the
				// gallery.
				initTAips();
				mGalleryAdapter.notifyDataSetChanged();
			} else {
				isRunning = false;
				rl_nodataornetwork.setVisibility(View.VISIBLE);
				mDSloadview.setVisibility(View.GONE);
				mTextViewWord.setText(msg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * {"data":{"sns_badge":0,"message_badge":0,"badges":{"sns_badge":"0",
	 * "message_badge":"0","consult2_badge":"41","consult_badge":"0"},
	 * "consult2_badge"
	 * :41},"sys_time":1454334507,"tokenid":"<token>"
	 * ,"result":1,"msg":"","res":"success"}
	 * 
	 * @param json
	 */
	private void setNewSms(String json) {
		// The stored record is updated in place and written back under the same key.
		VersionDownLoad mVersion = mDsShareUtils.getEntryForShare("download",
				VersionDownLoad.class);
		try {
			// The path leads to data, then badges, which matches the sample above: an object of
			// string counts such as sns_badge and consult2_badge.
			List<String> badgeKeys = new ArrayList<String>();
			badgeKeys.add("data");
			badgeKeys.add("badges");
			Badges mBadges = JsonUtils.getBean(json, badgeKeys, "", Badges.class);
			mVersion.dialog_badge = mBadges.dialog_badge;
			mVersion.sns_badge = mBadges.sns_badge;
			mVersion.consult2_badge = mBadges.consult2_badge;
			mVersion.message_badge = mBadges.message_badge;
			mVersion.consult_badge = mBadges.consult_badge;
			mDsShareUtils.setShareForEntry("download", mVersion);
			// The broadcast is sent only after the updated badges are saved.
			Intent mIntent = new Intent("login_success");
			getActivity().sendBroadcast(mIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取互动消息
	 */
	private void getFans() {
		mUserInfo = mDsShareUtils.getEntryForShare("Userinfo", UserInfo.class);
		// The request is made only when a user is stored, and that user's id forms part of the
		// path.
		if (mUserInfo != null) {
			http.send(HttpRequest.HttpMethod.POST, "https://api.app.example/user/"
					+ mUserInfo.user_id + "/fansnum",
					new RequestCallBack<String>() {

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							LogUtils.e("onLoading---");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// the response carries a token, so it is not logged
							LogUtils.e("onSuccess---fans");
							setNewSms(responseInfo.result);
						}

						@Override
						public void onStart() {
							LogUtils.e("onStart---");
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtils.e("onFailure-----msg--" + msg);
						}
					});
		}
	}

	private void initTAips() {
		// The dot row is emptied each time. With a single circle no dots are added, and tips stays
		// empty after the clear in parseCicle.
		mViewGroup.removeAllViews();
		if (mCircles.size() == 1){
			return;
		}
		for (int j = 0; j < mCircles.size(); j++) { // 设置小点
			ImageView imageView = new ImageView(
					ZenraTroApplication.getInstance());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					32, 32);
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			tips.add(imageView);
			imageView.setVisibility(View.VISIBLE);
			imageView.setBackgroundResource(R.drawable.lunbo);
			mViewGroup.addView(imageView);
			// These margin params copy the params the view received when added to mViewGroup and
			// add a left gap. They are wrapped as LinearLayout params and applied last, so they
			// are the ones that take effect.
			ViewGroup.MarginLayoutParams m = new ViewGroup.MarginLayoutParams(imageView.getLayoutParams());
			m.setMargins((int) mContext.getResources().getDimension(R.dimen.dd_dimen_10px), 0, 0, 0);// d设置距离左边
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(m);
			imageView.setLayoutParams(layoutParams);
			imageView.setLayoutParams(layoutParams2);
		}
		// Starting at 0 highlights the first dot, matching the gallery's first item.
		setImageBackground(0);
	}

	/**
	 * 设置选中的view图片
	 * 
	 * @param position
	 */
	private void setImageBackground(int position) {
		// Only the selected dot gets dot_p. For example, with three tips and position 1, the
		// backgrounds become dot, dot_p, dot.
		for (int i = 0; i < tips.size(); i++) {

			if (i == position) {
				tips.get(i).setBackgroundResource(R.drawable.dot_p);
			} else {
				tips.get(i).setBackgroundResource(R.drawable.dot);
			}
		}
	}
}
