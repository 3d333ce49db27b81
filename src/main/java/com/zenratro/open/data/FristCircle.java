/*
 * Serializable holder of the circle directory. The circle list can be read and set; the banner
 * slides can only be set.
 */
package com.zenratro.open.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The circle directory: all circles plus its banner slides. */
public class FristCircle implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Circle> mCricles;
	private ArrayList<Slide> mSlides;

	public List<Circle> getmCricles() {
		return mCricles;
	}

	public void setmCricles(List<Circle> mCricles) {
		this.mCricles = mCricles;
	}

	public void setmSlides(ArrayList<Slide> mSlides) {
		this.mSlides = mSlides;
	}
}
