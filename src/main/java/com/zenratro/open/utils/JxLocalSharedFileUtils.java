/*
 * Reads and writes a few app settings in one private SharedPreferences file: push and Wi‑Fi
 * switches, a cache-clean timestamp and a generated device id. Each accessor opens the file anew.
 * Writes use commit, so a value is saved synchronously before the setter returns. getMTDeviceId
 * creates and stores an id on first use, so later calls return the same value.
 */
package com.zenratro.open.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class JxLocalSharedFileUtils
{
	private static final String JX_ZG_SHARE_FILE_NAME = "jx_zhagen";

	private static final String ZG_ABOUT_SETTING_PUSH_SWITCH_KEY = "ZG_ABOUT_SETTING_PUSH_SWITCH_KEY";
	private static final String ZG_ABOUT_SETTING_WIFI_SWITCH_KEY = "ZG_ABOUT_SETTING_WIFI_SWITCH_KEY";
	private static final String ZG_ABOUT_SETTING_CLEAN_CATCH_KEY = "ZG_ABOUT_SETTING_CLEAN_CATCH_KEY";
	private static final String ZG_MT_DEVICEID_KEY = "ZG_MT_DEVICEID_KEY";

	// Boolean pushSwitch
	public static void setAboutSettingPushSwitch(Context ctx, boolean pushSwitch)
	{
		SharedPreferences sharedFile = ctx.getSharedPreferences(
				JX_ZG_SHARE_FILE_NAME, Context.MODE_PRIVATE);
		sharedFile.edit()
				.putBoolean(ZG_ABOUT_SETTING_PUSH_SWITCH_KEY, pushSwitch)
				.commit();
	}

	public static boolean getAboutSettingPushSwitch(Context ctx)
	{
		SharedPreferences sharedFile = ctx.getSharedPreferences(
				JX_ZG_SHARE_FILE_NAME, Context.MODE_PRIVATE);
		// Defaults to true when never set, so push starts enabled; the Wi‑Fi switch below follows
		// the same rule.
		return sharedFile.getBoolean(
				ZG_ABOUT_SETTING_PUSH_SWITCH_KEY, true);
	}

	// Boolean wifiSwitch
	public static void setSettingWifiSwitch(Context ctx, boolean wifiSwitch)
	{
		SharedPreferences sharedFile = ctx.getSharedPreferences(
				JX_ZG_SHARE_FILE_NAME, Context.MODE_PRIVATE);
		sharedFile.edit()
				.putBoolean(ZG_ABOUT_SETTING_WIFI_SWITCH_KEY, wifiSwitch)
				.commit();
	}

	public static boolean getSettingWifiSwitch(Context ctx)
	{
		SharedPreferences sharedFile = ctx.getSharedPreferences(
				JX_ZG_SHARE_FILE_NAME, Context.MODE_PRIVATE);
		return sharedFile.getBoolean(
				ZG_ABOUT_SETTING_WIFI_SWITCH_KEY, true);
	}

	// long catchTime
	public static void setAboutSettingCleanCatchTime(Context ctx, long catchTime)
	{
		SharedPreferences sharedFile = ctx.getSharedPreferences(
				JX_ZG_SHARE_FILE_NAME, Context.MODE_PRIVATE);
		sharedFile.edit()
				.putLong(ZG_ABOUT_SETTING_CLEAN_CATCH_KEY, catchTime).commit();
	}

	public static long getAboutSettingCleanCatchTime(Context ctx)
	{
		SharedPreferences sharedFile = ctx.getSharedPreferences(
				JX_ZG_SHARE_FILE_NAME, Context.MODE_PRIVATE);
		// Returns 0 until a time has been stored.
		return sharedFile.getLong(ZG_ABOUT_SETTING_CLEAN_CATCH_KEY,
				0);
	}

	// String DEVICE ID
	private static String putMTDeviceId(Context ctx)
	{
		// The id is the current time in milliseconds written as a decimal string.
		String device_id = System.currentTimeMillis() + "";
		SharedPreferences sharedFile = ctx.getSharedPreferences(
				JX_ZG_SHARE_FILE_NAME, Context.MODE_PRIVATE);
		sharedFile.edit().putString(ZG_MT_DEVICEID_KEY, device_id).commit();
		DsLogUtil.e("device", "device id is ..putMTDeviceId..: " + device_id);

		return device_id;
	}

	public static String getMTDeviceId(Context ctx)
	{
		SharedPreferences sharedFile = ctx.getSharedPreferences(
				JX_ZG_SHARE_FILE_NAME, Context.MODE_PRIVATE);
		// no_value is the sentinel for a missing key; a stored id that trims to it is also treated
		// as missing and replaced.
		String deviceId = sharedFile.getString(ZG_MT_DEVICEID_KEY, "no_value");
		DsLogUtil.e("device", "device id is ...getMTDeviceId.: " + deviceId);

		// Only the first call, or one made after the file is cleared, reaches putMTDeviceId; later
		// calls return the stored id.
		if(deviceId.trim().equals("no_value"))
		{
			deviceId = putMTDeviceId(ctx);
		}
		return deviceId;
	}
}
