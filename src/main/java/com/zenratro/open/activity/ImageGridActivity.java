/*
 * Queries the media store once in onCreate for image file paths and shows them as square tiles. A
 * second list holds the picked paths, and its order gives each tile's number badge. Grid taps
 * toggle a path in or out of that list, then redraw every tile and refresh the counter. The done
 * button hands the list back.
 */
package com.zenratro.open.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.zenratro.open.R;
import com.zenratro.open.main.BaseActivity;
import com.zenratro.open.utils.BitmapHelp;
import com.zenratro.open.utils.DSDeviceUtil;

import java.util.ArrayList;

/**
 * 相册选图: the device's pictures (media store), newest first; pick up to maxNum - size of them.
 * 完成 returns 10001 with "datalist" = the chosen paths in the order picked.
 */
@ContentView(R.layout.image_grid)
public class ImageGridActivity extends BaseActivity {
	@ViewInject(R.id.gridview)
	private GridView mGridView;
	@ViewInject(R.id.mTVtitle)
	private TextView mTVtitle;
	@ViewInject(R.id.tv_done)
	private TextView mTVDone;
	private ArrayList<String> mPaths = new ArrayList<String>();
	/**
	 * Insertion order matters, because a path's index plus one is its badge number and also its
	 * position in the returned list.
	 */
	private ArrayList<String> mSelected = new ArrayList<String>();
	/**
	 * Picks still allowed: maxNum (default 9) minus size (default 0). For example, maxNum 9 with
	 * size 3 leaves 6.
	 */
	private int mMax;
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mMax = getIntent().getIntExtra("maxNum", 9) - getIntent().getIntExtra("size", 0);
		mTVtitle.setText("相册");
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (c != null) {
			while (c.moveToNext()) {
				// Rows whose path column is null are skipped, so mPaths holds only non-null
				// strings.
				if (c.getString(0) != null) {
					mPaths.add(c.getString(0));
				}
			}
			c.close();
		}
		// Each tile is a square one third of the screen width. On a 1080-pixel-wide screen that is
		// 360.
		final int side = DSDeviceUtil.getScreenWidth(this) / 3;
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mPaths.size();
			}

			@Override
			public String getItem(int position) {
				return mPaths.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
					view = LayoutInflater.from(ImageGridActivity.this).inflate(R.layout.image_grid_item, parent, false);
					view.setLayoutParams(new AbsListView.LayoutParams(side, side));
				}
				String path = mPaths.get(position);
				BitmapHelp.getBitmapUtils(ImageGridActivity.this, 1).display((ImageView) view.findViewById(R.id.iv_image), path);
				TextView check = (TextView) view.findViewById(R.id.tv_check);
				// Views are recycled, so the badge is set on every call. rank is -1 for an
				// unpicked path, which hides the badge. The second path picked shows 2.
				int rank = mSelected.indexOf(path);
				check.setVisibility(rank < 0 ? View.GONE : View.VISIBLE);
				check.setText(String.valueOf(rank + 1));
				return view;
			}
		};
		mGridView.setAdapter(mAdapter);
		showCount();
	}

	@OnItemClick(R.id.gridview)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = mPaths.get(position);
		// remove returns true when the path was already picked, so that tap unselects it. Only new
		// picks are checked against the limit.
		if (!mSelected.remove(path)) {
			if (mSelected.size() >= mMax) {
				Toast.makeText(this, "最多只能选择" + mMax + "张图片", Toast.LENGTH_SHORT).show();
				return;
			}
			mSelected.add(path);
		}
		// A removal shifts the numbers of later picks down by one, so all tiles are redrawn, not
		// just the tapped one.
		mAdapter.notifyDataSetChanged();
		showCount();
	}

	@OnClick({R.id.mIVBack, R.id.tv_done})
	public void onClick(View v) {
		if (v.getId() == R.id.mIVBack) {
			finish();
		} else if (mSelected.isEmpty()) {
			Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
		} else {
			// The result code is 10001, not RESULT_OK, so the caller must check for that value.
			setResult(10001, new Intent().putStringArrayListExtra("datalist", mSelected));
			finish();
		}
	}

	private void showCount() {
		mTVDone.setText("完成(" + mSelected.size() + "/" + mMax + ")");
	}
}
