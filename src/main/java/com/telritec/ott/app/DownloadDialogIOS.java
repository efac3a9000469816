/*
 * Shows a dialog that downloads an APK once OK is pressed, using a background AsyncTask, and saves
 * it to a temp file in the directory that Utils.getExternalFilesDir gives. It shows whole-number
 * progress, and after a complete copy it keeps the file only if Utils.isSignedLikeThisApp accepts
 * it. A kept file goes to the system through an ACTION_VIEW intent; a null result shows an error
 * toast. Cancel clears the volatile downloadFlag, which the copy loop checks, cancels the task and
 * dismisses the dialog. The constructor stores the URL in a static field, and the task reads it
 * from there.
 */
package com.telritec.ott.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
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

public class DownloadDialogIOS extends AvitIOSInfoDialog {

    /**
     * Used to find the save directory, run the signature check, start the install activity and
     * show the toast; openFile adds FLAG_ACTIVITY_NEW_TASK, so starting works even when this is
     * not an Activity context.
     */
    private Context mContext;
    private ProgressBar progressBar;
    private TextView progDesc;
    private Button btn_ok, btn_cancel;
    /**
     * Static and shared by all instances, so any task downloads whatever URL the most recently
     * constructed dialog passed in.
     */
    private static String url;
    /**
     * Set to false on the UI thread by Cancel and polled by the worker's copy loop; volatile makes
     * the write visible there, and nothing here sets it back to true.
     */
    private volatile boolean downloadFlag = true;

    private MyTask myTask;

    /**
     * Content comes from R.layout.download_ios; the buttons are wired before setContentView, and
     * nothing is fetched until OK is pressed.
     */
    public DownloadDialogIOS(Context context, int width, int height, String apk_url) {
        super(context);
        this.mContext = context;
        url = apk_url;

        LayoutInflater inflater = getLayoutInflater();
        final View v = inflater.inflate(R.layout.download_ios, null);
        initWidget(v);
        setContentView(v);
        setTitle(R.string.tips);
    }

