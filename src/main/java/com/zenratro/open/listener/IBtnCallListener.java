package com.zenratro.open.listener;

/** Told by a circle's post list when the user follows (true) or unfollows (false) the circle. */
public interface IBtnCallListener {
	void changeIsAdd(boolean isAdd);
}
