package com.zenratro.open.hx;

import com.easemob.chat.EMMessage;

/** In-app new-message notifier: counts new messages and keeps the latest (no system notification). */
public class HXNotifier {
	private int mNotifyCount;
	private EMMessage mLastMessage;

	public synchronized void onNewMsg(EMMessage message) {
		mNotifyCount++;
		mLastMessage = message;
	}

	public synchronized int getNotifyCount() {
		return mNotifyCount;
	}

	public synchronized EMMessage getLastMessage() {
		return mLastMessage;
	}
}
