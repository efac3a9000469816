/*
 * Checks the personal-centre message list against a stub portal that is started and logged on to
 * before each test and stopped after it. The test lists three messages and reads the second one's
 * content by id. It then deletes that message and expects the list to shrink to two and a further
 * read of its content to throw ProviderException.
 */
package com.telritec.ott.data.provider.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.telritec.ott.data.PortalTestSupport;
import com.telritec.ott.data.bean.operation.Messages;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListOfMessageProviderTest {

	private PortalServer server;
	private ListOfMessageProvider provider;

	@Before
	public void setUp() throws Exception {
		server = PortalTestSupport.startPortal();
		PortalTestSupport.registerAndLogon();
		provider = ListOfMessageProvider.getInstance();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void listReadAndDeleteMessages() throws Exception {
		provider.msgProvider.setUpdate(true);
		List<Messages> messages = provider.msgProvider.getList();
		assertEquals(3, messages.size());
		// Concatenation turns the id into the String that both getMessageContent and deleteMessage
		// take.
		String id = "" + messages.get(1).getId();
		assertEquals("系统维护", messages.get(1).getTitleBrief());
		assertEquals("本周日凌晨 2:00 至 4:00 系统维护，期间暂停服务。", provider.getMessageContent(id));

		assertEquals(200, provider.deleteMessage(id).getResponseCode().intValue());
		// The list is read again with no further setUpdate call, and the deleted message must
		// already be gone from it.
		assertEquals(2, provider.msgProvider.getList().size());
		// A deleted message must no longer be readable; reaching the empty catch is the passing
		// path.
		try {
			provider.getMessageContent(id);
			fail();
		} catch (ProviderException expected) {
		}
	}
}
