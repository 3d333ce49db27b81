/*
 * Groups five page parts as raw strings: next, evaluate, intro, about and qa.
 */
package com.zenratro.open.data;

import java.io.Serializable;

public class VoicePageMode implements Serializable {
	private static final long serialVersionUID = 1L;
	public String next;
	public String evaluate;
	public String intro;
	public String about;
	public String qa;
}
