/*
 * Builds the personal-center screen: a header, a greeting or login prompt that depends on the user
 * provider's login state, and a five-entry grid. Tapping a grid entry either pushes a sub-screen
 * into the shared content container or opens an activation-code dialog. The activation dialog and
 * the report dialog each send a GET request away from the main thread and read a JSON "success"
 * flag from the reply, saving the entered values in OptPreferences when it is true. Dialog views
 * sit in shared fields, so disableUI, onActivityResult and SendInfoTask rely on the matching
 * dialog having bound them first. Logout goes through an AbsLoadDataHelp and resets the header
 * views when it completes.
 */
package com.telritec.epg.phone.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout.LayoutParams;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.ui.AvitIOSInfoDialog;
import com.telritec.ott.common.ui.LargeToastDialog;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.common.utils.UID;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.user.UserInfo;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.live.broadcast.ReserveReceiver;
import com.telritec.ott.phone.R;
import com.telritec.ott.phone.personalcenter.fragment.LogonFragment;
import com.telritec.ott.phone.personalcenter.fragment.MySettingFragment;
import com.example.qr_codescan.MipcaActivityCapture;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人界面主窗口
 */
public class PersonalCenterFragment extends BaseFragment implements OnClickListener {
    /**
     * Host activity cached in onActivityCreated only while still null, and cleared in
     * onDestroyView; the logout error toast uses it as its context.
     */
    private Activity mActivity;
    private TextView tv_title;
    private ImageButton ib_search;
    /**
     * Singleton provider; the grid click handler checks isLogin on every tap, not once at
     * creation.
     */
    private UserOperateProvider opt;
    private TextView tv_hello;
    private TextView tv_recommand;
    private Button btn_logon;
    private ImageView iv_head;
    private GridView gv_fragment;
    /**
     * Set in onActivityCreated and nulled in onDestroyView; every navigation transaction in this
     * class goes through it.
     */
    private FragmentManager fm;

    /**
     * Shared by both dialogs and rebound by whichever dialog was built last, so disableUI acts on
     * the most recently inflated buttons.
     */
    private Button cancel;
    private Button ok;
    private TextView err_hint;
    /**
     * Bound only in showReportDialog; disableUI and onActivityResult write into these fields
     * without re-finding them.
     */
    private EditText areaCode;
    private EditText phone;

    /**
     * Bound in showActivationCodeDialog to the same text_hint view as err_hint; SendInfoTask shows
     * its outcome here.
     */
    private TextView tv_tips;
    private ImageButton qr;

