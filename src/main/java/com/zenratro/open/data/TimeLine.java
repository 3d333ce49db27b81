package com.zenratro.open.data;

import java.io.Serializable;

/**
 * 截屏信息
 */
public class TimeLine implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 时间 */
	public String time;

	/** 类型	0 图片，1 介绍 */
	public String type;

	/** body 1为图片，s为介绍 */
	public String body;
	
}
