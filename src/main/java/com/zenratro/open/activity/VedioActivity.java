/*
 * Plays one fixed remote video in a VideoView with a standard MediaController for playback
 * controls, loading and starting it as soon as the activity is created.
 */
package com.zenratro.open.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zenratro.open.R;
import com.zenratro.open.main.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 视频播放页面 
 */
@ContentView(R.layout.video)
public  class VedioActivity extends BaseActivity {

	  @ViewInject(R.id.videoView)
		private VideoView videoView;
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
			// videoView is only set by this injection, so it must come before the MediaController
			// and URI calls below.
			ViewUtils.inject(this);

	        //实例化MediaController
	        MediaController mc = new MediaController(this);
	        //注册到videoview上
	        videoView.setMediaController(mc);
	        //加载及设置路径
	        videoView.setVideoURI(Uri.parse("http://f2.r.56.com/f2.c138.56.com/flvdownload/11/0/cw_139839150568hd_clear.flv.mp4?v=1&t=25AAS-K10pJxIhOvFifCsA&r=3597&e=1429793465&tt=244&sz=17188871&vid=118550822"));
	        //获得焦点
	        videoView.requestFocus();
	        //开始
	        videoView.start();

	    }
}
