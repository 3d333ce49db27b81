/*
 * Carries one nearby user's profile and distance; every field is a string, so flags such as
 * is_focused arrive as text.
 */
package com.zenratro.open.data;

import java.io.Serializable;

public class NearByTree implements Serializable {

	private static final long serialVersionUID = 1L;
	public String user_id;
	public String name;
	public String gender;//	0 女 1男
	public String babies;
	public String location;
	public String avatar;
	public String is_expert;
	public String role;
	public String is_pro;
	public String is_focused;
	public String distance;
}
