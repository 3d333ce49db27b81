package com.zenratro.open.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class Utils {

	/** Shows a modal progress dialog and returns it; the caller dismisses it. */
	public static Dialog showProcessDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}
}
