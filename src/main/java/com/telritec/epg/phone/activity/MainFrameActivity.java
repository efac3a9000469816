/*
 * Hosts the phone app's main tabbed screen: creation starts the shared service and receivers,
 * hooks the update check, records the display size and wires a radio-button tab bar. A network
 * load in getMsgInfo then lets switch2fragment choose the first tab, and appStart registers or
 * logs in the user. onClick swaps the fragment tagged "TOP" in the content container, first
 * clearing the back stack and any search fragment tagged "TITLE". onBackPressed and
 * onActivityResult find the current fragments through these same two tags. ManageService message
 * callbacks are cleared and rebuilt on each tab switch, and onDestroy releases services and
 * receivers, then ends the process.
 */
package com.telritec.epg.phone.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telritec.epg.phone.activity.fragment.HomeFragment;
import com.telritec.epg.phone.activity.fragment.LivePlayFragment;
import com.telritec.epg.phone.activity.fragment.LookBackFragment;
import com.telritec.epg.phone.activity.fragment.PersonalCenterFragment;
import com.telritec.epg.phone.activity.fragment.WebViewFragment;
import com.telritec.epg.phone.search.EPGSearchFragment;
import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.base.BaseFragmentActivity;
import com.telritec.ott.common.dialog.QuitDialog;
import com.telritec.ott.common.ui.AvitIOSInputDialog;
import com.telritec.ott.common.ui.LargeToastDialog;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.common.utils.MLog;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.user.UserBeans;
import com.telritec.ott.data.portal.PortalDeal;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.data.provider.start.NetWorkProvider;
import com.telritec.ott.flytv.FlyTVProvider;
import com.telritec.ott.live.broadcast.ReserveReceiver;
import com.telritec.ott.live.fragment.phone.EpgFragmentNew2;
import com.telritec.ott.live.fragment.phone.LoginFragmentInf;
import com.telritec.ott.log.AvitLog;
import com.telritec.ott.phone.ManageService;
import com.telritec.ott.phone.R;
import com.telritec.ott.phone.RemindDialogIOS;
import com.telritec.ott.phone.dialog.ExitDialogIOS;
import com.telritec.ott.phone.reciever.WlanStateChangedReceiver;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 功能简述:主框架
 */
