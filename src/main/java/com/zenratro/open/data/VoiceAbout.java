/*
 * Summarises one audio item: its id, title, time, screenshot image, cover and expert name.
 */
package com.zenratro.open.data;

import java.io.Serializable;

public class VoiceAbout implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 视频ID */
	public String vid;
	public String title;
	/** 时间*/
	public String stime;
	/** 视频截屏地址 */
	public String image;
	/** 视频截屏地址 */
	public String cover;
	/** 做者姓名 */
	public String expert;
	

}
