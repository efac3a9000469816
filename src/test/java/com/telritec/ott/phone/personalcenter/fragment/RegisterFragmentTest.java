package com.telritec.ott.phone.personalcenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.telritec.ott.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest extends PersonalCenterTestBase {

	private void type(int id, String text) {
		((TextView) view(id)).setText(text);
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
