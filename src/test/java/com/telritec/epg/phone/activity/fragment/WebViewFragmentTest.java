/*
 * Checks WebViewFragment for a user logged on in setUp. The first test covers its title, getPgt
 * returning the current user code, and skipToDetail opening a detail page in the child container.
 * The second test covers a load of another site's address: the page's WebViewClient handles it
 * itself, the web view keeps its start address, and a browser view intent is started.
 */
package com.telritec.epg.phone.activity.fragment;

import static com.telritec.epg.EpgTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.telritec.epg.EpgTestSupport;
import com.telritec.ott.data.PortalTestSupport;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.phone.R;
import com.telritec.ott.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {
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
	public void thePageBridgeGivesTheUserCodeAndOpensAWikiDetail() throws Exception {
		// The start address is the server prefix with its "/asg?attribute=" part swapped for the
		// jump page, so the page loads from the running server.
		final WebViewFragment web = new WebViewFragment(server.getPrefix().replace("/asg?attribute=", "/app_jump.html?ver=1"), "商城");
		FragmentActivity activity = EpgTestSupport.show(web);
		assertEquals("商城", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		// getPgt is expected to match the user code that the provider holds after the logon in
		// setUp.
		assertEquals(UserOperateProvider.getInstance().getUserCode(), web.getPgt());

		web.skipToDetail("w2");
		// skipToDetail adds the page through the child manager, so its pending transactions run
		// before the lookup; the title is then polled while the detail loads.
		web.getChildFragmentManager().executePendingTransactions();
		final Fragment detail = web.getChildFragmentManager().findFragmentById(com.telritec.ott.live.R.id.child);
		waitFor(() -> "人世间".equals(((TextView) detail.getView().findViewById(R.id.tv_title)).getText().toString()));
	}

	@Test
	public void anotherSiteOpensInTheBrowserAwayFromTheBridge() throws Exception {
		String start = server.getPrefix().replace("/asg?attribute=", "/app_jump.html?ver=1");
		FragmentActivity activity = EpgTestSupport.show(new WebViewFragment(start, "商城"));
		WebView page = (WebView) activity.findViewById(R.id.webViewKeMei);
		// A true result means the client took the address over instead of letting the web view
		// load it.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://other.example/page"));
		// The web view's last loaded address is still the start page, so the other site never
		// loaded inside it.
		assertEquals(start, shadowOf(page).getLastLoadedUrl());
		// The other address leaves the app as an ACTION_VIEW intent that carries the address as
		// its data.
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://other.example/page", browser.getDataString());
	}
}
