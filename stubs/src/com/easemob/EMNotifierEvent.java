// Stand-in for the easemob chat SDK's EMNotifierEvent.
package com.easemob;

public class EMNotifierEvent {
	public enum Event {
		EventNewMessage, EventOfflineMessage, EventDeliveryAck, EventReadAck, EventConversationListChanged
	}

	private final Event mEvent;
	private final Object mData;

	public EMNotifierEvent(Event event, Object data) {
		mEvent = event;
		mData = data;
	}

	public Event getEvent() {
		return mEvent;
	}

	public Object getData() {
		return mData;
	}
}
