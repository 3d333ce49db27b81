/*
 * Holds a latitude, longitude and selected city, all kept as strings.
 */
package com.zenratro.open.data;

import java.io.Serializable;

public class Location implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Latitude;
	public String Longitude;
	public String SelectCity;
}
