/*
 * Holds one lecture record as public string fields, serializable so the whole object can be
 * written with Java serialization.
 */
package com.zenratro.open.data;

import java.io.Serializable;

public class Lectures implements Serializable {
	private static final long serialVersionUID = 1L;
	public String lecture_id;
	public String title;
	public String talker;
	public String lecture_time;
	public String location;
	public String cover;
	public String introduction;//导师简介
	public String jump_link;
	public String share_link;
}