    /**
     * Runs after onCreateView, so iv_head, tv_hello, tv_recommand and btn_logon are already bound
     * when read here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fm = getFragmentManager();
        if (mActivity == null) {
            mActivity = getActivity();
        }
        opt = UserOperateProvider.getInstance();

        UserInfo user = opt.getUserInformation();
        // 如果没有登陆，所有用户信息都不显示
        if (!opt.isLogin()) {
            // Logged out: only the head image is reset; the greeting, reminder and login button
            // keep the visibility the layout gave them.
            iv_head.setImageResource(R.drawable.account);
        } else {
            // Default 0 means a missing "user_logo" preference counts as no custom logo.
            int logoId = OptPreferences.getInstance().getInt("user_logo", 0);
            if (logoId != 0) {
            } else {
                if (user.getGender().trim().equals("2")) {
                } else {
                }
            }

            // Either branch ends with tv_hello visible and showing the hello_text string.
            if (user.getNickName() == null || user.getNickName().length() <= 0) {
                String name = getString(R.string.hello_text);
                tv_hello.setVisibility(View.VISIBLE);
                tv_hello.setText(name);
            } else {
                tv_hello.setVisibility(View.VISIBLE);
                tv_hello.setText(getString(R.string.hello_text));
            }

            // Logged in: the login reminder and the login button are hidden.
            tv_recommand.setVisibility(View.GONE);
            btn_logon.setVisibility(View.GONE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Empties the container before inflating; attachToRoot is false, so the framework attaches
        // the returned view itself.
        if (container != null) {
            container.removeAllViews();
        }
        View v = inflater.inflate(R.layout.epg_personal_center_main_layout, container, false);
        // ibtn_back is first shown and then hidden again through the same id, so it ends GONE
        // while iv_logo ends VISIBLE.
        View cutView = v.findViewById(R.id.ibtn_back);
        cutView.setVisibility(View.VISIBLE);
        cutView = v.findViewById(R.id.iv_logo);
        cutView.setVisibility(View.VISIBLE);
        cutView = v.findViewById(R.id.ibtn_back);
        cutView.setVisibility(View.GONE);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText("我");
        ib_search = (ImageButton) v.findViewById(R.id.ibtn_search);
        ib_search.setVisibility(View.VISIBLE);
        btn_logon = (Button) v.findViewById(R.id.personal_center_logon);
        btn_logon.setOnClickListener(this);
        tv_hello = (TextView) v.findViewById(R.id.personal_center_hello);
        tv_recommand = (TextView) v.findViewById(R.id.personal_center_recommend);
        iv_head = (ImageView) v.findViewById(R.id.personal_center_head);
        // Row i pairs drawable i with label i, and grid position i is the index the click switch
        // uses; the string array needs at least five entries, or indexing it throws
        // ArrayIndexOutOfBoundsException.
        ArrayList<HashMap<String, Object>> fragment_list = new ArrayList<HashMap<String, Object>>();
        int[] fragment_id = {R.drawable.icon_history_draw, R.drawable.icon_message_draw,
                R.drawable.icon_setting_draw, R.drawable.myshare_sel, R.drawable.activation_selector};
        String[] fragment_name = getResources().getStringArray(R.array.personal_center_category);
        for (int i = 0; i < fragment_id.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("id", fragment_id[i]);
            map.put("name", fragment_name[i]);
            fragment_list.add(map);
        }
        // The "id" value is a drawable resource id, which SimpleAdapter loads into R.id.image,
        // while "name" goes into R.id.text.
        SimpleAdapter fragment_adapter = new SimpleAdapter(getActivity(), fragment_list,
                R.layout.personal_main_grid_item, new String[] {"id", "name"}, new int[] {R.id.image,
                        R.id.text});
        gv_fragment = (GridView) v.findViewById(R.id.personal_main_gridview);
        gv_fragment.setAdapter(fragment_adapter);
        // ColorDrawable(0) is fully transparent, so the grid draws no highlight for the selected
        // item.
        gv_fragment.setSelector(new ColorDrawable(0));

        // Returning true marks the long press as handled, so releasing the finger does not also
        // fire an item click.
        gv_fragment.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return true;
            }
        });
        gv_fragment.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stays null for position 4 and any other position not listed, so no transaction
                // runs after the switch for those.
                Fragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = new PersonPlayFragment();
                        break;
                    case 1:
                        // 消息
                        fragment = new PersonalMessageFragment();
                        break;
                    // Settings and share commit their own transaction and return at once, so they
                    // skip the login check below and open even when logged out.
                    case 2:
                        // 个人设置
                        fragment = new MySettingFragment();
                        FragmentTransaction fmtt0 = fm.beginTransaction();
                        fmtt0.replace(com.telritec.epg.data.R.id.content, fragment);
                        fmtt0.addToBackStack(null);
                        fmtt0.commit();
                        return;
                    case 3:
                        // 分享
                        fragment = new MyShareFragment();
                        FragmentTransaction fmtt2 = fm.beginTransaction();
                        fmtt2.replace(com.telritec.epg.data.R.id.content, fragment);
                        fmtt2.addToBackStack(null);
                        fmtt2.commit();

                        return;
                    // Opens a dialog instead of a screen; fragment stays null, so nothing is
                    // pushed afterwards.
                    case 4:
                        // 激活码
                        showActivationCodeDialog();
                        break;
                    default:
                        break;
                }
                // 没有登录无法看到文件夹中的内容
                if (fragment != null && opt.isLogin()) {
                    if (fragment != null) {
                        FragmentTransaction fmt2 = fm.beginTransaction();
                        // Replacing the content container and adding a back-stack entry lets the
                        // back key return to this screen.
                        fmt2.replace(com.telritec.epg.data.R.id.content, fragment);
                        fmt2.addToBackStack(null);
                        fmt2.commit();
                    }
                } else if (!opt.isLogin()) {
                }
            }
        });
        return v;
    }

    /**
     * Activation dialog, replaced on each showActivationCodeDialog call;
     * SendInfoTask.onPostExecute dismisses whichever instance is current.
     */
    private AvitIOSInfoDialog dlg = null;

