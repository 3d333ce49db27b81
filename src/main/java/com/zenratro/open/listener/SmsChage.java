package com.zenratro.open.listener;

/** Told which message's voice to play next. */
public interface SmsChage {
	void changeVoice(int position);
}
