/*
 * Registers and logs in the device user automatically from a TVN account and password, and reports
 * the outcome to one OnCompleteListener. autoRegister builds a hashed account name from the TVN
 * and the Wi-Fi MAC address and sends a register request; if the account already exists it falls
 * back to autoLogin. autoLogin skips the network when UserOperateProvider already reports a login,
 * and otherwise calls sendLogin. Both requests run inside AbsLoadDataHelp objects whose
 * loadDataCompleted turns response codes into listener calls and toasts. setCompleteListener must
 * be called before either entry point, because every outcome calls the listener with no null
 * check.
 */
package com.telritec.ott.data.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.common.utils.Md5Tool;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.data.R;
import com.telritec.ott.data.bean.operation.TimeInfo;
import com.telritec.ott.data.bean.user.UserBeans;
import com.telritec.ott.data.bean.user.UserInfo;
import com.telritec.ott.data.portal.req.json_user_register;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.log.AvitLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 功能：登陆注册工具利
 */
public class LoginTools {

	private final String PREFIX = "auto";

	private static final String TAG = "TvLoginTools";

	/**
	 * Portal response code for success. The 110x codes below are this class's own listener codes,
	 * 500 is passed through unchanged, and the eight-digit values are compared against portal
	 * responses.
	 */
	public final int REQUEST_SUCCESS = 200;

    /**
     * 注册成功并登陆成功
     */
	public static final int REGISTER_LOGIN_SUCCESS = 1101;

    /**
     * 登录成功
     */
	public static final int LOGIN_SUCCESS = 1102;


    /**
     * 登录失败
     */
	public static final int LOGIN_FAIL = 1103;

    /**
     * 网络错误
     */
	public static final int NETWORK_ERROR = 1104;

    /**
     * 注册失败
     */
	public static final int REGESTER_FAIL = 1105;

    /**
     * 返回服务器错误
     */
    public static final int RESPONSE_SERVER_ERROR = 500;

    /**
     * 帐号重复
     */
	public static final int REGISTER_USER_ALREADY_EXIST = 34117201;
	
	//注册账户达到上限
	public static final int REGISTER_USER_OVER_FIVE = 34117203;
	//登录用户不存在
	public final int LOGIN_USER_NOT_FIND = 34047002;
	//用户认证失败或者无效设备
	public final int LOGIN_USER_CHECK_ERROR = 34047001;
	//TVN不合法
	public final int REGISTER_TVN_ERROR = 34007209;
	//TVN密码不合法
	public final int REGISTER_TVN_PASSWORD_ERROR = 34118727;

	/**
	 * Receives every outcome. It is set only through setCompleteListener and is used on each
	 * result path without a null check.
	 */
	private OnCompleteListener mLoginComplete;

	/**
	 * Starts as the application instance and can be replaced by init. It is used for toasts and
	 * string lookups.
	 */
	private Context context = AvitApplication.getAppInstance();

	/**
	 * Written by autoRegister's loadData. These fields belong to the singleton, so overlapping
	 * registrations overwrite each other's values.
	 */
	private String userName;
	private String passWord;
	private UserOperateProvider userProvider = UserOperateProvider.getInstance();
	private OptPreferences preference = OptPreferences.getInstance();

	private LoginTools() {
	}

	/**
	 * Holder idiom: the single instance is created when getInstance first touches this class.
	 */
	private static class InstanceHolder {
		static public LoginTools loginTools = new LoginTools();
	}

	public static LoginTools getInstance() {
		return InstanceHolder.loginTools;
	}
	
	/**
	 * 初始上下文环境
	 * @param context
	 */
	public void init(Context context) {
		this.context = context;
	}