    private EditText activation_code_edt;
    /**
     * Trimmed code taken from the OK click; SendInfoTask saves it under "vip_code" after success,
     * so it must be set before the task runs.
     */
    private String activationCode;

    /**
     * Each call inflates a fresh dialog and rebinds cancel, ok, err_hint and tv_tips to its views.
     */
    private void showActivationCodeDialog() {
        dlg = new AvitIOSInfoDialog(getActivity());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        RelativeLayout relativeLayout =(RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_layout_for_activation_code, null);
        dlg.setContentView(relativeLayout, lp);
        dlg.setTitle(com.telritec.epg.data.R.string.activation_code);
        // Captured as final so the OK listener can put it in the request's mac_address parameter.
        final String macORuuid = UID.getMACAddress();

        cancel = (Button) relativeLayout.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        err_hint = (TextView) relativeLayout.findViewById(R.id.text_hint);
        activation_code_edt = (EditText) relativeLayout.findViewById(R.id.activation_code_edt);

        // Same view id as err_hint, so validation errors and the task's result text land in one
        // TextView.
        tv_tips = (TextView)relativeLayout.findViewById(R.id.text_hint);
        ok = (Button) relativeLayout.findViewById(R.id.btn_ok);
        // Prefills the code saved by the last successful activation; when nothing is stored the
        // field is left as inflated.
        String opt_activation_code = OptPreferences.getInstance().getString("vip_code","");
        if (!TextUtils.isEmpty(opt_activation_code)){
            activation_code_edt.setText(opt_activation_code);
        }
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty, which shows
                // activation_code_null and sends nothing.
                activationCode = activation_code_edt.getEditableText().toString().trim();
                if (TextUtils.isEmpty(activationCode)) {
                    err_hint.setText(getString(com.telritec.epg.data.R.string.activation_code_null));
                } else {
                        String sendUrl = null;
                    try {
                        // Each query value is URL-encoded as UTF-8, so characters such as '&' or
                        // spaces in the code cannot break the query string.
                        sendUrl =String.format(" http://report.example:8088/sas/reportVipActivateData?vip_activate_code=%s&region=%s&mac_address=%s"
                                , URLEncoder.encode(activationCode, "UTF-8")
                                ,URLEncoder.encode("", "UTF-8")
                                ,URLEncoder.encode(macORuuid, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                        // The request runs in SendInfoTask; the dialog stays open until
                        // onPostExecute sees a success reply.
                        new SendInfoTask().execute(sendUrl);
                }
            }
        });
        dlg.show();

    }



    // Keys of the values shown in the edit texts
    private static final String RP_KEY_AREA = "RP_KEY_AREA";
    /**
     * Written together with RP_KEY_PHONE and RP_KEY_ONCE in the report handler only after the
     * server replies with success.
     */
    private static final String RP_KEY_PHONE = "RP_KEY_PHONE";
    // Set once the report has succeeded
    private static final String RP_KEY_ONCE = "RP_KEY_ONCE";



    /**
     * Locks the report dialog after an earlier success by disabling and unfocusing OK, both fields
     * and the scan button, then moves focus to cancel and refills the saved values. It needs
     * showReportDialog to have bound these fields, or it throws NullPointerException.
     */
    private void disableUI() {
        ok.setEnabled(false);// 按钮失效
        ok.setFocusable(false);
        areaCode.setEnabled(false);// 文本框失效
        areaCode.setFocusable(false);
        phone.setEnabled(false);
        phone.setFocusable(false);
        qr.setEnabled(false);
        qr.setFocusable(false);
        cancel.requestFocus();// 取消按钮获得焦点
        // 设置上次的值显示在文本框
        String areaCode_val = OptPreferences.getInstance().getString(RP_KEY_AREA, "INVALID_AREACODE");
        // The INVALID_ defaults show only if the once flag is set without the two values, which
        // the success path never writes separately.
        String phone_val = OptPreferences.getInstance().getString(RP_KEY_PHONE, "INVALID_PHONE");
        areaCode.setText(areaCode_val);
        phone.setText(phone_val);
    }

