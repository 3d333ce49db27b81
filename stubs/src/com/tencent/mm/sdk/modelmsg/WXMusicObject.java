// Stand-in for the WeChat SDK's WXMusicObject.
package com.tencent.mm.sdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
	public String musicUrl, musicDataUrl;
}
