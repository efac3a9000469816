/*
 * Checks that tapping the first channel of the live page's grid opens EpgFragmentNew2 in the
 * page's child container, once the grid holds four channels. setUp also gives the shadowed
 * TelephonyManager a device id before the page is shown.
 */
package com.telritec.epg.phone.activity.fragment;

import static com.telritec.epg.EpgTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.widget.GridView;

import com.telritec.epg.EpgTestSupport;
import com.telritec.ott.live.fragment.phone.EpgFragmentNew2;
import com.telritec.ott.phone.R;
import com.telritec.ott.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LivePlayFragmentTest {
	private PortalServer server;

	@Before
	public void setUp() throws Exception {
		server = EpgTestSupport.startServers();
		// the phone's IMEI, which the programme guide reads
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000001");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void aChannelOfTheGridOpensItsProgrammeGuide() throws Exception {
		LivePlayFragment live = new LivePlayFragment();
		// the page keeps its activity and channels statically, for the one frame of the process
		LivePlayFragment.mActivity = null;
		live.clearChannel();
		FragmentActivity activity = EpgTestSupport.show(live);
		final GridView channels = (GridView) activity.findViewById(R.id.gridView_channel);
		// The adapter is set and filled asynchronously, so the wait checks for null before
		// counting four channels.
		waitFor(() -> channels.getAdapter() != null && channels.getAdapter().getCount() == 4);

		channels.performItemClick(null, 0, 0);
		// Runs the child manager's pending transactions so the guide fragment is in place for the
		// lookup.
		live.getChildFragmentManager().executePendingTransactions();
		assertEquals(EpgFragmentNew2.class, live.getChildFragmentManager().findFragmentById(com.telritec.ott.live.R.id.child).getClass());
	}
}
