// Stand-in for the easemob chat SDK's EMChatManager.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In-memory chat: each user's conversations live as long as the process; login succeeds for any
 * non-empty name and password, and logout empties the loaded conversations. {@link #receiveMessage} delivers an incoming message.
 */
public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();
	private final Map<String, Hashtable<String, EMConversation>> mStore = new HashMap<String, Hashtable<String, EMConversation>>();
	private final Map<EMEventListener, Set<EMNotifierEvent.Event>> mListeners = new LinkedHashMap<EMEventListener, Set<EMNotifierEvent.Event>>();
	private Hashtable<String, EMConversation> mConversations = new Hashtable<String, EMConversation>();
	private volatile String mUser;

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public String getCurrentUser() {
		return mUser;
	}

	/** Calls back on a background thread: onSuccess, or onError when the name or password is empty. */
	public void login(final String user, final String pwd, final EMCallBack cb) {
		new Thread("em-login") {
			@Override
			public void run() {
				if (user == null || user.isEmpty() || pwd == null || pwd.isEmpty()) {
					if (cb != null)
						cb.onError(-1005, "invalid user name or password");
					return;
				}
				mUser = user;
				if (cb != null)
					cb.onSuccess();
			}
		}.start();
	}

	public synchronized void logout() {
		mUser = null;
		mConversations = new Hashtable<String, EMConversation>();
	}

	/** Loads the logged-in user's conversations; the first load keeps those made since the last logout. */
	public synchronized void loadAllConversations() {
		if (mUser == null)
			return;
		mStore.putIfAbsent(mUser, mConversations);
		mConversations = mStore.get(mUser);
	}

	public synchronized boolean updateCurrentUserNick(String nick) {
		return mUser != null;
	}

	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return new Hashtable<String, EMConversation>(mConversations);
	}

	public synchronized EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
		EMConversation c = mConversations.get(username);
		if (c == null)
			mConversations.put(username, c = new EMConversation());
		return c;
	}

	public synchronized int getUnreadMsgsCount() {
		int n = 0;
		for (EMConversation c : mConversations.values())
			n += c.getUnreadMsgCount();
		return n;
	}

	public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		Set<EMNotifierEvent.Event> set = EnumSet.noneOf(EMNotifierEvent.Event.class);
		set.addAll(Arrays.asList(events));
		mListeners.put(listener, set);
	}

	public synchronized void unregisterEventListener(EMEventListener listener) {
		mListeners.remove(listener);
	}

	/** Adds the message to its receiver's conversation, then reports success (onError without a receiver). */
	public void sendMessage(EMMessage message, EMCallBack cb) {
		if (message.getTo() == null) {
			if (cb != null)
				cb.onError(-1, "no receiver");
			return;
		}
		if (message.getFrom() == null)
			message.setFrom(mUser);
		getConversationByType(message.getTo(), EMConversation.EMConversationType.Chat).addMessage(message);
		if (cb != null)
			cb.onSuccess();
	}

	/** Delivers an incoming message: unread in the sender's conversation, then EventNewMessage on the main thread. */
	public void receiveMessage(final EMMessage message) {
		message.unread = true;
		getConversationByType(message.getFrom(), EMConversation.EMConversationType.Chat).addMessage(message);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<EMEventListener> targets = new ArrayList<EMEventListener>();
				synchronized (EMChatManager.this) {
					for (Map.Entry<EMEventListener, Set<EMNotifierEvent.Event>> e : mListeners.entrySet())
						if (e.getValue().contains(EMNotifierEvent.Event.EventNewMessage))
							targets.add(e.getKey());
				}
				for (EMEventListener l : targets)
					l.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
			}
		});
	}
}
