// Stand-in for the easemob chat SDK's EMMessage.
package com.easemob.chat;

import java.io.Serializable;
import java.util.HashMap;
import java.util.UUID;

public class EMMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum Type {
		TXT, IMAGE, VOICE
	}

	final String msgId = UUID.randomUUID().toString();
	private final long mMsgTime = System.currentTimeMillis();
	private final HashMap<String, Object> mAttributes = new HashMap<String, Object>();
	private MessageBody mBody;
	private String mFrom, mTo;
	volatile boolean unread;

	/** An outgoing message from the current user. */
	public static EMMessage createSendMessage(Type type) {
		// This stub drops the type argument, unlike the easemob SDK, whose message keeps it as its
		// type.
		EMMessage m = new EMMessage();
		m.mFrom = EMChatManager.getInstance().getCurrentUser();
		return m;
	}

	/** An incoming, unread message to the current user. */
	public static EMMessage createReceiveMessage(Type type) {
		// The type is dropped here too, unlike in the easemob SDK.
		EMMessage m = new EMMessage();
		m.mTo = EMChatManager.getInstance().getCurrentUser();
		m.unread = true;
		return m;
	}

	public void addBody(MessageBody body) {
		mBody = body;
	}

	public MessageBody getBody() {
		return mBody;
	}

	public void setReceipt(String to) {
		mTo = to;
	}

	public String getTo() {
		return mTo;
	}

	public void setFrom(String from) {
		mFrom = from;
	}

	public String getFrom() {
		return mFrom;
	}

	public long getMsgTime() {
		return mMsgTime;
	}

	public synchronized void setAttribute(String key, String value) {
		mAttributes.put(key, value);
	}

	public synchronized void setAttribute(String key, int value) {
		mAttributes.put(key, value);
	}

	public synchronized int getIntAttribute(String key, int defaultValue) {
		Object v = mAttributes.get(key);
		return v instanceof Integer ? (Integer) v : defaultValue;
	}
}
