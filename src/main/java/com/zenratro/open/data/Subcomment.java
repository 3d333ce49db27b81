/*
 * Holds one second-level reply: the replying user and the user replied to, with their ids and
 * expert flags, plus the content, reply id, friendly time and a position used to tell clicked
 * items apart.
 */
package com.zenratro.open.data;

import java.io.Serializable;

/**
 * 二级回复
 */
public class Subcomment implements Serializable{

    private static final long serialVersionUID = 1L;
    /**
     * 说明:二级回复者名
     */
    public String subcomment_user_name;
    /**
     * 说明:一级回复者名
     */
    public String reply_user_name;
    /**
     * 说明:内容
     */
    public String content;
    /**
     * 说明:二级回复者ID
     */
    public String subcomment_user_id;
    /**
     * 说明:回复ID
     */
    public String post_subcomment_id;
    /**
     * 说明:回复者ID
     */
    public String reply_user_id;

    /**
     * 友好时间
     */

    public String friendly_time;


    /**
     * position    项点击区分
     */
    public int position;

    /**是否是专家回复**/
    public String subcomment_is_expert;
    /**
     * Marks whether the user being replied to is an expert, the counterpart of
     * subcomment_is_expert for the replying user.
     */
    public String reply_is_expert;

	/**
	 * Lists every field. Because position is an int it prints 0 when never set, while an unset
	 * string field prints null.
	 */
	@Override
	public String toString() {
		return "Subcomment [subcomment_user_name=" + subcomment_user_name
				+ ", reply_user_name=" + reply_user_name + ", content="
				+ content + ", subcomment_user_id=" + subcomment_user_id
				+ ", post_subcomment_id=" + post_subcomment_id
				+ ", reply_user_id=" + reply_user_id + ", friendly_time="
				+ friendly_time + ", position=" + position
				+ ", subcomment_is_expert=" + subcomment_is_expert
				+ ", reply_is_expert=" + reply_is_expert + "]";
	}
    
}
