/*
 * Shows a share QR code that is downloaded over HTTP off the main thread and then displayed. The
 * back button leaves the screen, and a long press on the loaded image opens a TipDialog with the
 * same bitmap. The long-press listener is attached only after a successful download, so a failed
 * download leaves the image without that action.
 */
package com.telritec.epg.phone.activity.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.phone.R;
import com.telritec.ott.phone.dialog.TipDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyShareFragment extends BaseFragment {
	
	private ImageView qrcode_img;
	private ImageButton ibtn_search, ibtn_back;
	public static final String TAG = "MyShareFragment";
	private TextView tv_title;
	private Activity mActivity;
	public static final String IMAGE_URL = "http://share.example/help/qrcode.png";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout parameters from the XML are not applied.
		View v = inflater.inflate(R.layout.myshare_fragment, null);
		
		qrcode_img = (ImageView) v.findViewById(R.id.qrcode_img);
		
		ibtn_back = (ImageButton) v.findViewById(R.id.ibtn_back);
		ibtn_search = (ImageButton) v.findViewById(R.id.ibtn_search);
		ibtn_search.setVisibility(View.GONE);
		ibtn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_title.setText(R.string.share);
		return v;
	}
	
	private void exit() {
		// Goes through the BaseFragment back handling instead of popping the fragment stack
		// directly.
		super.onBackPress();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mActivity == null) {
			mActivity = getActivity();
		}
		// The timestamp query makes each request URL unique, so a cached copy of the image is not
		// reused.
		// The address is a setting, by default IMAGE_URL.
		new DownloadIamgeTask().execute(OptPreferences.getInstance().getString("shareQrAddress", IMAGE_URL)+"?"+System.currentTimeMillis());
	}
	
	/**
	 * Takes one URL, returns the decoded bitmap, or null on any failure, and hands the result to
	 * the UI thread.
	 */
	class DownloadIamgeTask extends AsyncTask<String, Integer, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			String url = params[0];
			HttpURLConnection connection = null;
			Bitmap bitmap = null;
			InputStream input = null;
			ByteArrayOutputStream output = null;
			try {
				URL url2 = new URL(url);
				connection = (HttpURLConnection) url2.openConnection();
				// The whole response body is read, whatever its HTTP status; an error status makes
				// getInputStream throw, which leads to a null result.
				input = connection.getInputStream();
				output = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int len = 0;
				// Copies the body in 1 KB chunks into memory, so the full image must fit in memory
				// before decoding.
				while ((len = input.read(buf)) != -1) {
					output.write(buf, 0, len);
				}
				// Data that does not decode as an image also gives null here.
				bitmap = BitmapFactory.decodeByteArray(output.toByteArray(), 0,
						output.toByteArray().length);
				input.close();
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(final Bitmap bitmap) {
			super.onPostExecute(bitmap);
			// A null result is only logged, so the image view keeps whatever the layout gave it.
			if (bitmap == null) {
				Log.e(TAG, "bitmap == null");
			} else {
				qrcode_img.setImageBitmap(bitmap);
				qrcode_img.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// The bitmap is captured, so the dialog shows exactly the image that was
						// loaded.
						TipDialog dialog = new TipDialog(mActivity,bitmap);
						dialog.show();
						return true;
					}
				});
			}
		}
	}
}
