/*
 * A blank host activity whose onCreate only defers to FragmentActivity and sets no content view.
 */
package com.zenratro.open.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class SrartActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
