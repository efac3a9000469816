/*
 * Registers and logs on a user, changes its password on ModifyPasswordFragment, and then logs in
 * directly through UserOperateProvider with the new password, expecting response code 200.
 */
package com.telritec.ott.phone.personalcenter.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.telritec.ott.data.bean.user.UserInfo;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.phone.PortalTestBase;
import com.telritec.ott.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordFragmentTest extends PortalTestBase {

	@Test
	public void theNewPasswordLogsOnAfterwards() throws Exception {
		String name = registerAndLogon();
		ModifyPasswordFragment page = new ModifyPasswordFragment();
		show(page);
		((TextView) view(R.id.edt_midify_old_password)).setText(PASSWORD);
		((TextView) view(R.id.edt_modify_new_password)).setText("another1");
		((TextView) view(R.id.edt_modify_affirm_password)).setText("another1");
		view(R.id.btn_submit).performClick();
		// The page leaving the top is taken to mean the change has finished.
		waitFor(() -> top() != page);

		// A new UserInfo holding only the name and the new password is all this UserLogin call is
		// given.
		UserInfo user = new UserInfo();
		user.setUserName(name);
		user.setPassword("another1");
		assertEquals(200, UserOperateProvider.getInstance().UserLogin(user, "android_phone").getResponseCode().intValue());
	}
}
