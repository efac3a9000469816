/*
 * Checks the registration form's local validation and its agreement link. Fields are filled with
 * setText on the TextView each id resolves to, including the question spinner id. commit clicks
 * submit, idles the loop and returns the text of the latest toast. The first test walks the checks
 * in the order the form reports them: password length, password match, empty fields, then email
 * format. It ends with no user stored.
 */
package com.telritec.ott.phone.personalcenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.phone.R;

import com.telritec.ott.phone.PortalTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest extends PortalTestBase {

	private void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	private String commit() {
		view(R.id.btn_dialog_register_commit).performClick();
		idle();
		// Only the latest toast is read, so each commit must raise a new toast for its message to
		// be seen.
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	@Test
	public void emptyFieldsAndABadEmailAreRefusedBeforeAnyRequest() throws Exception {
		show(new RegisterFragment());
		// Five characters is one short of the six the length message names. The other fields are
		// still empty, so the length check is reported before the empty-field one.
		type(R.id.edt_register_password, "12345");
		type(R.id.edt_register_affirm_password, "12345");
		assertEquals(activity.getString(R.string.personal_tips_password_length_than_six), commit());
		type(R.id.edt_register_password, PASSWORD);
		type(R.id.edt_register_affirm_password, PASSWORD + "x");
		assertEquals(activity.getString(R.string.personal_tips_password_same), commit());
		type(R.id.edt_register_affirm_password, PASSWORD);
		// With both passwords valid and equal, the still-empty name and other fields now give the
		// empty-field message.
		assertEquals(activity.getString(R.string.personal_register_toast_empty), commit());
		type(R.id.edt_register_user_name, "someone");
		type(R.id.edt_register_tvn, "tvn1");
		type(R.id.edt_register_tvn_password, "tvnpwd");
		type(R.id.edt_register_email, "not an address");
		type(R.id.spinner_register_question, activity.getString(R.string.personal_question_my_name));
		type(R.id.edt_register_answer, "answer");
		assertEquals(activity.getString(R.string.personal_tips_email_incorrect), commit());
		assertTrue(top() instanceof RegisterFragment);
		// No stored user information means none of the refused commits led to a registration.
		assertNull(UserOperateProvider.getInstance().getUserInformation());
	}

	@Test
	public void theAgreementLinkOpensTheAgreementPage() throws Exception {
		show(new RegisterFragment());
		view(R.id.register_agreement).performClick();
		idle();
		assertTrue(top() instanceof MessageContentFragment);
		assertEquals(activity.getString(R.string.personal_user_agreement), ((TextView) view(R.id.tv_title)).getText().toString());
	}
}
