package com.zenratro.open.data;

import java.io.Serializable;

/** A child: gender "1" boy, "2" girl; birthday "yyyy-M-d". */
public class Baby implements Serializable {
	private static final long serialVersionUID = 1L;
	public String gender;
	public String birthday;
}
