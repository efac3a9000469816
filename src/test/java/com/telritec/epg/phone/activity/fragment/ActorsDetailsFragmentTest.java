/*
 * Walks, inside HomeFragment's child container, from a film in the "电影" row to its detail, then to
 * its one actor, then to one of that actor's wikis. Each step is awaited because the portal
 * server's data loads asynchronously. Per the asserted data, the actor is 吴京 with two wikis, the
 * second titled 长津湖.
 */
package com.telritec.epg.phone.activity.fragment;

import static com.telritec.epg.EpgTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jess.ui.TwoWayGridView;
import com.telritec.epg.EpgTestSupport;
import com.telritec.ott.phone.R;
import com.telritec.ott.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActorsDetailsFragmentTest {
	private PortalServer server;

	@Before
	public void setUp() throws Exception {
		server = EpgTestSupport.startServers();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The fragment currently in the home's child container, which each step replaces.
	 */
	private static Fragment child(HomeFragment home) {
		return home.getChildFragmentManager().findFragmentById(com.telritec.ott.live.R.id.child);
	}

	@Test
	public void anActorOfADetailShowsTheActorAndTheirWikis() throws Exception {
		HomeFragment home = new HomeFragment();
		FragmentActivity activity = EpgTestSupport.show(home);
		TwoWayGridView films = (TwoWayGridView) VideoDetailsFragmentTest.row(activity, "电影").findViewById(com.telritec.epg.data.R.id.gridView);
		// The grid takes taps through touch dispatch on itself, so the first film is tapped at its
		// centre.
		EpgTestSupport.tap(films, films.getChildAt(0));
		// Waits for the detail page, its view, and its actor grid with exactly one actor.
		waitFor(() -> child(home) instanceof VideoDetailsFragment && child(home).getView() != null
				&& ((GridView) child(home).getView().findViewById(R.id.actor_gridview)).getCount() == 1);

		((GridView) child(home).getView().findViewById(R.id.actor_gridview)).performItemClick(null, 0, 0);
		waitFor(() -> child(home) instanceof ActorsDetailsFragment && child(home).getView() != null);
		final View actor = child(home).getView();
		assertEquals("吴京", ((TextView) actor.findViewById(R.id.tv_title)).getText().toString());
		// The actor's description and wiki grid load separately, so both are awaited.
		waitFor(() -> ((TextView) actor.findViewById(R.id.epg_actor_des)).getText().length() > 0
				&& ((GridView) actor.findViewById(R.id.actor_detail_gridview)).getCount() == 2);

		// a wiki of the actor opens its detail in the same place
		((GridView) actor.findViewById(R.id.actor_detail_gridview)).performItemClick(null, 1, 1);
		waitFor(() -> child(home) instanceof VideoDetailsFragment && child(home).getView() != null
				&& "长津湖".equals(((TextView) child(home).getView().findViewById(R.id.tv_title)).getText().toString()));
	}
}
