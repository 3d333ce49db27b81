/*
 * Lets the user pick a city in two steps on one list view: the provinces read from a raw JSON
 * resource, then the cities parsed from the tapped province's cities field. mProvince alone says
 * which step is on screen; itemClick and onBackPressed both branch on it, and showProvinces resets
 * it. A city tap writes the name into the stored "location" entry and hands it back to the caller
 * with result code 250 before the screen finishes.
 */
package com.zenratro.open.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenratro.open.R;
import com.zenratro.open.adapter.ProvinceAdapter;
import com.zenratro.open.data.Location;
import com.zenratro.open.data.Province;
import com.zenratro.open.main.BaseActivity;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.utils.JsonUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.Scanner;

/**
 * 选择城市: the provinces of res/raw/city.json, then the cities of the one tapped. A tapped city is
 * kept as the "location" entry's SelectCity and returned as result 250 with "city".
 */
@ContentView(R.layout.select_city)
public class SelectCityActivity extends BaseActivity {

	@ViewInject(R.id.mTVtitle)
	private TextView mTVtitle;

	@ViewInject(R.id.mListViewCity)
	private ListView mListViewCity;

	private ArrayList<Province> mProvinces = new ArrayList<Province>();

	/** The province whose cities are shown; null while the provinces are. */
	private Province mProvince;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		try {
			// The "\\A" delimiter matches only at the start of input, so next() returns the whole
			// resource as one string for the JSON parser.
			Scanner in = new Scanner(getResources().openRawResource(R.raw.city), "UTF-8").useDelimiter("\\A");
			mProvinces = JsonUtils.getBeanList(in.next(), null, "provinces", Province.class);
			in.close();
		} catch (Exception e) {
			// If reading or parsing throws, mProvinces keeps the empty list from its initializer,
			// so the screen shows an empty list.
			LogUtils.e("city list: " + e);
		}
		showProvinces();
	}

	private void showProvinces() {
		mProvince = null;
		mTVtitle.setText("选择城市");
		mListViewCity.setAdapter(new ProvinceAdapter(this, mProvinces, true));
	}

	@OnItemClick(R.id.mListViewCity)
	public void itemClick(AdapterView<?> parent, View view, int position, long id) {
		Province chosen = (Province) parent.getItemAtPosition(position);
		// Cities are parsed into Province beans too, so the same cast serves both steps and only
		// mProvince tells them apart.
		if (mProvince == null) {
			mProvince = chosen;
			mTVtitle.setText(chosen.name);
			// Starting from an empty list means a parse failure shows an empty city step rather
			// than leaving the provinces on screen.
			ArrayList<Province> cities = new ArrayList<Province>();
			try {
				cities = JsonUtils.getBeanList(chosen.cities, null, null, Province.class);
			} catch (Exception e) {
				LogUtils.e("cities of " + chosen.name + ": " + e);
			}
			mListViewCity.setAdapter(new ProvinceAdapter(this, cities, false));
			return;
		}
		DsShareUtils share = new DsShareUtils(this);
		// The existing entry is read and updated, so its other fields, such as Latitude and
		// Longitude, are kept and only SelectCity changes.
		Location location = share.getEntryForShare("location", Location.class);
		if (location == null) {
			location = new Location();
		}
		location.SelectCity = chosen.name;
		share.setShareForEntry("location", location);
		// The events tab reacts only to result code 250 and reads the "city" extra to set its
		// title.
		setResult(250, new Intent().putExtra("city", chosen.name));
		finish();
	}

	@OnClick(R.id.mIVBack)
	public void back(View v) {
		// The title-bar back goes through onBackPressed, so it follows the same two-step rule as
		// the system back key.
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Back from the city step returns to the province list instead of closing the screen.
		if (mProvince != null) {
			showProvinces();
		} else {
			super.onBackPressed();
		}
	}
}
