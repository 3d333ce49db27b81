package com.zenratro.open.data;

import java.io.Serializable;

/**
 * Coordinates, distance and price are all Strings. Double.parseDouble throws NumberFormatException
 * on null or blank, so guard before parsing.
 */
public class Tree implements Serializable {
	private static final long serialVersionUID = 1L;
	/**树洞活动*/
	/** distance String 距离*/
	public String distance;
	/** event_time String 活动开始时间*/
	public String event_time;
	/** title String 标题*/
	public String title;
	/** event_id String 活动id*/
	public String event_id;
	/** is_focused	是否关注 1是  0否*/
	public String is_focused;
	/** price	String 金额*/
	public String price;
	/** cover	树洞活动封面*/
	public String cover;
	/** longitude	String 经度*/
	public String longitude;
	/** introduction	String  树洞简介*/
	public String introduction;
	/** intro_link	String  详情的链接地址*/
	public String intro_link;
	/** contact	String  树洞联系电话*/
	public String contact;
	/** latitude	String 维度*/
	public String latitude;
	/** event_address	String 活动的详细地址*/
	public String event_address;
	/** share_link*/
	public String share_link;
	/** share_image*/
	public String share_image;
	/**
	 * comment_count carries no doc. It is left out of toString, along with share_image.
	 */
	public String comment_count;
	/** is_top	"1" for a pinned event (the server lists them first) */
	public String is_top;
	
	@Override
	public String toString() {
		return "Tree [distance=" + distance + ", event_time=" + event_time
				+ ", title=" + title + ", event_id=" + event_id
				+ ", is_focused=" + is_focused + ", price=" + price
				+ ", cover=" + cover + ", longitude=" + longitude
				+ ", introduction=" + introduction + ", intro_link="
				+ intro_link + ", contact=" + contact + ", latitude="
				+ latitude + ", event_address=" + event_address
				+ ", share_link=" + share_link + "]";
	}
	
}
