/*
 * Describes one slide by id, title, cover, state, start time, owner and expert, plus a jump target
 * and its jump type.
 */
package com.zenratro.open.data;

import java.io.Serializable;

public class Slide implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public String slide_id;
	public String title;
	public String jumpto;
	public String jumptype;
	public String  cover;
	public String state;
	public String stime;
	public String owner;
	public String expert;
	

}
