/*
 * Holds intro text, an stime value and a title as strings.
 */
package com.zenratro.open.data;

import java.io.Serializable;

public class VoiceIntro implements Serializable {
	private static final long serialVersionUID = 1L;
    
	public String intro;
	public String stime;
	public String title;
    
}
