/*
 * Checks that the auto-login checkbox in MySettingFragment reflects the CHB_SETTING_AUTO_LOGIN
 * preference and writes it back when toggled. It also checks that the bind-STB field is empty when
 * no box is bound. The preference is set before the frame opens, so it is already in place when
 * the fragment is shown.
 */
package com.telritec.ott.phone.personalcenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.phone.PortalTestBase;
import com.telritec.ott.phone.R;
import com.telritec.ott.phone.frame.fragment.HomePageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MySettingFragmentTest extends PortalTestBase {

	@Test
	public void theAutoLoginBoxKeepsItsSettingAndNoBoxIsBound() throws Exception {
		OptPreferences.getInstance().setBoolean("CHB_SETTING_AUTO_LOGIN", true);
		openFrame();
		waitFor(() -> top() instanceof HomePageFragment);
		show(new MySettingFragment());
		CheckBox box = view(R.id.chb_setting_auto_login);
		assertTrue(box.isChecked());
		box.performClick();
		// The default passed is true, so a false result can only come from the value the click
		// stored.
		assertFalse(OptPreferences.getInstance().getBoolean("CHB_SETTING_AUTO_LOGIN", true));
		assertEquals("", ((TextView) view(R.id.chb_setting_bind_stb)).getText().toString());
	}
}
