package com.zenratro.open.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenratro.open.R;

/** Confirm dialog: mButtonExit (confirm) and mButtonCancel report to the listener; type 1 asks about deleting a comment. */
public class ExitDialog extends Dialog {

	public ExitDialog(Context context, View.OnClickListener listener, int type) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_exit);
		if (type == 1) {
			((TextView) findViewById(R.id.mTVExitText)).setText("确定删除这条评论吗？");
		}
		findViewById(R.id.mButtonExit).setOnClickListener(listener);
		findViewById(R.id.mButtonCancel).setOnClickListener(listener);
	}
}
