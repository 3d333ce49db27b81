// Stand-in for the Sina Weibo SDK's WBConstants.
package com.sina.weibo.sdk.constant;

public class WBConstants {
	public interface ErrorCode {
		int ERR_OK = 0;
		int ERR_CANCEL = 1;
		int ERR_FAIL = 2;
	}

	/** Extras of the intent that brings a share result back. */
	public interface Response {
		String ERRCODE = "_weibo_resp_errcode";
		String ERRMSG = "_weibo_resp_errstr";
	}
}
