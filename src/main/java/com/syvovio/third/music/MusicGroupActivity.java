/*
 * Queries the device's audio media store, keeps only mp3, wma and wav files, and groups them by
 * album id into a list with a track count per album, shown in a list view. Grouping runs
 * synchronously in onCreate, and completion is signalled through a handler message so display()
 * builds the adapter on a later pass of the main loop, only when at least one group was found.
 * Tapping a row opens the track list screen, passing the album id and name as extras.
 */
package com.syvovio.third.music;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.phone.R;
import com.syvovio.third.adapter.MusicGroupAdapter;
import com.syvovio.third.base.BaseActivity;
import com.syvovio.third.domain.MediaGroup;
import com.syvovio.third.widget.TitleBarBase;

import java.util.ArrayList;
import java.util.List;

public class MusicGroupActivity extends BaseActivity {

	/**
	 * One entry per album; the first matching track supplies the path and file id, and num counts
	 * the album's tracks.
	 */
	private List<MediaGroup> mListGroup;
	private ListView mListView;
	private RelativeLayout loadingLayout;
	private TitleBarBase mTitleBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.music_group_layout);
		((AvitApplication) getApplication()).mActivityList.add(this);
		mListView = (ListView) this.findViewById(R.id.listview);
		loadingLayout = (RelativeLayout) findViewById(com.telritec.ott.data.R.id.loading);
		mListGroup = new ArrayList<MediaGroup>();
		mTitleBar = (TitleBarBase) findViewById(R.id.titlebar);
		mTitleBar.init("音乐分享");
		search();
	}

	private void search() {

		// The loading view is shown and hidden within this one synchronous call on the main
		// thread.
		loadingLayout.setVisibility(View.VISIBLE);
		String[] projection = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA };

		// Empty selection and sort order; a null cursor means the query failed, which leads to the
		// "no files found" toast.
		Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "", null, "");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					String folderIdColumn = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
					String fileIdColumn = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
					String folderColumn = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
					String pathColumn = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
					MediaGroup mGroup = new MediaGroup();
					if (getMusicFile(pathColumn)) {
						mGroup.setGroupId(folderIdColumn);// 专辑id
						mGroup.setUrl(pathColumn);// 音乐绝对路径
						mGroup.setActors(folderColumn);
						mGroup.setName(folderColumn);
						mGroup.setFileId(fileIdColumn);
						// Linear scan by album id: an album's first track adds a group with num 1,
						// and each later track increments it. Example: tracks in albums 7, 9, 7
						// give two groups in first-seen order, 7 with num 2 and 9 with num 1.
						if (mListGroup != null && mListGroup.size() != 0) {
							boolean flag = false;
							for (int i = 0; i < mListGroup.size(); i++) {
								if (mListGroup.get(i).getGroupId().equals(folderIdColumn)) {
									flag = true;
									mListGroup.get(i).setNum(mListGroup.get(i).getNum() + 1);
									break;
								}
							}
							if (!flag) {
								mListGroup.add(mGroup);
								mListGroup.get(mListGroup.size() - 1).setNum(1);
							}
						} else {
							mListGroup.add(mGroup);
							mListGroup.get(0).setNum(1);
						}
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			// Sent even when nothing matched; the handler checks for an empty list.
			Message mMessage = mHandler.obtainMessage(0);
			mHandler.sendMessage(mMessage);
		} else {
			Toast toast = Toast.makeText(this, "未发现文件", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		loadingLayout.setVisibility(View.GONE);
	}

	private boolean getMusicFile(String pathColumn) {
		// Compares the text after the last dot, ignoring case, so "Song.MP3" yields "mp3" and
		// passes. With no dot, lastIndexOf returns -1 and the whole path is compared, which fails
		// unless it is exactly one of the three names.
		String filetype = pathColumn.substring(pathColumn.lastIndexOf(".") + 1, pathColumn.length()).toLowerCase();
		if (filetype.equals("mp3") || filetype.equals("wma") || filetype.equals("wav"))
			return true;
		else
			return false;
	}

	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// With no groups the list view is left without an adapter.
				if (mListGroup != null && mListGroup.size() != 0) {
					display();
				}
				break;
			default:
				break;
			}
		};
	};

	private void display() {
		MusicGroupAdapter adapter = new MusicGroupAdapter(this, mListGroup, mListView);
		mListView.setAdapter(adapter);
		// A cache color hint of 0 makes the list draw with a transparent background while
		// scrolling.
		mListView.setCacheColorHint(0);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mListGroup directly, since the adapter was built from the
				// same list in the same order.
				String folderIdColumn = mListGroup.get(position).getGroupId();
				String folderColumn = mListGroup.get(position).getName();

				Intent intent = new Intent();
				intent.setClass(MusicGroupActivity.this, MusicListActivity.class);
				Bundle bundle = new Bundle();
				// The album id and name go to the track list screen under these two keys.
				bundle.putString("folderIdColumn", folderIdColumn);
				bundle.putString("folderColumn", folderColumn);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
}
