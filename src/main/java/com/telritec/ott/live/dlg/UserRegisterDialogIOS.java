/*
 * Presents a user-registration form in an iOS-style input dialog and submits it to the portal. The
 * constructor inflates the layout and initWidget wires the fields: a submit action on the right
 * button and on the answer field's IME action, a keyboard-free security-question picker, and the
 * radio buttons that set gender. register trims and converts each input, then checks the fields in
 * a fixed order and shows a toast for the first check that fails. When every check passes, it
 * builds a json_user_register that includes the Wi-Fi MAC and the hashed passwords.
 * UserOperateProvider then sends it, and a response code of 200 cancels the dialog.
 */
package com.telritec.ott.live.dlg;

import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.ott.common.ui.AvitIOSInputDialog;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.common.utils.Md5Tool;
import com.telritec.ott.common.utils.RegexUtils;
import com.telritec.ott.data.bean.user.UserBeans;
import com.telritec.ott.data.portal.req.json_user_register;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.live.R;

public class UserRegisterDialogIOS extends AvitIOSInputDialog implements View.OnClickListener{
	private Context mContext;
	private EditText edt_user_name,edt_password,edt_affirm_password,edt_nick_name,edt_tvn;
	private EditText edt_tvn_password,edt_email,edt_answer;
	/**
	 * Holds "1" for man or "2" for woman; the radio clicks set it, and initWidget starts it at
	 * "1".
	 */
	private String gender;
	private RadioButton rbtn_gender_man,rbtn_gender_female;
	/**
	 * Overwritten on each successful validation and read by loadData, so the request uses the
	 * latest submission.
	 */
	private json_user_register json_input;
	private AutoCompleteTextView actv;
	public UserRegisterDialogIOS(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
		// The layout must be set before initWidget, because every findViewById there depends on
		// it.
		setContentView(R.layout.dialog_user_register_ios);
		setTitle(R.string.dialog_register_title);
		initWidget();
		// 注册界面不允许点击屏幕取消该界面
		this.setCanceledOnTouchOutside(false);
	}