	/**
	 * 自动注册
	 * @param tvn
	 * @param tvnPass
	 * @return
	 */
	public boolean autoRegister(String tvn, String tvnPass) {
		AvitLog.d(TAG, "Into auto register ...");
		final String tvnTem = tvn;
		final String tvnPassTem = tvnPass;

		AbsLoadDataHelp dataHelp = new AbsLoadDataHelp() {

			@Override
			public Object loadData() {
				UserBeans userBeans = new UserBeans();
				// Both the TVN and the password must be non-blank. Otherwise no request is sent,
				// and the result is set to REGISTER_TVN_ERROR, which the completion step reports
				// as REGESTER_FAIL.
				if (!isStringEmpty(tvnTem) && !isStringEmpty(tvnPassTem)) {
					String macString =getMacAddress();

					// The account name is the TVN with the MAC address appended, then encoded and
					// hashed. The same TVN therefore gives different accounts on devices with
					// different MAC addresses.
					userName = tvnTem + macString;
					userName = Md5Tool.getUTF8String(userName);
					userName = Md5Tool.stringToMD5(userName);

					passWord = Md5Tool.getUTF8String(tvnPassTem);
					String gender = "1";
					// The nickname is the first six characters of the hashed name, so the hash
					// must be at least six characters long or substring throws.
					String nickName = userName.substring(0, 6);
					//TVN
					String tvnTemString = Md5Tool.getUTF8String(tvnTem);
					//tvnPass
					String tvnPass = Md5Tool.getUTF8String(tvnPassTem);
					//安全问题和答案
					String antiThiefQuestion = Md5Tool.getUTF8String("我的姓名");
					String antiThiefAnswer = Md5Tool.getUTF8String("自动注册用户");

					String type = "android_phone";

					json_user_register json_input = new json_user_register(userName, passWord, gender, nickName, tvnTemString, tvnPass, type, macString, antiThiefQuestion, antiThiefAnswer);
					try {
						userBeans = UserOperateProvider.getInstance().UserRegister(json_input);
						return userBeans;

					} catch (ProviderException e) {
						e.printStackTrace();
						// On a provider failure, the exception's attached object becomes the
						// result. It may be a UserBeans with an error code, another type, or null,
						// and each case is handled in loadDataCompleted.
						return e.getExceptionObject();
					}
				}
				else {
					userBeans.setResponseCode(REGISTER_TVN_ERROR);
					return userBeans;
				}
			}

			@Override
			public void loadDataCompleted(Object result) {
				// A null result and any result that is not a UserBeans are both reported as
				// NETWORK_ERROR with the same toast.
				if (result ==null) {
					AvitLog.e(TAG,"User register failed ! unknown error ");
					LargeToast.makeText(context, context.getString(R.string.network_err), Toast.LENGTH_SHORT).show();
					mLoginComplete.onError(NETWORK_ERROR);
				}
				else if (result instanceof UserBeans) {
					UserBeans userBeanTem = (UserBeans) result;
					AvitLog.d(TAG, "User register resoponse code is : "+ userBeanTem.getResponseCode());
					// Response codes are mapped as follows. 200 gives
					// onComplete(REGISTER_LOGIN_SUCCESS). 34007209 or 34118727 give
					// onError(REGESTER_FAIL). 34117201 starts autoLogin. 500 gives onError(500).
					// 34117203 gives onError(REGISTER_USER_OVER_FIVE). Any other code gives
					// onError(REGESTER_FAIL) and toasts the raw code.
					if ( userBeanTem.getResponseCode().equals(REQUEST_SUCCESS)) {
						AvitLog.d(TAG, "Auto registe success !");
						LargeToast.makeText(context, "新用户注册及登录成功!", Toast.LENGTH_SHORT).show();
						mLoginComplete.onComplete(REGISTER_LOGIN_SUCCESS);

					}
					else if ( userBeanTem.getResponseCode().equals(REGISTER_TVN_ERROR) || userBeanTem.getResponseCode().equals(REGISTER_TVN_PASSWORD_ERROR)) {
						mLoginComplete.onError(REGESTER_FAIL);
						AvitLog.e(TAG, "Register failed,will remain user check her TVN setting ..");
						LargeToast.makeText(context, "注册失败,请检查TVN账户设置!", Toast.LENGTH_SHORT).show();
					}
					else if ( userBeanTem.getResponseCode().equals(REGISTER_USER_ALREADY_EXIST) ) {
						AvitLog.d(TAG, "User already registe, will auto login .. ");

						// For an existing account, the listener hears from the login path instead
						// of from this method. The name here is rebuilt by hashing the encoded TVN
						// followed by the MAC address.
						String userNameTem = Md5Tool.getUTF8String(tvnTem);
						userNameTem = Md5Tool.stringToMD5(userNameTem + getMacAddress());
						String passWordTem = tvnPassTem;

						System.out
								.println("============LogonFragment userN=" + userNameTem
										+ "===========");

						autoLogin(userNameTem, passWordTem);

					}
					else if (userBeanTem.getResponseCode().equals(RESPONSE_SERVER_ERROR)) {
						AvitLog.d(TAG, "Server error ...");
						mLoginComplete.onError(RESPONSE_SERVER_ERROR);
						LargeToast.makeText(context, "服务器错误，稍后请重试！", Toast.LENGTH_SHORT).show();
					}else if (userBeanTem.getResponseCode().equals(REGISTER_USER_OVER_FIVE)) {
						mLoginComplete.onError(REGISTER_USER_OVER_FIVE);
						LargeToast.makeText(context, "该TVN帐户绑定设备数量已超过限制!", Toast.LENGTH_SHORT).show();
					}
					else {
						AvitLog.e(TAG, "User register failed, errir code : "+userBeanTem.getResponseCode());
						mLoginComplete.onError(REGESTER_FAIL);
						LargeToast.makeText(context,String.valueOf(userBeanTem.getResponseCode()), 0).show();
					}
				}
				else {
					AvitLog.e(TAG, "User register failed ! unknown error ");
					mLoginComplete.onError(NETWORK_ERROR);
					LargeToast.makeText(context,context.getString(R.string.network_err), Toast.LENGTH_SHORT).show();
				}
			}
		};
		dataHelp.start();

		// This method returns false in every case; the real outcome reaches the listener from
		// loadDataCompleted.
		return false;
	}

