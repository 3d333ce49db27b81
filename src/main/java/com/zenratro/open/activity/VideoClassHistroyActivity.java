/*
 * Lists the lectures the user attended, fetched from the voice history endpoint under "voices".
 * PagedListActivity runs the requests and paging; this class supplies the title, the row adapter,
 * the empty text and the screen each row opens.
 */
package com.zenratro.open.activity;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.zenratro.open.adapter.AllProAdapter;
import com.zenratro.open.data.Slide;
import com.zenratro.open.data.UserInfo;
import com.zenratro.open.data.VoiceIndex;
import com.zenratro.open.utils.DsShareUtils;

/**
 * The lectures the user attended, latest first (the 我的 tab's 课程 row), with footer paging; a
 * row opens the lecture as the all-lectures list does.
 */
public class VideoClassHistroyActivity extends PagedListActivity<VoiceIndex> {

	public VideoClassHistroyActivity() {
		super("https://api.app.example/voice/history", "voices", VoiceIndex.class);
	}

	@Override
	protected String title() {
		UserInfo user = new DsShareUtils(this).getEntryForShare("Userinfo", UserInfo.class);
		// Pro or expert users see "往期课程"; everyone else, including a user with no stored entry,
		// sees "收听记录".
		return user != null && ("1".equals(user.is_pro) || "1".equals(user.is_expert)) ? "往期课程" : "收听记录";
	}

	@Override
	protected BaseAdapter adapter() {
		return new AllProAdapter(this, mList, 2);
	}

	@Override
	protected String emptyWord() {
		return "还没有听过课程";
	}

	@Override
	protected Intent rowIntent(VoiceIndex voice) {
		// VideoDetailActivity reads only jumpto from the Slide as the lecture id, so a Slide
		// carrying just that field is enough; state "2" opens ClientActivity, and any other row
		// opens the intro.
		if ("video".equals(voice.jumptype)) {
			Slide slide = new Slide();
			slide.jumpto = voice.jumpto;
			return new Intent(this, VideoDetailActivity.class).putExtra("vedio", slide);
		} else if ("2".equals(voice.state)) {
			return new Intent(this, ClientActivity.class).putExtra("mClassId", voice.jumpto);
		}
		return new Intent(this, VoiceClassIntroActivity.class).putExtra("voice", voice.jumpto).putExtra("owner", voice.owner);
	}
}
