package com.telritec.ott.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratatix.client.manage.data.StbInfo;
import com.dratatix.client.manage.provider.STBINFO;
import com.dratatix.client.manage.service.MainService;
import com.dratatix.client.manage.service.msg.Message;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.flytv.FlyTVProvider;
import com.telritec.ott.flytv.FlyTvConstant;
import com.telritec.ott.phone.personalcenter.fragment.MySettingFragment;
import com.telritec.ott.phone.reciever.WlanStateChangedReceiver;
import com.telritec.ott.stubs.SetTopBox;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The set-top box as the frames reach it: ManageService bound to the in-process MainService, the
 * settings row with its picker, and the callbacks the frames register.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageServiceTest {

	private SetTopBox box;
	private FragmentActivity activity;
	private ManageService manage;
	private TextView row;

	/**
	 * Starts a box and the app's manager as the frames start it. The box has a loopback address of its
	 * own, as other builds on this machine may run a box too.
	 */
	private void start() throws Exception {
		box = new SetTopBox("127.0.2." + (1 + new Random().nextInt(250)), "00:11:22:33:44:66", "STB");
		box.start();
		OptPreferences.getInstance().setString(MainService.SEARCH_ADDRESS, box.address);
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		// the device binds the manager's service in-process
		Intent bind = new Intent(MainService.ACTION);
		MainService main = Robolectric.buildService(MainService.class, bind).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), MainService.class), main.onBind(bind));

		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FrameLayout content = new FrameLayout(activity);
		content.setId(R.id.content);
		activity.setContentView(content);
		// as both frames do on their start
		manage = ManageService.getInstance(activity);
		manage.init();
		idle();
	}

	@After
	public void tearDown() throws Exception {
		manage.uninit();
		box.stop();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 8000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not met");
	}

	private String rowText(int state) {
		return "STB" + box.address.substring(box.address.lastIndexOf('.')) + "    " + activity.getString(state);
	}

	/**
	 * Opens the settings page and picks the box in the picker its set-top-box row shows, once the
	 * given number of searches under way has ended: a search that ends with the box bound sends it
	 * online, and the phone reads one frame per read, so that online's reply must not meet a request
	 * of the box.
	 */
	private void pickFromSettings(int searches) throws Exception {
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.content, new MySettingFragment()).commit();
		idle();
		row = (TextView) activity.findViewById(R.id.chb_setting_bind_stb);
		assertEquals("", row.getText().toString());
		final AtomicInteger searched = new AtomicInteger();
		manage.registerMsgCallback(0x2001, () -> searched.incrementAndGet());
		activity.findViewById(R.id.stb_item).performClick();
		final ListView list = (ListView) ((FrameLayout) manage.selectDlg.findViewById(R.id.content)).getChildAt(0);
		waitFor(() -> searched.get() == searches);
		assertEquals(1, list.getAdapter().getCount());
		TextView item = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textView1);
		assertEquals("STB" + box.address.substring(box.address.lastIndexOf('.')) + "[" + activity.getString(R.string.stb_online) + "]",
				item.getText().toString());
		list.performItemClick(null, 0, 0);
		assertTrue(manage.selectDlg == null);
	}

	private int storedSelect() {
		Cursor cursor = activity.getContentResolver().query(STBINFO.CONTENT_URI, null, null, null, null);
		assertTrue(cursor.moveToFirst());
		StbInfo stb = StbInfo.fromCursur(cursor);
		cursor.close();
		assertEquals(box.mac, stb.mac);
		return stb.isSelect;
	}

	@Test
	public void settingsRowSearchesPicksAndBindsTheBox() throws Exception {
		start();
		pickFromSettings(2);
		waitFor(() -> row.getText().toString().equals(rowText(R.string.chb_setting_stb_online)));
		assertTrue(box.received.contains(Message.TYPE_BIND));
		assertEquals(1, manage.getBindStb().isOnline);
		assertEquals(1, storedSelect());
	}

	@Test
	public void refusedBindLeavesTheRowEmpty() throws Exception {
		start();
		box.refuseBind = true;
		pickFromSettings(2);
		waitFor(() -> box.received.contains(Message.TYPE_BIND) && manage.getBindStb() == null);
		idle();
		assertEquals("", row.getText().toString());
		assertEquals(0, storedSelect());
	}

	@Test
	public void boxOfflineAndUnbindUpdateTheRow() throws Exception {
		start();
		pickFromSettings(2);
		waitFor(() -> row.getText().toString().equals(rowText(R.string.chb_setting_stb_online)));
		box.sendUnbind();
		waitFor(() -> row.getText().toString().isEmpty());
		assertEquals(0, storedSelect());

		pickFromSettings(1);
		waitFor(() -> row.getText().toString().equals(rowText(R.string.chb_setting_stb_online)));
		box.stop();
		waitFor(() -> row.getText().toString().equals(rowText(R.string.chb_setting_stb_offline)));
		assertEquals(1, storedSelect());
	}

	@Test
	public void cableShareStatusReachesTheFrameCallbackAndAsksTheHlsPort() throws Exception {
		start();
		// the box's FlyTV side, on UDP 8220 of the box's own address
		DatagramSocket flyTv = new DatagramSocket(null);
		flyTv.setReuseAddress(true);
		flyTv.bind(new InetSocketAddress(box.address, FlyTvConstant.FLYTV_CONNECT_PORT));
		flyTv.setSoTimeout(5000);
		try {
			pickFromSettings(2);
			waitFor(() -> row.getText().toString().equals(rowText(R.string.chb_setting_stb_online)));
			// registered as the frames' channel tab does
			manage.clearCallback();
			final AtomicInteger started = new AtomicInteger();
			final AtomicInteger stopped = new AtomicInteger();
			manage.registerMsgCallback(12288, () -> started.incrementAndGet());
			manage.registerMsgCallback(12289, () -> stopped.incrementAndGet());

			box.sendServiceStatus("200");
			waitFor(() -> started.get() == 1);
			assertTrue(manage.cableShareIsReady());
			DatagramPacket ask = new DatagramPacket(new byte[32], 32);
			flyTv.receive(ask);
			assertEquals(FlyTvConstant.FLYTV_CONNECT_MESSAGE, new String(ask.getData(), 0, ask.getLength(), "US-ASCII"));
			byte[] port = (FlyTvConstant.FLYTV_CONNECT_MESSAGE + ":18080").getBytes("US-ASCII");
			flyTv.send(new DatagramPacket(port, port.length, ask.getSocketAddress()));
			waitFor(() -> FlyTVProvider.getInstance().getLiveUrl("00101").equals("http://" + box.address + ":18080/cb/ts-00101.m3u8"));

			box.sendServiceStatus("300");
			waitFor(() -> stopped.get() == 1);
			assertFalse(manage.cableShareIsReady());
		} finally {
			flyTv.close();
		}
	}

	@Test
	public void lostLinkIsRetriedOnline() throws Exception {
		start();
		pickFromSettings(2);
		waitFor(() -> row.getText().toString().equals(rowText(R.string.chb_setting_stb_online)));
		// the frame's channel tab is showing, not the settings
		manage.clearCallback();
		final AtomicInteger lost = new AtomicInteger();
		manage.registerMsgCallback(4098, () -> lost.incrementAndGet());
		box.disconnect();
		waitFor(() -> lost.get() == 1);
		waitFor(() -> box.received.contains(Message.TYPE_ONLINE) && manage.getBindStb().isOnline == 1);
	}

	@Test
	public void wifiConnectedTakesTheBoxOfflineAndOnlineAgain() throws Exception {
		start();
		pickFromSettings(2);
		waitFor(() -> row.getText().toString().equals(rowText(R.string.chb_setting_stb_online)));
		manage.clearCallback();
		final AtomicInteger online = new AtomicInteger();
		manage.registerMsgCallback(4096, () -> online.incrementAndGet());
		// as both frames do on their start
		WlanStateChangedReceiver.registerReceiver(activity);
		try {
			NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
					true, NetworkInfo.State.CONNECTED);
			final int before = box.received.size();
			activity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
			// offline leaves on the old link and online on a new one, so the box may read them in either order
			waitFor(() -> online.get() == 1 && box.received.lastIndexOf(Message.TYPE_OFFLINE) >= before);
		} finally {
			WlanStateChangedReceiver.unregisterReceiver(activity);
		}
	}
}
