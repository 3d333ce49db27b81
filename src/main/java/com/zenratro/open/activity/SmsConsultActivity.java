package com.zenratro.open.activity;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.zenratro.open.adapter.SmsDetailAdapter;
import com.zenratro.open.data.SmsDetailEntity;
import com.zenratro.open.data.SmsFromEntity;
import com.zenratro.open.listener.SmsChage;
import com.zenratro.open.utils.JsonUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.Arrays;
import java.util.List;

/**
 * The user's consults ("type" "900") or messages ("1000") as chat bubbles, oldest first, with
 * footer paging. A voice message the user hears is marked read.
 */
public class SmsConsultActivity extends PagedListActivity<SmsDetailEntity> implements SmsChage {
	private SmsDetailAdapter mAdapter;
	private String mType;

	public SmsConsultActivity() {
		super("https://api.app.example/message/index", "messages", SmsDetailEntity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mType = getIntent().getStringExtra("type");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String title() {
		return "900".equals(mType) ? "我的咨询" : "我的留言";
	}

	@Override
	protected BaseAdapter adapter() {
		mAdapter = new SmsDetailAdapter(this, mList, null);
		mAdapter.setmSmsChage(this);
		mListViewSMS.setDivider(null);
		mListViewSMS.setBackgroundColor(0xfff2f2f2);
		return mAdapter;
	}

	@Override
	protected String emptyWord() {
		return "900".equals(mType) ? "还没有咨询" : "还没有留言";
	}

	@Override
	protected RequestParams params() {
		RequestParams params = super.params();
		params.addBodyParameter("type", mType);
		return params;
	}

	/** A page also brings the other side of the talk ("from"). */
	@Override
	protected List<SmsDetailEntity> rows(String result) throws Exception {
		List<SmsDetailEntity> rows = super.rows(result);
		SmsFromEntity from = JsonUtils.getBean(result, Arrays.asList("data"), "from", SmsFromEntity.class);
		if (from != null) {
			mAdapter.setmSmsFrom(from);
		}
		return rows;
	}

	/** A voice message was marked read: its row is drawn again without the unread dot. */
	@Override
	public void changeVoice(int position) {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		mAdapter.stop();
		super.onDestroy();
	}
}
