// Stand-in for the easemob chat SDK's EMConversation.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** One chat's messages, oldest first, kept in memory. */
public class EMConversation {
	public enum EMConversationType {
		Chat, GroupChat
	}

	private final List<EMMessage> mMessages = new ArrayList<EMMessage>();

	/** Adds a message once (a message already here, by id, is not added again). */
	public synchronized void addMessage(EMMessage message) {
		for (EMMessage m : mMessages)
			if (m.msgId.equals(message.msgId))
				return;
		mMessages.add(message);
	}

	public synchronized EMMessage getLastMessage() {
		return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1);
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(mMessages);
	}

	public synchronized int getUnreadMsgCount() {
		int n = 0;
		for (EMMessage m : mMessages)
			if (m.unread)
				n++;
		return n;
	}

	public synchronized void markAllMessagesAsRead() {
		for (EMMessage m : mMessages)
			m.unread = false;
	}
}
