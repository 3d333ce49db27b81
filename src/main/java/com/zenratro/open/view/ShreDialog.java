/*
 * Shows a full-width share sheet at the bottom of the screen: the four share targets report their
 * clicks to the caller's listener, while cancel is handled inside the dialog.
 */
package com.zenratro.open.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zenratro.open.R;

/** Bottom share dialog: WeChat friend, WeChat moments, QQ and Weibo report to the listener. */
public class ShreDialog extends Dialog {

	public ShreDialog(Activity activity, View.OnClickListener listener) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_share);
		Window w = getWindow();
		w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		w.setGravity(Gravity.BOTTOM);
		w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The listener tells the targets apart by view id and must dismiss the dialog itself if it
		// wants it closed.
		for (int id : new int[] { R.id.mLinearLayoutWeixinfri, R.id.mLinearLayoutWeixin, R.id.mLinearLayoutQq,
				R.id.mLinearLayoutWeibo }) {
			findViewById(id).setOnClickListener(listener);
		}
		findViewById(R.id.mBtnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel closes the dialog directly and never reaches the listener.
				dismiss();
			}
		});
	}
}
