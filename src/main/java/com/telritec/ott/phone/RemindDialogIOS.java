/*
 * Shows an update prompt whose confirm button downloads a file from the given URL on a background
 * AsyncTask, shows progress in the same dialog, and hands the finished file to an ACTION_VIEW
 * activity as a package archive. The buttons and the task share the volatile downloadFlag and the
 * myTask reference. The progress-cancel button clears the flag and cancels the task, and the task
 * checks the flag between reads and again before reporting an error. On success the optional
 * SuccessListener runs, then the installer view is started and the process exits.
 */
package com.telritec.ott.phone;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.ott.common.ui.AvitIOSInfoDialog;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RemindDialogIOS extends AvitIOSInfoDialog {

	private Button btn_cancel;

	private Button btn_ok;

	private Context mContext;

	private Intent intent;

	private String tips;
	
	private String url;
	private Button cancel;
	private TextView tv_tips;
	private ProgressBar progressBar;
    private TextView progDesc;
    private MyTask myTask;
    SuccessListener mSuccessListener;
    /**
     * newSoftVer and oldSoftVer are not read here; intent is started only when the user declines
     * the update.
     */
    public RemindDialogIOS(Context context, String tips, int newSoftVer,
			int oldSoftVer, String url,Intent intent) {
		super(context);
		mContext = context;
		this.tips = tips;
		this.url = url;
		this.intent = intent;
		// Inflated with a null parent, so the layout params are supplied explicitly to
		// setContentView below.
		View v = getLayoutInflater().inflate(R.layout.tips_ios, null);
		initWidget(v);
		setContentView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		setTitle(R.string.update_tips);

	}

	private void initWidget(View v) {
		btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Declining moves on to the caller's next screen if one was given, then closes the
				// dialog either way.
				if (intent != null) {
					mContext.startActivity(intent);
				}
				cancel();
			}
		});
		btn_ok = (Button) v.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new task is made on each click because an AsyncTask instance can be executed
				// only once; the prompt controls are then swapped for the progress row and its
				// cancel button.
				myTask = new MyTask();
				myTask.execute(url);
				btn_cancel.setVisibility(View.GONE);
				btn_ok.setVisibility(View.GONE);
				tv_tips.setVisibility(View.GONE);
				findViewById(R.id.ll_prog).setVisibility(View.VISIBLE);
				cancel.setVisibility(View.VISIBLE);
			}
		});
		tv_tips = (TextView) v.findViewById(R.id.tv_tips);
		tv_tips.setText(tips);
		
		progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        progDesc = (TextView) v.findViewById(R.id.text_view);
		cancel = (Button) v.findViewById(R.id.btn_prog_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is cleared before cancel(true) so the read loop exits at its next check
				// and onPostExecute shows no error toast.
				downloadFlag = false;
		        if (myTask != null && !myTask.isCancelled()) {
		            myTask.cancel(true);
		        }
				cancel();
			}
		});
	}

	/**
	 * Written on the UI thread and read on the background thread, hence volatile; it starts true
	 * and nothing here sets it back, so after a cancel this dialog cannot download again.
	 */
	private volatile boolean downloadFlag = true;

    class MyTask extends AsyncTask<String, Integer, File> {
        String TAG = "avit";
        @Override
        protected void onPreExecute() {
            Log.i(TAG, "onPreExecute() called");
        }
        @Override
        protected File doInBackground(String... params) {
            Log.i(TAG, "doInBackground(Params... params) called");
            InputStream is = null;
            FileOutputStream fos = null;
            File myTempFile = null;
            HttpURLConnection conn = null;
            Utils.disableConnectionReuseIfNecessary();
            File file = Utils.getExternalFilesDir(mContext);
            try {
                // myTempFile is still null here, so these early returns yield null without
                // touching disk.
                if (!URLUtil.isValidUrl(url)) {
                    Log.e(LOG_TAG, "ERR : url = <" + url + "> is invalid!!!");
                    return myTempFile;
                }
                URL myURL = new URL(url);
                conn = (HttpURLConnection) myURL.openConnection();
                conn.setRequestMethod("GET");
                if (conn.getResponseCode() != 200) {
                    Log.e(LOG_TAG, "ERR : http respond code == " + conn.getResponseCode());
                    return myTempFile;
                }
                is = conn.getInputStream();
                if (is == null) {
                    Log.e(LOG_TAG, "ERR : InputStream is null!!!");
                    return myTempFile;
                }
                file.mkdirs();
                myTempFile = File.createTempFile("com.telritec.ott.pad", ".apk", file);

                Log.d(LOG_TAG, "file path = " + myTempFile.getAbsolutePath());
                // The length is -1 when the server gives none; the space check then passes and no
                // progress is published.
                int total = conn.getContentLength();
                long sdSpace = Utils.getUsableSpace(myTempFile);
                if (sdSpace < total) {
                    Log.e(LOG_TAG, "ERR : sd Card space = <" + sdSpace + "> is not  enough!!!");
                    myTempFile.delete();
                    return null;
                }
                fos = new FileOutputStream(myTempFile);
                byte[] buf = new byte[2048];
                int read;
                int finish = 0;
                // The flag is checked after each read, so a cancel drops at most the chunk just
                // read.
                while (((read = is.read(buf, 0, buf.length)) != -1) && downloadFlag) {
                    fos.write(buf, 0, read);
                    finish += read;
                    if (total > 0) {
                        // The 1.0 factor avoids integer division, which would give 0 until done;
                        // for 512 of 2048 bytes, 0.25 × 100 gives 25.
                        int progress = (int) (finish / (total * 1.0) * 100);
                        publishProgress(progress);
                    }
                }
                // the user stopped the download: drop the partial file
                if (!downloadFlag) {
                    if (myTempFile.exists()) myTempFile.delete();
                    return null;
                }
                fos.flush();
                // Flushed first so the whole file is on disk; a file failing
                // Utils.isSignedLikeThisApp is deleted and null returned.
                if (!Utils.isSignedLikeThisApp(mContext, myTempFile)) {
                    myTempFile.delete();
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (myTempFile != null) {
                    myTempFile.delete();
                }
                myTempFile = null;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e1) {
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e1) {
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
            progDesc.setText(values[0] + "%");
        }
        @Override
        protected void onPostExecute(File result) {
            Log.i(TAG, "onPostExecute(Result result) called");
            // The dialog closes before either outcome is handled.
            RemindDialogIOS.this.cancel();
            if (result != null) {
                if (mSuccessListener != null) {
                    mSuccessListener.onSuccess();
                }
                openFile(result);
            } else {
                // A null result after a user cancel shows no toast because the flag is already
                // false.
                if (downloadFlag) {
                    LargeToast.makeText(mContext, R.string.download_err, Toast.LENGTH_LONG).show();
                }
            }
        }
        @Override
        protected void onCancelled() {
            Log.i(TAG, "onCancelled() called");
            progDesc.setText("cancelled");
            progressBar.setProgress(0);
            RemindDialogIOS.this.cancel();
        }
    }
    /**
     * Opens the file URI with the package-archive MIME type in a new task, then System.exit(0)
     * ends this process right after starting that activity.
     */
    private void openFile(File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(Uri.fromFile(file), type);
        mContext.startActivity(intent);
        System.exit(0);
    }
    /**
     * The listener is called on the UI thread just before openFile, only after a successful
     * download.
     */
    public void setOnSuccessListener(SuccessListener successListener) {
        mSuccessListener = successListener;
    }
    
    public interface SuccessListener {
        void onSuccess();
    }
}
