/*
 * Supplies one page of the emoticon grid. Cell i shows the face whose key sits at
 * page*FACES_PER_PAGE + i in the application's ordered face map, and the extra last cell is the
 * delete key. Positions past the end of the map give blank cells.
 */
package com.zenratro.open.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenratro.open.R;
import com.zenratro.open.main.ZenraTroApplication;
import com.zenratro.open.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One page of the face grid: StringUtils.FACES_PER_PAGE faces in getFaceMap() order, then a
 * delete cell (position FACES_PER_PAGE), matching StringUtils.handleBiaoQing.
 */
public class FaceAdapter extends BaseAdapter {
	private Context mContext;
	private int mPage;
	private Map<String, Integer> mFaceMap;
	private List<String> mKeys;

	public FaceAdapter(Context context, int page) {
		mContext = context;
		mPage = page;
		mFaceMap = ZenraTroApplication.getInstance().getFaceMap();
		// Copying the LinkedHashMap's key set into a list keeps panel order and gives index
		// access.
		mKeys = new ArrayList<String>(mFaceMap.keySet());
	}

	@Override
	public int getCount() {
		return StringUtils.FACES_PER_PAGE + 1;
	}

	/** The face code at this cell, or null for the delete cell and empty cells. */
	@Override
	public Object getItem(int position) {
		// Example: on page 2, position 5 maps to key index 2*FACES_PER_PAGE + 5; the last position
		// and any index past the key count give null.
		int index = mPage * StringUtils.FACES_PER_PAGE + position;
		return position < StringUtils.FACES_PER_PAGE && index < mKeys.size() ? mKeys.get(index) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast requires face_item's root view to be an ImageView.
		ImageView iv = (ImageView) (convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.face_item, parent, false));
		String key = (String) getItem(position);
		if (position == StringUtils.FACES_PER_PAGE) {
			iv.setImageResource(android.R.drawable.ic_input_delete);
		} else if (key != null) {
			iv.setImageResource(mFaceMap.get(key));
		} else {
			// Clears a recycled cell's image so a blank slot does not show an earlier face.
			iv.setImageDrawable(null);
		}
		return iv;
	}
}
