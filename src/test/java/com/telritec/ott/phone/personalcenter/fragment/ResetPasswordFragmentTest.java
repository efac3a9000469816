/*
 * Checks that a password reset for the name just registered, with question q and answer a, ends in
 * a shown PasswordResetDialog. registerAndLogon returns the user name the reset form is filled
 * with.
 */
package com.telritec.ott.phone.personalcenter.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.telritec.ott.phone.R;
import com.telritec.ott.phone.dialog.PasswordResetDialog;

import com.telritec.ott.phone.PortalTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordFragmentTest extends PortalTestBase {

	@Test
	public void theRightAnswerResetsThePasswordAndShowsIt() throws Exception {
		String name = registerAndLogon();
		show(new ResetPasswordFragment());
		((TextView) view(R.id.edt_reset_user_name)).setText(name);
		((TextView) view(R.id.spinner_register_question)).setText("q");
		((TextView) view(R.id.edt_reset_answer)).setText("a");
		view(R.id.btn_dialog_modify_info_submit).performClick();
		// Waiting on the dialog type, rather than asserting at once, lets the reply come in after
		// the click has returned.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof PasswordResetDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
	}
}
