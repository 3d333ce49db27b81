/*
 * Describes one video by introduction, url, id, cover and title, along with a share link, share
 * image, share cover and creation time.
 */
package com.zenratro.open.data;

import java.io.Serializable;

/**
 * 视频
 */
public class Video implements Serializable {	
	private static final long serialVersionUID = 1L;
	/** 视频介绍 */
	public String introduction;
	/** 视频地址 */
	public String url;
	/** 视频ID */
	public String video_id;
	/** 视频缩略图 */
	public String cover;
	public String title;

	/** share_link*/
	public String share_link;
	/** share_image*/
	public String share_image;
	/** share_cover*/
	public String share_cover;
	/** created_at */
	public String created_at;
	/**
	 * Prints only introduction, url, video_id, cover and title, and leaves out the share fields
	 * and created_at.
	 */
	@Override
	public String toString() {
		return "Video [introduction=" + introduction + ", url=" + url
				+ ", video_id=" + video_id + ", cover=" + cover + ", title="
				+ title + "]";
	}
	
}
