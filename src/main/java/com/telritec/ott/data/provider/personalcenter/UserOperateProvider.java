/*
 * Holds the app's single account session and talks to the portal through PortalDeal for
 * registration, login, logout, profile and password changes, password reset and channel
 * authorization. Credentials live in OptPreferences: registration and login write the user name,
 * password and device id there, and a login without a user reads them back, so register-then-login
 * and background relogin both run through UserLogin(null, ...). A successful login caches the
 * returned UserInfo in userInformation, which getUserCode, ModifyUserInfo and ModifyUserPassWord
 * read; logout clears it and the saved password. When getUserCode finds no user code it returns
 * null at once and, for up to three consecutive misses while online, starts a background thread
 * that auto-registers or logs in with the saved account. Most portal calls report a refused or
 * missing reply as a ProviderException carrying that reply.
 */
package com.telritec.ott.data.provider.personalcenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.common.utils.MLog;
import com.telritec.ott.common.utils.Md5Tool;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.common.utils.UID;
import com.telritec.ott.data.bean.operation.OperationBeans;
import com.telritec.ott.data.bean.operation.TimeInfo;
import com.telritec.ott.data.bean.user.UserBeans;
import com.telritec.ott.data.bean.user.UserInfo;
import com.telritec.ott.data.portal.PortalDeal;
import com.telritec.ott.data.portal.req.json_auth_prod;
import com.telritec.ott.data.portal.req.json_get_logon_time;
import com.telritec.ott.data.portal.req.json_logout;
import com.telritec.ott.data.portal.req.json_user_logon;
import com.telritec.ott.data.portal.req.json_user_modify_password;
import com.telritec.ott.data.portal.req.json_user_register;
import com.telritec.ott.data.portal.req.json_user_get_password;
import com.telritec.ott.data.portal.req.json_user_update;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.live.EpgReserveProvider;
import com.telritec.ott.log.AvitLog;

/**
 * Lazy singleton; the methods share the session fields below, so callers on different threads see
 * the same login state and cached profile.
 */
public class UserOperateProvider {

    /**
     * Set true after a successful UserLogin or UserLogin_qr and set false on logout.
     */
    private boolean loginState = false;

    /**
     * Profile from the last successful login; volatile because the relogin started by getUserCode
     * writes it on a background thread while other callers read it. Null before login and after
     * logout.
     */
    private volatile UserInfo userInformation;

    private static UserOperateProvider INSTANCE;

    public UserInfo getUserInformation() {
        return userInformation;
    }

    /**
     * One-shot value handed over through setIndex and getIndex; reading it resets it to 0.
     */
    private int index = 0;
    /**
     * Consecutive getUserCode calls that found no user code while online; a relogin starts only
     * while this is 1 to 3, and any found code resets it to 0.
     */
    private int failedCount = 0;

    /**
     * Application context captured when the singleton is built; used only for the connectivity
     * check.
     */
    private Context mContext = AvitApplication.getAppInstance();

    /**
     * Private so that getInstance is the only way to reach the shared session.
     */
    private UserOperateProvider() {

    }

