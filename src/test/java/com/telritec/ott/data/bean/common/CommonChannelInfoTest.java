/*
 * Round-trips a CommonChannelInfo through a Parcel and checks that the channel code, channel id
 * and product type come back unchanged.
 */
package com.telritec.ott.data.bean.common;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonChannelInfoTest {

	@Test
	public void aParcelCarriesTheChannelIdAndProductType() {
		CommonChannelInfo channel = new CommonChannelInfo();
		channel.setChannelCode("cctv5");
		channel.setChannelId("105");
		channel.setPoType(1);
		Parcel parcel = Parcel.obtain();
		channel.writeToParcel(parcel, 0);
		// Rewinding to 0 is needed before reading; otherwise createFromParcel would start reading
		// at the end of the written data.
		parcel.setDataPosition(0);
		CommonChannelInfo copy = CommonChannelInfo.CREATOR.createFromParcel(parcel);
		// The parcel can be recycled here because only the copy is read afterwards.
		parcel.recycle();
		assertEquals("cctv5", copy.getChannelCode());
		assertEquals("105", copy.getChannelId());
		assertEquals(1, copy.getPoType());
	}
}
