package com.zenratro.open.data;

import java.io.Serializable;

/**
 * star is a String; parse it before any numeric rating logic and guard against blank values.
 */
public class VoicePinglun implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/** avatar	头像地址 */
	public String avatar;
	/** content	评论内容 */
	public String content;
	/** name	用户名 */
	public String name;
	/** star	评分 */
	public String star;
	/** time	时间 */
	public String time;
	

}
