// Stand-in for the Baidu location SDK's LocationClient.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * start() reports once, later on the main thread (looked up on a background thread), the platform's
 * newest last known fix from any provider (GPS only if the option opens it; city and address from the
 * Geocoder when the option's address type is "all" and it answers), or a BDLocation without a fix.
 */
public class LocationClient {
	private final Context mContext;
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption;
	private volatile boolean mStarted;

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		mStarted = true;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			final BDLocation loc = locate();
			main.post(() -> {
				if (!mStarted)
					return;
				for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners))
					l.onReceiveLocation(loc);
			});
		}, "bd-locate").start();
	}

	public void stop() {
		mStarted = false;
	}

	private BDLocation locate() {
		BDLocation loc = new BDLocation();
		Location best = null;
		try {
			LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			for (String p : lm.getAllProviders()) {
				if (mOption != null && !mOption.openGps && LocationManager.GPS_PROVIDER.equals(p))
					continue;
				Location l = lm.getLastKnownLocation(p);
				if (l != null && (best == null || l.getTime() > best.getTime()))
					best = l;
			}
		} catch (RuntimeException e) { // no permission or no location service
		}
		if (best == null)
			return loc;
		loc.latitude = best.getLatitude();
		loc.longitude = best.getLongitude();
		if (mOption == null || !"all".equals(mOption.addrType))
			return loc;
		try {
			List<Address> found = new Geocoder(mContext).getFromLocation(loc.latitude, loc.longitude, 1);
			if (found != null && !found.isEmpty()) {
				Address a = found.get(0);
				loc.city = a.getLocality();
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i <= a.getMaxAddressLineIndex(); i++)
					sb.append(a.getAddressLine(i));
				loc.addrStr = sb.length() > 0 ? sb.toString() : null;
			}
		} catch (Exception e) { // the Geocoder did not answer
		}
		return loc;
	}
}
