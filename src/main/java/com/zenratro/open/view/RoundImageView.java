package com.zenratro.open.view;

import android.content.Context;
import android.util.AttributeSet;

/** A round avatar: the same circle clipping as CircleImage. */
public class RoundImageView extends CircleImage {

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
