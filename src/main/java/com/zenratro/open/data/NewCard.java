/*
 * Pairs a title with content text, and toString prints both fields in one line.
 */
package com.zenratro.open.data;

import java.io.Serializable;

public class NewCard implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title;
	public String content;

	@Override
	public String toString() {
		return "NewCard [title=" + title + ", content=" + content + "]";
	}
	
	
}
