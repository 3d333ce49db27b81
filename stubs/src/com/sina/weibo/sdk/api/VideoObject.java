// Stand-in for the Sina Weibo SDK's VideoObject.
package com.sina.weibo.sdk.api;

public class VideoObject extends BaseMediaObject {
	public String dataUrl, dataHdUrl;
	public int duration;
}
