/*
 * Loads a list of experts with a POST request whose body carries expert_type 2. The "experts"
 * entries fill a grid, and a single "today_expert" entry fills a header with name, tags,
 * introduction and avatar. Tapping a grid item or the header opens ProfessorActivity with that
 * expert's "userid" and "username". mProList and todayPro are filled in the response handler and
 * read later by the click handlers, so taps before a successful load either find an empty grid or
 * no header target.
 */
package com.zenratro.open.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenratro.open.R;
import com.zenratro.open.adapter.ProfressorImageAdapter;
import com.zenratro.open.data.ProlEntity;
import com.zenratro.open.main.BaseActivity;
import com.zenratro.open.utils.BitmapHelp;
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
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 大树达人
 */
@ContentView(R.layout.dashudaren)
public class ZenratroDarenActivity extends BaseActivity {
	private Intent intent;
	private ArrayList<ProlEntity> mProList = new ArrayList<ProlEntity>();
	@ViewInject(R.id.mIncludeNull)
	private RelativeLayout mIncludeNull;
	@ViewInject(R.id.mGridViewTuijiang)
	private GridView mGridViewTuijiang;
	private ProfressorImageAdapter proAdapter;
	@ViewInject(R.id.mIVBack)
	private ImageView mIVBack;
	@ViewInject(R.id.mTextViewProName)
	private TextView mTextViewProName;
	@ViewInject(R.id.mTextViewProType)
	private TextView mTextViewProType;
	@ViewInject(R.id.mTextViewProContent)
	private TextView mTextViewProContent;
	@ViewInject(R.id.iv_nodata)
	private ImageView iv_nodata;
	@ViewInject(R.id.mTextViewWord)
	private TextView mTextViewWord;
	private DsHttpUtils http;
	@ViewInject(R.id.mImageViewPro)
	private ImageView mImageViewPro;
	@ViewInject(R.id.mImageViewTuijiang)
	private ImageView mImageViewTuijiang;
	@ViewInject(R.id.mTextViewType)
	private TextView mTextViewType;
	@ViewInject(R.id.mViewHeader)
	private View mViewHeader;
	private ProlEntity todayPro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Injection must come first, because initData writes to the injected views and starts the
		// request.
		ViewUtils.inject(this);
		initData();
		super.onCreate(savedInstanceState);
	}

	private void initData() {
		((TextView)findViewById(R.id.mTVtitle)).setText("达人");
		mTextViewType.setText("大树达人");
		mImageViewTuijiang.setBackgroundResource(R.drawable.tuijiangdaren);
		http = new DsHttpUtils(this);
		getList();
	}

	@OnItemClick({ R.id.mGridViewTuijiang })
	public void itemClick(AdapterView<?> parent, View view, int position, long id) {

		// position indexes mProList, which is the same list handed to the adapter in fillDataList,
		// so grid cells and list entries line up.
		switch (parent.getId()) {
		case R.id.mGridViewTuijiang:// 推荐---专家
			intent = new Intent();
			intent.putExtra("userid", mProList.get(position).user_id);
			intent.putExtra("username", mProList.get(position).name);
			intent.setClass(ZenratroDarenActivity.this, ProfessorActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	protected void getList() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("expert_type", "2");
		http.send(HttpRequest.HttpMethod.POST, "https://api.parenting-app.example/expert/index", params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						LogUtils.e("onLoading---");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("onSuccess---" + responseInfo.result);
						// The empty-state layout is hidden on any successful response, even when
						// parsing later yields no experts.
						mIncludeNull.setVisibility(View.GONE);
						fillDataList(responseInfo.result);
					}

					@Override
					public void onStart() {
						LogUtils.e("onStart---");
						// mTextViewWord is cleared when a request starts and shows a network hint
						// on failure. On failure the empty-state layout stays visible.
						mTextViewWord.setText("");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e("onFailure-----msg--" + msg);
						mTextViewWord.setText("请检查网络连接");
					}
				});
	}

	/**
	 * The same path list is reused for both lookups. First it holds just "data" to read the
	 * "experts" array. Then "today_expert" is appended, so the second lookup follows data →
	 * today_expert.
	 */
	protected void fillDataList(String result) {

		List<String> list = new ArrayList<String>();
		list.add("data");
		try {
			mProList = JsonUtils.getBeanList(result,
					list, "experts", ProlEntity.class);
			list.add("today_expert");
			todayPro = JsonUtils.getBean(result, list, "",
					ProlEntity.class);
			if(todayPro!=null){
				mTextViewProName.setText(todayPro.name);
				mTextViewProType.setText(todayPro.tags);
				mTextViewProContent.setText(todayPro.introduction);
				if (todayPro.avatar != null) {
					BitmapHelp.getBitmapUtils(this, 1).display(
							mImageViewPro, todayPro.avatar);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		proAdapter = new ProfressorImageAdapter(ZenratroDarenActivity.this, mProList);
		mGridViewTuijiang.setAdapter(proAdapter);
		proAdapter.notifyDataSetChanged();

	}
	/**
	 * The header opens an expert page only after a load has produced todayPro with a user_id.
	 * Otherwise a tap does nothing.
	 */
	@OnClick({R.id.mViewHeader,R.id.mIVBack})
	private void onclick(View v){
		switch (v.getId()) {
		case R.id.mIVBack:
			finish();
			break;
		case R.id.mViewHeader:
			try {
				if(todayPro!=null){
				if (todayPro.user_id != null) {
					intent = new Intent();
					intent.putExtra("userid", todayPro.user_id);
					intent.putExtra("username", todayPro.name);
					intent.setClass(ZenratroDarenActivity.this, ProfessorActivity.class);
					startActivity(intent);
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
}