    /**
     * Synchronized so two first callers cannot build two instances with separate sessions.
     */
    public static synchronized UserOperateProvider getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UserOperateProvider();
        }
        return INSTANCE;
    }

    /**
     * 注册用户，成功后使用保存的账号登录
     *
     * @param user
     *            注册请求
     *
     * @return 登录结果
     *
     * @throws ProviderException
     */
    public UserBeans UserRegister(json_user_register user) throws ProviderException {
        OptPreferences preference = OptPreferences.getInstance();

        UserBeans userBean = PortalDeal.getDataObject(user, UserBeans.class);

        // Registration counts as done for code 200 and also for 34117201; any other code, or no
        // reply at all, throws with the reply, which may be null.
        if (userBean == null || userBean.getResponseCode() != 200 && userBean.getResponseCode() != 34117201) {
            Log.d("UserOperatePorvider", "注册失败");
            throw new ProviderException(userBean);
        }

        // The reply's device id and the requested name and password are saved first, because the
        // login below reads them back from preferences rather than from the request.
        String deviecId = userBean.getDeviceId();
        preference.setString("device_id", deviecId);
        preference.setString("user_name", user.getUser_name());
        preference.setString("user_password", user.getPassword());

        MLog.i(Thread.currentThread().getStackTrace(), "LogonFragment deviceID: " + deviecId);
        MLog.i(Thread.currentThread().getStackTrace(), "LogonFragment username: " + user.getUser_name());

        Log.d("UserOperatePorvider", "注册成功，进行登录");
        // Logs in with the saved account, so the caller receives the login reply, and a refused
        // login throws from here even though registration succeeded.
        return UserLogin(null, user.getDevice_type());

    }

    /**
     * 自动注册
     */
    public UserBeans UserRegisterAuto(String userDeviceType) throws ProviderException {
        UserBeans userBeans = null;
        OptPreferences preference = OptPreferences.getInstance();

        String userName, password, nickName, tvnCode, tvnPwd, gender, deviceType, deviceMac = "";
        String name = "Hello world?";
        String answer = "This is AVIT!";
        tvnCode = preference.getString("tvn_code", "");
        tvnPwd = preference.getString("tvn_pwd", "");
        Log.d("UserOperatePorvider", "tvnNo:" + tvnCode);

        // Both the TVN code and the TVN password must already be saved; otherwise no request is
        // sent and null is returned after the error log.
        if (!TextUtils.isEmpty(tvnPwd) && !TextUtils.isEmpty(tvnCode)) {
            // The saved UUID becomes the account name, with a fixed fallback when none is stored.
            userName = preference.getString("UUID", "");
            if (TextUtils.isEmpty(userName)) {
                userName = "INVALID-DEVICE-ID-FFFFFFFF0000FFFF";
            }

            // Keeps the last 32 characters: a 40-character UUID becomes its characters 8 to 39.
            if (userName.length() > 32) {
                userName = userName.substring(userName.length() - 32);
            }

            // An explicit device type wins and is saved for later logins that pass none; otherwise
            // the saved one is reused.
            if (!TextUtils.isEmpty(userDeviceType)) {
                deviceType = userDeviceType;
                AvitLog.d("UserRegisterAuto", "deviceType不为空，" + deviceType);
                preference.setString("device_type", deviceType);
            } else {
                deviceType = preference.getString("device_type", "");
                AvitLog.d("UserRegisterAuto", "deviceType为空，" + deviceType);
            }

            // The TVN password doubles as the account password, so it is also what the following
            // saved-account login uses.
            password = tvnPwd;
            gender = "1";
            // Nickname is product and model joined by #, trimmed to its last 32 characters like
            // the user name.
            nickName = Build.PRODUCT + "#" + Build.MODEL;
            if (nickName.length() > 32) {
                nickName = nickName.substring(nickName.length() - 32);
            }
            // The two fixed strings swap places here, so answer holds the first and name the
            // second when the request is built.
            answer = name;
            name = "This is AVIT!";
            deviceMac = UID.getMACAddress();

            // A full colon-separated MAC is 17 characters; a missing or shorter value is replaced
            // with the all-FF placeholder.
            if (deviceMac == null || deviceMac.length() < 17) {
                deviceMac = "FF:FF:FF:FF:FF:FF";
            }

            AvitLog.d("UserRegisterAuto", userName);
            AvitLog.d("UserRegisterAuto", nickName);
            AvitLog.d("UserRegisterAuto", deviceMac);
            AvitLog.d("UserRegisterAuto", deviceType);

            json_user_register json_input = new json_user_register(userName, password, gender, nickName,
                    tvnCode, tvnPwd, deviceType, deviceMac, answer, name);

            // Goes through UserRegister, so the result is the login reply and any refusal
            // propagates as ProviderException.
            userBeans = UserRegister(json_input);

        } else {
            AvitLog.e(
                    "UserRegisterAuto",
                    "ERROR : please set \n com.telritec.ott.common.constant.AvitConstant.INTEGRATE_TVN_NO, \ncom.avit.ott.common.constant.AvitConstant.INTEGRATE_TVN_PWD");
        }
        return userBeans;
    }

    /**
     * 输入的用户名，密码登录；User 为空时使用已保存的账号登录
     *
     * @param User
     *            登录用户
     *
     * @return 登录结果
     */
    public UserBeans UserLogin(UserInfo User, String userDeviceType) throws ProviderException {

        String password, userName, deviceType, deviceId, mac = null;
        OptPreferences preference = OptPreferences.getInstance();

        UserInfo user;
        // With a supplied user the plain password is MD5-hashed once and written back into that
        // object, so the unsalted hash is what gets saved on success.
        if (User != null) {
            userName = User.getUserName();
            password = Md5Tool.stringToMD5(User.getPassword());
            User.setPassword(password);
            user = User;
        } else {
            // Without a user the saved name and password are used as stored; an empty saved
            // password also blanks the name, so the request goes out with an empty account name.
            password = preference.getString("user_password", "");
            userName = preference.getString("user_name", "");
            Log.d("UserOperatePorvider", "开始自动登录 " + userName);
            user = new UserInfo();
            user.setPassword(password);
            if (password.length() != 0) {
            } else {
                userName = "";
            }
            user.setUserName(userName);
        }

        // ---时间戳

        json_get_logon_time json_stamp = new json_get_logon_time(userName);
        // The portal's logon time salts the password; without a non-empty time no login is
        // attempted and this throws with the time reply, which may be null.
        TimeInfo time = PortalDeal.getDataObject(json_stamp, TimeInfo.class);
        if (time == null || time.getTime() == null || "".equals(time.getTime())) {
            Log.d("UserOperateProvider", "获取时间戳失败");
            UserBeans userBeans = new UserBeans();
            if (time != null) {
                userBeans.setResponseCode(time.getResponseCode());
                userBeans.setMessage(time.getMessage());
            }
            throw new ProviderException(time);
        }

        // Sent password is MD5 of the time followed by the hashed password: with typed password p
        // and time t that is MD5(t + MD5(p)), while only MD5(p) is saved.
        password = Md5Tool.stringToMD5(time.getTime() + password);
        // ---登录

        deviceId = preference.getString("device_id", "");
        // An empty saved device id is sent as null rather than as an empty string.
        if (deviceId.length() == 0) {
            deviceId = null;
        }
        json_user_logon json = new json_user_logon(userName, password, deviceId, userDeviceType, mac);

        Log.d("UserOperatePorvider", "devicetype是" + userDeviceType);
        // An explicit device type overrides the saved one, and the result replaces the value
        // passed to the constructor.
        if (!TextUtils.isEmpty(userDeviceType)) {
            deviceType = userDeviceType;
        } else {
            deviceType = preference.getString("device_type", "");
            Log.d("UserOperatePorvider", "devicetype是" + deviceType);
        }

        json.setDevice_type(deviceType);
        // The constructor received a null MAC; the real or placeholder MAC is set afterwards.
        mac = UID.getMACAddress();
        if (mac == null || mac.length() < 17) {
            mac = "FF:FF:FF:FF:FF:FF";
        }
        json.setMac(mac);

        StringBuffer loginLog = new StringBuffer("json_user_logon\n");
        loginLog.append("user_name : ").append(userName).append("\n");
        loginLog.append("device_id : ").append(deviceId == null ? "null" : deviceId).append("\n");
        loginLog.append("device_type : ").append(deviceType).append("\n");
        loginLog.append("mac : ").append(mac).append("\n");

        Log.d("UserOperateProvider", loginLog.toString());
        UserBeans userBean = PortalDeal.getDataObject(json, UserBeans.class);
        // Both 0 and 200 mean success; anything else, or no reply, throws with the reply.
        if (userBean == null || userBean.getResponseCode() != 0 && userBean.getResponseCode() != 200) {
            Log.d("UserOperateProvider", "登录失败");
            throw new ProviderException(userBean);
        } else {
            // Saves the unsalted password and the name so a later UserLogin(null, ...) can repeat
            // this login; the portal's device id is kept only when none was saved before.
            preference.setString("user_password", user.getPassword());
            preference.setString("user_name", user.getUserName());
            if ("".equals(preference.getString("device_id", ""))) {
                preference.setString("device_id", userBean.getDeviceId());
            }
            Log.d("UserOperatePorvider", "登录成功");
            // Setting userInformation is what makes getUserCode return a code from now on.
            loginState = true;
            userInformation = userBean.getUserInfo();

            return userBean;
        }
    }

    /**
     * 输入的用户名，密码登录（二维码登录）
     *
     * @param User
     *            登录用户，密码已经过 MD5 处理
     *
     * @return 登录结果
     */
    public UserBeans UserLogin_qr(UserInfo User, String userDeviceType) throws ProviderException {

        String password, userName, deviceId, mac = null;
        OptPreferences preference = OptPreferences.getInstance();

        System.out.println("LogonFragment UserLogin");

        UserInfo user;
        // The supplied password goes into the salt step unchanged; only the time salt is applied
        // here.
        if (User != null) {
            userName = User.getUserName();
            password = User.getPassword();
            user = User;
        } else {
            password = preference.getString("user_password", "");
            userName = preference.getString("user_name", "");
            user = new UserInfo();
            user.setPassword(password);
            // Same saved-account fallback as UserLogin: no saved password means an empty user
            // name.
            if (password.length() != 0) {
            } else {
                userName = "";
            }
            user.setUserName(userName);
        }

        // ---时间戳

        json_get_logon_time json_stamp = new json_get_logon_time(userName);
        TimeInfo time = PortalDeal.getDataObject(json_stamp, TimeInfo.class);
        if (time == null || time.getTime() == null || "".equals(time.getTime())) {
            UserBeans userBeans = new UserBeans();
            if (time != null) {
                userBeans.setResponseCode(time.getResponseCode());
                userBeans.setMessage(time.getMessage());
            }
            System.out.println("LogonFragment time fail!!!!");
            throw new ProviderException(time);
        } else {
            // Salted the same way as UserLogin: MD5 of the time followed by the password.
            password = Md5Tool.stringToMD5(time.getTime() + password);
        }

        // ---登录

        deviceId = preference.getString("device_id", "");
        if (deviceId.length() != 0) {
        } else {
            deviceId = null;
        }
        json_user_logon json = new json_user_logon(userName, password, deviceId, userDeviceType, mac);
        // Device type comes only from the argument here, with no fallback to the saved value, so
        // null or empty is set as passed.
        json.setDevice_type(userDeviceType);
        mac = UID.getMACAddress();
        if (mac == null || mac.length() < 17) {
            mac = "FF:FF:FF:FF:FF:FF";
        }
        json.setMac(mac);

        StringBuffer loginLog = new StringBuffer("json_user_logon\n");
        loginLog.append("user_name : ").append(userName).append("\n");
        loginLog.append("device_id : ").append(deviceId == null ? "null" : deviceId).append("\n");
        loginLog.append("device_type : ").append(userDeviceType).append("\n");
        loginLog.append("mac : ").append(mac).append("\n");

        AvitLog.d("UserOperateProvider", loginLog);

        UserBeans userBean = PortalDeal.getDataObject(json, UserBeans.class);
        // Success codes and saved state match UserLogin, so a QR login also becomes the account
        // that saved-account relogins use.
        if (userBean == null || userBean.getResponseCode() != 0 && userBean.getResponseCode() != 200) {
            System.out.println("LogonFragment Logon fail!!!!");
            throw new ProviderException(userBean);
        } else {
            preference.setString("user_password", user.getPassword());
            preference.setString("user_name", user.getUserName());
            if ("".equals(preference.getString("device_id", ""))) {
                preference.setString("device_id", userBean.getDeviceId());
            }
            loginState = true;
            userInformation = userBean.getUserInfo();
            return userBean;
        }
    }

    /**
     * Ends the session locally whatever the portal answers and always returns true; only the
     * logout request itself depends on having a user code.
     */
    public boolean UserLogout() throws ProviderException {

        // getUserCode may start a background relogin when no code is cached, and the logout
        // request then carries a null code.
        String usercode = getUserCode();
        json_logout json = new json_logout(usercode);
        OperationBeans optBean = PortalDeal.getDataObject(json, OperationBeans.class);

        if (optBean != null && 200 != optBean.getResponseCode()) {
            loginState = false;
            userInformation = null;

            try {
                EpgReserveProvider.getInstance().setmReserveList(null);
            } catch (Exception e) {

            }
        }

        // Clearing the saved password makes later saved-account logins send an empty user name
        // until someone logs in again.
        OptPreferences.getInstance().setString("user_password", "");

        loginState = false;
        userInformation = null;

        try {
            // Drops the cached EPG reservations; any failure there is ignored so logout still
            // completes.
            EpgReserveProvider.getInstance().setmReserveList(null);
        } catch (Exception e) {

        }

        return true;
    }

    /**
     * 更新用户
     *
     * @param userInfo
     *            包含昵称、邮箱、用户头像的用户信息
     *
     * @return 传入的用户信息
     */
    public UserInfo ModifyUserInfo(UserInfo userInfo) throws ProviderException {

        // The update is addressed by the current user code; if none is cached this gets null and
        // may start a background relogin.
        String usercode = getUserCode();
        json_user_update json = new json_user_update(usercode);
        // An empty email or nickname is left out of the request, while any non-null logo, even an
        // empty one, is sent.
        if (userInfo.getEmail() != null && userInfo.getEmail().length() > 0) {
            json.setEmail(userInfo.getEmail());
        }
        if (userInfo.getNickName() != null && userInfo.getNickName().length() > 0) {
            json.setNick_name(userInfo.getNickName());
        }
        if (userInfo.getLogoUrl() != null) {
            json.setLogo(userInfo.getLogoUrl());
        }

        OperationBeans optBean = PortalDeal.getDataObject(json, OperationBeans.class);
        // Only a 200 reply updates the cached profile, which needs userInformation to be set, so
        // callers must be logged in.
        if (optBean != null && optBean.getResponseCode() == 200) {
            if (userInfo.getEmail() != null && userInfo.getEmail().length() > 0) {
                userInformation.setEmail(userInfo.getEmail());
            }
            if (userInfo.getNickName() != null && userInfo.getNickName().length() > 0) {
                userInformation.setNickName(userInfo.getNickName());
            }

            // An empty logo was sent to the portal but does not replace the cached logo URL.
            if (userInfo.getLogoUrl() != null && userInfo.getLogoUrl().length() > 0) {
                userInformation.setLogoUrl(userInfo.getLogoUrl());
            }
            // Returns the caller's object, not the cached profile.
            return userInfo;
        } else {
            throw new ProviderException(optBean);
        }

    }

    /**
     * Sends only a logo URL through ModifyUserInfo, so email and nickname are left out of the
     * update.
     */
    public UserInfo UserModifyHeadImage(String logoUrl) throws ProviderException {
        UserInfo user = new UserInfo();
        user.setLogoUrl(logoUrl);
        return ModifyUserInfo(user);
    }

    public boolean ModifyUserPassWord(String oldPassWord, String newPassWord) throws ProviderException {
        OptPreferences preference = OptPreferences.getInstance();
        // Requires a cached profile for the user code; both passwords are MD5-hashed before
        // sending.
        String userCode = userInformation.getUserCode();
        String userName = preference.getString("user_name", "");
        String newPwd = Md5Tool.stringToMD5(newPassWord);
        String oldPwd = Md5Tool.stringToMD5(oldPassWord);
        json_user_modify_password json = new json_user_modify_password(userCode, userName, oldPwd, newPwd);

        OperationBeans optBean = PortalDeal.getDataObject(json, OperationBeans.class);
        if (optBean != null && optBean.getResponseCode() == 200) {
            // Stores the new hash so the next saved-account login uses the new password.
            preference.setString("user_password", newPwd);
            return true;
        } else {
            throw new ProviderException(optBean);
        }

    }

    /**
     * 重置密码
     *
     * @param userName
     * @param question
     * @param answer
     *
     * @return 包含初始密码的结果
     */
    public UserBeans ResetPassword(String userName, String question, String answer) throws ProviderException {

        json_user_get_password json = new json_user_get_password(userName, question, answer);
        UserBeans usBean = PortalDeal.getDataObject(json, UserBeans.class);

        // Success is judged by the presence of an initial password, not by the response code.
        if (usBean != null && usBean.getInitPassword() != null) {

            // The initial password is hashed and saved, so a following UserLogin(null, ...) uses
            // it together with whatever user name is already saved, not the name passed here.
            String initPwd = Md5Tool.stringToMD5(usBean.getInitPassword());
            OptPreferences.getInstance().setString("user_password", initPwd);
            return usBean;
        } else {
            throw new ProviderException(usBean);
        }
    }

    /**
     * 用户码为空时，在后台线程中自动注册或重新登录（最多尝试三次）
     */
    public synchronized String getUserCode() {
        // Runs under the instance lock, so failedCount is read and updated by one caller at a
        // time.
        String usercode = null;
        if (userInformation != null) {
            usercode = userInformation.getUserCode();
        }
        // A found code resets the miss counter, so a later loss of the session again gets three
        // relogin attempts.
        if (!TextUtils.isEmpty(usercode)) {
            failedCount = 0;
        } else {
            // Offline misses do not count toward the limit; they only post a toast.
            if (isNetworkAvailable()) {
                failedCount++;
                Log.d("getUserCode", "getUserCode: usercode is null! relogin");
                // Counter values 1, 2 and 3 start a relogin; from the fourth consecutive miss on
                // nothing starts until a code is seen again.
                if (failedCount < 4) {
                    // The caller is not blocked: this call returns null at once, and a later call
                    // sees the code once the background login has set userInformation.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // The thread gets its own Looper and blocks in loop() below until the
                            // submitted work quits it, which keeps the thread alive while the work
                            // runs.
                            Looper.prepare();
                            final Looper looper = Looper.myLooper();
                            AvitApplication.singleSubmit(new AbsLoadDataHelp() {

                                @Override
                                public void loadDataCompleted(Object data) {

                                }

                                @Override
                                public Object loadData() {
                                    UserBeans userBean;
                                    OptPreferences preference = OptPreferences.getInstance();
                                    // DONE_REGISTER chooses between auto-registration and a
                                    // saved-account login; it is set only when registration
                                    // returns code 200, so a success reported as 0 leaves it unset
                                    // and registration runs again next time.
                                    if (!preference.getBoolean("DONE_REGISTER", false)) {
                                        try {
                                            userBean = UserOperateProvider.this
                                                    .UserRegisterAuto("android_phone");
                                            if (userBean != null && userBean.getResponseCode() == 200) {
                                                Log.d("MainFrameActivity", "注册登录成功");
                                                preference.setBoolean("DONE_REGISTER", true);
                                            }
                                        } catch (ProviderException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            // UserLogin returns only replies with code 0 or 200
                                            // and throws otherwise, so refused logins reach the
                                            // catch below.
                                            userBean = UserOperateProvider.this.UserLogin(null, "android_phone");
                                            if (userBean.getResponseCode() == 34047002) {
                                                Log.d("MainFrameActivity", "登录不成功,重新注册");
                                                userBean = UserOperateProvider.this
                                                        .UserRegisterAuto("android_phone");
                                            } else {
                                                if (userBean.getResponseCode() != 200) {
                                                    Log.d("MainFrameActivity", "登录不成功");
                                                } else {
                                                    Log.d("MainFrameActivity", "登录成功");
                                                }
                                            }
                                        } catch (ProviderException e) {
                                            e.printStackTrace();
                                            // UserLogin throws with the refused reply. A saved account that the
                                            // portal no longer knows registers again; after a logout no password
                                            // is saved.
                                            if (preference.getString("user_password", "").length() != 0
                                                    && e.getExceptionObject() instanceof UserBeans
                                                    && ((UserBeans) e.getExceptionObject()).getResponseCode() == 34047002) {
                                                Log.d("MainFrameActivity", "登录不成功,重新注册");
                                                try {
                                                    UserOperateProvider.this.UserRegisterAuto("android_phone");
                                                } catch (ProviderException e1) {
                                                    e1.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                    // Quitting the looper lets Looper.loop() return so the thread
                                    // ends, whether or not the login worked.
                                    looper.quit();
                                    return null;
                                }
                            });
                            Looper.loop();
                        }
                    }).start();
                }
            } else {
                // The toast is posted to the main looper because getUserCode can be called from
                // any thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(AvitApplication.getAppInstance(), "网络异常", Toast.LENGTH_LONG).show();
                    }
                });
            }
            usercode = null;
        }
        return usercode;
    }

    public int getChannelAuthority(String userCode, String channelCode, String productOfferId, int channelType) throws ProviderException {

        json_auth_prod inf = new json_auth_prod(userCode, productOfferId, channelCode);
        inf.setChannel_type(channelType);

        OperationBeans opt = PortalDeal.getDataObject(inf, OperationBeans.class);

        if (null == opt)
            throw new ProviderException(opt);

        // Returns the portal's sub flag as is; only a missing reply throws, and the response code
        // is not checked.
        return opt.getSubFlag();
    }

    public boolean isLogin() {
        // Goes through getUserCode, so asking while logged out may start a background relogin or
        // show the network toast.
        if(!TextUtils.isEmpty(getUserCode())){
            return true;
        }else{
            return false;
        }
    }

    public int getIndex() {
        // Read-and-reset: after setIndex(3), getIndex returns 3 once and then 0.
        int res = index;
        index = 0;
        return res;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 判断网络是否可用
     */
    private boolean isNetworkAvailable() {
        // False without a context or without an active network; otherwise the active network's
        // availability.
        if (mContext != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
            return false;
        }
        return false;
    }

}