public class MainFrameActivity extends BaseFragmentActivity implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Assigned only near the end of onCreate, so onClick, cleanStack, onBackPressed and
     * onActivityResult must not run before then.
     */
    private FragmentManager fm;
    private AtomicBoolean isLoadFinish = new AtomicBoolean(false);
    /**
     * Set first thing in onDestroy; onClick checks it so a late background completion does not
     * commit a fragment into a destroyed activity.
     */
    private AtomicBoolean isDestroy = new AtomicBoolean(false);

    /**
     * Both hold the view id of a tab button, not a tab index; onClick moves curTab into oldTab
     * before storing the newly clicked id.
     */
    private int oldTab = 0;
    private int curTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Service init runs on every create, including a recreation with saved state.
        ManageService.getInstance(this).init();
        // Paired with the unregister call in onDestroy.
        ReserveReceiver.registerReceiver(this);

        // The listener handles only the update-available case; with no update it does nothing.
        PgyUpdateManager.register(this, new UpdateManagerListener() {

            @Override
            public void onUpdateAvailable(String str) {

                final AppBean bean = UpdateManagerListener
                        .getAppBeanFromString(str);

                PackageManager packageManager = getApplication()
                        .getPackageManager();
                PackageInfo packageInfo;
                try {
                    packageInfo = packageManager.getPackageInfo(
                            getApplication().getPackageName(), 0);

                    // The installed versionCode is an int already; both sides are parsed so they
                    // compare as numbers, and a non-numeric remote version string would raise
                    // NumberFormatException, which the catch below does not cover.
                    int i = Integer.parseInt("" + packageInfo.versionCode);
                    int j = Integer.parseInt(bean.getVersionCode());
                    // Example: installed 12 and remote "13" shows the dialog; an equal or older
                    // remote version shows nothing.
                    if (i < j) {
                        // The dialog takes four fifths of the app width and two thirds of its
                        // height, e.g. 864 x 1280 for 1080 x 1920.
                        RemindDialogIOS dialog = new RemindDialogIOS(
                                MainFrameActivity.this, bean.getReleaseNote(),
                                AvitApplication.getWidth() * 4 / 5,
                                AvitApplication.getHeight() * 2 / 3, bean
                                        .getDownloadURL(), null);

                        dialog.setOnSuccessListener(new RemindDialogIOS.SuccessListener() {

                            @Override
                            public void onSuccess() {
                                // The new build number is stored locally only when the dialog
                                // reports success, not when it is merely shown.
                                UpdateManagerListener
                                        .updateLocalBuildNumber(bean
                                                .getVersionCode());
                            }
                        });
                        dialog.show();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNoUpdateAvailable() {
            }
        });

        WlanStateChangedReceiver.registerReceiver(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // These static fields are shared app-wide through AvitApplication, so every later size
        // calculation reads the values written here.
        AvitApplication.DENDPI = dm.densityDpi;
        // 注意！！！AvitApplication.WIDTH的值永远不大于AvitApplication.HEIGHT
        AvitApplication.WIDTH = dm.heightPixels;
        AvitApplication.HEIGHT = dm.widthPixels;
        // Example: portrait 1080 x 1920 first gives WIDTH 1920 and HEIGHT 1080, then swaps to 1080
        // and 1920; landscape 1920 x 1080 already gives 1080 and 1920 with no swap.
        if (AvitApplication.WIDTH > AvitApplication.HEIGHT) {
            int TEMP = AvitApplication.WIDTH;
            AvitApplication.WIDTH = AvitApplication.HEIGHT;
            AvitApplication.HEIGHT = TEMP;
        }
        // Services, receivers and global sizes are set before the base class runs; on recreation,
        // the support library restores saved fragments during this call.
        super.onCreate(savedInstanceState);
        PgyUpdateManager.register(this);
        setContentView(R.layout.epg_main_frame_layout);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns true, consuming the event, only when more than one finger is down;
                // single touches return false and behave normally.
                return event.getPointerCount() > 1;
            }
        });

        RadioButton rbtn0 = (RadioButton) findViewById(R.id.radioButton0);
        rbtn0.setOnCheckedChangeListener(this);
        // A long press on the first tab opens a settings dialog to edit the portal address, the
        // EPG address and the EPG-server toggle.
        rbtn0.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                final AvitIOSInputDialog dlg = new AvitIOSInputDialog(
                        MainFrameActivity.this);
                LinearLayout linearLayout = new LinearLayout(
                        MainFrameActivity.this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                TextView portServerTitle = new TextView(MainFrameActivity.this);
                portServerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources()
                                .getDimension(com.telritec.epg.data.R.dimen.dlgFontCtx));
                portServerTitle.setText("port_address:");
                portServerTitle.setTextColor(Color.BLACK);
                
                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int dimensionPixelSize = getResources().getDimensionPixelSize(com.telritec.epg.data.R.dimen.edit_horizontal_margin);
                lparams.rightMargin = dimensionPixelSize;
                lparams.leftMargin = dimensionPixelSize;
                lparams.topMargin = dimensionPixelSize;
                lparams.bottomMargin = dimensionPixelSize;
                linearLayout.addView(portServerTitle,lparams);
                
                
                final EditText tv = new EditText(MainFrameActivity.this);
                // Shows the saved "ipAddress", or the current portal address when none is saved.
                tv.setText(OptPreferences.getInstance().getString(
                        "ipAddress", PortalDeal.getPortalAddr()));
                
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(com.telritec.epg.data.R.dimen.dlgFontCtx));
                tv.setBackgroundResource(com.telritec.epg.data.R.drawable.dlg_edt_full_bg);
                final int padding = getResources().getDimensionPixelSize(com.telritec.epg.data.R.dimen.edit_horizontal_padding);
                tv.setPadding(padding, padding, padding, padding);
                linearLayout.addView(tv,lparams);
                
                TextView epgServerTitle = new TextView(MainFrameActivity.this);
                epgServerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources()
                                .getDimension(com.telritec.epg.data.R.dimen.dlgFontCtx));
                epgServerTitle.setText("epg_address:");
                epgServerTitle.setTextColor(Color.BLACK);
                linearLayout.addView(epgServerTitle,lparams);
                
                final EditText tv_epg = new EditText(MainFrameActivity.this);
                // Falls back to a built-in EPG address until one is saved.
                tv_epg.setText(OptPreferences.getInstance().getString(
                        "epgAddress", "http://asg.ott.example:8080/Epg"));
                tv_epg.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(com.telritec.epg.data.R.dimen.dlgFontCtx));
                tv_epg.setBackgroundResource(com.telritec.epg.data.R.drawable.dlg_edt_full_bg);
                tv_epg.setPadding(padding, padding, padding, padding);
               
                linearLayout.addView(tv_epg,lparams);
                
                final CheckBox cb = new CheckBox(MainFrameActivity.this);
                cb.setText(OptPreferences.getInstance().getString(
                        "ipAddress", PortalDeal.getPortalAddr()));
                cb.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(com.telritec.epg.data.R.dimen.dlgFontCtx));
                cb.setText("use huan EPG");
                cb.setTextColor(Color.BLACK);
                cb.setBackgroundResource(com.telritec.epg.data.R.drawable.dlg_edt_full_bg);
                // Defaults to checked; each change is written to preferences at once, so closing
                // the dialog without OK does not undo it.
                cb.setChecked(OptPreferences.getInstance().getBoolean("use_EPG_server", true));
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        OptPreferences.getInstance().setBoolean("use_EPG_server", isChecked);
                        
                    }
                });

                LinearLayout.LayoutParams cbParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int dimensionPixelSize1 = getResources().getDimensionPixelSize(
                        com.telritec.epg.data.R.dimen.edit_horizontal_margin);
                cbParams.rightMargin = dimensionPixelSize1;
                cbParams.leftMargin = dimensionPixelSize1;
                cbParams.topMargin = dimensionPixelSize1;
                cbParams.bottomMargin = dimensionPixelSize1;
                cb.setPadding(padding, padding, padding, padding);
                linearLayout.addView(cb,cbParams);
                FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                int dimensionPixelSize2 = getResources().getDimensionPixelSize(
                        com.telritec.epg.data.R.dimen.edit_horizontal_margin);
                fparams.rightMargin = dimensionPixelSize2;
                fparams.leftMargin = dimensionPixelSize2;
                fparams.topMargin = dimensionPixelSize2;
                fparams.bottomMargin = dimensionPixelSize2;

                dlg.setContentView(linearLayout, fparams);
                dlg.setRightButtonListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // OK stores both trimmed addresses; the portal address is also pushed into
                        // PortalDeal at once, while the EPG address is only saved, and empty input
                        // is stored as an empty string.
                        String ipAddress = tv.getText().toString().trim();
                        OptPreferences.getInstance().setString("ipAddress",
                                ipAddress);
                        PortalDeal.setPortalAddr(ipAddress);
                        String epgAddress = tv_epg.getText().toString().trim();
                        OptPreferences.getInstance().setString("epgAddress",
                                epgAddress);
                        dlg.dismiss();

                    }
                });
                dlg.show();
                // Returning false reports the long click as not handled to the framework.
                return false;
            }
        });
        RadioButton rbtn1 = (RadioButton) findViewById(R.id.radioButton1);
        rbtn1.setOnCheckedChangeListener(this);

        RadioButton rbtn2 = (RadioButton) findViewById(R.id.radioButton2);
        rbtn2.setOnCheckedChangeListener(this);

        RadioButton rbtn3 = (RadioButton) findViewById(R.id.radioButton3);
        rbtn3.setOnCheckedChangeListener(this);

        fm = getSupportFragmentManager();

        // The startup load runs on a fresh start, or on recreation when PortalDeal has no reserver
        // id; otherwise the fragments restored by super.onCreate stay as they are.
        if (savedInstanceState == null
                || TextUtils.isEmpty(PortalDeal.getReserverId())) {
            getMsgInfo();
        }
    }

    /**
     * loadDataCompleted ignores the loaded object and always opens a tab and starts registration
     * or login, so a failed fetch still reaches switch2fragment, which then sees the provider
     * flags.
     */
    public void getMsgInfo() {

        new AbsLoadDataHelp() {

            @Override
            public void loadDataCompleted(Object obj) {
                switch2fragment();
                appStart();

            }

            @Override
            public Object loadData() {
                Object data;
                try {
                    // The saved portal address is applied before the fetch, so a value entered in
                    // the long-press dialog takes effect on the next load.
                    PortalDeal.setPortalAddr(OptPreferences.getInstance()
                            .getString("ipAddress", PortalDeal.getPortalAddr()));
                    data = NetWorkProvider.getInstance().getData();
                } catch (ProviderException e) {

                    e.printStackTrace();
                    // On failure, the exception's payload object becomes the result instead of
                    // null.
                    data = e.getExceptionObject();
                }
                return data;
            }
        }.start();
    }

    /**
     * The search fragment replaces the content under tag "TITLE" and goes on the back stack, so
     * Back returns to the tab underneath; onClick pops it when a tab is chosen.
     */
    public void onSearchClick(View v) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(com.telritec.epg.data.R.id.content, new EPGSearchFragment(), "TITLE");
        ft.addToBackStack(null);
        // Commits even after state has been saved, so this transaction can be lost if the activity
        // is later restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onClick(View v) {
        // An id not matched below leaves tf null, so nothing is shown, yet curTab still changes
        // and all service callbacks are still cleared.
        Fragment tf = null;
        int id = v.getId();
        oldTab = curTab;
        curTab = v.getId();

        final ManageService service = ManageService.getInstance(this);
        // Clears every callback left by an earlier live tab so messages no longer reach its
        // fragment; only the live tab re-registers below.
        service.clearCallback();
        switch (id) {
        // 首页
        case R.id.radioButton0:
            tf = new HomeFragment();
            break;
        case R.id.radioButton2:
            final LivePlayFragment fg = new LivePlayFragment();
            fg.setLoginFragment(new LoginFragmentInf() {

                @Override
                public void showLoginFragment(
                        DialogInterface.OnCancelListener onCancelListener
                        ) {
                }
            });

            // Message 12288 only refreshes cable-share readiness; the four codes registered next
            // also clear channels and merge the portal list.
            service.registerMsgCallback(12288,
                    new ManageService.MsgCallback() {

                        @Override
                        public void callback() {
                            fg.setCableShareIsReady(service.cableShareIsReady());
                        }
                    });

            ManageService.MsgCallback callback = new ManageService.MsgCallback() {

                @Override
                public void callback() {
                    fg.setCableShareIsReady(service.cableShareIsReady());
                    fg.clearChannel();
                    fg.mergePortalList();
                }
            };
            service.registerMsgCallback(12289,
                    callback);
            service.registerMsgCallback(12290,
                    callback);
            service.registerMsgCallback(4098,
                    callback);
            service.registerMsgCallback(4101,
                    callback);
            // Sets readiness now, since the callbacks fire only on later messages.
            fg.setCableShareIsReady(service.cableShareIsReady());
            tf = fg;
            break;
        // TV回看
        case R.id.radioButton1:
            tf = new LookBackFragment();
            break;
        case R.id.radioButton4:
        	 tf = new WebViewFragment("http://h5.mall.example/app_jump.html?ver=1", "商城");
        	break;
        // 个人中心
        case R.id.radioButton3:
            tf = new PersonalCenterFragment();
            break;
        default:
            break;
        }

        try {
            if (tf != null && !isDestroy.get()) {
                // Queues pops for every back-stack entry, then, if a search fragment exists, pops
                // immediately until the stack is empty before replacing the content.
                cleanStack();
                Fragment t = fm.findFragmentByTag("TITLE");
                if (t != null) {
                    // popBackStackImmediate returns false once nothing is left to pop, which ends
                    // the loop.
                    while (fm.popBackStackImmediate()) {
                        ;
                    }
                }
                FragmentTransaction ft = fm.beginTransaction();
                // The "TOP" tag is how onActivityResult and onBackPressed later find the current
                // tab fragment.
                ft.replace(com.telritec.epg.data.R.id.content, tf, "TOP");

                ft.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDumpClick(View v) {
        AvitLog.d(LOG_TAG, "dump click");
    }

    /**
     * pop all backstack from fragment manager
     */
    public void cleanStack() {
        // The count is read once and each popBackStack only queues one pop, e.g. three entries
        // queue three pops that run later on the main thread.
        int size = fm.getBackStackEntryCount();
        for (int index = 0; index < size; index++) {
            fm.popBackStack();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // RESULT_OK goes to the current tab fragment; 257 goes to that tab's child fragment
            // tagged with EpgFragmentNew2's simple class name; 258 goes only when the current tab
            // is a LivePlayFragment.
            if (resultCode == RESULT_OK) {
                Fragment fm_top = fm.findFragmentByTag("TOP");
                if (fm_top != null) {
                    fm_top.onActivityResult(requestCode, resultCode, data);
                }
            } else if (resultCode == 257) {// to epg ui
                Fragment fm_top = fm.findFragmentByTag("TOP");
                if (fm_top != null) {
                    Fragment fragment = fm_top.getChildFragmentManager().findFragmentByTag(EpgFragmentNew2.class.getSimpleName());
                    // If no such child exists, this throws NullPointerException, which the catch
                    // below logs.
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }else if(resultCode == 258){
                Fragment fm_top = fm.findFragmentByTag("TOP");
                if (fm_top instanceof LivePlayFragment) {
                    fm_top.onActivityResult(requestCode,resultCode,data);
                }
            }
        } catch(Exception e) {
            MLog.e(Thread.currentThread().getStackTrace() , e);
        }
    }


    /**
     * The saved DONE_REGISTER flag chooses registration or login; appFirstStart runs in either
     * case without waiting for them.
     */
    private void appStart(){
        OptPreferences preference = OptPreferences.getInstance();
        Log.d("MainFrameActivity","进入App,检查是否注册过");
        if (!preference.getBoolean("DONE_REGISTER",false)) {
            Log.d("MainFrameActivity","检查到未注册，准备注册");
            appRegister();
        } else{
            Log.d("MainFrameActivity","检查到已注册，准备登录");
            loginAuto();
        }

        appFirstStart();
    }

    private void matchFlyTv(){

        new AbsLoadDataHelp() {

            @Override
            public void loadDataCompleted(Object obj) {
                switch2fragment();
            }

            @Override
            public Object loadData() {
                int result = FlyTVProvider.getInstance().matchFlyTv();
                return result;//在回调方法里面做UI首页到哪里
            }
        }.start();
    }

    /**
     * Only the first launch sets the auto-login and auto-next settings to true and clears the
     * flag, so later launches keep whatever the user chose.
     */
    private void appFirstStart(){
        OptPreferences prefrence = OptPreferences.getInstance();
        boolean firstTime = prefrence.getBoolean("first_time_open_app",true);
        if(firstTime){
            prefrence.setBoolean("CHB_SETTING_AUTO_LOGIN", true);
            prefrence.setBoolean("CHB_SETTING_AUTO_NEXT", true);
            prefrence.setBoolean("first_time_open_app", false);//第一次打开应用
        }
    }

    /**
     * DONE_REGISTER becomes true only for a MessageCode with response code 200; a null result
     * shows the network error toast, and any other code leaves the flag false so the next launch
     * registers again.
     */
    private void appRegister(){
        final UserOperateProvider userOperProvider = UserOperateProvider.getInstance();

        new AbsLoadDataHelp(){

            @Override
            public void loadDataCompleted(Object obj) {
                Log.d("MainFrameActivity","注册并已登录，返回");
                if(obj!=null){
                    MessageCode msg = (MessageCode) obj;
                    if(msg.getResponseCode() == 200){
                        Log.d("MainFrameActivity","注册登录成功");
                        OptPreferences.getInstance().setBoolean("DONE_REGISTER", true);

                    }
                }else{
                    new LargeToastDialog(getApplicationContext(),getString(com.telritec.epg.data.R.string.network_err),0).show();
                }
            }

            @Override
            public Object loadData() {
                try{
                    Log.d("MainFrameActivity","自动注册");
                    return userOperProvider.UserRegisterAuto("android_phone");
                }catch(ProviderException e1){
                    e1.printStackTrace();
                    return e1.getExceptionObject();
                }
            }

        }.start();
    }

    /**
     * A null result shows the network error toast; a UserBeans with code 34047002 starts a new
     * registration, other non-200 codes are only logged, and non-UserBeans results are ignored.
     */
    public void loginAuto() {
        final UserOperateProvider userOperProvider = UserOperateProvider.getInstance();

        new AbsLoadDataHelp(){

            @Override
            public void loadDataCompleted(Object obj) {
                if(obj==null){
                    new LargeToastDialog(getApplicationContext(),getString(com.telritec.epg.data.R.string.network_err),0).show();
                } else if(obj instanceof  UserBeans){
                    UserBeans beans = (UserBeans) obj;
                    if(beans.getResponseCode() == 34047002){
                        Log.d("MainFrameActivity","登录不成功,重新注册");
                        appRegister();
                    }else if(beans.getResponseCode() !=200){
                        Log.d("MainFrameActivity","登录不成功");
                    }else{
                        Log.d("MainFrameActivity","登录成功");

                    }
                }
            }

            @Override
            public Object loadData() {
                try {
                    Log.d("MainFrameActivity","准备登录");
                    return userOperProvider.UserLogin(null, "android_phone" );
                } catch (ProviderException e) {
                    e.printStackTrace();
                    return e.getExceptionObject();
                }
            }

        }.start();


    }

    /**
     * The ASG and FlyTV flags select the start: both -1 gives a non-cancelable exit dialog, ASG -1
     * with FlyTV 0 opens the live tab, and ASG 0 opens home; any other combination opens nothing.
     */
    private void switch2fragment() {
        // 判断注册和匹配成功与否
        int isMatchFlyTv = FlyTVProvider.getInstance().isMatchFlyTv();
        int isGetAsg = NetWorkProvider.getInstance().isGetAsg();
        if (isGetAsg == -1 && isMatchFlyTv == -1) {
            ExitDialogIOS exit_dialog = new ExitDialogIOS(this, false, null);
            exit_dialog.setCancelable(false);
            exit_dialog.show();
        } else if (isGetAsg == -1 && isMatchFlyTv == 0) {
            ((RadioButton) findViewById(R.id.radioButton2)).setChecked(true);
            // Checking the button only updates the tab bar; onClick is called directly to build
            // and show the fragment.
            onClick(findViewById(R.id.radioButton2));
        } else if (isGetAsg == 0) {
            ((RadioButton) findViewById(R.id.radioButton0)).setChecked(true);
            onClick(findViewById(R.id.radioButton0));
            boolean autoFlag = OptPreferences.getInstance().getBoolean("CHB_SETTING_AUTO_LOGIN", true);
            String device_id = OptPreferences.getInstance().getString("device_id", "");

            if (autoFlag && !device_id.equals("")) {
            }
        }

    }

    /**
     * A search fragment takes priority over the tab fragment; Back first pops that fragment's
     * child back stack, then the activity's stack, and the quit dialog appears only when neither
     * pop succeeds.
     */
    @Override
    public void onBackPressed() {
        Fragment topFragment = fm.findFragmentByTag("TITLE");
        if (topFragment == null)
            topFragment = fm.findFragmentByTag("TOP");

        if ((topFragment == null || topFragment.getChildFragmentManager().getBackStackEntryCount() <= 0 || 
                   !topFragment.getChildFragmentManager().popBackStackImmediate())  
                    && 
                   !fm.popBackStackImmediate()){
            new QuitDialog(this, null).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Set before teardown so any onClick that arrives later skips its fragment commit.
        isDestroy.set(true);
        ManageService.getInstance(this).uninit();
        ReserveReceiver.unregisterReceiver(this);
        PgyUpdateManager.unregister();
        super.onDestroy();
        // Ends the whole process after teardown, so static state such as AvitApplication's sizes
        // and all singletons starts fresh on the next launch.
        System.exit(0);
    }

}
