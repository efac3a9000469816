/*
 * Login screen that takes a user name and password, checks them and calls the user provider's
 * login inside a load helper. A MessageCode result with code 200 starts a second load that hands
 * the provider's reserve list to the alarm service and then leaves the screen; other results show
 * toasts. The register and reset-password buttons push those screens into a container chosen from
 * the arguments, using a fragment manager picked in onActivityCreated. mActivity is set in
 * onCreateView and later used by onActivityCreated and the dialogs.
 */
package com.telritec.ott.phone.personalcenter.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.ui.LargeToastDialog;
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
import com.telritec.ott.live.broadcast.ReserveReceiver;
import com.telritec.ott.phone.R;

import java.util.List;

public class LogonFragment extends BaseFragment implements View.OnClickListener {
	private InputMethodManager mInputMethodManager;
	private EditText edt_user_name, edt_password;
	private UserInfo user;
	private Activity mActivity;
	private FragmentManager fm;
	private Button mBtnLogon;
	
	private ImageButton ib_back, ib_search;
	private TextView tv_title;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When nested in another fragment, transactions go through the parent's child manager, so
		// pushed screens stay inside the parent.
		Fragment f = getParentFragment();
		if (f == null) {
			fm = getFragmentManager();
		}else {
			fm = getParentFragment().getChildFragmentManager();
		}
		
		mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// If a user is already logged in, the screen closes itself at once.
		if (UserOperateProvider.getInstance().isLogin())
			onBackPress();
		
		// A touch anywhere on the root hides the soft keyboard. Returning false lets the touch
		// carry on to the views below.
		getView().setOnTouchListener(new View.OnTouchListener()
		{
			
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	mInputMethodManager.hideSoftInputFromWindow(mBtnLogon.getWindowToken(), 0);
		        return false;
		    }
		
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mActivity == null)
			mActivity = getActivity();
				
		View v = inflater.inflate(R.layout.personal_center_logon_layout, container, false);

		ib_back = (ImageButton)v.findViewById(R.id.ibtn_back);
		ib_back.setImageResource(R.drawable.title_icon_back);
		ib_back.setOnClickListener(this);
		
		tv_title = (TextView)v.findViewById(R.id.tv_title);
		tv_title.setText(R.string.personal_center_login);
		
		ib_search = (ImageButton)v.findViewById(R.id.ibtn_search);
		ib_search.setVisibility(View.GONE);

