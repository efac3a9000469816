/*
 * Checks EpgReserveProvider against a portal joined through PortalTestSupport.startPortal, with a
 * newly registered user logged on. The main test fetches one day's guide for a channel with
 * json_get_channel and reserves two of its programmes with addReserve. It then lists them with
 * getReserveList and deletes one with deleteReserse. The other test shows that a programme outside
 * the guide is refused.
 */
package com.telritec.ott.data.provider.live;

import static org.junit.Assert.assertEquals;

import com.telritec.ott.data.PortalTestSupport;
import com.telritec.ott.data.bean.common.ChannelBeans;
import com.telritec.ott.data.bean.common.CommonChannelInfo;
import com.telritec.ott.data.bean.common.EPGEvent;
import com.telritec.ott.data.bean.common.EPGEventAttribute;
import com.telritec.ott.data.bean.common.ListChannelBeans;
import com.telritec.ott.data.bean.operation.ReserveInfo;
import com.telritec.ott.data.portal.PortalDeal;
import com.telritec.ott.data.portal.req.json_get_channel;
import com.telritec.ott.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EpgReserveProviderTest {

	private PortalServer server;
	private EpgReserveProvider provider;

	@Before
	public void setUp() throws Exception {
		server = PortalTestSupport.startPortal();
		PortalTestSupport.registerAndLogon();
		provider = EpgReserveProvider.getInstance();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void reserveProgrammesOfTheChannelGuideThenDeleteOne() throws Exception {
		// the guide as the live screens ask for it
		json_get_channel request = new json_get_channel();
		// Only the channel code, the Y flag and the date are set. The guide is taken from the
		// first date of the first channel returned.
		request.setChannel_code("dfws");
		request.setGet_program("Y");
		request.setDate("2016-06-01");
		ChannelBeans channel = PortalDeal.getDataObject(request, ListChannelBeans.class).getListOfData().get(0);
		List<EPGEvent> guide = channel.getListOfDate().get(0).getListOfEPG();
		CommonChannelInfo info = new CommonChannelInfo();
		// Only the channel code is passed, yet the listed reservations come back carrying the
		// channel name.
		info.setChannelCode(channel.getTagAttribute().getChannelCode());

		// Programmes 3 and 1 are reserved in that order, yet the list puts programme 1 first, the
		// earlier one in the guide.
		assertEquals(200, provider.addReserve(info, guide.get(3).getTagAttribute(), "add").getResponseCode().intValue());
		assertEquals(200, provider.addReserve(info, guide.get(1).getTagAttribute(), "add").getResponseCode().intValue());
		List<ReserveInfo> reserves = provider.getReserveList(true);
		assertEquals(2, reserves.size());
		assertEquals("早新闻", reserves.get(0).getEpgAttribute().getEventName());
		assertEquals("2016-06-01 07:00:00", reserves.get(0).getEpgAttribute().getBeginTime());
		assertEquals("东方卫视", reserves.get(1).getChannelName());

		// Deletes by channel code and epg id, with the type string delete.
		provider.deleteReserse("dfws", guide.get(1).getTagAttribute().getEpgId(), "delete");
		reserves = provider.getReserveList(true);
		assertEquals(1, reserves.size());
		assertEquals("综艺晚会", reserves.get(0).getEpgAttribute().getEventName());
	}

	@Test
	public void unknownProgrammeIsNotReserved() throws Exception {
		CommonChannelInfo info = new CommonChannelInfo();
		info.setChannelCode("dfws");
		EPGEventAttribute programme = new EPGEventAttribute();
		programme.setEpgId("dfws_20160601_9");
		// An epg id that is not in the guide gets response code 500 and leaves the list empty.
		assertEquals(500, provider.addReserve(info, programme, "add").getResponseCode().intValue());
		assertEquals(0, provider.getReserveList(true).size());
	}
}
