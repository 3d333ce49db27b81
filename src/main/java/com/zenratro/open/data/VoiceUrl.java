/*
 * Holds server connection details as strings: server, name, pwd, port and point.
 */
package com.zenratro.open.data;

import java.io.Serializable;

public class VoiceUrl implements Serializable {
	private static final long serialVersionUID = 1L;
	public String server;
	public String name;
	public String pwd;
	public String port;
	public String point;
}
