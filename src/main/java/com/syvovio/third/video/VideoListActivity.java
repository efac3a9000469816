/*
 * Shows the videos of one folder. onCreate reads the bucket id and folder name that
 * VideoGroupActivity put in the intent extras, titles the screen with the name and calls search
 * with the id. search queries every external video, keeps only rows whose BUCKET_ID equals that id
 * as Video objects, and posts message 0 so the handler calls display. display binds
 * VideoListAdapter, passes taps to VideoActivity.launch with the list and position, and starts
 * AsyncVideoThumbLoader over every row.
 */
package com.syvovio.third.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.phone.R;
import com.syvovio.third.adapter.VideoListAdapter;
import com.syvovio.third.base.BaseActivity;
import com.syvovio.third.domain.Video;
import com.syvovio.third.util.AsyncVideoThumbLoader;
import com.syvovio.third.widget.TitleBarBase;

import java.util.ArrayList;

/**
 * 视频文件列表
 * 
 * 
 */
public class VideoListActivity extends BaseActivity {

	private TitleBarBase mTitleBar;
	private ListView mListView;// ListView展示
	private ArrayList<Video> mListVideo;
	private RelativeLayout loadingLayout;
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_list_layout);
		// Kept so the anonymous click listener can cast it back to an Activity.
		mContext = this;
		((AvitApplication) this.getApplication()).mActivityList.add(this);
		mListView = (ListView) this.findViewById(R.id.listview);
		loadingLayout = ((RelativeLayout) findViewById(com.telritec.ott.data.R.id.loading));

		// Expects the two extras set by VideoGroupActivity's item click.
		Bundle bundle = getIntent().getExtras();
		String folderIdColumn = bundle.getString("folderIdColumn");
		Log.i("id2", folderIdColumn);
		String folderColumn = bundle.getString("folderColumn");
		mTitleBar = (TitleBarBase) this.findViewById(R.id.titlebar);
		mTitleBar.init(folderColumn);

		mListVideo = new ArrayList<Video>();
		search(folderIdColumn);
	}

	private void search(String id) {
		loadingLayout.setVisibility(View.VISIBLE);
		String[] projection = { MediaStore.Video.Media._ID,
				MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.SIZE,
				MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA,
				MediaStore.Video.VideoColumns.DURATION };

		// No selection is passed, so filtering by folder happens row by row in Java rather than in
		// the provider.
		Cursor cursor = this.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "",
				null, "");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					String folderIdColumn = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
					String fileIdColumn = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Video.Media._ID));
					String fileNameColumn = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Video.Media.TITLE));
					String fileSizeColumn = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Video.Media.SIZE));
					String pathColumn = cursor.getString(cursor
							.getColumnIndex(MediaStore.Video.Media.DATA));
					// DURATION is read as a long, while SIZE is kept as a string.
					long timeColumn = cursor
							.getLong(cursor
									.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
					Video mVideo = new Video();
					mVideo.setGroupId(folderIdColumn);
					mVideo.setUrl(pathColumn);
					mVideo.setSize(fileSizeColumn);
					mVideo.setName(fileNameColumn);
					mVideo.setFileId(fileIdColumn);
					mVideo.setTime(timeColumn);
					// 根据groupId分类
					if (folderIdColumn.equals(id)) {
						mListVideo.add(mVideo);
					}

				} while (cursor.moveToNext());
			}
			cursor.close();

			Message mMessage = mHandler.obtainMessage(0);
			mHandler.sendMessage(mMessage);

		} else {
			Toast toast = Toast.makeText(this, "未发现文件", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0,0 );
			toast.show();
		}
		loadingLayout.setVisibility(View.GONE);

	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// An empty folder leaves the list without an adapter, so only the title shows.
				if (mListVideo != null && mListVideo.size() != 0) {
					display();
				}
				break;
			}
		}

	};

	private void display() {
		final VideoListAdapter mVideoListAdapter = new VideoListAdapter(this,
				mListVideo, mListView);
		mListView.setAdapter(mVideoListAdapter);
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long arg3) {
			    // Passes the whole filtered list with the tapped index rather than a single path.
			    VideoActivity.launch((Activity) mContext, mListVideo,position);
			}
		});
		// The range 0 to getCount covers every adapter row, so thumbnails are requested for the
		// whole folder at once.
		AsyncVideoThumbLoader mPhotoLoader = new AsyncVideoThumbLoader(mContext,
				mVideoListAdapter, 0, mVideoListAdapter.getCount());
		mPhotoLoader.execute(mListVideo);
	}

	private void play(String path) {
		Intent intent = new Intent("android.intent.action.VIEW");
		Uri uri = Uri.parse("file://" + path);
		intent.setDataAndType(uri, "video/*");
		startActivity(intent);
	}

	private boolean getVideoFile(String path) {


		// Takes the lowercased text after the last dot. With no dot, lastIndexOf gives -1, so the
		// whole path is compared instead. Example: /sdcard/Clip.MP4 gives mp4 and returns true.
		String fileEnd = path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();

		if (fileEnd.equals("mp4") || fileEnd.equals("wmv")
				|| fileEnd.equals("rm") || fileEnd.equals("rmvb")
				|| fileEnd.equals("avi") || fileEnd.equals("3gp")
				|| fileEnd.equals("mkv") || fileEnd.equals("mov")
				|| fileEnd.equals("ts") || fileEnd.equals("flv")
				|| fileEnd.equals("vob") || fileEnd.equals("mpg")
				|| fileEnd.equals("mpeg") || fileEnd.equals("tp")
				|| fileEnd.equals("asf")) {
			return true;
		} else {
			return false;
		}
	}

}
