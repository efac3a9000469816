package com.telritec.ott.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.dratatix.client.manage.service.MainService;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.flytv.FlyTvConstant;
import com.telritec.ott.stubs.FlyTvBox;
import com.telritec.ott.stubs.PortalServer;
import com.telritec.ott.stubs.SetTopBox;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start (README): the stand-in servers on loopback, the settings pointing at them, then
 * the screens from the splash on, as a first run walks them, and later starts to each frame. Each screen it shows is
 * saved as target/start-NN-name.png. Run alone: mvn -B -q -o test -Dtest=StartTour
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTour {

	private PortalServer portal;
	private SetTopBox box;
	private FlyTvBox flyTv;
	private int shots;

	@Before
	public void startServers() throws Exception {
		portal = PortalServer.start(0);
		box = new SetTopBox("127.0.0.1", "00:11:22:33:44:55", "STB");
		box.start();
		flyTv = new FlyTvBox();
		flyTv.start();
		OptPreferences.getInstance().setString(MainService.SEARCH_ADDRESS, "127.0.0.1");
		OptPreferences.getInstance().setString(FlyTvConstant.SEARCH_ADDRESS, FlyTvBox.ADDRESS);
		OptPreferences pref = OptPreferences.getInstance();
		pref.setString("ipAddress", portal.getPrefix());
		pref.setString("headAddress", portal.getPrefix().replace("/asg?attribute=", "/config/head.json"));
		pref.setBoolean("first_time_open_app", true);
		pref.setBoolean("use_EPG_server", true);
		// The device's Android ID, which the STB binding and the live guide read.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		// The host binds the set-top-box manager's service in-process, as the device does.
		Intent bind = new Intent("android.avit.action.ott.client.MAINSERVICE").setPackage("com.telritec.ott.phone");
		MainService main = Robolectric.buildService(MainService.class, bind).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(RuntimeEnvironment.getApplication(), MainService.class), main.onBind(bind));
	}

	@After
	public void stopServers() throws Exception {
		flyTv.stop();
		box.stop();
		portal.stop();
	}

	@Test
	public void tour() throws Exception {
		Activity splash = launch(new Intent().setClassName("com.telritec.ott.phone", SplashActivity.class.getName()), "splash");
		StartTest.idle(2000);
		GuideActivity guide = (GuideActivity) launch(shadowOf(splash).getNextStartedActivity(), "guide");
		Intent next;
		while (true) {
			StartTest.nextPage(guide);
			if ((next = shadowOf(guide).getNextStartedActivity()) != null) {
				break;
			}
			shot(guide, "guide");
		}
		Activity register = launch(next, "register");
		register.findViewById(R.id.bt_skip).performClick();
		launchFrame(shadowOf(register).getNextStartedActivity(), StartTest.EPG_FRAME);

		// A later start goes from the splash straight to the frame that use_EPG_server picks.
		launchFrame(splashAgain(), StartTest.EPG_FRAME);
		OptPreferences.getInstance().setBoolean("use_EPG_server", false);
		launchFrame(splashAgain(), StartTest.PHONE_FRAME);
	}

	private Intent splashAgain() throws Exception {
		Activity splash = launch(new Intent().setClassName("com.telritec.ott.phone", SplashActivity.class.getName()), "splash");
		StartTest.idle(2000);
		return shadowOf(splash).getNextStartedActivity();
	}

	/** Starts the frame, lets it load from the servers and saves it. */
	private void launchFrame(Intent intent, String frameClass) throws Exception {
		assertEquals(frameClass, intent.getComponent().getClassName());
		Activity frame = launch(intent, "frame");
		for (int i = 0; i < 50; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		shot(frame, "frame");
	}

	private Activity launch(Intent intent, String name) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		shot(activity, name);
		return activity;
	}

	/** Saves the screen, and the dialog over it if one shows. */
	private void shot(Activity activity, String name) throws Exception {
		StartTest.idle(500);
		save(activity.getWindow().getDecorView(), name);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
			save(dialog.getWindow().getDecorView(), name + "-dialog");
		}
	}

	private void save(View view, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target", String.format("start-%02d-%s.png", ++shots, name));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("StartTour: " + file);
	}
}
