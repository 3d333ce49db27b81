package com.zenratro.open.data;

import java.io.Serializable;

/**
 * A post in a circle's list. author is the author's JSON text; user_id..avatar are copied from it
 * by the list screens. images is the JSON text of the image list; is_top is "1" for pinned posts.
 */
public class Card implements Serializable {
	private static final long serialVersionUID = 1L;
	public String post_id;
	public String title;
	public String content;
	public String images;
	public String has_images;
	public String is_selected;
	public String comment_count;
	public String friendly_time;
	public String created_at;
	public String is_top;
	public String author;
	public String user_id;
	public String name;
	public String gender;
	public String role;
	public String location;
	public String avatar;

	@Override
	public String toString() {
		return "Card [post_id=" + post_id + ", title=" + title + ", name=" + name + ", comment_count=" + comment_count
				+ ", friendly_time=" + friendly_time + ", is_top=" + is_top + "]";
	}
}
