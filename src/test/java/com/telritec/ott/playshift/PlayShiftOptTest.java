package com.telritec.ott.playshift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telritec.ott.playshift.data.DataRecd;
import com.telritec.ott.playshift.data.EPGDataRecd;
import com.telritec.ott.playshift.data.MessageCode;
import com.telritec.ott.playshift.data.RemoteConst;
import com.telritec.ott.playshift.tools.StbTools;
import com.telritec.ott.stubs.PlayShiftBox;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayShiftOptTest {

	private PlayShiftBox box;

	@Before
	public void setUp() {
		System.setProperty(StbTools.NetWork.MATCH_ADDRESS, "127.0.0.1");
	}

	@After
	public void tearDown() {
		if (box != null) {
			box.stop();
		}
	}

	@Test
	public void switchSendsTheProgrammeAndReturnsTheBoxCode() throws Exception {
		box = new PlayShiftBox("Living room");
		box.start();
		EPGDataRecd programme = new EPGDataRecd("user1", "CCTV1", "20240101080000", "20240101090000", 120);

		MessageCode code = PlayShiftOpt.getInstance(RuntimeEnvironment.getApplication()).sendRemoteSwitchEvent(programme, "127.0.0.1");

		assertEquals(200, code.responseCode.intValue());
		JSONObject taken = box.switched.get(0);
		assertEquals("CCTV1", taken.getString("channelCode"));
		assertEquals(120, taken.getInt("startPoint"));
		assertEquals(RemoteConst.PLAY_TYPE.PLAY_BACK, taken.getInt("playType"));
	}

	@Test
	public void unreachableBoxGivesNoCode() {
		DataRecd movie = new DataRecd("user1", "po1", "asset1", "HD", 30, null);

		assertNull(PlayShiftOpt.getInstance(RuntimeEnvironment.getApplication()).sendRemoteSwitchEvent(movie, "127.0.0.1"));
	}
}
