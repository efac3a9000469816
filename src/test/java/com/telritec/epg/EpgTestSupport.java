package com.telritec.epg;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.data.PortalTestSupport;
import com.telritec.ott.phone.R;
import com.telritec.ott.stubs.PortalServer;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Joins the EPG screens to the portal stand-in as the start does (the EPG address derives from
 * the ASG reply, the head configuration address is a setting) and hosts them in the frame's
 * content container.
 */
public final class EpgTestSupport {

	private EpgTestSupport() {
	}

	public static PortalServer startServers() throws Exception {
		PortalServer server = PortalTestSupport.startPortal();
		String prefix = server.getPrefix();
		OptPreferences.getInstance().setString("headAddress", prefix.substring(0, prefix.indexOf("/asg")) + "/config/head.json");
		return server;
	}

	/** A frame with the tab page fragment in its content container, tagged "TOP" as the frame does. */
	public static FragmentActivity show(Fragment fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.setContentView(R.layout.epg_main_frame_layout);
		activity.getSupportFragmentManager().beginTransaction()
				.replace(com.telritec.epg.data.R.id.content, fragment, "TOP").commitNow();
		return activity;
	}

	/** A finger's tap on the middle of child, dispatched to its parent as the screen does. */
	public static void tap(ViewGroup parent, View child) {
		float x = (child.getLeft() + child.getRight()) / 2f - parent.getScrollX();
		float y = (child.getTop() + child.getBottom()) / 2f - parent.getScrollY();
		long now = SystemClock.uptimeMillis();
		parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The titles of the tabs (radio buttons) under menu. */
	public static List<String> tabTitles(View menu) {
		List<String> titles = new ArrayList<String>();
		if (menu instanceof RadioButton) {
			titles.add(((RadioButton) menu).getText().toString());
		} else if (menu instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) menu).getChildCount(); i++) {
				titles.addAll(tabTitles(((ViewGroup) menu).getChildAt(i)));
			}
		}
		return titles;
	}

	/** Runs the main looper until done holds, for at most thirty seconds (the machine may be busy). */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
