package com.telritec.ott.phone;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.dratatix.client.manage.service.MainService;
import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.utils.Md5Tool;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.data.portal.PortalDeal;
import com.telritec.ott.data.portal.req.json_user_register;
import com.telritec.ott.data.provider.abs.AbsDataListProvider;
import com.telritec.ott.data.provider.movie.MovieProvider;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.data.provider.start.NetWorkProvider;
import com.telritec.ott.phone.R;
import com.telritec.ott.phone.frame.PhoneFrameActivity;
import com.telritec.ott.phone.frame.fragment.DetailFragment;
import com.telritec.ott.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Joins the app to the portal stand-in on an ephemeral loopback port as the frame's start does, and
 * hosts the portal pages in R.id.content of a plain fragment activity, as PhoneFrameActivity does.
 */
public abstract class PortalTestBase {

	public static final String PASSWORD = "secret1";

	protected PortalServer server;
	protected FragmentActivity activity;

	@Before
	public void joinPortal() throws Exception {
		server = PortalServer.start(0);
		OptPreferences prefs = OptPreferences.getInstance();
		prefs.setString("ipAddress", server.getPrefix());
		// The device has registered before, so a missing user code does not start an auto register.
		prefs.setBoolean("DONE_REGISTER", true);
		prefs.setString("device_id", "");
		prefs.setString("user_name", "");
		prefs.setString("user_password", "");
		PortalDeal.setPortalAddr(prefs.getString("ipAddress", PortalDeal.getPortalAddr()));
		NetWorkProvider.getInstance().getData();
		if (UserOperateProvider.getInstance().getUserInformation() != null) {
			UserOperateProvider.getInstance().UserLogout();
		}
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FrameLayout content = new FrameLayout(activity);
		content.setId(R.id.content);
		activity.setContentView(content);
	}

	/** Starts the phone frame instead, as goHome does when use_EPG_server is off. */
	protected PhoneFrameActivity openFrame() {
		OptPreferences.getInstance().setBoolean("use_EPG_server", false);
		// The set-top-box manager's service runs in-process, as on the device; its search stays on loopback.
		OptPreferences.getInstance().setString(MainService.SEARCH_ADDRESS, "127.0.0.1");
		Intent bind = new Intent("android.avit.action.ott.client.MAINSERVICE").setPackage("com.telritec.ott.phone");
		MainService main = Robolectric.buildService(MainService.class, bind).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(RuntimeEnvironment.getApplication(), MainService.class), main.onBind(bind));
		// The top fragment of an earlier test's activity is none of this frame's.
		BaseFragment.TOP_FRAGMENT = null;
		PhoneFrameActivity frame = Robolectric.buildActivity(PhoneFrameActivity.class).setup().get();
		activity = frame;
		return frame;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected void show(Fragment fragment) throws Exception {
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).addToBackStack(null)
				.commit();
		idle();
	}

	protected Fragment top() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	protected <T extends View> T view(int id) {
		return (T) top().getView().findViewById(id);
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; the loads run on their own threads. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not met");
	}

	protected void clickItem(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** Drags a pull-to-refresh view up past its footer, as a finger does at the end of its list. */
	protected void pullUp(View refresh) {
		long t = SystemClock.uptimeMillis();
		float x = refresh.getWidth() / 2f;
		float y = refresh.getHeight() - 10;
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
		}
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 600, 0));
		idle();
	}

	/** Opens the detail of a title of the stand-in, as a tap in a list of the VOD root does. */
	protected void openDetail(String title) throws Exception {
		AbsDataListProvider<DataMovieInfo> films = MovieProvider.getInstance("3221").newMovieListLoad;
		films.getList();
		List<DataMovieInfo> all = new ArrayList<DataMovieInfo>(films.getList());
		// the list pages shown later start afresh
		films.release();
		for (DataMovieInfo film : all) {
			if (film.getTitleBrief().equals(title)) {
				DetailFragment detail = new DetailFragment();
				Bundle args = new Bundle();
				args.putSerializable(DetailFragment.DATA_TRANSLATE, film);
				detail.setArguments(args);
				show(detail);
				return;
			}
		}
		fail(title);
	}

	/** Registers and logs in a new user through the provider the register page uses. */
	protected String registerAndLogon() throws Exception {
		String name = "u" + System.nanoTime();
		UserOperateProvider.getInstance().UserRegister(new json_user_register(name, Md5Tool.stringToMD5(PASSWORD), "2",
				"nick", "tvn", Md5Tool.stringToMD5("tvnpwd"), "android_phone", "FF:FF:FF:FF:FF:FF", "q", "a"));
		return name;
	}
}
