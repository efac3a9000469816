/*
 * Shows three buttons that each open a media browsing screen: image opens ImageGroupActivity,
 * music opens MusicListActivity and video opens VideoGroupActivity. onCreate registers the
 * activity in the application's mActivityList and then calls init, which binds all three buttons
 * to one shared click listener. That listener picks the target screen by comparing the clicked
 * view with the stored button fields.
 */
package com.syvovio.third.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.phone.R;
import com.syvovio.third.image.ImageGroupActivity;
import com.syvovio.third.music.MusicListActivity;
import com.syvovio.third.video.VideoGroupActivity;

public class ShareActivity extends BaseActivity {

	private Button image, music, video;
	private Context mContext;

	/**
	 * Matching is by reference against the fields set in init, so each button opens exactly one
	 * screen; a view that is none of the three does nothing.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (v == image) {
				Intent intent = new Intent();
				intent.setClass(mContext, ImageGroupActivity.class);
				startActivity(intent);
			}
			if (v == music) {
				Intent intent = new Intent();
				intent.setClass(mContext, MusicListActivity.class);
				startActivity(intent);
			}
			if (v == video) {
				Intent intent = new Intent();
				intent.setClass(mContext, VideoGroupActivity.class);
				startActivity(intent);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_layout);
		mContext = this;
		((AvitApplication) getApplication()).mActivityList.add(this);

		// init must follow setContentView, because findViewById only finds views in the
		// share_layout that has just been inflated.
		init();

	}

	private void init() {

		// The image id comes from com.garsaria.dlna.R while the others use the app's R; all three must
		// be buttons in share_layout.
		image = (Button) findViewById(com.garsaria.dlna.R.id.image);
		music = (Button) findViewById(R.id.music);
		video = (Button) findViewById(R.id.video);
		image.setOnClickListener(mClickListener);
		music.setOnClickListener(mClickListener);
		video.setOnClickListener(mClickListener);
	}
}
