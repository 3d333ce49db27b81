/*
 * Carries a user profile: id, name, gender, avatar, location, role, expert flag and whether
 * private messages are allowed.
 */
package com.zenratro.open.data;

import java.io.Serializable;

public class SmsFromEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String user_id;
	public String name ;
	public String gender;
	public String avatar;
	public String location;
	public String role;
	public String is_expert;
	/** is_pro 是否允许私信0否 1是 */
	public String is_pro;
	
	
}
