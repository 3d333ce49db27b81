/*
 * Holds one carousel image: its picture address and a second address kept in desc.
 */
package com.zenratro.open.data;

import java.io.Serializable;

/**
 * 滚动轮播图片
 */
public class Shuffling implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 图片的地址 */
	public String url;
	/** 图片对应的地址 */
	public String desc;
}