    /**
     * 自动登录
     * @param userName 用户名
     * @param passWord 密码
     */
	public void autoLogin(String userName, String passWord) {

		AvitLog.d(TAG, "Into auto login ...");

		// If the provider already holds a login, the listener gets LOGIN_SUCCESS straight away and
		// the given credentials are not used.
		if (userProvider.isLogin()) {
			System.out.println("已经登录!");
			mLoginComplete.onComplete(LOGIN_SUCCESS);
		} else {
			sendLogin(userName, passWord);
		}
	}

	private void sendLogin(String userName, String passWord) {
		final String fuserName = userName;
		final String fpassWord = passWord;

		AbsLoadDataHelp dataHelp = new AbsLoadDataHelp() {
			@Override
			public Object loadData() {
				try {
					// Blank credentials skip the request and produce a LOGIN_USER_CHECK_ERROR
					// response, which the completion step reports as LOGIN_FAIL.
					if (!isStringEmpty(fuserName)
							&& !isStringEmpty(fpassWord)) {
						UserInfo userInfo = new UserInfo();
						userInfo.setUserName(fuserName);
						userInfo.setPassword(fpassWord);
						// The terminal type string is the same one sent with the register request.
						return userProvider.UserLogin_qr(userInfo,
								"android_phone");
					} else {
						UserBeans userBeans = new UserBeans();
						userBeans.setResponseCode(LOGIN_USER_CHECK_ERROR);
						return userBeans;
					}

			
				} catch (ProviderException e) {
					e.printStackTrace();
					return e.getExceptionObject();
				}
			}

			// Success and every failure, a TimeInfo result included, notify the listener.
			@Override
			public void loadDataCompleted(Object result) {
				if (result ==null) {
					AvitLog.e(TAG,"Login failed ! unknown error ..");
					mLoginComplete.onError(NETWORK_ERROR);
					LargeToast.makeText(context,context.getString(R.string.network_err), 0).show();
				} else if (result instanceof UserBeans) {
					UserBeans userBeanTem = (UserBeans) result;
					AvitLog.d(TAG, "Userbean - Login response code is : "+ userBeanTem.getResponseCode());
					// Login codes are mapped as follows. 200 gives onComplete(LOGIN_SUCCESS).
					// 34047001 and 34047002 both give LOGIN_FAIL, with different toasts. 500 is
					// passed on unchanged. Any other code gives LOGIN_FAIL with no toast.
					if ( userBeanTem.getResponseCode().equals(REQUEST_SUCCESS)) {
						AvitLog.d(TAG, "Login successed !");
						LargeToast.makeText(context, "登录成功!", Toast.LENGTH_SHORT).show();
						mLoginComplete.onComplete(LOGIN_SUCCESS);
					}
					else if (userBeanTem.getResponseCode().equals(LOGIN_USER_CHECK_ERROR)) {
						AvitLog.e(TAG, "Login error, will remain user to check her tvn setting .. ");
						LargeToast.makeText(context, "登录失败,请检查TVN账户设置！", 0).show();
						mLoginComplete.onError(LOGIN_FAIL);
					}
					else if (userBeanTem.getResponseCode().equals(LOGIN_USER_NOT_FIND)) {
						AvitLog.d(TAG, "The user not found, will send register request ...");
						LargeToast.makeText(context, "登录失败,登录用户不存在!", 0).show();
						mLoginComplete.onError(LOGIN_FAIL);
					}
					else if (userBeanTem.getResponseCode().equals(RESPONSE_SERVER_ERROR)) {
						AvitLog.d(TAG, "Server error ...");
						LargeToast.makeText(context, "服务器错误，稍后请重试！", 0).show();
						mLoginComplete.onError(RESPONSE_SERVER_ERROR);
					}
					else {
						AvitLog.e(TAG, "Login failed ! erro code is : "+ userBeanTem.getExceptionCode());
						mLoginComplete.onError(LOGIN_FAIL);
					}
				} else if (result instanceof TimeInfo) {
					// A TimeInfo result always counts as a failed login, whatever its response
					// code.
					TimeInfo timeInfo = (TimeInfo) result;
					AvitLog.d(TAG, "TimeInfo - Login response code is : "+ timeInfo.getResponseCode());
					mLoginComplete.onError(LOGIN_FAIL);
				}else {
					AvitLog.e(TAG, "Login failed ! unknown error .. ");
					mLoginComplete.onError(NETWORK_ERROR);
				}
			}
		};
		dataHelp.start();
	}

