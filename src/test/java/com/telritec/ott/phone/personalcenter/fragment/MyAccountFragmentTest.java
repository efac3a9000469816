/*
 * Registers and logs on a user, shows MyAccountFragment, and checks the greeting, account and
 * gender lines; the account and gender lines each join a label string, the colon string and the
 * user's value.
 */
package com.telritec.ott.phone.personalcenter.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.telritec.ott.phone.R;

import com.telritec.ott.phone.PortalTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyAccountFragmentTest extends PortalTestBase {

	/**
	 * Returns the text of the TextView with that id as a String.
	 */
	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	@Test
	public void theProfileOfTheLoggedInUserShows() throws Exception {
		String name = registerAndLogon();
		show(new MyAccountFragment());
		String colon = activity.getString(R.string.colon);
		assertEquals(activity.getString(R.string.hello) + activity.getString(R.string.dot) + "nick", text(R.id.personal_center_hello));
		assertEquals(activity.getString(R.string.personal_accout) + colon + name, text(R.id.personal_center_account));
		// The gender line is expected to show the female string for the user that registerAndLogon
		// creates.
		assertEquals(activity.getString(R.string.personal_center_sex) + colon + activity.getString(R.string.female),
				text(R.id.personal_center_sex));
	}
}
