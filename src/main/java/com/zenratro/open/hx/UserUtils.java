/*
 * Lists the chat conversations that have messages, with the most recently active first.
 */
package com.zenratro.open.hx;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserUtils {
	/** Conversations holding at least one message, the newest last message first. */
	public static List<EMConversation> loadConversationsWithRecentChat() {
		// Each conversation's last-message time is read once, and conversations with no last
		// message are left out.
		final Map<EMConversation, Long> times = new HashMap<EMConversation, Long>();
		for (EMConversation c : EMChatManager.getInstance().getAllConversations().values()) {
			EMMessage last = c.getLastMessage();
			if (last != null)
				times.put(c, last.getMsgTime());
		}
		List<EMConversation> list = new ArrayList<EMConversation>(times.keySet());
		// Comparing b to a sorts newest first: with times 200 and 100, the 200 conversation comes
		// first.
		Collections.sort(list, (a, b) -> Long.compare(times.get(b), times.get(a)));
		return list;
	}
}
