package com.zenratro.open.data;

import java.io.Serializable;

/** The user's follower count. */
public class Fans implements Serializable {
	private static final long serialVersionUID = 1L;
	public String fans_num;
}
