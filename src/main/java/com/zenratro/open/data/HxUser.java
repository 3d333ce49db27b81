package com.zenratro.open.data;

import java.io.Serializable;

/** The user's chat login, parsed from UserInfo.easemob. */
public class HxUser implements Serializable {
	private static final long serialVersionUID = 1L;
	public String username;
	public String password;

	@Override
	public String toString() {
		return "HxUser [username=" + username + "]";
	}
}
