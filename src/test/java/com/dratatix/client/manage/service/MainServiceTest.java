/*
 * Drives the box-management service end to end against a SetTopBox on a random loopback address,
 * which the service's search is pointed at. Each test binds to a service instance and registers a
 * Messenger whose handler copies every callback into got, and await waits on those copies by
 * message type. Box state is checked three ways: through the service interface, through the row
 * the content provider stores, and through the message types the box recorded. tearDown sends
 * offline before stopping the box, so the service ends its link while the box still answers.
 */
package com.dratatix.client.manage.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;

import com.dratatix.client.manage.data.StbInfo;
import com.dratatix.client.manage.provider.STBINFO;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.stubs.SetTopBox;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {
	/**
	 * The action string handed to bindStb and online, together with the share type and "ott".
	 */
	private static final String ACTION = "com.telritec.cloud.share.CABLE_SHARE";

	private SetTopBox box;
	private IManageService service;
	private MainService main;
	/**
	 * Copies of every message the service sends, filled on the main looper and drained by await,
	 * so a message that arrives before anyone waits for it is kept rather than lost.
	 */
	private final List<Message> got = new ArrayList<Message>();
	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Message.obtain(msg) makes a copy because the looper recycles the original once
			// handleMessage returns, and a kept msg would have its fields cleared.
			got.add(Message.obtain(msg));
		}
	});

	@Before
	public void setUp() throws Exception {
		// a device has an Android id; the UID falls back to it
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		// a loopback address of its own, as other builds on this machine may run a box too
		box = new SetTopBox("127.0.1." + (1 + new Random().nextInt(250)), "00:11:22:33:44:55", "STB");
		// The service's search reads this preference, so it looks only at this test's box.
		OptPreferences.getInstance().setString(MainService.SEARCH_ADDRESS, box.address);
		box.start();
		service = start();
	}

	@After
	public void tearDown() throws Exception {
		service.offline("", "", "");
		box.stop();
	}

	private IManageService start() throws Exception {
		// setupService runs onCreate, and each call makes a new instance and replaces main;
		// offlineThenOnlineAfterRestart relies on this to stand for a restart.
		main = Robolectric.setupService(MainService.class);
		// In the same process asInterface returns the service's own stub rather than a proxy, so
		// the calls below are direct method calls.
		IManageService srv = IManageService.Stub.asInterface(main.onBind(new Intent(MainService.ACTION)));
		// Without this registration no callback reaches got, and every await runs out its time.
		srv.registerHandler(messenger);
		return srv;
	}

	/**
	 * Polls for up to 10 seconds. Each round runs all due main-looper tasks, which delivers
	 * pending messages to the handler, then takes the first collected message of the wanted type
	 * and removes it, so a later await for the same type needs a new one. Removing inside the
	 * for-each is harmless only because the method returns at once.
	 */
	private Message await(int what) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Message m : got) {
				if (m.what == what) {
					got.remove(m);
					return m;
				}
			}
			Thread.sleep(20);
		}
		fail("no message 0x" + Integer.toHexString(what));
		return null;
	}

	private static JSONObject data(Message msg) throws Exception {
		// Callbacks carry their payload as a JSON string under the bundle key "data".
		return new JSONObject(msg.getData().getString("data"));
	}

	/**
	 * Binds the service to the box using the box's own mac, name, address and bind port. It then
	 * waits for the failure or the success message, depending on whether the box was told to
	 * refuse.
	 */
	private Message bind() throws Exception {
		StbInfo stb = new StbInfo();
		stb.mac = box.mac;
		stb.name = box.name;
		stb.ip = box.address;
		stb.bindPort = box.bindPort();
		service.bindStb(stb, SetTopBox.CABLE_SHARE, ACTION, "ott");
		return await(box.refuseBind ? MainService.MSG_BIND_FAILED : MainService.MSG_BIND_SUCCESS);
	}

	private int storedSelect() {
		// Reads the provider's table directly instead of going through the service. It requires
		// exactly one row, belonging to this box, before returning that row's isSelect flag.
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(STBINFO.CONTENT_URI, null, null, null, null);
		assertTrue(cursor.moveToFirst());
		StbInfo stb = StbInfo.fromCursur(cursor);
		assertEquals(box.mac, stb.mac);
		assertEquals(1, cursor.getCount());
		cursor.close();
		return stb.isSelect;
	}

	@Test
	public void searchListsTheBox() throws Exception {
		service.searchStb();
		await(MainService.MSG_SEARCH_FINISH);
		List<StbInfo> list = service.getStbList();
		assertEquals(1, list.size());
		StbInfo stb = list.get(0);
		assertEquals("STB", stb.name);
		assertEquals(box.address, stb.ip);
		assertEquals(box.bindPort(), stb.bindPort);
		assertEquals(1, stb.isOnline);
		// A search alone stores the box but leaves it unselected.
		assertEquals(0, storedSelect());
	}

	@Test
	public void bindStoresTheBoxOnline() throws Exception {
		// In MessageTest, retMsgMap ties 200 to the bind-success text.
		assertEquals(200, data(bind()).getInt("code"));
		StbInfo stb = service.getBindStb();
		assertEquals(1, stb.isOnline);
		assertEquals(1, stb.isSelect);
		assertEquals(1, storedSelect());
		// The box itself must have recorded a bind request, beyond the service's own view of it.
		assertTrue(box.received.contains(com.dratatix.client.manage.service.msg.Message.TYPE_BIND));
	}

	@Test
	public void refusedBindLeavesNoBoundBox() throws Exception {
		box.refuseBind = true;
		// The refusing box's answer reaches the messenger as MSG_BIND_FAILED with code 201.
		assertEquals(201, data(bind()).getInt("code"));
		assertNull(service.getBindStb());
		assertEquals(0, storedSelect());
		// a retry of the lost link then has no box to go online with
		service.offline("", "", "");
		service.online(SetTopBox.CABLE_SHARE, ACTION, "ott");
		// With nothing bound, online starts no task, so stbTask stays null.
		assertNull(main.stbTask);
	}

	@Test
	public void heartbeatIsAnswered() throws Exception {
		bind();
		// Advances the main looper's clock by one keep-alive interval, so any keep-alive timer
		// posted there fires without a real-time wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StbTask.TIME_KEEPLIVE_INTERVAL));
		// The callback of type 0x100F must carry code 500.
		assertEquals(500, data(await(0x100F)).getInt("code"));
	}

	@Test
	public void offlineThenOnlineAfterRestart() throws Exception {
		bind();
		service.offline("", "", "");
		// Waits up to 5 seconds for the box to record the offline request, so the old link is gone
		// before the new instance starts.
		long end = System.currentTimeMillis() + 5000;
		while (!box.received.contains(com.dratatix.client.manage.service.msg.Message.TYPE_OFFLINE)) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(20);
		}

		// The new instance gets the bound box back from storage marked offline, and it stays
		// offline until online answers with code 400.
		service = start();
		assertEquals(0, service.getBindStb().isOnline);
		service.online(SetTopBox.CABLE_SHARE, ACTION, "ott");
		assertEquals(400, data(await(MainService.MSG_ONLINE)).getInt("code"));
		assertEquals(1, service.getBindStb().isOnline);
	}

	@Test
	public void offlineRightAfterOnlineLeavesTheLinkItOpens() throws Exception {
		bind();
		service.offline("", "", "");
		service.online(SetTopBox.CABLE_SHARE, ACTION, "ott");
		service.offline("", "", "");
		// the online's task still opens its link and answers the box's first heartbeat there
		int answer = com.dratatix.client.manage.service.msg.Message.TYPE_LIVE | com.dratatix.client.manage.service.msg.Message.RSP_TYPE_MASK;
		long end = System.currentTimeMillis() + 5000;
		// indexOf and lastIndexOf differ only once the answer has been recorded at least twice:
		// both are -1 before any answer arrives and are equal after one.
		while (box.received.lastIndexOf(answer) == box.received.indexOf(answer)) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	@Test
	public void boxSwitchedOffIsOutbound() throws Exception {
		bind();
		box.disconnect();
		// Dropping the connection from the box side must produce MSG_OUTBOUND. The box then shows
		// offline but stays the selected row in storage.
		await(MainService.MSG_OUTBOUND);
		assertEquals(0, service.getBindStb().isOnline);
		assertEquals(1, storedSelect());
	}

	@Test
	public void serviceStatusReachesTheMessenger() throws Exception {
		bind();
		// Status "200" maps to MSG_SERVICE_START with srvStatus passed through, "300" maps to
		// MSG_SERVICE_STOP, and "x" maps to MSG_SERVICE_FAILED.
		box.sendServiceStatus("200");
		assertEquals("200", data(await(MainService.MSG_SERVICE_START)).getString("srvStatus"));
		box.sendServiceStatus("300");
		await(MainService.MSG_SERVICE_STOP);
		box.sendServiceStatus("x");
		await(MainService.MSG_SERVICE_FAILED);
		// a frame that TCP delivers in two pieces
		box.splitRequests = true;
		box.sendServiceStatus("200");
		// The two pieces must be joined into the same start message as before.
		assertEquals("200", data(await(MainService.MSG_SERVICE_START)).getString("srvStatus"));
	}

	@Test
	public void theCableShareProviderKnowsItsContractUri() {
		// The provider is built under its own authority, so getType is answered by this
		// cable-share provider class.
		ContentProvider provider = Robolectric.setupContentProvider(com.dratatix.client.manage.provider.tvcableshare.StbProvider.class,
				com.dratatix.client.manage.provider.tvcableshare.STBINFO.AUTHORITY);
		assertEquals(com.dratatix.client.manage.provider.tvcableshare.STBINFO.CONTENT_TYPE,
				provider.getType(com.dratatix.client.manage.provider.tvcableshare.STBINFO.CONTENT_URI));
	}

	@Test
	public void unbindFromTheBox() throws Exception {
		bind();
		box.sendUnbind();
		await(MainService.MSG_UNBIND);
		assertNull(service.getBindStb());
		assertEquals(0, storedSelect());
		// a second unbind finds no bound box
		box.sendUnbind();
		// Unbinding with nothing bound still reports MSG_UNBIND.
		await(MainService.MSG_UNBIND);
		assertNull(service.getBindStb());
	}
}
