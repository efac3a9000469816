package com.telritec.ott.data;

import com.telritec.ott.common.utils.Md5Tool;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.data.bean.user.UserInfo;
import com.telritec.ott.data.portal.PortalDeal;
import com.telritec.ott.data.portal.req.json_get_movie;
import com.telritec.ott.data.portal.req.json_user_register;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.data.provider.start.NetWorkProvider;
import com.telritec.ott.stubs.PortalServer;

/**
 * Starts the portal stand-in on an ephemeral port and joins the app to it as the start does:
 * preference ipAddress, then the ASG request.
 */
public final class PortalTestSupport {

	public static final String PASSWORD = "secret";
	public static final String QUESTION = "city?";
	public static final String ANSWER = "river town";

	private static int sUsers;

	private PortalTestSupport() {
	}

	public static PortalServer startPortal() throws Exception {
		PortalServer server = PortalServer.start(0);
		OptPreferences.getInstance().setString("ipAddress", server.getPrefix());
		PortalDeal.setPortalAddr(OptPreferences.getInstance().getString("ipAddress", PortalDeal.getPortalAddr()));
		NetWorkProvider.getInstance().getData();
		return server;
	}

	/** Registers a new user as the register screen does (which logs it in) and returns its name. */
	public static String registerAndLogon() throws Exception {
		String name = "user" + (++sUsers) + "_" + System.nanoTime();
		OptPreferences.getInstance().setString("device_id", "");
		UserOperateProvider.getInstance().UserRegister(new json_user_register(name, Md5Tool.stringToMD5(PASSWORD), "2",
				"nick", null, null, "android_phone", "FF:FF:FF:FF:FF:FF", QUESTION, ANSWER));
		return name;
	}

	private static class MovieInfoBeans {
		DataMovieInfo MovieInfo;
	}

	/** One movie of the catalogue, as json_get_movie gives it. */
	public static DataMovieInfo movie(String assetId) {
		return PortalDeal.getDataObject(new json_get_movie(null, assetId), MovieInfoBeans.class).MovieInfo;
	}

	public static UserInfo user(String name, String password) {
		UserInfo user = new UserInfo();
		user.setUserName(name);
		user.setPassword(password);
		return user;
	}
}
