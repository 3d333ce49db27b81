package com.zenratro.open.data;

import java.io.Serializable;

/** The author of a notified post or comment. */
public class FocusProfessor implements Serializable {
	private static final long serialVersionUID = 1L;
	public String avatar;
	public String name;
}