		edt_user_name = (EditText) v.findViewById(R.id.personal_logon_name);
		edt_password = (EditText) v.findViewById(R.id.personal_logon_password);
		edt_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done, Go, Send or an Enter key on the password field acts as a tap on the login
				// button, but only while it is enabled, so a request in flight is not started
				// twice. Returning false leaves the keyboard's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || 
						actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
					if (mBtnLogon.isEnabled()) onClick(mBtnLogon);
				return false;
			}
		});
		
		// A user name stored under "user_name" is filled in, and focus moves to the password
		// field.
		String userName = OptPreferences.getInstance().getString("user_name", "");
		if(userName.length() > 0) {
			edt_user_name.setText(userName);
			edt_password.requestFocus();
		}
		
		mBtnLogon = (Button) v.findViewById(R.id.personal_logon_login);
		
		v.findViewById(R.id.personal_logon_register).setOnClickListener(this);
		v.findViewById(R.id.personal_logon_login).setOnClickListener(this);
		v.findViewById(R.id.personal_logon_reset_password).setOnClickListener(this);
		
		return v;
	}

	@Override
	public void onClick(final View v) {
		Fragment fragment = null;
		
		switch (v.getId()) {
		case R.id.personal_logon_reset_password:
			fragment = new ResetPasswordFragment();
            break;
		case R.id.personal_logon_register:
			fragment = new RegisterFragment();
			break;
		case R.id.personal_logon_login:
			user = new UserInfo();
			String userName = edt_user_name.getText().toString().trim();
			// Both the emptiness check and the 30-character limit below apply to the name after
			// Md5Tool.getUTF8String, not to the typed text.
			userName = Md5Tool.getUTF8String(userName);
			final String userPassword = edt_password.getText().toString();
			if ("".equals(userName) || "".equals(userPassword)) {
				new LargeToastDialog(mActivity, getString(R.string.personal_tips_account_not_null) ,Toast.LENGTH_SHORT ).show();
				break; 
			}
			
			// Over 30 characters is refused before any request is made; the password gets the same
			// limit further down.
			if(userName.length() > 30) {
				new LargeToastDialog(mActivity, getString(R.string.personal_tips_username_is_out_of_border) ,Toast.LENGTH_SHORT ).show();
				break;
			}
			
			if(userPassword.length() > 30) {
				new LargeToastDialog(mActivity, getString(R.string.personal_tips_password_is_out_of_border) ,Toast.LENGTH_SHORT ).show();
				break;
			}
			
			user.setUserName(userName);
			user.setPassword(userPassword);
			
			// The login button stays disabled until the result arrives, which also blocks the
			// keyboard shortcut above.
			v.setEnabled(false);
			
			new AbsLoadDataHelp() {

				@Override
				public void loadDataCompleted(Object obj) {
					v.setEnabled(true);
					// A null result means a network error. A MessageCode other than 200 shows its
					// own text. A successful UserBeans result re-reads the reserves, which then
					// leaves the screen.
					if(obj == null) {
						new LargeToastDialog(mActivity, R.string.network_err , Toast.LENGTH_SHORT).show();
					} else {
						// Only a MessageCode result is acted on; any other non-null result just
						// re-enables the button.
						if(obj instanceof MessageCode) {
							MessageCode msg = (MessageCode) obj;
							if(msg.getResponseCode().intValue() != 200) {
								new LargeToastDialog(mActivity, msg.toString() , Toast.LENGTH_LONG).show();
							} else {
								getReserveList();
							}
						}
					}
				}

				@Override
				public Object loadData() {
					Object o;
					try {
						// The fixed client type "android_phone" is sent with the login.
						UserBeans resultData = UserOperateProvider.getInstance().UserLogin(user, "android_phone");
						o = resultData;
					} catch (ProviderException e) {
						e.printStackTrace();
						// On a ProviderException the error object it carries becomes the result,
						// so the completion step can show its text.
						o = e.getExceptionObject();
					}
					return o;
				}
			}.start();
			break;
		case R.id.ibtn_back:
			super.onBackPress();
			break;
		}
		// The keyboard is hidden after every click, including failed checks and back.
		mInputMethodManager.hideSoftInputFromWindow(mBtnLogon.getApplicationWindowToken(), 0);
		if(fragment != null) {
			FragmentTransaction ft = fm.beginTransaction();
			// A non-zero "contentId" argument names the container to replace; without it
			// R.id.content is used.
			int contentId = 0;
			if(getArguments() != null)
				contentId = getArguments().getInt("contentId");
			if (contentId == 0)
				ft.replace(R.id.content, fragment);
			else
				ft.replace(contentId, fragment);
			ft.addToBackStack(null);
			// The screen is added to the back stack so back returns here, and the
			// allowing-state-loss commit does not throw if the activity state was already saved.
			ft.commitAllowingStateLoss();
		}
	}

	private void getReserveList() {
		// start() runs loadData and passes its return value to loadDataCompleted.
		AbsLoadDataHelp task = new AbsLoadDataHelp () {

			@Override
			public void loadDataCompleted(Object obj) {
				if(obj != null) {
					try {
						ReserveReceiver.getAlarmService().setAlarmList((List<ReserveInfo>) obj);
					} catch(Exception e) {
						e.printStackTrace();
					}
				}

				// The screen closes whether or not a list came back and whether or not handing it
				// to the alarm service failed.
				onBackPress();
			}

			@Override
			public Object loadData() {
				EpgReserveProvider epgReserveProvider = EpgReserveProvider.getInstance();
				// The list is read from the reserve provider as it stands; this call does not ask
				// the server again.
				List<ReserveInfo> reserveList = epgReserveProvider.getmReserveList();

				return reserveList;
			}

		};
		task.start();
	}


}
