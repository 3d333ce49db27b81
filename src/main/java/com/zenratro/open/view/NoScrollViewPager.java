package com.zenratro.open.view;

import android.content.Context;
import android.util.AttributeSet;

/** A ViewPager that never swipes; pages change only through setCurrentItem. */
public class NoScrollViewPager extends CtroSrollViewPager {

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScrollable(false);
	}
}
