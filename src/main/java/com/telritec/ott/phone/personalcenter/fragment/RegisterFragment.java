/*
 * Shows a registration form, checks its fields on the device and, only when every check passes,
 * sends a json_user_register request through UserOperateProvider inside an AbsLoadDataHelp task.
 * onCreateView binds the views and wires the listeners. onActivityCreated then fetches the
 * input-method manager and fragment manager that onClick uses, so clicks are handled only after
 * both have run. Shared fields carry state between callbacks: gender follows the radio group, and
 * json_input is built in onClick and read later by loadData. On a 200 response the fragment leaves
 * itself, and the agreement link puts MessageContentFragment on the back stack.
 */
package com.telritec.ott.phone.personalcenter.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.dialog.NetworkErrDialog;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.common.utils.Md5Tool;
import com.telritec.ott.common.utils.RegexUtils;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.portal.req.json_user_register;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.log.AvitLog;
import com.telritec.ott.phone.R;

/**
 * 注册界面
 * 
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * The eight text fields read by onClick; nick name is the only one the completeness check does
	 * not require.
	 */
	private EditText edt_user_name, edt_password, edt_affirm_password,
	                edt_nick_name, edt_tvn, edt_tvn_password,edt_email, edt_answer;
	private Button btn_commit, ib_ok;
	private ImageButton ib_back;
	private TextView tv_title;
	private AutoCompleteTextView actv;
	private Activity mActivity;
    private RadioGroup radio_sex;
    /**
     * Either "1" or "2" and sent as-is in the request; onCreateView starts it at "1" to match the
     * preselected man button.
     */
    private String gender ;
    private FragmentManager fm; 
    private InputMethodManager mInputMethodManager;
    /**
     * Built in onClick just before the task starts and read by loadData; a second submit replaces
     * it.
     */
    private json_user_register  json_input;
    private TextView tv_agreement;
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(mActivity == null) {
			mActivity = getActivity();
		}
		fm = getFragmentManager();
		// Shared by the root touch listener and the keyboard hide at the end of onClick.
		mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Touching an empty part of the page hides the keyboard; returning false leaves the touch
		// free for other handlers.
		getView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//隐藏软键盘
				mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return false;
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		container.removeAllViews();
		// onCreateView runs before onActivityCreated, so mActivity is normally first set here, in
		// time for the question adapter below.
		if(mActivity == null) {
			mActivity = getActivity();
		}
		View v = inflater.inflate(R.layout.personal_center_register_layout, container, false);
		//返回箭头
		ib_back = (ImageButton) v.findViewById(R.id.ibtn_back);
		ib_back.setImageResource(R.drawable.title_icon_back_draw);
		ib_back.setOnClickListener(this);
		//标题
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.personal_title_register));
		//确定按钮
		ib_ok = (Button) v.findViewById(R.id.ibtn_ok);
		ib_ok.setOnClickListener(this);
		//第一个输入框：用户名
		edt_user_name = (EditText) v.findViewById(R.id.edt_register_user_name);
		//第二个输入框：密码
		edt_password = (EditText) v.findViewById(R.id.edt_register_password);
		//第三个输入框：确认密码
		edt_affirm_password = (EditText) v.findViewById(R.id.edt_register_affirm_password);
		//第四个输入框：昵称
		edt_nick_name = (EditText) v.findViewById(R.id.edt_register_nick_name);
		//第五个输入框：TVN
		edt_tvn = (EditText) v.findViewById(R.id.edt_register_tvn);
		//第六个输入框：TVN密码
		edt_tvn_password = (EditText) v.findViewById(R.id.edt_register_tvn_password);
		//第七个输入框：邮箱
		edt_email = (EditText) v.findViewById(R.id.edt_register_email);
		//第八个输入框：密码问题答案
		edt_answer = (EditText) v.findViewById(R.id.edt_register_answer);
		// IME done, go or send, or an Enter key, submits as if the commit button were tapped.
		// btn_commit is assigned further down, but this listener can only fire after onCreateView
		// has returned. Returning false keeps the editor's default handling.
		edt_answer.setOnEditorActionListener(new  TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView tv, int actionId, KeyEvent event){
				if(actionId == EditorInfo.IME_ACTION_DONE ||
					    actionId == EditorInfo.IME_ACTION_GO || actionId==EditorInfo.IME_ACTION_SEND || 
					    	    (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ){
					onClick(v.findViewById(R.id.btn_dialog_register_commit));
					btn_commit.requestFocus();
				}
				return false;
			}
		});
		//提交按钮
		btn_commit = (Button) v.findViewById(R.id.btn_dialog_register_commit);
		btn_commit.setOnClickListener(this);
		
		//第九个输入框：密码问题，输入框，下拉框
		actv = (AutoCompleteTextView) v.findViewById(R.id.spinner_register_question);
		String[] strings = new String[] {
				getString(R.string.personal_question_my_name),
				getString(R.string.personal_question_my_birthday),
				getString(R.string.personal_question_my_school),
				getString(R.string.personal_question_my_teacher),
				getString(R.string.personal_question_my_hometown) };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, R.layout.personal_password_question_down, R.id.password_question, strings);
		// Threshold 1, TYPE_NULL input and a touch listener that opens the full list mean the
		// question is picked from the five strings above rather than typed.
		actv.setThreshold(1);
	    actv.setAdapter(adapter);
	    actv.setInputType(InputType.TYPE_NULL);
	    actv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				actv.showDropDown();
				return false;
			}
		});
	    //注册性别，男女
	    radio_sex = (RadioGroup) v.findViewById(R.id.radio_register_sex);
	    // check() is called before the listener is registered, so no callback fires and gender is
	    // set by hand to keep the two in step.
	    radio_sex.check(R.id.radio_register_man);
	    gender = "1";
	    radio_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				radio_sex.check(checkedId);
				// Women maps to "2" and man to "1"; any other id leaves gender as it was.
				if(checkedId==R.id.radio_register_women){
					gender = "2";
				}else if(checkedId==R.id.radio_register_man){
					gender = "1";
				}
			}
		});
	    tv_agreement = (TextView) v.findViewById(R.id.register_agreement);
	    // setFlags replaces the paint's flags with just the underline, so the agreement text reads
	    // as a link.
	    tv_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	    tv_agreement.setOnClickListener(this);
	    return v;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//点击返回返回上一页面
	    	case R.id.ibtn_back:
	    		super.onBackPress();
	    		break;
	    	//点击注册按钮进入注册
	    	case R.id.ibtn_ok:
	    	// The title OK button and the form's commit button share the same validation and
	    	// submit path.
	    	case R.id.btn_dialog_register_commit:
	    		//获取输入内容
	    		String user_name = edt_user_name.getText().toString().trim();
	    		// The later emptiness and 30-character checks apply to this converted user name,
	    		// not the raw text.
	    		user_name = Md5Tool.getUTF8String(user_name);
	    		
	    		String password = edt_password.getText().toString().trim();
	    		String affirm_password = edt_affirm_password.getText().toString().trim();
	    		// Checks run in this order: password too long, password under 6, confirmation
	    		// under 6, mismatch, confirmation too long. For example, "abc12" stops at the
	    		// 6-character rule before any comparison, and "abcdef" against "abcdeg" reaches
	    		// the mismatch toast. Each return skips the keyboard hide at the end.
	    		if (password.length() > 30) {
					LargeToast
							.makeText(mActivity, getString(R.string.personal_tips_password_length_out), Toast.LENGTH_SHORT)
							.show();
					return;
				}
	    		//校验密码位数
				if (password.length() < 6) {
					LargeToast
							.makeText(mActivity, getString(R.string.personal_tips_password_length_than_six), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (affirm_password.length() <6) {
					LargeToast
					.makeText(mActivity, getString(R.string.personal_tips_password_length_than_six), Toast.LENGTH_SHORT)
					.show();
					return;
				}
				//检验两次密码是否一致
	    		if(!affirm_password.equals(password)){
	    			LargeToast.makeText(mActivity,getString(R.string.personal_tips_password_same), Toast.LENGTH_SHORT).show();
	    			return ;
	    		}
	    		//校验密码位数
	    		if (affirm_password.length() > 30) {
					LargeToast
							.makeText(mActivity, getString(R.string.personal_tips_password_length_out), Toast.LENGTH_SHORT)
							.show();
					return;
				}
	    		//MD5加密密码
	    		password = Md5Tool.stringToMD5(password);
	    		
	    		String nick_name = edt_nick_name.getText().toString().trim();
	    		String tvn = edt_tvn.getText().toString();
	    		String tvn_password = edt_tvn_password.getText().toString().trim();
	    		// The 64 limit is checked on the raw TVN password. An empty one stays "" instead
	    		// of being converted, so the completeness check below rejects it.
	    		if (tvn_password.length() > 64) {
					LargeToast
							.makeText(mActivity, getString(R.string.personal_tips_tvn_password_length_out), Toast.LENGTH_SHORT)
							.show();
					return;
				}
	    		tvn_password = tvn_password.equals("") ? "" : Md5Tool.stringToMD5(tvn_password);
	    		String email = edt_email.getText().toString().trim();
	    		String question = actv.getText().toString().trim();
	    		String answer = edt_answer.getText().toString().trim();
	    		//校验输入内容是否完整
	    		if ( !user_name.equals("")&&!password.equals("")&&!tvn.equals("")
	    				&&!tvn_password.equals("")&&!email.equals("")&&!answer.equals("")&&!question.equals("")) {
					        //校验用户名长度
							if (user_name.length() > 30) {
								LargeToast
										.makeText(mActivity, getString(R.string.personal_tips_username_length_out), Toast.LENGTH_SHORT)
										.show();
								return;
							}
							//校验昵称长度
							if (nick_name.length() > 30) {
								LargeToast
										.makeText(mActivity, getString(R.string.personal_tips_nickname_length_out), Toast.LENGTH_SHORT)
										.show();
								return;
							}
							//校验emial长度
							if (email.length() > 64) {
								LargeToast
										.makeText(mActivity, getString(R.string.personal_tips_email_length_out), Toast.LENGTH_SHORT)
										.show();
								return;
							}
							//校验emial格式
							if (!RegexUtils.isEmailAddress(email)) {
								LargeToast
										.makeText(mActivity, getString(R.string.personal_tips_email_incorrect), Toast.LENGTH_SHORT)
										.show();
								return;
							}
						   //检验密码问题答案长度
							if (answer.length() > 100) {
								LargeToast
										.makeText(mActivity, getString(R.string.personal_tips_answer_length_out), Toast.LENGTH_SHORT)
										.show();
								return;
							}
							//json数据输入包赋值
							String device_type = "android_phone";
							WifiManager mWifiManager = (WifiManager) mActivity
									.getSystemService(mActivity.WIFI_SERVICE);
							WifiInfo info = mWifiManager.getConnectionInfo();
							String mac = info.getMacAddress();

							// A null MAC, or one shorter than the 17 characters of six
							// colon-separated hex pairs, is replaced with the fixed all-F address.
							if (mac == null || mac.length() < 17) {
								mac = "FF:FF:FF:FF:FF:FF";
							}
							json_input = new json_user_register(user_name, password,
									gender, nick_name, tvn, tvn_password,
									device_type, mac, question, answer);
							// The completeness check has already required a non-empty email, so
							// setEmail is reached on every submit that gets this far.
							if(!"".equals(email)){
								json_input.setEmail(email);
							}	
							// Only user name, device type and MAC go to the debug log; no password
							// fields are written.
							StringBuffer loginLog = new StringBuffer("json_user_register\n");
			        		loginLog.append("user_name : ").append(json_input.getUser_name()).append("\n");
			        		loginLog.append("device_type : ").append(json_input.getDevice_type()).append("\n");
			        		loginLog.append("device_mac : ").append(json_input.getDevice_mac()).append("\n");
			        		AvitLog.d(LOG_TAG, loginLog);
							
							//用户注册
							new AbsLoadDataHelp() {

								@Override
								public void loadDataCompleted(Object result) {
									// getString and onBackPress need an attached fragment, so a
									// result that arrives after the page was left is dropped.
									if (!RegisterFragment.this.isAdded()) {
										return;
									}
									// A non-null result is cast to MessageCode. Code 200 shows the
									// success toast and goes back, other codes show mc.toString(),
									// and null opens the network error dialog.
									if (result != null) {
										MessageCode mc = (MessageCode) result;
										if(mc.getResponseCode() == 200){
											LargeToast.makeText(mActivity, getString(R.string.personal_tips_register_success), Toast.LENGTH_SHORT).show();
											onBackPress();
										}else{
											LargeToast.makeText(mActivity, mc.toString(), Toast.LENGTH_SHORT).show();
										}
									} else {
										NetworkErrDialog.showNetworkErrDialog(getActivity());
									}
								}

								@Override
								public Object loadData() {
									// On ProviderException the exception's object is returned in
									// place of a response, so failures reach loadDataCompleted
									// through the same branches.
									Object result = null;
									try {
										UserOperateProvider mProvider = UserOperateProvider.getInstance();
										result = mProvider.UserRegister(json_input);
									} catch (ProviderException e) {
										e.printStackTrace();
										result = e.getExceptionObject();
									}
									return result;
								}
							}.start();
							
						}else{
							//输入内容不完整
							LargeToast.makeText(mActivity, R.string.personal_register_toast_empty,
									Toast.LENGTH_SHORT).show();
							return ;
						}
		    		break;
		    	case R.id.register_agreement:
		    		// Replaces the content area with the agreement page and adds it to the back
		    		// stack, so back returns to this form.
		    		FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.content, new MessageContentFragment());
					ft.addToBackStack(null);
					ft.commit();
		    		break;
		    	default:
		    		break;
		}
		// Reached after any case that breaks; the validation returns above skip it and leave the
		// keyboard open.
		mInputMethodManager.hideSoftInputFromWindow(btn_commit.getApplicationWindowToken(), 0);
	
	}
}
