package com.zenratro.open.data;

import java.io.Serializable;

/** A circle; is_focused is "1" when the user follows it, else "0". */
public class Circle implements Serializable {
	private static final long serialVersionUID = 1L;
	public String circle_id;
	public String name;
	public String cover;
	public String is_focused;
	public String has_voice;

	@Override
	public String toString() {
		return "Circle [circle_id=" + circle_id + ", name=" + name + ", cover=" + cover + ", is_focused=" + is_focused
				+ ", has_voice=" + has_voice + "]";
	}
}
