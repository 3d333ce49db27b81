// Stand-in for the easemob chat SDK's ImageMessageBody.
package com.easemob.chat;

import java.io.File;

/** An image message: a local file when sent, a remote URL when received. */
public class ImageMessageBody extends MessageBody {
	private static final long serialVersionUID = 1L;
	private String mLocalUrl, mRemoteUrl;

	public ImageMessageBody(File localFile) {
		mLocalUrl = localFile.getAbsolutePath();
	}

	public ImageMessageBody(String remoteUrl, String thumbnailUrl) {
		mRemoteUrl = remoteUrl;
	}

	public String getLocalUrl() {
		return mLocalUrl;
	}

	public String getRemoteUrl() {
		return mRemoteUrl;
	}
}
