/*
 * Checks the hot-message page for a user that setUp registers and logs on before each test. The
 * first test expects two tab titles and then a news list of two items, and a tap on the first item
 * opens an article page in the child container. The second test finds the tab whose "id" argument
 * is "4003", and a tap there opens the teleplay page with its episode grid. Tabs and lists arrive
 * asynchronously, so each step polls with waitFor before it reads or clicks.
 */
package com.telritec.epg.phone.activity.fragment;

import static com.telritec.epg.EpgTestSupport.tabTitles;
import static com.telritec.epg.EpgTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telritec.epg.EpgTestSupport;
import com.telritec.epg.phone.activity.viewpagerfagment.HotMsgViewpageFragment;
import com.telritec.ott.data.PortalTestSupport;
import com.telritec.ott.phone.R;
import com.telritec.ott.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HotMsgFragmentTest {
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
	public void aNewsItemOfATabOpensItsText() throws Exception {
		HotMsgFragment hot = new HotMsgFragment();
		FragmentActivity activity = EpgTestSupport.show(hot);
		// Waits for exactly two titles before comparing them, because tabTitles returns a shorter
		// list while the tabs are still loading.
		waitFor(() -> tabTitles(activity.findViewById(R.id.hsm_container)).size() == 2);
		assertEquals(Arrays.asList("要闻", "影视"), tabTitles(activity.findViewById(R.id.hsm_container)));

		// The list view exists only once the first tab's page is built, hence the null check
		// before the count.
		waitFor(() -> activity.findViewById(R.id.news_listview) != null
				&& ((ListView) activity.findViewById(R.id.news_listview)).getCount() == 2);
		ListView news = (ListView) activity.findViewById(R.id.news_listview);
		// getView with a null convertView builds a fresh row from the adapter, so the first item's
		// title can be read without laying out the list.
		assertEquals("本周新片上线", ((TextView) news.getAdapter().getView(0, null, news).findViewById(R.id.news_title)).getText().toString());
		news.performItemClick(null, 0, 0);
		// The article page goes through the page's child fragment manager, so that manager's
		// pending transactions must run before the lookup in the child container.
		hot.getChildFragmentManager().executePendingTransactions();
		Fragment page = hot.getChildFragmentManager().findFragmentById(com.telritec.ott.live.R.id.child);
		assertEquals(HotMsgDetailFragment.class, page.getClass());
		assertEquals("本周共有五部新片上线。", ((TextView) page.getView().findViewById(R.id.news_content)).getText().toString());
	}

	@Test
	public void aTeleplayOfTheFilmTabShowsItsEpisodeButtons() throws Exception {
		HotMsgFragment hot = new HotMsgFragment();
		EpgTestSupport.show(hot);
		// A one-element array, because the lambda can only capture effectively final locals and
		// must still hand the found list back out.
		ListView[] films = new ListView[1];
		waitFor(() -> {
			// null until the tabs arrive
			List<Fragment> tabs = hot.getChildFragmentManager().getFragments();
			for (Fragment tab : tabs == null ? Collections.<Fragment>emptyList() : tabs) {
				// Several HotMsgViewpageFragment tabs can exist; only the one with id "4003" whose
				// view has already been created is used.
				if (tab instanceof HotMsgViewpageFragment && "4003".equals(tab.getArguments().getString("id")) && tab.getView() != null) {
					films[0] = (ListView) tab.getView().findViewById(R.id.news_listview);
				}
			}
			// Keeps polling until that tab is found and its list holds two items.
			return films[0] != null && films[0].getCount() == 2;
		});
		films[0].performItemClick(null, 0, 0);
		hot.getChildFragmentManager().executePendingTransactions();
		Fragment page = hot.getChildFragmentManager().findFragmentById(com.telritec.ott.live.R.id.child);
		assertEquals(HotMsgTelePlayDetailsFragment.class, page.getClass());
		// The episode grid of the opened teleplay is expected to hold three buttons.
		assertEquals(3, ((GridView) page.getView().findViewById(R.id.grdview_tel)).getAdapter().getCount());
	}
}
