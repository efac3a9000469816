/*
 * Scans every image in external storage and folds the rows into one MediaGroup per folder
 * (bucket), with a count of the images it holds. The scan runs inside onCreate; when it ends it
 * posts a message to mHandler, which builds the grid adapter and starts an async thumbnail loader
 * over the groups. Tapping a folder opens ImageListActivity and passes it the folder's bucket id
 * and display name. mListGroup is the single list shared by the scan, the adapter, the loader and
 * the click handler.
 */
package com.syvovio.third.image;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.phone.R;
import com.syvovio.third.adapter.ImageGroupAdapter;
import com.syvovio.third.base.BaseActivity;
import com.syvovio.third.domain.MediaGroup;
import com.syvovio.third.util.AsyncImageGroupThumbLoader;
import com.syvovio.third.widget.TitleBarBase;

import java.util.ArrayList;
import java.util.List;

public class ImageGroupActivity extends BaseActivity {
	private Context mContext;
	// GridView ui
	private GridView mGridView;
	private RelativeLayout loadingLayout;

	private TitleBarBase mTitleBar;// 标题栏

	private List<MediaGroup> mListGroup; // group list 分类
	private ImageGroupAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.image_group_layout);
		
		// 创建一个变量mContext，用来指向本Activity
		mContext = this;
		// 调用AvitApplication类的mActivityList为list队列添加元素
		AvitApplication app = (AvitApplication) this.getApplication();
		// Adds this activity to the activity list kept on the application object.
		app.mActivityList.add(this);
		
		mGridView = (GridView) findViewById(R.id.gridview);
		loadingLayout = (RelativeLayout) findViewById(com.telritec.ott.data.R.id.loading);

		mTitleBar = (TitleBarBase) findViewById(R.id.titlebar);
		mTitleBar.init("图片分享");

		mListGroup = new ArrayList<MediaGroup>();
		// mListGroup has to exist before this call, because search appends to it while it reads
		// the cursor.
		search();
	}

	private void search() {
		loadingLayout.setVisibility(View.VISIBLE);

		String[] projection = new String[] { BaseColumns._ID, // 文件id
				MediaStore.Images.Media.BUCKET_ID, // 文件所在文件夹id
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DISPLAY_NAME,// 文件名称
				MediaStore.Images.Media.DATA, // 文件地址
		};
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				"", null, "");

		// When the query returns no cursor, only the not-found toast is shown; no message is sent,
		// so the grid never gets an adapter.
		if (cursor != null) {
			// An empty result skips the loop but still reaches the message below, and the handler
			// then ignores the empty list.
			if (cursor.moveToFirst()) {
				do {
					String folderIdColumn = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
					String folderColumn = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
					String fileIdColumn = cursor.getString(cursor
							.getColumnIndex(BaseColumns._ID));

					String pathColumn = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));

					// A group is built for every row but kept only if its folder is new, so each
					// group keeps the path and file id of the first image seen in that folder.
					MediaGroup mGroup = new MediaGroup();
					mGroup.setGroupId((folderIdColumn));
					mGroup.setUrl(pathColumn);
					mGroup.setName(folderColumn);
					mGroup.setFileId(fileIdColumn);
					
					// 过滤重复文件夹
					if (mListGroup != null && mListGroup.size() != 0) {
						boolean flag = false;
						for (int i = 0; i < mListGroup.size(); i++) {// 每个IDview里面都只要保存一个文件
							if (mListGroup.get(i).getGroupId()
									.equals(folderIdColumn)) {
								flag = true;
								mListGroup
										.get(i)
										.setNum(mListGroup.get(i).getNum() + 1);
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
				} while (cursor.moveToNext());
			}
			cursor.close();

			// The message goes through the handler, so display runs on a later pass of the main
			// looper rather than inside this loop.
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
				if (mListGroup != null && mListGroup.size() != 0) {
					display();
				}
				break;
			}
		}
	};

	
	private void display() {
		// The adapter wraps mListGroup itself, so grid positions line up with list indexes in the
		// click handler.
		mAdapter = new ImageGroupAdapter(this, mListGroup);
		mGridView.setAdapter(mAdapter);
		mGridView.setCacheColorHint(0);
		mGridView.setOnItemClickListener(ItemClickListener);
		mGridView.setSelector(new ColorDrawable(0));

		// The loader gets the adapter and the range from 0 to the adapter's count, which covers
		// every group.
		AsyncImageGroupThumbLoader mPhotoLoader = new AsyncImageGroupThumbLoader(
				mContext, mAdapter, 0, mAdapter.getCount());
		mPhotoLoader.execute(mListGroup);
	}

	private AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// position is used directly as an index into mListGroup, which relies on the adapter
			// being built from this same list.
			String folderIdColumn = mListGroup.get(position).getGroupId();
			String folderColumn = mListGroup.get(position).getName();
			Intent intent = new Intent();
			intent.setClass(ImageGroupActivity.this, ImageListActivity.class);
			Bundle bundle = new Bundle();
			// These keys must match the ones ImageListActivity reads from its extras.
			bundle.putString("folderIdColumn", folderIdColumn);
			bundle.putString("folderColumn", folderColumn);
			intent.putExtras(bundle);
			startActivity(intent);
		}

	};
	// -------------------------------------------------------------------图片筛选
	@SuppressWarnings("unused")
	private boolean getPhotoFile(String photopath) {// 获的PHOTO类文件
		// Takes the text after the last dot, lowercased; "a/B.JPG" gives "jpg" and returns true. A
		// path with no dot gives lastIndexOf -1, so the whole path is compared.
		String end = photopath
				.substring(photopath.lastIndexOf(".") + 1, photopath.length())
				.toLowerCase();
		if (end.equals("jpg") || end.equals("jpeg") || end.equals("bmp")
				|| end.equals("png")) {
			return true;
		}
		return false;
	}

}
