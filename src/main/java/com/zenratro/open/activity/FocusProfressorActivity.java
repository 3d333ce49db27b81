package com.zenratro.open.activity;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.zenratro.open.adapter.AllProAdapter;
import com.zenratro.open.data.ProlEntity;

/**
 * The experts the user follows (the 我的 tab's 专家 row), with footer paging; a row opens the
 * expert's profile.
 */
public class FocusProfressorActivity extends PagedListActivity<ProlEntity> {

	public FocusProfressorActivity() {
		super("https://api.app.example/expert/follows", "experts", ProlEntity.class);
	}

	@Override
	protected String title() {
		return "我关注的专家";
	}

	@Override
	protected BaseAdapter adapter() {
		return new AllProAdapter(this, mList, 1);
	}

	@Override
	protected String emptyWord() {
		return "还没有关注的专家";
	}

	@Override
	protected Intent rowIntent(ProlEntity expert) {
		return new Intent(this, ProfessorActivity.class).putExtra("userid", expert.user_id).putExtra("username", expert.name);
	}
}
