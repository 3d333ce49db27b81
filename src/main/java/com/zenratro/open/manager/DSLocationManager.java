/*
 * Wraps a Baidu LocationClient so that each request yields one location fix, which is reported to
 * a single LocationListener. startLocationAndSendMessage starts the client, or posts an error at
 * once when there is no network. The SDK callback in mBDLocationListener writes the latitude and
 * longitude into the application object and posts a success or error message. The handler then
 * calls the listener, sets ZenraTroApplication.IS_LOCATION_SUCCESS and stops the client, so each
 * start produces at most one report.
 */
package com.zenratro.open.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenratro.open.main.ZenraTroApplication;
import com.zenratro.open.utils.DSDeviceUtil;
import com.zenratro.open.utils.DsLogUtil;

import java.util.Observable;

/**
 * 
 * 定位management
 * 
 */
public class DSLocationManager extends Observable
{

	private LocationClient mLocClient = null;
	public mBDLocationListener mLocationListener;

	private ZenraTroApplication mApp;
	private static final int LOCATION_SUCCESS = 1;// 收到定位信息
	private static final int LOCATION_ERROR = 2;// 定位失败

	/**
	 * 定位变更监听器
	 */
	private LocationListener mSoufunLocationListener;

	public DSLocationManager(Context context)
	{
		mLocClient = new LocationClient(context);
		mLocationListener = new mBDLocationListener();
		mLocClient.registerLocationListener(mLocationListener);
		LocationClientOption mLocOption = new LocationClientOption();
		mLocOption.setOpenGps(true);
		// A 1000 ms scan interval would repeat requests every second, which is why the handler
		// stops the client after the first result.
		mLocOption.setScanSpan(1000);
		mApp = ZenraTroApplication.getInstance();
		mLocOption.setCoorType("bd09ll");// 百度经纬度坐标系
		mLocOption.setAddrType("all");
		mLocClient.setLocOption(mLocOption);
	}

	private SharedPreferences lastLocationCity;
	/**
	 * 发送定位事件,或者定位异常时，
	 */
	public void startLocationAndSendMessage()
	{
		DsLogUtil.e("zhw", "startLocationAndSendMessage");
		// Resetting the flag here means the first error after each new request always notifies the
		// listener.
		isHasFail = false;
		if (DSDeviceUtil.isNetworkAvailable(mApp))
		{
			isListener = true;
			// Clearing the previous fix means a success message can only carry the info set during
			// this run.
			info = null;
			mLocClient.start();
		}
		else
		{
			// 无网络，经纬度置0
			mApp.setLAT_LOCATION(0.0);
			mApp.setLNG_LOCATION(0.0);
			Message msg = handler.obtainMessage();
			msg.what = LOCATION_ERROR;
			msg.sendToTarget();
		}
	}
	
	

	public void stop()
	{
		if (mLocClient != null)
		{
			mLocClient.stop();
		}
	}

	private boolean hasCity = true;
	boolean isHasFail = false;

	/**
	 * The no-argument Handler runs messages on the looper of the thread that built this manager,
	 * so listener calls arrive there and not on the SDK thread.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case LOCATION_SUCCESS:
				DsLogUtil.e("zhw", "--LOCATION_SUCCESS--");
				if (mSoufunLocationListener != null && info != null)
				{
					mSoufunLocationListener.locationSuccess(info, hasCity);
				}
				ZenraTroApplication.IS_LOCATION_SUCCESS = true;
				// 用完需要关掉，不然就会一直发请求。
				if (mLocClient != null)
					mLocClient.stop();
				break;
			case LOCATION_ERROR:
				// 连续两次失败只通知一次
				{
					// Errors alternate: the first sets the flag and notifies, the second only
					// clears it, and the third notifies again.
					if (!isHasFail)
					{
						isHasFail = true;
						DsLogUtil.e("zhw", "--LOCATION_ERROR--");
						mApp.setLAT_LOCATION(0.0);
						mApp.setLNG_LOCATION(0.0);
						ZenraTroApplication.IS_LOCATION_SUCCESS = false;
						if (mSoufunLocationListener != null)
						{
							mSoufunLocationListener.locationError();
						}
					}
					else {
						isHasFail = false;	
					}
				}
				if (mLocClient != null)
					mLocClient.stop();
			}
		}
	};

	public class mBDLocationListener implements BDLocationListener
	{

		@Override
		public void onReceiveLocation(BDLocation location)
		{
			Log.d("deb", "recieve data");
			DsLogUtil.e("zhw", "----onReceiveLocation--location--" + location + "---location----"
					+ (location == null ? "null" : location.getLongitude()));
			// A null fix, or a longitude equal to Double.MIN_VALUE, is treated as a failure and
			// clears the stored coordinates.
			if (location == null
					|| location.getLongitude() == Double.MIN_VALUE)
			{
				mApp.setLAT_LOCATION(0.0);
				mApp.setLNG_LOCATION(0.0);
				Message msg = handler.obtainMessage();
				msg.what = LOCATION_ERROR;
				msg.sendToTarget();
			}
			else
			{
				long currentTime = System.currentTimeMillis();
				// 最新定位成功则存储为最新的经纬度
				String city = location.getCity();
				// hasCity is false when the SDK returned no city, and it is passed to
				// locationSuccess with the fix.
				hasCity = city != null;
				String address = location.getAddrStr(); // 获取详细地址信息
				double dLat = location.getLatitude(); // 获取纬度信息
				double dLon = location.getLongitude(); // 获取经度信息
				Message msg = handler.obtainMessage();
				// info is set before the message is sent, so the handler reads this fix when it
				// runs.
				info = location;
				// 经纬信息，传到app里
				mApp.setLAT_LOCATION(dLat);
				mApp.setLNG_LOCATION(dLon);

				msg.what = LOCATION_SUCCESS;
				msg.sendToTarget();
			}
		}

	}

	/**
	 * 设置定位变更事件
	 * 
	 * @param listener
	 */
	public void setSoufunLocationListener(LocationListener listener)
	{
		this.mSoufunLocationListener = listener;
	}

	/**
	 * 定位变更监听器
	 * 
	 * 
	 */
	public interface LocationListener
	{
		public void locationSuccess(BDLocation info, boolean hasCity);

		public void locationError();
	}

	public void setListener(boolean isListener)
	{
		this.isListener = isListener;
	}

	private BDLocation info;
	private boolean isListener;
	long time;

}
