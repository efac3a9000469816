/*
 * Shows an update prompt with the version text and, when OK is chosen, downloads the package at
 * url in a background task while a progress area with its own cancel button replaces the choice
 * buttons. The task writes a temp .apk into the app's external files dir, reports percent progress
 * to the bar and label, and passes the finished file to openFile, which launches the package
 * installer. The volatile downloadFlag is shared between the cancel button on the UI thread and
 * the worker loop; clearing it stops the loop and makes the task delete its partial file.
 */
package com.telritec.ott.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.ott.common.ui.AvitIOSInfoDialog;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.utils.Utils;
import com.telritec.ott.phone.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RemindDialogIOS extends AvitIOSInfoDialog {
	private final String TAG = "RemindDialogIOS";
	private Context mContext;
	private String versionNo;
	private Button btn_ok;
	private Button btn_cancel;
	private Button cancel;
	private String url;
	private MyTask myTask;
	private TextView tv_tips;
	private ProgressBar progressBar;
	private TextView progDesc;
	private Intent intent;
	/**
	 * 下载线程执行标记
	 */
	private volatile boolean downloadFlag = true;

	/**
	 * versionNo becomes the text of the tips view, and intent, when not null, is started if the
	 * user declines the update.
	 */
	public RemindDialogIOS(Context ctx, String versionNo, int latest, int force,
			String url, Intent intent) {
		super(ctx);
		this.mContext = ctx;
		this.versionNo = versionNo;
		Log.v(TAG, "set Version:" + versionNo);
		this.url = url;
		this.intent = intent;
		View view = getLayoutInflater().inflate(R.layout.tips_ios, null);
		initWidget(view);
		this.setContentView(view);
		setTitle(R.string.update_tips);
	}

	private void initWidget(View view) {
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(intent != null){
				    mContext.startActivity(intent);
				}
				cancel();
			}
		});

		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new task is built on every click because an AsyncTask instance can be executed
				// only once.
				myTask = new MyTask();
				myTask.execute(url);
				btn_cancel.setVisibility(View.GONE);
				btn_ok.setVisibility(View.GONE);
				// Uses the dialog's own lookup, which finds the view because setContentView has
				// run before any click can happen.
				findViewById(R.id.ll_prog).setVisibility(View.VISIBLE);
				cancel.setVisibility(View.VISIBLE);
			}
		});		

		tv_tips = (TextView) view
				.findViewById(com.telritec.ott.data.R.id.tv_tips);
		Log.v(TAG, "to show Version:" + versionNo);
		tv_tips.setText(versionNo);
		progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		progDesc = (TextView) view.findViewById(R.id.text_view);
		cancel = (Button) view.findViewById(R.id.btn_prog_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is cleared first so the download loop stops at its next check even if
				// interruption does not end a blocking read.
				downloadFlag = false;
				if (myTask != null && !myTask.isCancelled()) {
					myTask.cancel(true);
				}
				cancel();
			}
		});


	}

	/**
	 * 打开下载文件
	 */
	private void openFile(File file) {
		Intent intent = new Intent();
		// The context may not be an Activity, and starting an activity from a non-Activity context
		// needs this flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 设置Intent的Action属性
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		// 设置intent的data和Type属性。
		intent.setDataAndType(/* uri */
				Uri.fromFile(file), /* type */type);
		// 跳转
		mContext.startActivity(intent);

		PackageManager pm = mContext.getPackageManager();
		try {
			// getPackageArchiveInfo returns null for a file it cannot parse, and then the process
			// keeps running.
			PackageInfo pInfo = pm.getPackageArchiveInfo(file.getCanonicalPath(),
					PackageManager.GET_ACTIVITIES);
			if (pInfo != null) {
				ApplicationInfo appInfo = pInfo.applicationInfo;
				String applicaionInfoPackName = appInfo.packageName;
				// 安装包是本应用自身时退出进程，以便完成覆盖安装
				if (applicaionInfoPackName.equals(mContext.getPackageName())) {
					System.exit(0);
				} 
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * doInBackground runs on a worker thread; the progress, post-execute and cancel callbacks run
	 * on the UI thread and touch the dialog's views.
	 */
	class MyTask extends AsyncTask<String, Integer, File> {
		String TAG = "avit";

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected File doInBackground(String... params) {
			File myTempFile = null;
			InputStream inputStream = null;
			FileOutputStream fileOutput = null;
			HttpURLConnection conn = null;
			Utils.disableConnectionReuseIfNecessary();
			File fileDir = Utils.getExternalFilesDir(mContext);
			try {
				// The url field is checked rather than params[0]; the click handler passes that
				// same field.
				if (!URLUtil.isValidUrl(url)) {
					Log.e(RemindDialogIOS.this.TAG, "ERR : url = <" + url + "> is invalid!!!");
					return null;
				}
				// 取得连接的URL
				URL myURL = new URL(url.trim());
				conn = (HttpURLConnection) myURL
						.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(3 * 1000);
				// On any other status myTempFile stays null, so the method returns null and the
				// error toast is shown.
				if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) // 取得返回数据
				{
					inputStream = conn.getInputStream(); // 取得输入流
					if (inputStream == null) {
						Log.e(RemindDialogIOS.this.TAG, "ERR : inputstream is null!!!");
						return null;
					}
					fileDir.mkdirs();
					myTempFile = File.createTempFile("com.telritec.ott", ".apk",
							fileDir);
					
					Log.d(RemindDialogIOS.this.TAG, "file path = " + myTempFile.getAbsolutePath());
					// getContentLength gives -1 when the size is unknown; then the space check
					// passes and no progress is published.
					int length = conn.getContentLength();
					long space = Utils.getUsableSpace(myTempFile);
					if(space < length){
						Log.e(RemindDialogIOS.this.TAG, "ERR : sd Card space = <"+ space +"> is not  enough!!!");
						myTempFile.delete();
						return null;
					}
					fileOutput = new FileOutputStream(myTempFile);
					byte[] buffer = new byte[2048];
					int total = 0;
					int len;
					// The flag is read after each read call, so a chunk read just as cancel is
					// pressed is discarded.
					while ((len = inputStream.read(buffer, 0, buffer.length)) != -1 && downloadFlag == true) {
						fileOutput.write(buffer, 0, len);
						total += len;
						if (length > 0)
							publishProgress((int) (total / (length * 1.0) * 100));
					}
					
					// A stopped download leaves a partial file, which is removed so it is never
					// opened.
					if(downloadFlag == false){
						if(myTempFile.exists()){
							myTempFile.delete();
						}
						return null;
					}
					// Flushing before the check lets it see every written byte; a failed check
					// deletes the file.
					fileOutput.flush();
					if (!Utils.isSignedLikeThisApp(mContext, myTempFile)) {
						Log.e(RemindDialogIOS.this.TAG, "ERR : the apk is not signed like this app!!!");
						myTempFile.delete();
						return null;
					}
				} else {
					Log.e(RemindDialogIOS.this.TAG, "ERR : http respond code == " + conn.getResponseCode());
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (myTempFile != null) {
					myTempFile.delete();
				}
				myTempFile = null;
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}
				if (fileOutput != null) {
					try {
						fileOutput.close();
					} catch (IOException e) {
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			return myTempFile;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progressBar.setProgress(values[0]);
			progDesc.setText(String.valueOf(values[0]) + "%");
		}

		@Override
		protected void onPostExecute(File result) {
			Log.i(TAG, "onPostExecute(Result result) called");
			// The dialog closes whether the download succeeded or not.
			RemindDialogIOS.this.cancel();
			if (null != result) {
				openFile(result);
			} else {
				// The toast is skipped when the user stopped the download.
				if(downloadFlag == true){
				    LargeToast.makeText(mContext, R.string.download_err,
						Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		protected void onCancelled() {
			Log.i(TAG, "onCancelled() called");

			// After cancel(true) this runs instead of onPostExecute, so it resets the views and
			// closes the dialog itself.
			progDesc.setText("cancelled");
			progressBar.setProgress(0);
			RemindDialogIOS.this.cancel();
		}
	}
}