    /**
     * 是否登录进去
     * @return
     */
	public boolean isLogin() {
		return userProvider.isLogin();
	}

    /**
     * 获取mac地址
     * @return
     */
	private String getMacAddress() {
		// Reads the MAC of the current Wi-Fi connection through the application instance rather
		// than the init context. The value is part of the account name, so it must match between
		// registration and login.
		WifiManager wifi = (WifiManager) AvitApplication.getAppInstance()
				.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * Runs a command and returns the first output line that contains filter. It returns null when
	 * the output ends with no match, and an empty string when starting or reading the process
	 * throws.
	 */
	private String callCmd(String cmd, String filter) {
		String result = "";
		String line = "";
		try {
			Process proc = Runtime.getRuntime().exec(cmd);
			InputStreamReader is = new InputStreamReader(proc.getInputStream());
			BufferedReader br = new BufferedReader(is);

			// skip lines until one contains the filter
			while ((line = br.readLine()) != null
					&& line.contains(filter) == false) {
			}
			result = line;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Treats null, the empty string and whitespace-only text alike; for example "  " trims to ""
	 * and counts as empty.
	 */
	private boolean isStringEmpty(String userName) {
		if (userName == null || "".equals(userName)) {
			return true;
		}
		return "".equals(userName.trim());
	}

	/**
	 * Replaces any earlier listener. The singleton holds only one, so all callers share it.
	 */
	public void setCompleteListener(OnCompleteListener cl) {
		this.mLoginComplete = cl;
	}

    /**
     * 登录完成监听
     */
	public interface OnCompleteListener {

		/**
		 * Receives REGISTER_LOGIN_SUCCESS after a fresh registration, and LOGIN_SUCCESS after a
		 * login or when a session already exists.
		 */
		public void onComplete(int state);

		/**
		 * erroCode is NETWORK_ERROR, REGESTER_FAIL, LOGIN_FAIL, RESPONSE_SERVER_ERROR or
		 * REGISTER_USER_OVER_FIVE.
		 */
		public void onError(int erroCode);
	}

}
