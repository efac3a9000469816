/*
 * Login dialog. It fills in the last saved user name and has links to the register and
 * password-reset dialogs. Each link opens the new dialog with the same cancel listener and then
 * cancels this one. The right button or an IME action calls login, which checks both fields and
 * sends them to UserOperateProvider through an AbsLoadDataHelp. On a MessageCode response with
 * code 200, the reserve list from EpgReserveProvider is loaded into ReserveReceiver's alarm
 * service.
 */
package com.telritec.ott.live.dlg;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.ott.common.ui.AvitIOSInputDialog;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.common.utils.Md5Tool;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.operation.ReserveInfo;
import com.telritec.ott.data.bean.user.UserBeans;
import com.telritec.ott.data.bean.user.UserInfo;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.live.EpgReserveProvider;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.live.R;
import com.telritec.ott.live.broadcast.ReserveReceiver;

import java.util.List;

public class LoginDialogIOS extends AvitIOSInputDialog implements View.OnClickListener {

	private UserInfo user;
	private Context mContext;
	private EditText edt_user_name;
	private EditText edt_password;
	private TextView btn_register;
	private TextView tv_link_reset_password;
	private DialogInterface.OnCancelListener listener;
	
	public LoginDialogIOS(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
		listener = cancelListener;

		setContentView(R.layout.dialog_user_login_ios);
		setTitle(R.string.dialog_title_login);
		initWidget();
	}

	private void initWidget() {
		edt_user_name = (EditText) findViewById(R.id.edt_login_user_name);
		edt_password = (EditText) findViewById(R.id.edt_login_password);

		// When a name is stored, the field is filled and focus moves to the password; an empty
		// stored name leaves the form blank.
		String userName = OptPreferences.getInstance()
				.getString("user_name", "").trim();
		if (userName.length() > 0) {
			edt_user_name.setText(userName);
			edt_password.requestFocus();
		}

		btn_register = (TextView) findViewById(R.id.btn_dialog_register);
		tv_link_reset_password = (TextView) findViewById(R.id.tv_login_reset_password); 
		btn_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UserRegisterDialogIOS dialog_register = new UserRegisterDialogIOS(mContext, true, listener);
				dialog_register.show();
				LoginDialogIOS.this.cancel();
			}
		});
		
		tv_link_reset_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PasswordResetDialogIOS dialog_reset = new PasswordResetDialogIOS(mContext,true,listener);
				dialog_reset.show();
				LoginDialogIOS.this.cancel();
			}
		});

		// The returned button view is kept so the IME handler can check whether it is enabled and
		// pass it to login, which disables it.
		final View dlgDoneBtn = setRightButtonListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				login(v);
			}
		});
		edt_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done, Go, Send or the Enter key all submit; returning false still lets the
				// default editor handling run.
				if(actionId ==EditorInfo.IME_ACTION_DONE 
						|| actionId ==EditorInfo.IME_ACTION_GO
						|| actionId ==EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
					// The button is disabled while a request is in flight, so this check stops the
					// keyboard from starting a second login.
					if (dlgDoneBtn.isEnabled()) {
						login(dlgDoneBtn);
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		
	}

	private void login(final View v) {
		user = new UserInfo();
		String userName = edt_user_name.getText().toString().trim();
		// The name is converted before the length check, so the 30-character limit applies to the
		// converted string.
		userName = Md5Tool.getUTF8String(userName);
		String userPassword = edt_password.getText().toString().trim();

		// Both fields must be non-empty after trimming; otherwise only the account-not-null tip is
		// shown.
		if (!"".equals(userName) && !"".equals(userPassword)) {
				if(userName.length() > 30){
					LargeToast.makeText(mContext, R.string.personal_tips_username_is_out_of_border, Toast.LENGTH_SHORT).show();
				}else if(userPassword.length() >30){
					LargeToast.makeText(mContext, R.string.personal_tips_password_is_out_of_border, Toast.LENGTH_SHORT).show();
				}else{
					
					user.setUserName(userName);
					user.setPassword(userPassword);
					
					// The button stays disabled until loadDataCompleted enables it again, whatever
					// the outcome.
					v.setEnabled(false);
					new AbsLoadDataHelp() {
						@Override
						public void loadDataCompleted(Object obj) {
							v.setEnabled(true);
							// A null result is treated as a network error, and a MessageCode is
							// checked for response code 200 before counting as a success.
							if (obj == null) {//obj =null 网络错误
								LargeToast.makeText(mContext,
										R.string.network_err, Toast.LENGTH_LONG).show();
							} else if (obj instanceof MessageCode) {//服务器上错误
								MessageCode msg = (MessageCode) obj;
								if (msg.getResponseCode() != 200) {
									LargeToast.makeText(mContext,
											msg.toString(), Toast.LENGTH_LONG).show();
								} else {
									//登入成功
									EpgReserveProvider epgReserveProvider = EpgReserveProvider.getInstance();
									List<ReserveInfo> reserveList = epgReserveProvider.getmReserveList();
									if (reserveList != null) {
										try {
											// getAlarmService throws when no receiver is
											// registered; the error is printed and the login still
											// counts as done.
											ReserveReceiver.getAlarmService().setAlarmList(reserveList);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
							// This runs for every outcome, including network and server errors, so
							// the dialog closes after each completed attempt.
							LoginDialogIOS.this.cancel();
						}

						@Override
						public Object loadData() {
							try {
								UserBeans userBeans = UserOperateProvider.getInstance().UserLogin(
										user, "android_pad");
								return userBeans;
							} catch (ProviderException e) {
								e.printStackTrace();
								// The provider's exception object is returned instead of thrown,
								// so loadDataCompleted can show its message or treat null as a
								// network error.
								return e.getExceptionObject();
							}
						}
					}.start();
				}
			

		} else {
			LargeToast.makeText(mContext,
					R.string.personal_tips_account_not_null, Toast.LENGTH_SHORT)
					.show();
		}

	}

}
