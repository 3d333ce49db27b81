/*
 * Builds a full-width dialog anchored to the bottom of the screen with three buttons whose labels
 * depend on type, and sends every button click to the caller's listener, which tells the buttons
 * apart by view id.
 */
package com.zenratro.open.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.zenratro.open.R;

/**
 * Bottom choice dialog; its three buttons report to the listener. type 3: save draft / discard /
 * cancel; 4: album / video library / cancel; 6: end live / cancel; 7: send question / cancel.
 */
public class PhotoDialog extends Dialog {

	public PhotoDialog(Context context, View.OnClickListener listener, int type) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_photo);
		Window w = getWindow();
		// The transparent window background lets the layout's own shape show instead of the
		// default dialog frame.
		w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		w.setGravity(Gravity.BOTTOM);
		w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		Button mBtnPhoto = (Button) findViewById(R.id.mBtnPhoto);
		Button mBtnCarmera = (Button) findViewById(R.id.mBtnCarmera);
		Button mBtnCancel = (Button) findViewById(R.id.mBtnCancel);
		// Any type other than 3, 6 or 7, including 4, takes the album and video-library labels in
		// default.
		switch (type) {
		case 3:
			mBtnPhoto.setText("保存草稿并退出");
			mBtnCarmera.setText("丢弃草稿并退出");
			break;
		case 6:
			mBtnPhoto.setText("结束直播");
			// The second button is hidden, not removed, so the listener is still attached below
			// but the button cannot be tapped.
			mBtnCarmera.setVisibility(View.GONE);
			break;
		case 7:
			mBtnPhoto.setText("发送问题");
			mBtnCarmera.setVisibility(View.GONE);
			break;
		default:
			mBtnPhoto.setText("从相册添加");
			mBtnCarmera.setText("从视频库添加");
			break;
		}
		// None of the buttons dismisses the dialog here; the listener decides, cancel included.
		mBtnPhoto.setOnClickListener(listener);
		mBtnCarmera.setOnClickListener(listener);
		mBtnCancel.setOnClickListener(listener);
	}
}
