/*
 * Shows the images of a single folder, using the bucket id and name that ImageGroupActivity passes
 * in the intent extras. onCreate queries every external image, keeps only the rows whose bucket id
 * equals the given one, and posts a message to mHandler. The handler then fills the grid and
 * starts an async thumbnail loader. Tapping an image hands the whole list and the tapped index to
 * ImageViewActivity.
 */
package com.syvovio.third.image;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.phone.R;
import com.syvovio.third.adapter.ImageAdapter;
import com.syvovio.third.domain.Image;
import com.syvovio.third.util.AsyncImageThumbLoader;
import com.syvovio.third.widget.TitleBarBase;

import java.util.ArrayList;

public class ImageListActivity extends Activity {
	private Context mContext;
	// GridView ui
	private GridView mGridView;
	private RelativeLayout loadingLayout;

	private TitleBarBase mTitleBar;// 标题栏

	private ArrayList<Image> mListImage; // 图片列表
	private ImageAdapter mAdapter;


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_list_layout);
		
		// 创建一个变量mContext，用来指向本Activity
		mContext = this;
		// 调用AvitApplication类的mActivityList为list队列添加元素
		AvitApplication  app = (AvitApplication) this.getApplication();
		app.mActivityList.add(this);

		mGridView = (GridView) findViewById(R.id.gridview);
		loadingLayout = (RelativeLayout) findViewById(com.telritec.ott.data.R.id.loading);

		// The extras must carry the "folderIdColumn" and "folderColumn" keys that
		// ImageGroupActivity puts there.
		Bundle bunde = this.getIntent().getExtras();
		String folderIdColumn = bunde.getString("folderIdColumn");
		String folderColumn = bunde.getString("folderColumn");
		Log.i("id2", folderIdColumn);
		
		mTitleBar = (TitleBarBase) findViewById(R.id.titlebar);
		mTitleBar.init(folderColumn);

		mListImage = new ArrayList<Image>();
		// The search reads every image and filters in Java, because the query itself is not
		// limited to one folder.
		search(folderIdColumn);
	}

	private void search(String folderIdColumn) {
		loadingLayout.setVisibility(View.VISIBLE);

		String[] projection = new String[] { BaseColumns._ID, // 文件id
				MediaStore.Images.Media.BUCKET_ID, // 文件所在文件夹id
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME ,
				MediaStore.Images.Media.DISPLAY_NAME,// 文件名称
				MediaStore.Images.Media.DATA, // 文件地址
		};
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "",
				null, "");

		// With no cursor, only the not-found toast is shown and the grid is left without an
		// adapter.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					String folderId = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
					
					String group_id = cursor.getString(
							cursor.getColumnIndex(BaseColumns._ID));
					String nameColumn = cursor.getString(cursor
									.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
					String pathColumn = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));

					Image mImage = new Image();
					mImage.setGroupId((folderId));
					mImage.setUrl(pathColumn);
					mImage.setName(nameColumn);
					mImage.setFileId(group_id);
					// Only rows whose bucket id equals the requested folder are kept, in cursor
					// order; rows from other folders are built and then dropped.
					if (folderId.equals(folderIdColumn))
						mListImage.add(mImage);

				} while (cursor.moveToNext());
			}
			cursor.close();

			// The message is sent even when no rows matched; the handler checks for an empty list
			// before calling display.
			Message mMessage = mHandler.obtainMessage(0);
			mHandler.sendMessage(mMessage);
		} else {
			Toast toast = Toast.makeText(this, "未发现文件", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

		loadingLayout.setVisibility(View.GONE);
	}
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 显示
				if (mListImage != null && mListImage.size() != 0) {
					display();
				}
				break;
			}
		}
	};

	private void display() {
		// The adapter is built on mListImage, so a grid position is also an index into this list.
		mAdapter = new ImageAdapter(this, mListImage);
		mGridView.setAdapter(mAdapter);
		mGridView.setCacheColorHint(0);
		mGridView.setOnItemClickListener(ItemClickListener);
		mGridView.setSelector(new ColorDrawable(0));

		// The loader covers positions 0 through the adapter's count, which is every image in this
		// folder.
		AsyncImageThumbLoader mPhotoLoader = new AsyncImageThumbLoader(mContext,
				mAdapter, 0, mAdapter.getCount());
		mPhotoLoader.execute(mListImage);
	}

	private AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {

			// mContext holds this activity, so the cast holds; the viewer gets the full list and
			// the tapped index.
			ImageViewActivity.launch(
					(Activity) mContext,
					mListImage,
					position);
		}

	};
	// -------------------------------------------------------------------图片筛选
	@SuppressWarnings("unused")
	private boolean getPhotoFile(String photopath) {// 获的PHOTO类文件
		// Compares the lowercased text after the last dot with four image extensions; "x.PNG"
		// yields "png" and returns true.
		String end = photopath.substring(photopath.lastIndexOf(".") + 1,
				photopath.length()).toLowerCase();
		if (end.equals("jpg") || end.equals("jpeg") || end.equals("bmp")
				|| end.equals("png")) {
			return true;
		}
		return false;
	}

}
