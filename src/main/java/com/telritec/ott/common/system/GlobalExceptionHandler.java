/*
 * Installs itself as the default uncaught-exception handler through regist, keeping the previous
 * handler. A crash within 20 ms of construction goes to that previous handler. Any later crash
 * with a non-null throwable shows a resource warning toast on a new looper thread and waits 1.5 s.
 * It then restarts the configured activity in a new task if restart is enabled, kills the
 * package's background processes and ends its own process.
 */
package com.telritec.ott.common.system;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.lang.Thread.UncaughtExceptionHandler;

public class GlobalExceptionHandler implements
		java.lang.Thread.UncaughtExceptionHandler {
	private static final String TAG = "GlobalExceptionHandler";
	private Context mContext;

	private UncaughtExceptionHandler mDefaultHandler;
	/**
	 * Set when the handler is constructed, and uncaughtException measures against it; for example,
	 * a crash at startTime + 15 ms is passed to the previous handler.
	 */
	private long startTime = System.currentTimeMillis();
	private int count = 0;
	private String mActivityName;// 需要重启的Activity的名称
	private String mPackageName;// 需要重启的应用的包名
	private String mThreadName;
	private boolean restart; // 是否开启重启selft应用的功能

	public GlobalExceptionHandler(Context context) {
		this.mContext = context;
	}

	public GlobalExceptionHandler(Context context, String pkName, String cName) {
		this.mContext = context;
	}

	public void regist(boolean isRestart, String pkName, String cName,
			String tName) {
		this.restart = isRestart;
		this.mPackageName = pkName;
		this.mActivityName = cName;
		this.mThreadName = tName;

		// Captured before the replacement so that unhandled cases can be delegated; if this ran
		// after setDefaultUncaughtExceptionHandler, the handler would capture itself.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		
		long endTime = System.currentTimeMillis();
		Log.d(TAG, "Thread : " + thread.getName());
		Log.d(TAG, "Get uncatch exception:", ex);
		Log.d(TAG, "Thread.pid="+thread.getId()+"; count="+count+"; time = "+(endTime - startTime));
		
		if ((endTime - startTime) < 20) {
			// 创建后20毫秒内就发生异常，则将异常丢给系统去处理
			mDefaultHandler.uncaughtException(thread, ex);
		} else {// 否则自己处理
			Log.d(TAG, "Thread.pid= " + count);

			// handlerException returns false only for a null throwable, so the kill-and-restart
			// path runs for every non-null exception.
			if (!handlerException(ex) && mDefaultHandler != null) {
				Log.d(TAG, "Defualet handler handler exception ...");
				mDefaultHandler.uncaughtException(thread, ex);
			} else {
				try {
					// Gives the toast thread time to show its message before the process is
					// killed.
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					Log.e(TAG, "Thread sleep error ...", e);
				}

				Log.d(TAG, "Will restart Thread ...");
				if (restart && !TextUtils.isEmpty(mPackageName) && !TextUtils.isEmpty(mActivityName)) {
					// run() is called directly, so the activity is started on the crashing thread
					// before the kill steps below.
					new Runnable() {
						@Override
						public void run() {
							// 重启activity
							Intent intent = new Intent();
							intent.setClassName(mPackageName, mActivityName);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}
					}.run();

				}

				Log.d(TAG, "Will kill cur applcation ... ");
				// 清除当期应用进程
				ActivityManager am = (ActivityManager) mContext
						.getSystemService(Context.ACTIVITY_SERVICE);
				am.killBackgroundProcesses(mPackageName);
				
				Log.d(TAG, "Will kill cur thread ...");
				// 杀死当前进程
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		}
	}

	/**
	 * 弹出资源紧张的提示
	 * @param ex
	 * @return 是否已处理该异常
	 */
	private boolean handlerException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		// The new thread prepares its own Looper so that Toast can be shown, and Looper.loop()
		// keeps it running until the process is killed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				Toast.makeText(mContext, "【"+mThreadName+"】系统资源紧张，正在关闭清理中...", Toast.LENGTH_LONG)
						.show();
				Looper.loop();
			}
		}).start();

		return true;
	}

	public boolean isRestart() {
		return restart;
	}

	public void setRestart(boolean restart) {
		this.restart = restart;
	}
}
