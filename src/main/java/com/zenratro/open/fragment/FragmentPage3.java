/*
 * Loads the expert categories and lays them out as stacked rows. Each row has a category name, a
 * link to that category's full list and a grid of at most three experts. onCreateView injects the
 * views, sets the host activity's title bar and starts the request. The placeholder view shows
 * loading, then either hides on success or shows a message; tapping it requests again. fillData
 * parses the response and rebuilds every row from scratch.
 */
package com.zenratro.open.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenratro.open.R;
import com.zenratro.open.activity.AllProfessorActivity;
import com.zenratro.open.adapter.ProfressorImageAdapter;
import com.zenratro.open.data.ProfessorItem;
import com.zenratro.open.data.ProlEntity;
import com.zenratro.open.data.Result;
import com.zenratro.open.utils.DsHttpUtils;
import com.zenratro.open.utils.JsonUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家 tab: one row per expert category with its name, a 全部 link to AllProfessorActivity and
 * up to three expert tiles.
 */
public class FragmentPage3 extends Fragment {
	@ViewInject(R.id.mLinearLayoutCategories)
	private LinearLayout mLinearLayoutCategories;
	@ViewInject(R.id.rl_nodataornetwork)
	private RelativeLayout rl_nodataornetwork;
	@ViewInject(R.id.mTextViewWord)
	private TextView mTextViewWord;
	@ViewInject(R.id.mDSloadview)
	private View mDSloadview;
	@ViewInject(R.id.mIncludeNull)
	private View mIncludeNull;
	private DsHttpUtils http;
	private LayoutInflater mInflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		View view = inflater.inflate(R.layout.fragment_3, container, false);
		// Injection fills the @ViewInject fields from this view, so it must run before
		// getCategories touches them.
		ViewUtils.inject(this, view);
		((TextView) getActivity().findViewById(R.id.mTVtitle)).setText("专家");
		getActivity().findViewById(R.id.mInclude).setVisibility(View.VISIBLE);
		http = new DsHttpUtils(getActivity());
		getCategories();
		return view;
	}

	@OnClick(R.id.rl_nodataornetwork)
	public void onRetry(View v) {
		getCategories();
	}

	private void getCategories() {
		http.send(HttpRequest.HttpMethod.POST, "https://api.app.example/expert/category",
				new RequestParams(), new RequestCallBack<String>() {
					@Override
					public void onStart() {
						// Each attempt starts by showing the loading state and clearing any
						// message left by an earlier failure.
						mIncludeNull.setVisibility(View.VISIBLE);
						rl_nodataornetwork.setVisibility(View.GONE);
						mDSloadview.setVisibility(View.VISIBLE);
						mTextViewWord.setText("");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("onSuccess---" + responseInfo.result);
						mIncludeNull.setVisibility(View.GONE);
						fillData(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e("onFailure-----msg--" + msg);
						showEmpty("请检查网络连接");
					}
				});
	}

	private void showEmpty(String word) {
		mIncludeNull.setVisibility(View.VISIBLE);
		mDSloadview.setVisibility(View.GONE);
		rl_nodataornetwork.setVisibility(View.VISIBLE);
		mTextViewWord.setText(word);
	}

	private void fillData(String result) {
		// Old rows are removed first, so a retry or reload does not stack a second copy of every
		// category.
		mLinearLayoutCategories.removeAllViews();
		List<String> list = new ArrayList<String>();
		// The path into the response: categories is read from under data.
		list.add("data");
		try {
			// A response the server marks as failed shows its msg instead of rows.
			if (!http.isSuc(result)) {
				showEmpty(JsonUtils.getBean(result, null, "", Result.class).msg);
				return;
			}
			ArrayList<ProfessorItem> items = JsonUtils.getBeanList(result, list,
					"categories", ProfessorItem.class);
			for (final ProfessorItem item : items) {
				// Each category carries its experts as a separate JSON string, which is parsed on
				// its own.
				ArrayList<ProlEntity> experts = JsonUtils.getBeanList(item.e_list,
						null, "", ProlEntity.class);
				// Keeps the first three. With five experts, index 3 is removed twice, because each
				// removal shifts the later experts down.
				while (experts.size() > 3) {
					experts.remove(3);
				}
				// Inflated with the container as parent but not attached, so its layout params
				// apply; the row is added once it is filled.
				View row = mInflater.inflate(R.layout.fragment_3_item,
						mLinearLayoutCategories, false);
				((TextView) row.findViewById(R.id.mTextViewCategory))
						.setText(item.category_name);
				row.findViewById(R.id.mTextViewAll).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startActivity(new Intent(getActivity(), AllProfessorActivity.class)
										.putExtra("category_id", item.category_id)
										.putExtra("category_name", item.category_name));
							}
						});
				((GridView) row.findViewById(R.id.mGridViewPro))
						.setAdapter(new ProfressorImageAdapter(getActivity(), experts));
				mLinearLayoutCategories.addView(row);
			}
			// An empty category list leaves no rows, so a message is shown instead.
			if (items.isEmpty()) {
				showEmpty("暂无专家");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse error shows a retry message; rows added before the error stay in place.
			showEmpty("数据加载失败，点击重试");
		}
	}
}
