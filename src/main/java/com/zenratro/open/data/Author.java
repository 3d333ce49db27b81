/*
 * Serializable holder of an author's id, name, avatar and expert flag, all kept as strings.
 */
package com.zenratro.open.data;

import java.io.Serializable;

/** A post's or comment's author. */
public class Author implements Serializable {
	private static final long serialVersionUID = 1L;
	public String user_id;
	public String name;
	public String avatar;
	public String is_expert;
}
