/*
 * Carries the latest iOS and Android version strings, the Android download address and a share
 * image.
 */
package com.zenratro.open.data;

import java.io.Serializable;

/**
 * 说明:软件版本信息
 */
public class Version implements Serializable {
	private static final long serialVersionUID = 1L;
	/** ios最新版本 */
	public String ios_version;
	/** android最新版本 */
	public String android_version;
	/** 下载地址 */
	public String android_download;
	/** share_image */
	public String share_image;

}
