/*
 * A Gallery subclass that adds no behaviour; its constructor only passes XML attributes on.
 */
package com.zenratro.open.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** The circle banner's Gallery. */
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
