package com.zenratro.open.activity;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.zenratro.open.adapter.ActionListAdapter;
import com.zenratro.open.data.Tree;

/**
 * The events the user follows (the 我的 tab's 活动 row), with footer paging; a row opens the
 * event's detail.
 */
public class FocusActionActivity extends PagedListActivity<Tree> {

	public FocusActionActivity() {
		super("https://api.app.example/event/follows", "events", Tree.class);
	}

	@Override
	protected String title() {
		return "我关注的活动";
	}

	@Override
	protected BaseAdapter adapter() {
		return new ActionListAdapter(this, mList, 1);
	}

	@Override
	protected String emptyWord() {
		return "还没有关注的活动";
	}

	@Override
	protected Intent rowIntent(Tree tree) {
		return new Intent(this, ActionDetailActivity.class).putExtra("event_id", tree.event_id);
	}
}
