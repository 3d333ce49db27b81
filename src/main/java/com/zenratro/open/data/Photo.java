/*
 * Holds a full image url and its thumbnail url, and toString prints both.
 */
package com.zenratro.open.data;

import java.io.Serializable;

public class Photo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String url;
	public String thumb;

	@Override
	public String toString() {
		return "Photo [url=" + url + ", thumb=" + thumb + "]";
	}

	
	
}
