/*
 * Checks that UID.getUID tells apart two phones of the same model that differ only in telephony
 * device id, with READ_PHONE_STATE granted so that the id can be read.
 */
package com.dratatix.tool;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class UIDTest {

	@Test
	public void phonesOfOneModelWithDifferentIdsGetDifferentUids() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// a model whose name has a negative hash code
		ShadowBuild.setModel("SM-G991B");
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("350000000000001");
		String first = UID.getUID(app);
		shadowOf(phone).setDeviceId("350000000000002");
		// Same app and same model, with only the device id changed between the calls, must give a
		// different UID.
		assertNotEquals(first, UID.getUID(app));
	}
}
