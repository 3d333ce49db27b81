/*
 * Describes a province or city entry by ids and names, with cities kept as a raw string; toString
 * prints the ids, cities and name but not province_name.
 */
package com.zenratro.open.data;

import java.io.Serializable;

public class Province implements Serializable {
	private static final long serialVersionUID = 1L;
	public String cities;
	public String name;
	public String city_id;
	public String province_name;
	public String province_id;

	@Override
	public String toString() {
		return "Province [province_id=" + province_id + ", cities=" + cities + ", name="
				+ name + ", city_id=" + city_id + "]";
	}
}