	private void initWidget(){
		edt_user_name = (EditText) findViewById(R.id.edt_register_user_name);
		edt_password = (EditText) findViewById(R.id.edt_register_password);
		edt_affirm_password = (EditText) findViewById(R.id.edt_register_affirm_password);
		edt_nick_name = (EditText) findViewById(R.id.edt_register_nick_name);
		edt_tvn = (EditText) findViewById(R.id.edt_register_tvn);
		edt_tvn_password = (EditText) findViewById(R.id.edt_register_tvn_password);
		edt_email = (EditText) findViewById(R.id.edt_register_email);
		edt_answer = (EditText) findViewById(R.id.edt_register_answer);
		
		// The returned button view is kept so that the answer field's IME action can submit
		// through the same register call.
		final View dlgBtnDone = setRightButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register(v);
				
			}
		});
		
		edt_answer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,	KeyEvent event) {
				// Done, Go, Send or an Enter key on the last field submits; returning false keeps
				// the default editor handling.
				if (actionId == EditorInfo.IME_ACTION_DONE 
						|| actionId == EditorInfo.IME_ACTION_GO
						|| actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					register(dlgBtnDone);
				}
				return false;
			}
		});
		
		actv = (AutoCompleteTextView) findViewById(R.id.spinner_register_question);
		String [] strings = new String[] {
				mContext.getResources().getString(R.string.personal_question_my_name),
				mContext.getResources().getString(R.string.personal_question_my_birthday),
				mContext.getResources().getString(R.string.personal_question_my_school),
				mContext.getResources().getString(R.string.personal_question_my_teacher),
				mContext.getResources().getString(R.string.personal_question_my_hometown)
		};
		// Each dropdown row uses the password_question_down layout, with its text placed in the
		// password_question view.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,R.layout.password_question_down,R.id.password_question, strings);
		// TYPE_NULL blocks typed input, so a question can only come from the five preset strings,
		// and any touch opens the list; returning false lets the touch continue normally.
		actv.setThreshold(1);
		actv.setAdapter(adapter);
		actv.setInputType(InputType.TYPE_NULL);
		actv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				actv.showDropDown();
				return false;
			}
		});
		
		rbtn_gender_man = (RadioButton) findViewById(R.id.rbtn_dialog_register_sex_man);
		rbtn_gender_female = (RadioButton) findViewById(R.id.rbtn_dialog_register_sex_female);
		rbtn_gender_man.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gender = "1";
			}
		});
		rbtn_gender_man.setChecked(true);
		// 设置初始状态为男
		gender = "1";
		rbtn_gender_female.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gender = "2";
			}
		});
		
	}
	
	/**
	 * Checks run in order and stop at the first failure. For example, the password "abc12" (5
	 * characters) passes the user-name check, then fails the minimum-length check, shows the "six"
	 * toast and focuses the password field.
	 */
	private void register(View v){
		String user_name = edt_user_name.getText().toString().trim();
		user_name = Md5Tool.getUTF8String(user_name);
		String password = edt_password.getText().toString().trim();
		String affirm_password = edt_affirm_password.getText().toString().trim();
		user_name = Md5Tool.getUTF8String(user_name);
		// The 30-character limit is measured after trimming and Md5Tool.getUTF8String.
		if(user_name.length() > 30){
			LargeToast.makeText(mContext, R.string.personal_tips_username_length_out, Toast.LENGTH_SHORT).show();
			edt_user_name.requestFocus();
		}else if (password.length() < 6) {
			LargeToast.makeText(mContext, mContext.getResources().getString(R.string.personal_tips_password_length_than_six), Toast.LENGTH_SHORT).show();
			edt_password.requestFocus();
		}else if (password.length() > 30) {
			LargeToast.makeText(mContext, R.string.personal_tips_password_length_out, Toast.LENGTH_SHORT).show();
			edt_password.requestFocus();
		}else if(!password.equals(affirm_password)){
			LargeToast.makeText(mContext, R.string.dialog_register_password_check, Toast.LENGTH_LONG).show();
			edt_affirm_password.requestFocus();
		}else{
			// Hashing happens only after the length and match checks, so those limits apply to the
			// plain text.
			password = Md5Tool.stringToMD5(password);
			String nick_name = edt_nick_name.getText().toString().trim();
			nick_name = Md5Tool.getUTF8String(nick_name);
			String tvn = edt_tvn.getText().toString().trim();
			tvn = Md5Tool.getUTF8String(tvn);
			String tvn_password = edt_tvn_password.getText().toString().trim();
			
			// The 64-character limit is on the raw TV password; an empty value stays "" and is
			// rejected by the empty-field check below.
			if (tvn_password.length() > 64) {
				LargeToast.makeText(mContext, R.string.personal_tips_tvn_password_length_out, Toast.LENGTH_SHORT).show();
			}else{
				tvn_password = tvn_password.equals("") ? "" : Md5Tool.stringToMD5(tvn_password);
				String email = edt_email.getText().toString().trim();
				String question = actv.getText().toString().trim();
				String answer = edt_answer.getText().toString().trim();
				email = Md5Tool.getUTF8String(email);
				question = Md5Tool.getUTF8String(question);
				answer = Md5Tool.getUTF8String(answer);
				
				// Every field except the nickname is required, so the nickname may be left empty.
				if(user_name.equals("")||password.equals("")||tvn.equals("")||tvn_password.equals("")||
						email.equals("")||answer.equals("")||question.equals("")){
					LargeToast.makeText(mContext, R.string.dialog_register_toast_empty, Toast.LENGTH_SHORT).show();
				}else if(nick_name.length() > 30){
					LargeToast.makeText(mContext, R.string.personal_tips_nickname_length_out, Toast.LENGTH_SHORT).show();
				}else if(email.length() > 64){
					LargeToast.makeText(mContext, R.string.personal_tips_email_length_out, Toast.LENGTH_SHORT).show();
				}else if (!RegexUtils.isEmailAddress(email)) {
					LargeToast.makeText(mContext, R.string.personal_tips_email_incorrect, Toast.LENGTH_SHORT).show();
				}else if (answer.length() > 100) {
					LargeToast.makeText(mContext, R.string.personal_tips_answer_length_out, Toast.LENGTH_SHORT).show();
				}else{
					String device_type = "android_pad";
					
					WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
					WifiInfo  info = wifi.getConnectionInfo(); 
					String mac = info.getMacAddress(); 
					
					// The request combines the hashed passwords, the current gender, the fixed
					// device type and the Wi-Fi MAC.
					json_input = new json_user_register(user_name, password, gender, nick_name, tvn, tvn_password, device_type, mac, question, answer);
					// Email is known to be non-empty here, so it is always set.
					if(!"".equals(email))
						json_input.setEmail(email);
					
					// Only the user name, device type and MAC are logged; neither password is
					// written.
					StringBuffer loginLog = new StringBuffer("json_user_register\n");
					loginLog.append("user_name : ").append(json_input.getUser_name()).append("\n");
					loginLog.append("device_type : ").append(json_input.getDevice_type()).append("\n");
					loginLog.append("device_mac : ").append(json_input.getDevice_mac()).append("\n");
					System.err.println(loginLog);
					
					new AbsLoadDataHelp() {
						@Override
						public void loadDataCompleted(Object obj) {
							// Only a responseCode of 200 closes the dialog through cancel, which
							// triggers the cancel listener; any other code shows the server
							// message, and null shows a network error.
							if (obj != null) {
								UserBeans user = (UserBeans)obj;
								if (user.getResponseCode()==200) {
									LargeToast.makeText(mContext, R.string.personal_tips_register_success, Toast.LENGTH_SHORT).show();
									UserRegisterDialogIOS.this.cancel();
								}else{
									LargeToast.makeText(mContext, user.getMessage(), Toast.LENGTH_SHORT).show();
								}
							} else {
								LargeToast.makeText(mContext, R.string.network_err, Toast.LENGTH_SHORT).show();
							}
						}
						@Override
						public Object loadData() {
							Object result;
							try {
								UserBeans userBeans = UserOperateProvider.getInstance().UserRegister(json_input);
								result = userBeans;
							} catch (ProviderException e) {
								e.printStackTrace();
								// On failure, the exception's object takes the place of the
								// UserBeans as the value handed back.
								result = e.getExceptionObject();
							}
							return result;
						}
					}.start();
				}

			}
		}
	}

	
	@Override
	public void onClick(View view) {
	}

}
