/*
 * Runs FlyTVProvider against a FlyTvBox stub that is started before each test and stopped after
 * it. The test clears the provider singleton, matches the box, and reads its three channels. It
 * then builds one channel's live URL and fetches the playlist over HTTP. Finally it disconnects
 * and waits for the box to see the connection close.
 */
package com.telritec.ott.flytv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.live.LiveTestSupport;
import com.telritec.ott.stubs.FlyTvBox;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlyTVProviderTest {
	private FlyTvBox box;

	@Before
	public void setUp() throws Exception {
		box = new FlyTvBox();
		box.start();
		// Points the provider's box search at the stub's address.
		OptPreferences.getInstance().setString(FlyTvConstant.SEARCH_ADDRESS, FlyTvBox.ADDRESS);
	}

	@After
	public void tearDown() {
		box.stop();
	}

	@Test
	public void matchesTheBoxAndPlaysItsChannels() throws Exception {
		// Nulls the singleton by reflection so that getInstance builds a provider that has not
		// kept a box from an earlier test.
		LiveTestSupport.forgetFlyTvBox();
		FlyTVProvider provider = FlyTVProvider.getInstance();
		provider.matchFlyTv();
		assertEquals(FlyTvConstant.FLYTV_SUCCESS_CODE, provider.isMatchFlyTv());

		List<STBChannelBeans> channels = provider.getChannelList();
		assertEquals(3, channels.size());
		assertEquals("湖南卫视", channels.get(1).getName());
		assertEquals("00102", channels.get(1).getId());

		String url = provider.getLiveUrl(channels.get(1).getId());
		assertEquals("http://" + FlyTvBox.ADDRESS + ":" + box.httpPort() + "/cb/ts-00102.m3u8", url);
		InputStream in = new URL(url).openStream();
		// The \A delimiter makes Scanner return the whole stream as a single token.
		String playlist = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		assertTrue(playlist, playlist.startsWith("#EXTM3U") && playlist.contains("BANDWIDTH="));

		assertTrue(box.connected);
		// The box notices the disconnect asynchronously, so connected is polled every 20 ms and
		// the test fails after 5 seconds.
		provider.disconnectFlyTv();
		long end = System.currentTimeMillis() + 5000;
		while (box.connected) {
			assertTrue("no disconnect", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
