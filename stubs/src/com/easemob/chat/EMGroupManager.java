// Stand-in for the easemob chat SDK's EMGroupManager.
package com.easemob.chat;

public class EMGroupManager {
	private static final EMGroupManager INSTANCE = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return INSTANCE;
	}

	/** The app has no group chats, so this stand-in has no groups to load. */
	public void loadAllGroups() {
	}
}
