/*
 * After setUp registers and logs on, checks that the personal message page lists three entries for
 * the user; the wait is the only check, with no assertion after it.
 */
package com.telritec.epg.phone.activity.fragment;

import static com.telritec.epg.EpgTestSupport.waitFor;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.telritec.epg.EpgTestSupport;
import com.telritec.ott.data.PortalTestSupport;
import com.telritec.ott.phone.R;
import com.telritec.ott.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonalMessageFragmentTest {
	private PortalServer server;

	@Before
	public void setUp() throws Exception {
		server = EpgTestSupport.startServers();
		PortalTestSupport.registerAndLogon();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void theUsersMessagesAreListed() throws Exception {
		FragmentActivity activity = EpgTestSupport.show(new PersonalMessageFragment());
		final ListView list = (ListView) activity.findViewById(R.id.personal_center_listview);
		// The adapter is attached asynchronously, so the null check keeps the poll from throwing
		// before it exists.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
	}
}
