// Stand-in for the Baidu location SDK's LocationClientOption.
package com.baidu.location;

/** Only openGps and addrType ("all" = with address) change what the stand-in reports. */
public class LocationClientOption {
	boolean openGps;
	int scanSpan;
	String coorType, addrType;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}
}
