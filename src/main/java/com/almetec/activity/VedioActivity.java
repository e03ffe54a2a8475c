/*
 * Plays the video at the address in the "vedioName" extra with standard on-screen controls,
 * starting as soon as the activity is created.
 */
package com.almetec.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.almetec.R;

/**
 * 播放课程小节的视频，地址在 "vedioName" 中
 */
public class VedioActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vedio);
		VideoView videoView = (VideoView) findViewById(R.id.vv_vedio);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("vedioName")));
		// Allowed before the video is prepared: VideoView records the request and starts playback
		// once preparation completes.
		videoView.start();
	}
}
