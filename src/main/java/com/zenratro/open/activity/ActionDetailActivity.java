/*
 * Loads one event's detail and shows it, with its pictures in a pager whose taps open a
 * full-screen viewer. onCreate posts the event_id from the starting intent, and the success
 * callback passes the raw body to fillData. fillData checks the response with http.isSuc, fills
 * the text views from data.event, then builds the pager from data.event.images. A failed request
 * only shows a toast. A rejected response toasts the server's msg and returns before any picture
 * is shown.
 */
package com.zenratro.open.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratro.open.R;
import com.zenratro.open.adapter.ActionDetailAdapter;
import com.zenratro.open.adapter.ActionListAdapter;
import com.zenratro.open.data.Result;
import com.zenratro.open.data.Shuffling;
import com.zenratro.open.data.Tree;
import com.zenratro.open.main.BaseActivity;
import com.zenratro.open.utils.DsHttpUtils;
import com.zenratro.open.utils.JsonUtils;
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
 * 活动详情 of "event_id": its pictures in a wrap-around pager with dots (a tap opens ScanImage on
 * that picture), title, price, time, place, distance, contact and introduction.
 */
@ContentView(R.layout.action_detail)
public class ActionDetailActivity extends BaseActivity {

	@ViewInject(R.id.mTVtitle)
	private TextView mTVtitle;
	@ViewInject(R.id.mViewPagerVideo)
	private ViewPager mViewPagerVideo;
	@ViewInject(R.id.mViewGroup)
	private LinearLayout mViewGroup;
	@ViewInject(R.id.mTextViewTitle)
	private TextView mTextViewTitle;
	@ViewInject(R.id.mTextViewPrice)
	private TextView mTextViewPrice;
	@ViewInject(R.id.mTextViewTime)
	private TextView mTextViewTime;
	@ViewInject(R.id.mTextViewAddress)
	private TextView mTextViewAddress;
	@ViewInject(R.id.mTextViewDistance)
	private TextView mTextViewDistance;
	@ViewInject(R.id.mTextViewContact)
	private TextView mTextViewContact;
	@ViewInject(R.id.mTextViewIntroduction)
	private TextView mTextViewIntroduction;

	/**
	 * Kept as a field because fillData reuses it to judge the response with isSuc.
	 */
	private DsHttpUtils http;
	/**
	 * Starts as an empty list, so the pager setup after a parse failure never gets null. The click
	 * handler reads this field when a tap happens, so it passes whatever list was last assigned.
	 */
	private ArrayList<Shuffling> mPictures = new ArrayList<Shuffling>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mTVtitle.setText("活动详情");
		http = new DsHttpUtils(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("event_id", getIntent().getStringExtra("event_id"));
		// The params also go through TreeActivity.addLocation, so whatever that adds is sent along
		// with event_id.
		TreeActivity.addLocation(this, params);
		http.send(HttpRequest.HttpMethod.POST, "https://api.app.example/event/detail", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("onSuccess---" + responseInfo.result);
						// Only the success path fills the screen. On failure the views stay empty
						// and nothing retries.
						fillData(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e("onFailure-----msg--" + msg);
						Toast.makeText(ActionDetailActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void fillData(String result) {
		try {
			// When the body is rejected, it is parsed again as Result so its msg can be shown. The
			// return also skips the pager setup.
			if (!http.isSuc(result)) {
				Toast.makeText(this, JsonUtils.getBean(result, null, "", Result.class).msg, Toast.LENGTH_SHORT).show();
				return;
			}
			Tree tree = JsonUtils.getBean(result, Arrays.asList("data"), "event", Tree.class);
			// The images list lives inside the event object, one level deeper than the fields read
			// into tree.
			mPictures = JsonUtils.getBeanList(result, Arrays.asList("data", "event"), "images", Shuffling.class);
			mTextViewTitle.setText(tree.title);
			mTextViewPrice.setText(ActionListAdapter.priceText(tree.price));
			mTextViewTime.setText("时间：" + tree.event_time);
			mTextViewAddress.setText("地点：" + tree.event_address);
			mTextViewDistance.setText("距离：" + tree.distance);
			// The text is set before this check, but a null distance hides the row, so "距离：null"
			// is never seen.
			mTextViewDistance.setVisibility(tree.distance == null ? View.GONE : View.VISIBLE);
			mTextViewContact.setText("电话：" + tree.contact);
			mTextViewIntroduction.setText(tree.introduction);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after a successful fill and after a caught exception. In the second case mPictures
		// is the parsed list or the initial empty one.
		ActionDetailAdapter.show(mViewPagerVideo, mPictures, true, mViewGroup, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActionDetailActivity.this, ScanImage.class);
				// The viewer gets the pager's current item index and the picture list, under the
				// keys exactly as spelled here.
				intent.putExtra("position", mViewPagerVideo.getCurrentItem());
				intent.putExtra("iamges", mPictures);
				startActivity(intent);
			}
		}, 1);
	}

	@OnClick(R.id.mIVBack)
	public void back(View v) {
		// Closes without setting any result.
		finish();
	}
}
