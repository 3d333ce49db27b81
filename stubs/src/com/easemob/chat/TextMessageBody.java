// Stand-in for the easemob chat SDK's TextMessageBody.
package com.easemob.chat;

public class TextMessageBody extends MessageBody {
	private static final long serialVersionUID = 1L;
	private final String mMessage;

	public TextMessageBody(String message) {
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}
}
