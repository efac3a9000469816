package com.telritec.ott.common.app;

import android.net.TrafficStats;
import android.util.DisplayMetrics;

import com.syvovio.third.application.BaseApplication;
import com.telritec.ott.common.R;
import com.telritec.ott.common.constant.AvitConstant;
import com.telritec.ott.common.system.GlobalExceptionHandler;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.log.AvitLog;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The application: the multi-screen state of BaseApplication, plus the screen and image sizes, the
 * network state and the loader threads that the whole app reads statically.
 */
public class AvitApplication extends BaseApplication {

	private static final String LOG_TAG = "AvitApplication";

	/** Screen size, WIDTH always the shorter side. */
	public static int WIDTH;
	public static int HEIGHT;
	public static int DENDPI;
	public static int IMAGE_HORIZONTAL_GAP;

	/** Set from the ASG reply: true when the portal has no outer network. */
	public static boolean isLAN = false;
	/** Download speed in kB/s, measured every second. */
	public static int net_speed = 0;

	/** Preference key of the multi-screen guide's first run. */
	public static String JCZK = "START.1.0";

	private static AvitApplication sInstance;
	private static final ExecutorService sPool = Executors.newFixedThreadPool(5);
	private static final ExecutorService sSingle = Executors.newSingleThreadExecutor();
	private static ScheduledExecutorService sSpeed;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		IMAGE_HORIZONTAL_GAP = getResources().getDimensionPixelSize(R.dimen.image_horizontal_gap);
		initAppScreenSize(getResources().getDisplayMetrics());
		new GlobalExceptionHandler(this).regist(false, getPackageName(), null, getString(R.string.app_name));
		initPreferences();
		measureNetSpeed();
	}

	/** Seeds the preferences that the portal and the auto register read and nothing else writes. */
	private void initPreferences() {
		OptPreferences pref = OptPreferences.getInstance();
		if (pref.getString("UUID", null) == null) {
			pref.setString("UUID", UUID.randomUUID().toString());
		}
		if (pref.getString("TVN", null) == null) {
			pref.setString("TVN", AvitConstant.INTEGRATE_TVN_NO);
		}
		if (pref.getString(AvitConstant.SP_KEY_TVN_CODE, null) == null) {
			pref.setString(AvitConstant.SP_KEY_TVN_CODE, AvitConstant.INTEGRATE_TVN_NO);
			pref.setString(AvitConstant.SP_KEY_TVN_PWD, AvitConstant.INTEGRATE_TVN_PWD);
		}
	}

	private static synchronized void measureNetSpeed() {
		if (sSpeed != null) {
			return;
		}
		sSpeed = Executors.newSingleThreadScheduledExecutor();
		sSpeed.scheduleAtFixedRate(new Runnable() {
			private long last = TrafficStats.getTotalRxBytes();

			@Override
			public void run() {
				long now = TrafficStats.getTotalRxBytes();
				if (now >= 0 && last >= 0) {
					net_speed = (int) ((now - last) / 1024);
				}
				last = now;
			}
		}, 1, 1, TimeUnit.SECONDS);
	}

	public static AvitApplication getAppInstance() {
		return sInstance;
	}

	public static void initAppScreenSize(DisplayMetrics dm) {
		DENDPI = dm.densityDpi;
		WIDTH = Math.min(dm.widthPixels, dm.heightPixels);
		HEIGHT = Math.max(dm.widthPixels, dm.heightPixels);
		AvitLog.d(LOG_TAG, "screen " + WIDTH + "x" + HEIGHT + " dpi " + DENDPI);
	}

	public static int getWidth() {
		return WIDTH;
	}

	public static int getHeight() {
		return HEIGHT;
	}

	/** Poster of the phone grids: three in a row. */
	public static int getPhoneImageWidth() {
		return (WIDTH - 4 * IMAGE_HORIZONTAL_GAP) / 3;
	}

	public static int getPhoneImageHeight() {
		return getPhoneImageWidth() * 4 / 3;
	}

	/** Poster of the landscape screens: five in a row. */
	public static int getNormalImageWidth() {
		return (HEIGHT - 6 * IMAGE_HORIZONTAL_GAP) / 5;
	}

	public static int getNormalImageHeight() {
		return getNormalImageWidth() * 4 / 3;
	}

	public static int getHeadImageWidth() {
		return WIDTH;
	}

	public static int getHeadImageHeight() {
		return (int) (WIDTH / 1.35f);
	}

	public static int getRserveImageWidth() {
		return WIDTH / 4;
	}

	public static void submit(AbsLoadDataHelp help) {
		sPool.execute(help);
	}

	public static void singleSubmit(AbsLoadDataHelp help) {
		sSingle.execute(help);
	}
}
