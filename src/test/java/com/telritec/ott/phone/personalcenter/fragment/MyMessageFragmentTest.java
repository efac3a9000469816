/*
 * Exercises the message list and the message detail page. Opening the first of three messages
 * shows its title, a non-empty body and a source line. A page rebuilt from its class and arguments
 * alone shows the same title. Deleting from the detail page returns to a list of two. openMessages
 * shows a fresh MyMessageFragment and waits until its adapter holds exactly the given count, so it
 * serves both as the opening step and as the final check.
 */
package com.telritec.ott.phone.personalcenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.telritec.ott.data.bean.operation.Messages;
import com.telritec.ott.phone.R;

import com.telritec.ott.phone.PortalTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyMessageFragmentTest extends PortalTestBase {

	/**
	 * The null check keeps the condition from throwing while the list has no adapter yet.
	 * Returning only at the exact count makes a wrong count fail in the wait, not in an assertion.
	 */
	private ListView openMessages(int count) throws Exception {
		show(new MyMessageFragment());
		ListView list = view(R.id.personal_center_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	@Test
	public void aMessageOpensWithItsBodyAndIsDeletedThere() throws Exception {
		registerAndLogon();
		ListView list = openMessages(3);
		Messages first = (Messages) list.getAdapter().getItem(0);
		list.getAdapter().getView(0, null, list).performClick();
		waitFor(() -> top() instanceof MessageContentFragment);
		assertEquals(first.getTitleBrief(), ((TextView) view(R.id.tv_message_center_title)).getText().toString());
		assertTrue(((TextView) view(R.id.tv_message_center_content)).getText().toString().trim().length() > 0);
		// The source line is the personal_msg_source string followed directly by the message's
		// provider, with nothing between them.
		assertEquals(activity.getString(R.string.personal_msg_source) + first.getProvide(),
				((TextView) view(R.id.tv_message_center_come_from)).getText().toString());
		// the system recreates the page from its class and arguments alone
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.content,
				Fragment.instantiate(activity, MessageContentFragment.class.getName(), top().getArguments())).commitNow();
		assertEquals(first.getTitleBrief(), ((TextView) view(R.id.tv_message_center_title)).getText().toString());

		// delete mode, then a tap on the message deletes it and goes back
		view(R.id.ibtn_delete).performClick();
		view(R.id.personal_msgcontent_layout).performClick();
		waitFor(() -> top() instanceof MyMessageFragment);
		// Reopening the list and waiting for two items is the check that the delete removed one of
		// the three messages.
		openMessages(2);
	}
}
