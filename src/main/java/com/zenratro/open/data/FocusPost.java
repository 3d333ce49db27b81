package com.zenratro.open.data;

import java.io.Serializable;

/** The post a circle notification is about; author is the JSON text of a FocusProfessor. */
public class FocusPost implements Serializable {
	private static final long serialVersionUID = 1L;
	public String post_id;
	public String circle_id;
	public String title;
	public String author;
}
