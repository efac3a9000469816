/*
 * Lists the device's external video folders. onCreate registers the activity in the application's
 * shared activity list, sets the title and calls search, which reads every video row from
 * MediaStore. search folds those rows into one MediaGroup per bucket with a file count, then posts
 * message 0 to mHandler. The handler runs display only for a non-empty list, and display binds
 * VideoGroupAdapter and opens VideoListActivity for a tapped folder.
 */
package com.syvovio.third.video;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import com.syvovio.third.adapter.VideoGroupAdapter;
import com.syvovio.third.base.BaseActivity;
import com.syvovio.third.domain.MediaGroup;
import com.syvovio.third.widget.TitleBarBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频文件夹列表
 *
 */
public class VideoGroupActivity extends BaseActivity{

	private TitleBarBase mTitleBar;
	private ListView mListView;// ListView展示
	private List<MediaGroup> mListGroup;
	private RelativeLayout loadingLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.video_group_layout);
		((AvitApplication) this.getApplication()).mActivityList.add(this);
		mListView = (ListView) this.findViewById(R.id.listview);
        loadingLayout = ((RelativeLayout) findViewById(com.telritec.ott.data.R.id.loading));

	    mTitleBar = (TitleBarBase) this.findViewById(R.id.titlebar);
	    mTitleBar.init("视频分享");
	    // Must exist before search runs, because search appends into it.
	    mListGroup = new ArrayList<MediaGroup>();
	    search();
	}
	
	private void search() {
		loadingLayout.setVisibility(View.VISIBLE);
		// BUCKET_ID identifies the folder and is the grouping key. The other columns describe the
		// first file found in each folder.
		String[] projection = { MediaStore.Video.Media._ID,
				MediaStore.Video.Media.BUCKET_ID,
				MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA };

		// The selection and sort order are empty, so every external video comes back in the
		// provider's default order. The query runs synchronously on the UI thread.
		Cursor cursor = this.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
				"", null, "");

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					String folderIdColumn = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
					String fileIdColumn = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Video.Media._ID));
					String folderColumn = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
					String pathColumn = cursor.getString(cursor
							.getColumnIndex(MediaStore.Video.Media.DATA));
					MediaGroup mGroup = new MediaGroup();
					mGroup.setGroupId(folderIdColumn);
					mGroup.setUrl(pathColumn);
					mGroup.setName(folderColumn);
					mGroup.setFileId(fileIdColumn);
					// A linear scan looks for a group with the same bucket id. A match only
					// increments that group's count, so its url, name and file id stay those of
					// the first row seen. Example: rows in buckets A, B, A give [A with 2, B with
					// 1].
					if (mListGroup != null && mListGroup.size() != 0) {
						int flag = 0;
						for (int i = 0; i < mListGroup.size(); i++) {
							if (mListGroup.get(i).getGroupId()
									.equals(folderIdColumn)) {
								flag = 1;
								mListGroup.get(i).setNum(
										(mListGroup.get(i).getNum())+1);
								break;
							}
						}
						if (flag == 0) {
							mListGroup.add(mGroup);
							mListGroup.get(mListGroup.size() - 1).setNum(1);
						}
					} else {
						// This is the very first row: the list is empty, so the new group lands at
						// index 0.
						mListGroup.add(mGroup);
						mListGroup.get(0).setNum(1);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			
			// Posted even when the cursor had no rows; the handler then skips display for an empty
			// list.
			Message mMessage = mHandler.obtainMessage(0);
			mHandler.sendMessage(mMessage);

		} else {
			Toast toast = Toast.makeText(this, "未发现文件", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0,0 );
			toast.show();
		}
		loadingLayout.setVisibility(View.GONE);
	 
        
}
	
	 /**
	  * Created during construction on the UI thread, so display runs from that thread's queue
	  * after the current onCreate work finishes.
	  */
	 Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					if(mListGroup!=null&&mListGroup.size()!=0){
					    display();}
					break;
				}
			}

		};
		
		private void display(){
            VideoGroupAdapter adapter = new VideoGroupAdapter(this,
                    mListGroup,mListView);
            mListView.setAdapter(adapter);
            mListView.setCacheColorHint(Color.TRANSPARENT);
            mListView.setOnItemClickListener(new OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                
                // The position indexes mListGroup directly because the adapter was built from that
                // same list. The extras keys must match the ones VideoListActivity reads.
                String folderIdColumn=mListGroup.get(position).getGroupId();
                String folderColumn=mListGroup.get(position).getName();
                Intent intent = new Intent();
 				intent.setClass(VideoGroupActivity.this, VideoListActivity.class);
 				Bundle bundle = new Bundle();
			    bundle.putString("folderIdColumn", folderIdColumn);
			    bundle.putString("folderColumn", folderColumn);
 				intent.putExtras(bundle);
 				startActivity(intent);
	            }
	        });
	    }
	
}