    private void initWidget(final View v) {

        btn_ok = (Button) v.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Each click makes a fresh task, because an AsyncTask can run only once; disabling
                // OK right after means one dialog starts at most one download.
                myTask = new MyTask();
                myTask.execute(url);
                btn_ok.setEnabled(false);
                // Looked up through the dialog, which works because setContentView has run before
                // any click can arrive.
                findViewById(R.id.ll_prog).setVisibility(View.VISIBLE);

            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        progDesc = (TextView) v.findViewById(R.id.text_view);
        btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Cleared before cancel(true) so that the copy loop stops at its next check even
                // if the blocking read ignores the interrupt.
                downloadFlag = false;

                if (myTask != null && !myTask.isCancelled()) {
                    // cancel(true) interrupts the worker, and AsyncTask then calls onCancelled
                    // instead of onPostExecute.
                    myTask.cancel(true);
                }

                DownloadDialogIOS.this.cancel();
            }
        });

    }

    /**
     * 打开文件
     *
     * @param f 要识别的文件
     */
    private void openFile(final File f) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 设置intent的Action属性
        intent.setAction(Intent.ACTION_VIEW);
        // 获取文件file的MIME类型
        String type = "application/vnd.android.package-archive";
        // 设置intent的data和Type属性。
        intent.setDataAndType(Uri.fromFile(f), type);
        // 跳转
        mContext.startActivity(intent);
    }

    /**
     * Works on the static url field rather than its params and returns the checked file or null.
     */
    class MyTask extends AsyncTask<String, Integer, File> {

        String TAG = "avitDownLoad";

        @Override
        protected void onPreExecute() {

        }

        /**
         * Steps in order: validate the URL, GET it with a 3 s connect timeout, require 200, create
         * the temp file, check free space, copy in 2048-byte chunks, then check the signature.
         * Each failure returns null, and any temp file already created is deleted.
         */
        @Override
        protected File doInBackground(final String... params) {

            File myTempFile = null;
            InputStream is = null;
            FileOutputStream out = null;
            // Declared outside the try so that the finally block can disconnect it on every path,
            // including the early returns.
            HttpURLConnection conn = null;

            Utils.disableConnectionReuseIfNecessary();

            File saveFile = Utils.getExternalFilesDir(mContext);

            try {
                Log.d(LOG_TAG, "url=" + url);
                // Returns before any connection or file exists, so nothing needs cleaning up.
                if (!URLUtil.isValidUrl(url)) {
                    Log.e(LOG_TAG, "ERR : url = <" + url + "> is invalid!!!");
                    return null;
                }

                URL myURL = new URL(url);
                Log.d(TAG, "myURL=" + myURL.toString());
                conn = (HttpURLConnection) myURL.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(3000);

                // Any code other than 200 returns null; the finally block closes the connection.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.e(LOG_TAG, "ERR : http respond code == " + conn.getResponseCode());
                    return null;
                }

                is = conn.getInputStream();
                if (is == null) {
                    Log.e(LOG_TAG, "ERR : inputstream is null!!!");
                    return null;
                }

                saveFile.mkdirs();
                // createTempFile adds a unique part to the name, so downloads never overwrite each
                // other; mkdirs first makes sure the directory exists.
                myTempFile = File.createTempFile("com.telritec.ott", ".apk", saveFile);

                Log.d(LOG_TAG, "file path = " + myTempFile.getAbsolutePath());

                // getContentLength is -1 when no length is sent; the space check then always
                // passes and no progress is published.
                int total = conn.getContentLength();

                long sdSpace = Utils.getUsableSpace(myTempFile);
                // Compares free bytes on the temp file's volume with the announced size and
                // deletes the empty file when there is too little room.
                if (sdSpace < total) {
                    Log.e(LOG_TAG, "ERR : sd Card space = <" + sdSpace + "> is not  enough!!!");
                    myTempFile.delete();
                    return null;
                }

                out = new FileOutputStream(myTempFile);
                byte[] buf = new byte[2048];
                int count;
                int position = 0;
                // stop at end of stream or when the user cancels
                while ((count = is.read(buf, 0, buf.length)) != -1 && downloadFlag) {
                    out.write(buf, 0, count);
                    position += count;
                    if (total > 0) {
                        // Example: 3000 of 12000 bytes gives 25.0, published as 25; truncation
                        // shows 99.9 as 99.
                        double progress = (position / (double) total) * 100.0d;
                        publishProgress((int) progress);
                    }
                }

                // Only an uncancelled copy reaches the signature check; the check runs after the
                // flush, so it sees every byte written, while out is closed later in finally.
                if (downloadFlag) {
                    out.flush();
                    // A file that fails the check is deleted and null is returned, so
                    // onPostExecute shows the error toast instead of opening it.
                    if (!Utils.isSignedLikeThisApp(mContext, myTempFile)) {
                        Log.e(LOG_TAG, "ERR : the apk is not signed like this app!!!");
                        myTempFile.delete();
                        myTempFile = null;
                    }
                } else {
                    // cancel the progress
                    if (myTempFile.exists()) {
                        myTempFile.delete();
                    }
                    myTempFile = null;
                }

            } catch (IOException e) {
                // Both catch blocks delete any created temp file and return null.
                e.printStackTrace();
                if (myTempFile != null) {
                    myTempFile.delete();
                }
                myTempFile = null;
            } catch (Exception e) {
                e.printStackTrace();
                if (myTempFile != null) {
                    myTempFile.delete();
                }
                myTempFile = null;
            } finally {
                // Closes both streams and then disconnects, on every path; errors from close are
                // ignored.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
                if (out != null) {
                    try {
                        out.close();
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
        protected void onProgressUpdate(final Integer... progresses) {
            // Runs on the UI thread with one value from 0 to 100 per publishProgress call.
            progressBar.setProgress(progresses[0]);
            progDesc.setText(progresses[0] + "%");
        }

        @Override
        protected void onPostExecute(File result) {
            // Dismisses the dialog whatever the result, before the installer or the toast appears.
            DownloadDialogIOS.this.cancel();
            if (result != null) {
                // 装入新的版本
                openFile(result);
            } else {
                LargeToast.makeText(mContext, R.string.download_err, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onCancelled() {
            // Reached after cancel(true) in place of onPostExecute, so a user cancel leads neither
            // to the installer nor to the error toast.
            Log.i(TAG, "onCancelled() called");
            progDesc.setText("cancelled");
            progressBar.setProgress(0);

            DownloadDialogIOS.this.cancel();
        }

    }

}
