/*
 * Shows the device's videos from VideoProviderUtils in a grid and opens the chosen one in
 * VideoScanActivity for preview, refusing files over 100 MB. When the preview returns result code
 * 10002, its VideoLocal is passed on to this activity's caller with the same code and this
 * activity finishes; back and cancel simply close it.
 */
package com.zenratro.open.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratro.open.R;
import com.zenratro.open.adapter.AllVideosAdapter;
import com.zenratro.open.data.VideoLocal;
import com.zenratro.open.main.BaseActivity;
import com.zenratro.open.utils.VideoProviderUtils;

import java.util.List;

public class VoiceAllVideosActivity extends BaseActivity implements
		OnClickListener {

	private GridView gridview;
	ImageView mIVBack;
	TextView mTVCancel;
	List<VideoLocal> mVideoLocals;
	AllVideosAdapter mAllVideosAdapter;
	Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_image_gv);
		initViews();
		initData();
		registerListener();
	}

	private void initViews() {
		gridview = (GridView) findViewById(R.id.gridview);
		mTVCancel = (TextView) findViewById(R.id.mTVCancel);
		mIVBack = (ImageView) findViewById(R.id.mIVBack);

	}

	private void initData() {

		mVideoLocals = new VideoProviderUtils(this).getList();
		mAllVideosAdapter = new AllVideosAdapter(mVideoLocals, this);
		// A transparent selector hides the grid's default press highlight.
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridview.setAdapter(mAllVideosAdapter);
	}

	private void registerListener() {
		mTVCancel.setOnClickListener(this);
		mIVBack.setOnClickListener(this);
		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				VideoLocal mVideoLocal = mVideoLocals.get(position);
				// The limit is 104857600 bytes; a file of exactly that size passes and one byte
				// more is refused.
				if (mVideoLocal.size > (100 * 1024 * 1024)){
					Toast.makeText(VoiceAllVideosActivity.this, "上传的视频不能大于100M", 2000).show();
					return;
				}
				Intent intent = new Intent(VoiceAllVideosActivity.this, VideoScanActivity.class).putExtra("VideoLocal", mVideoLocal);
				// Request code 999 is not checked later, since onActivityResult switches on the
				// result code alone.
				startActivityForResult(intent, 999);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mIVBack:
			finish();
			break;
		case R.id.mTVCancel:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only 10002 is handled; any other result, such as leaving the preview with back, keeps
		// the grid open.
		switch (resultCode) {
		case 10002:
			VideoLocal mVideoLocal = (VideoLocal) data.getSerializableExtra("VideoLocal");
			setResult(10002, new Intent().putExtra("VideoLocal", mVideoLocal));
			finish();
			break;
		}

	}
}
