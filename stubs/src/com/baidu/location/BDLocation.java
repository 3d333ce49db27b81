// Stand-in for the Baidu location SDK's BDLocation.
package com.baidu.location;

/** A position; latitude and longitude are Double.MIN_VALUE when there is no fix. */
public class BDLocation {
	double latitude = Double.MIN_VALUE, longitude = Double.MIN_VALUE;
	String city, addrStr;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}

	@Override
	public String toString() {
		return "BDLocation[" + latitude + "," + longitude + " " + city + " " + addrStr + "]";
	}
}