    /**
     * Uses a local final dialog rather than the dlg field, so the activation dialog reference is
     * left untouched.
     */
    private void showReportDialog() {
        final AvitIOSInfoDialog dlg = new AvitIOSInfoDialog(getActivity());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        RelativeLayout linearLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_layout_for_statistic, null);
        dlg.setContentView(linearLayout, lp);
        dlg.setTitle(com.telritec.epg.data.R.string.report_message);
        EditText editText = (EditText) linearLayout.findViewById(R.id.editTextMac);
        final String macORuuid = UID.getMACAddress();
        // The MAC is shown for reading only; the request uses the captured macORuuid, not whatever
        // this field holds.
        editText.setText(macORuuid);
        // 设置属性值
        cancel = (Button) linearLayout.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        areaCode = (EditText) linearLayout.findViewById(R.id.editTextNetWorksId);
        phone = (EditText) linearLayout.findViewById(R.id.editTextPersonId);
        err_hint = (TextView) linearLayout.findViewById(R.id.text_hint);
        qr = (ImageButton) linearLayout.findViewById(R.id.btn_qr);
        qr.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 启动二维码扫描装置
                Intent in = new Intent(getActivity(), MipcaActivityCapture.class);
                // Request code 257; onActivityResult checks only resultCode and data, not the
                // request code.
                startActivityForResult(in, 257);

            }
        });

        ok = (Button) linearLayout.findViewById(R.id.btn_ok);

        // After one successful report, reopening the dialog shows it read-only with the saved
        // values.
        boolean hasClicked = OptPreferences.getInstance().getBoolean(RP_KEY_ONCE, false);
        if (hasClicked == true) {
            // 如果上次已经上报成功
            disableUI();
        }
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read and trimmed on the main thread and made final so both the handler and the
                // worker thread can use them.
                final String areaCodeValue = areaCode.getEditableText().toString().trim();
                final String phoneValue = phone.getEditableText().toString().trim();

                if (TextUtils.isEmpty(areaCodeValue)) {
                    err_hint.setText(getString(com.telritec.epg.data.R.string.report_wlan_acount));// LAN账号不能为空
                } else if (TextUtils.isEmpty(phoneValue)) {
                    err_hint.setText(getString(com.telritec.epg.data.R.string.report_man_acount));// 营业员编号不能为空
                } else {
                    // Blocks repeat submissions while a request is in flight; the handler turns OK
                    // back on for every outcome.
                    ok.setEnabled(false);
                    // Created inside the click listener on the main thread, so it is bound to the
                    // main looper and handleMessage may touch views. what 1 carries an error text;
                    // what 0 carries the raw response body.
                    final Handler m_Handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // 专给UI界面更新使用
                            ok.setEnabled(true);
                            if (msg.what == 1) {
                                err_hint.setText(msg.obj.toString());
                            } else {
                                String rsp_msg = "";
                                try {
                                    // A missing "success" key or invalid JSON throws
                                    // JSONException, leaving rsp_msg empty and ending in
                                    // report_failed. For example {"success":true} yields "true"
                                    // and succeeds, while {"success":false} fails.
                                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                                    rsp_msg = jsonObject.get("success").toString();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (!TextUtils.isEmpty(rsp_msg) && rsp_msg.equals("true")) {
                                    err_hint.setText("");
                                    // 存储当前配置信息 并显示报表上报成功
                                    OptPreferences.getInstance().setString(RP_KEY_AREA, areaCodeValue);
                                    OptPreferences.getInstance().setString(RP_KEY_PHONE, phoneValue);
                                    OptPreferences.getInstance().setBoolean(RP_KEY_ONCE, true);
                                    Toast
                                            .makeText(err_hint.getContext(),
                                                    err_hint.getResources()
                                                            .getString(com.telritec.epg.data.R.string.report_success),
                                                    Toast.LENGTH_SHORT).show();

                                    // 上报成功 关闭提示对话框
                                    dlg.dismiss();
                                } else {
                                    err_hint.setText(err_hint.getResources().getString(com.telritec.epg.data.R.string.report_failed));
                                }
                            }
                        }
                    };

                    // 联网操 作,显示信息到UI界面上
                    Thread m_Thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                // The two typed values are URL-encoded; the MAC is appended as
                                // returned by UID.getMACAddress.
                                String bmobUrl = "http://report.example:8088/sas/reportApkSpreadData?broadband_account="
                                        + URLEncoder.encode(areaCodeValue, "UTF-8")
                                        + "&net_worker_number="
                                        + URLEncoder.encode(phoneValue, "UTF-8")
                                        + "&mac_address=" + macORuuid;
                                // Plain GET; the body is read line by line and joined without line
                                // breaks.
                                URL url = new URL(bmobUrl);
                                HttpURLConnection httpURLConnection = null;
                                InputStream in = null;
                                BufferedReader reader = null;
                                try {
                                    httpURLConnection = (HttpURLConnection) url.openConnection();
                                    httpURLConnection.setRequestMethod("GET");
                                    httpURLConnection.connect();
                                    in = httpURLConnection.getInputStream();
                                    reader = new BufferedReader(new InputStreamReader(in));
                                    String result = "";
                                    String line = "";
                                    while ((line = reader.readLine()) != null) {
                                        result += line;
                                    }
                                    // 获取内容
                                    Message msg = m_Handler.obtainMessage(0);
                                    msg.obj = result;
                                    m_Handler.sendMessage(msg);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // Any IOException, including the one getInputStream throws for
                                    // an HTTP error status, is reported as report_err_net.
                                    Message msg = m_Handler.obtainMessage(1);
                                    msg.obj = err_hint.getResources().getString(
                                            com.telritec.epg.data.R.string.report_err_net);
                                    m_Handler.sendMessage(msg);
                                } finally {
                                    // Closed in finally so the stream, reader and connection are
                                    // released whether the read succeeded or failed.
                                    if (in != null) {
                                        try {
                                            in.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (reader != null) {
                                        try {
                                            reader.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (httpURLConnection != null) {
                                        httpURLConnection.disconnect();
                                    }
                                }
                            } catch (MalformedURLException e) {
                                // Malformed URL and encoding failures produce the same network
                                // error message as I/O failures.
                                e.printStackTrace();
                                Message msg = m_Handler.obtainMessage(1);
                                msg.obj = err_hint.getResources().getString(
                                        com.telritec.epg.data.R.string.report_err_net);
                                m_Handler.sendMessage(msg);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                Message msg = m_Handler.obtainMessage(1);
                                msg.obj = err_hint.getResources().getString(
                                        com.telritec.epg.data.R.string.report_err_net);
                                m_Handler.sendMessage(msg);
                            }
                        }
                    };
                    // Android throws NetworkOnMainThreadException for network calls on the main
                    // thread, so the request runs on this worker thread.
                    m_Thread.start();
                }
            }
        });

        dlg.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        gv_fragment = null;
        fm = null;
        mActivity = null;
    }

    /**
     * Dispatches on the clicked view id: the login button and personal_center_logout are handled,
     * and anything else is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_center_logon: {
                Fragment fragment = new LogonFragment();
                // Pushes the login screen with a back-stack entry, so back returns here.
                FragmentTransaction fmt1 = fm.beginTransaction();
                fmt1.replace(com.telritec.epg.data.R.id.content, fragment);
                fmt1.addToBackStack(null);
                fmt1.commit();
            }
            break;
            case R.id.personal_center_logout:
                // loadData's return value reaches loadDataCompleted: null shows network_err; a
                // MessageCode resets the header to logged out; anything else is cast to Boolean
                // and resets only when true. Alarms are cleared for every non-null result.
                AbsLoadDataHelp load = new AbsLoadDataHelp() {
                    @Override
                    public void loadDataCompleted(Object obj) {
                        if (obj == null) {
                            LargeToastDialog ltd = new LargeToastDialog(mActivity,
                                    com.telritec.epg.data.R.string.network_err, Toast.LENGTH_SHORT);
                            ltd.show();
                        } else {
                            if (obj instanceof MessageCode) {
                                iv_head.setImageResource(R.drawable.account);
                                tv_hello.setVisibility(View.GONE);
                                tv_recommand.setText(R.string.personal_center_unlogin_remind_new);
                                tv_recommand.setVisibility(View.VISIBLE);
                                btn_logon.setVisibility(View.VISIBLE);
                                try {
                                    // Wrapped so that a failure to clear alarms cannot stop the
                                    // completion handler.
                                    ReserveReceiver.getAlarmService().clearAlarm();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                boolean flag = (Boolean) obj;
                                if (flag) {
                                    iv_head.setImageResource(R.drawable.account);
                                    tv_hello.setVisibility(View.GONE);
                                    tv_recommand.setText(R.string.personal_center_unlogin_remind_new);
                                    tv_recommand.setVisibility(View.VISIBLE);
                                    btn_logon.setVisibility(View.VISIBLE);
                                }
                                try {
                                    ReserveReceiver.getAlarmService().clearAlarm();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public Object loadData() {
                        try {
                            UserOperateProvider opt = UserOperateProvider.getInstance();
                            return opt.UserLogout();
                        } catch (ProviderException e) {
                            // Returns the exception's payload instead of throwing, so
                            // loadDataCompleted decides by the payload's type.
                            return e.getExceptionObject();
                        }
                    }
                };
                load.start();
                break;
            default:
                break;
        }
    }

    // 获取扫描的结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // processing scan result
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Expects two parts separated by "\n\r": "ACC1\n\rW22" fills areaCode with "ACC1" and
            // phone with "W22". Because split drops trailing empty strings, "A\n\rB\n\r" still
            // gives two parts, while "A\n\r" gives one and is rejected.
            String result = data.getStringExtra("result");
            if (TextUtils.isEmpty(result)) {
                // 扫描结果为空
                err_hint.setText(getString(com.telritec.ott.live.R.string.qcode_empty));
                areaCode.setText("");
                phone.setText("");
            } else {
                    String res[] = result.split("\n\r");
                    if (res.length != 2) {
                        err_hint.setText(getString(com.telritec.epg.data.R.string.qrcode_err_format));
                        areaCode.setText("");
                        phone.setText("");
                    } else {
                        // 分割成功
                        err_hint.setText("");
                        areaCode.setText(res[0].trim());
                        phone.setText(res[1].trim());
                    }
            }
        }
    }

    /**
     * Performs a GET for the first URL argument and returns the joined body, or null on any
     * IOException; onPostExecute then runs on the UI thread.
     */
    public final class SendInfoTask extends AsyncTask<String, Integer, String> {


        @Override
        protected String doInBackground(String... params) {
            // A null varargs array returns null before any network work, which onPostExecute
            // reports as a network error.
            if (params == null) {
                return null;
            }
            HttpURLConnection httpURLConnection = null;
            InputStream in = null;
            BufferedReader reader = null;
            // The whole http response
            String result = "";
            try {
                URL url = new URL(params[0]);
                Log.d("ActivateActivity", "url : " + params[0]);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.connect();
                in = httpURLConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(in));

                String line = "";
                while ((line = reader.readLine()) != null) {
                    result += line;
                }
                // 获取内容
                Log.e("ReportCityActivity", "run: " + result);
            } catch (IOException e) {
                // Returning from the catch still runs the finally block below, so the stream and
                // connection are closed.
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            return result;
        }

        /* 执行完后显示返回 结果 */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Null from a failed request and an empty body are both shown as a network error.
            if (TextUtils.isEmpty(result)) {
                tv_tips.setVisibility(View.VISIBLE);
                tv_tips.setText(tv_tips.getResources().getText(com.telritec.epg.data.R.string.report_err_net));
                return;
            }
            String rsp_msg = "";
            try {
                JSONObject jsonObject = new JSONObject(result);
                // toString turns both a JSON boolean true and the string "true" into "true"; any
                // parse failure leaves rsp_msg empty, which counts as failure.
                rsp_msg = jsonObject.get("success").toString();
            } catch (Exception e) {
                // 解析不成功 就 不考虑吧
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(rsp_msg) && rsp_msg.equals("true")) {
                Toast toast = Toast.makeText(tv_tips.getContext(), tv_tips.getResources().getText(com.telritec.epg.data.R.string.report_success), Toast.LENGTH_LONG);
                toast.show();
                // The code is saved only after success, so the next dialog is prefilled with it;
                // dlg is the dialog most recently built by showActivationCodeDialog.
                OptPreferences.getInstance().setString("vip_code", activationCode);
                dlg.dismiss();
            } else {
                // 上报失败
                tv_tips.setVisibility(View.VISIBLE);
                tv_tips.setText(tv_tips.getResources().getText(com.telritec.epg.data.R.string.report_failed));
            }
        }

    }

}
