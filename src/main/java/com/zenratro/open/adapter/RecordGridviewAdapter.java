/*
 * Binds a class's source items to grid cells and uploads the items that exist only as local files.
 * Each notifyDataSetChanged scans the items at or past the count given to setmSourceExpert. Any
 * item with no url, a local path and no recorded upload is posted for upload. Upload state lives
 * in an identity map keyed by the item object. Internal redraws call the superclass method, so
 * they redraw without rescanning. When an upload ends, the item is marked, the grid redraws, and
 * UpdateRefresh is told the outcome.
 */
package com.zenratro.open.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenratro.open.R;
import com.zenratro.open.data.SourceExpert;
import com.zenratro.open.main.AppConstant;
import com.zenratro.open.utils.BitmapHelp;
import com.zenratro.open.utils.DSBitmaputils;
import com.zenratro.open.utils.DsHttpUtils;
import com.zenratro.open.utils.DsLogUtil;
import com.zenratro.open.utils.StringUtils;
import com.zenratro.open.utils.VideoProviderUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播资源条: the class's pictures (tp "1") and videos (tp "2"). Items after the server's list that
 * hold only a local file (mImagepath) are uploaded to the class, one request each; a failed one
 * shows 重新上传 and is sent again (marked `again`). Each finished upload calls back updateRefresh.
 */
public class RecordGridviewAdapter extends BaseAdapter {

	public interface UpdateRefresh {
		void updateRefresh(boolean isSuccess, SourceExpert mSourceExpert);
	}

	private Context mContext;
	private List<SourceExpert> mList;
	private String vid;
	private UpdateRefresh mUpdateRefresh;
	/**
	 * Index of the first item that did not come from the server; it stays 0 until setmSourceExpert
	 * is called, so until then every item is scanned.
	 */
	private int mServerCount;
	/** Items whose upload was started: true while it runs. */
	private Map<SourceExpert, Boolean> mUploads = new IdentityHashMap<SourceExpert, Boolean>();
	private Map<String, Bitmap> mFrames = new HashMap<String, Bitmap>();

	public RecordGridviewAdapter(Context context, List<SourceExpert> list, String vid) {
		mContext = context;
		mList = list;
		this.vid = vid;
	}

	public void setupdateRefresh(UpdateRefresh updateRefresh) {
		mUpdateRefresh = updateRefresh;
	}

	/** The server's list ends with this item, the count-th (null, 0 when it is empty). */
	public void setmSourceExpert(SourceExpert last, int count) {
		// Only the count is kept. Example: with 3 server items in a list of 5, the scan looks at
		// positions 3 and 4.
		mServerCount = count;
	}

	@Override
	public void notifyDataSetChanged() {
		for (int i = mServerCount; i < mList.size(); i++) {
			SourceExpert item = mList.get(i);
			// Items that already hold a url are done. The mUploads check keeps an item from being
			// posted twice, because an item stays in the map after its upload ends, even when it
			// failed.
			if (StringUtils.isNullOrEmpty(item.url) && !StringUtils.isNullOrEmpty(item.mImagepath) && !mUploads.containsKey(item)) {
				upload(item);
			}
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public SourceExpert getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.record_grid_item, parent, false);
		}
		final SourceExpert item = mList.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_source);
		TextView state = (TextView) convertView.findViewById(R.id.tv_state);
		boolean video = "2".equals(item.tp);
		convertView.findViewById(R.id.tv_video).setVisibility(video ? View.VISIBLE : View.GONE);
		// Selected cells (isSelect "1") get a solid green background; all others are set
		// transparent, which also resets recycled cells.
		convertView.setBackgroundColor("1".equals(item.isSelect) ? 0xff7db451 : 0x00000000);
		if (video && !StringUtils.isNullOrEmpty(item.mImagepath)) {
			// A local video's preview comes from VideoProviderUtils once per path and is then
			// cached in mFrames, because binding reruns on every scroll.
			if (!mFrames.containsKey(item.mImagepath)) {
				mFrames.put(item.mImagepath, VideoProviderUtils.getBitmap(item.mImagepath));
			}
			image.setImageBitmap(mFrames.get(item.mImagepath));
		} else if (video) {
			BitmapHelp.getBitmapUtils(mContext, 1).display(image, DSBitmaputils.getVideoUrl(item.url));
		} else {
			BitmapHelp.getBitmapUtils(mContext, 1).display(image, StringUtils.isNullOrEmpty(item.url) ? item.mImagepath : item.url);
		}
		Boolean running = mUploads.get(item);
		// Cleared first so a recycled cell never keeps another item's retry handler.
		state.setOnClickListener(null);
		// The label shows only for a started upload whose item still has no url: 上传中… while it
		// runs, and the retry text once it has ended.
		if (running == null || !StringUtils.isNullOrEmpty(item.url)) {
			state.setVisibility(View.GONE);
		} else if (running) {
			state.setVisibility(View.VISIBLE);
			state.setText("上传中…");
		} else {
			state.setVisibility(View.VISIBLE);
			state.setText("重新上传");
			state.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					item.again = "1";
					upload(item);
					// Redraws without the scan; upload has already marked the item as running, so
					// the label switches to the running text.
					RecordGridviewAdapter.super.notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}

	private void upload(final SourceExpert item) {
		// The item is marked running before anything else, so a scan during the request cannot
		// start a second upload.
		mUploads.put(item, true);
		File file = new File(item.mImagepath);
		// A missing or non-regular file fails at once, and no request is sent.
		if (!file.isFile()) {
			uploaded(item, false);
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("tp", item.tp);
		params.addBodyParameter("file", file);
		new DsHttpUtils(mContext).send(HttpRequest.HttpMethod.POST, AppConstant.getUrl(vid, "/source/upload"), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String url = json.optJSONObject("data") == null ? "" : json.optJSONObject("data").optString("url");
							// Success needs res "success" and a non-empty data.url. Anything else,
							// including unparsable JSON, falls through to the failure call below.
							if ("success".equals(json.optString("res")) && !StringUtils.isNullOrEmpty(url)) {
								item.url = url;
								item.uploadfail = "200";
								uploaded(item, true);
								return;
							}
						} catch (Exception e) {
							DsLogUtil.e("upload", e.toString());
						}
						uploaded(item, false);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						DsLogUtil.e("upload", msg);
						uploaded(item, false);
					}
				});
	}

	private void uploaded(SourceExpert item, boolean isSuccess) {
		// False means ended, not failed. The item stays in the map, so only the retry tap can post
		// it again.
		mUploads.put(item, false);
		if (!isSuccess) {
			item.uploadfail = "1";
		}
		super.notifyDataSetChanged();
		if (mUpdateRefresh != null) {
			mUpdateRefresh.updateRefresh(isSuccess, item);
		}
	}
}
