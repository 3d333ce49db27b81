// Stand-in for the Sina Weibo SDK's MusicObject.
package com.sina.weibo.sdk.api;

public class MusicObject extends BaseMediaObject {
}
