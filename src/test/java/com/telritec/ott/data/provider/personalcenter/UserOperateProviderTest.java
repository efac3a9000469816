/*
 * Exercises the UserOperateProvider singleton against a stub portal. Each test registers and logs
 * on a fresh account whose name is kept in name, then drives login, registration, password reset
 * and change, profile update, logout or channel authority. Refusals arrive as ProviderException
 * carrying a MessageCode, and failureCode reads its response code; the failures provoked here
 * expect 34047001 or 34047002. Some tests seed OptPreferences keys (UUID, device_id, user_name,
 * user_password, DONE_REGISTER) to steer the provider down its saved-account paths.
 */
package com.telritec.ott.data.provider.personalcenter;

import static com.telritec.ott.data.PortalTestSupport.ANSWER;
import static com.telritec.ott.data.PortalTestSupport.PASSWORD;
import static com.telritec.ott.data.PortalTestSupport.QUESTION;
import static com.telritec.ott.data.PortalTestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.telritec.ott.common.utils.Md5Tool;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.data.PortalTestSupport;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.operation.SystemMessageBeans;
import com.telritec.ott.data.bean.user.UserBeans;
import com.telritec.ott.data.bean.user.UserInfo;
import com.telritec.ott.data.portal.PortalDeal;
import com.telritec.ott.data.portal.req.json_get_system_messages;
import com.telritec.ott.data.portal.req.json_user_register;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserOperateProviderTest {

	private PortalServer server;
	private UserOperateProvider provider;
	private String name;

	@Before
	public void setUp() throws Exception {
		server = PortalTestSupport.startPortal();
		provider = UserOperateProvider.getInstance();
		name = PortalTestSupport.registerAndLogon();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Casts the exception object to MessageCode, so a failure carrying any other type ends the
	 * test with ClassCastException rather than a wrong-code assertion.
	 */
	private static int failureCode(ProviderException e) {
		return ((MessageCode) e.getExceptionObject()).getResponseCode();
	}

	@Test
	public void registerLogsTheNewUserIn() {
		// Shows that registerAndLogon left the provider holding this account's information,
		// including gender "2".
		UserInfo info = provider.getUserInformation();
		assertEquals(name, info.getUserName());
		assertEquals("2", info.getGender());
		assertTrue(provider.isLogin());
	}

	@Test
	public void logonAnswersTheTimeChallenge() throws Exception {
		UserBeans beans = provider.UserLogin(user(name, PASSWORD), "android_phone");
		assertEquals(200, beans.getResponseCode().intValue());
		assertEquals(name, provider.getUserInformation().getUserName());
		// A successful login leaves the provider holding a user code for later portal calls.
		assertNotNull(provider.getUserCode());
		// the saved account logs in again on its own
		provider.UserLogin(null, "android_phone");
	}

	@Test
	public void wrongPasswordOrUnknownUserIsRefused() {
		try {
			// A wrong password and an unknown name are told apart only by response code: 34047001
			// for the first and 34047002 for the second.
			provider.UserLogin(user(name, "not the password"), "android_phone");
			fail();
		} catch (ProviderException e) {
			assertEquals(34047001, failureCode(e));
		}
		try {
			provider.UserLogin(user("nobody", PASSWORD), "android_phone");
			fail();
		} catch (ProviderException e) {
			assertEquals(34047002, failureCode(e));
		}
	}

	@Test
	public void registeringAnExistingNameKeepsTheFirstAccount() throws Exception {
		try {
			// Registering the same name again with another MD5 password is refused with 34047001,
			// and the following login with the original PASSWORD shows that the first account's
			// password still holds.
			provider.UserRegister(new json_user_register(name, Md5Tool.stringToMD5("other"), "1", "n", null, null,
					"android_phone", "FF:FF:FF:FF:FF:FF", QUESTION, ANSWER));
			fail();
		} catch (ProviderException e) {
			assertEquals(34047001, failureCode(e));
		}
		provider.UserLogin(user(name, PASSWORD), "android_phone");
	}

	@Test
	public void autoRegisterWorksOnFirstAndLaterRuns() throws Exception {
		// A UUID built from System.nanoTime gives a device id the portal has not seen in this run,
		// so the first UserRegisterAuto call registers a new account.
		OptPreferences.getInstance().setString("UUID", "device-" + System.nanoTime());
		OptPreferences.getInstance().setString("device_id", "");
		assertEquals(200, provider.UserRegisterAuto("android_phone").getResponseCode().intValue());
		// the second run meets "user exists" and logs in with the saved account
		assertEquals(200, provider.UserRegisterAuto("android_phone").getResponseCode().intValue());
	}

	@Test
	public void resetPasswordGivesAPasswordThatLogsIn() throws Exception {
		try {
			// A wrong answer to the security question is refused with 34047001 before the correct
			// answer is tried.
			provider.ResetPassword(name, QUESTION, "wrong answer");
			fail();
		} catch (ProviderException e) {
			assertEquals(34047001, failureCode(e));
		}
		// The reset returns an initial password, which must then log in alongside the
		// saved-account login made with a null user.
		String initPassword = provider.ResetPassword(name, QUESTION, ANSWER).getInitPassword();
		provider.UserLogin(null, "android_phone");
		provider.UserLogin(user(name, initPassword), "android_phone");
	}

	@Test
	public void changedPasswordReplacesTheOldOne() throws Exception {
		try {
			// ModifyUserPassWord takes the old password first and the new one second; a wrong old
			// password is refused with 34047001.
			provider.ModifyUserPassWord("not the password", "newer");
			fail();
		} catch (ProviderException e) {
			assertEquals(34047001, failureCode(e));
		}
		assertTrue(provider.ModifyUserPassWord(PASSWORD, "newer"));
		provider.UserLogin(user(name, "newer"), "android_phone");
		// Once the password has changed, the old PASSWORD must be refused.
		try {
			provider.UserLogin(user(name, PASSWORD), "android_phone");
			fail();
		} catch (ProviderException expected) {
		}
	}

	@Test
	public void profileUpdateIsKeptByTheServer() throws Exception {
		// Only the nickname and email are set on the change object, and the head image goes
		// through its own call. The login afterwards reloads the account, so the asserts read what
		// the portal now returns.
		UserInfo change = new UserInfo();
		change.setNickName("Neo");
		change.setEmail("neo@example.org");
		provider.ModifyUserInfo(change);
		provider.UserModifyHeadImage("head-3");
		provider.UserLogin(user(name, PASSWORD), "android_phone");
		UserInfo info = provider.getUserInformation();
		assertEquals("Neo", info.getNickName());
		assertEquals("neo@example.org", info.getEmail());
		assertEquals("head-3", info.getLogoUrl());
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		// The user code is read before logout so that it can be replayed against the portal
		// afterwards.
		String userCode = provider.getUserCode();
		assertTrue(provider.UserLogout());
		assertNull(provider.getUserInformation());
		assertEquals("", OptPreferences.getInstance().getString("user_password", null));
		// A direct portal call with the old user code is answered with 34047001, which shows the
		// session ended on the server and not only in the provider.
		SystemMessageBeans beans = PortalDeal.getDataObject(new json_get_system_messages(userCode), SystemMessageBeans.class);
		assertEquals(34047001, beans.getResponseCode().intValue());
	}

	@Test
	public void channelAuthorityIsUnpaidUntilPaid() throws Exception {
		String userCode = provider.getUserCode();
		// With the same last argument 2 throughout, a free offer returns 0, an unpaid VIP channel
		// returns 1, and the same channel returns 0 once markPaid has been called for it.
		assertEquals(0, provider.getChannelAuthority(userCode, "cctv1", "po-free", 2));
		assertEquals(1, provider.getChannelAuthority(userCode, "cctv5", "po-vip", 2));
		server.markPaid("cctv5");
		assertEquals(0, provider.getChannelAuthority(userCode, "cctv5", "po-vip", 2));
	}

	@Test
	public void aSavedAccountThePortalNoLongerKnowsRegistersAgain() throws Exception {
		// After logout, the preferences are seeded as if this device had saved a registered
		// account whose name and MD5 password the portal never saw.
		provider.UserLogout();
		OptPreferences preference = OptPreferences.getInstance();
		preference.setBoolean("DONE_REGISTER", true);
		preference.setString("user_name", "gone-" + System.nanoTime());
		preference.setString("user_password", Md5Tool.stringToMD5("gone"));
		preference.setString("UUID", "device-" + System.nanoTime());
		preference.setString("device_id", "");
		// With no user code present, the loop polls getUserInformation every 20 ms until the
		// account has been registered again, and fails after 10 seconds.
		assertNull(provider.getUserCode());
		long end = System.currentTimeMillis() + 10000;
		while (provider.getUserInformation() == null) {
			assertTrue("not registered again", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
