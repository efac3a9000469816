/*
 * Edits the user's nickname and email and sends only the filled fields to UserOperateProvider.
 * onCreateView binds the two fields, and an IME action in the email field runs the same submit
 * path as the button. onClick trims both values, passes them through Md5Tool.getUTF8String, and
 * then checks them in order. It starts the request only when every check passes. When a reply
 * arrives, a toast reports the outcome, and the screen goes back in every case.
 */
package com.telritec.ott.phone.personalcenter.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.common.utils.Md5Tool;
import com.telritec.ott.common.utils.RegexUtils;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.user.UserInfo;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.phone.R;

public class ModifyUserinfoFragment extends BaseFragment implements
		OnClickListener {
	private ImageButton ib_back, ib_search;
	private TextView tv_title;
	private Activity mActivity;
	private EditText edt_nick_name, edt_email;
	private InputMethodManager mInputMethodManager;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mActivity == null) {
			mActivity = getActivity();
		}
		mInputMethodManager = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Touching the empty area of the page hides the keyboard without consuming the touch.
		getView().setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mInputMethodManager.hideSoftInputFromWindow(
						v.getWindowToken(), 0);
				return false;
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		container.removeAllViews();
		// v is final so the editor listener can look up the submit button from it, since
		// btn_submit is only a local variable.
		final View v = inflater.inflate(R.layout.personal_modify_user_info,
				container, false);

		// 后退键
		ib_back = (ImageButton) v.findViewById(R.id.ibtn_back);
		ib_back.setImageResource(R.drawable.title_icon_back_draw);
		ib_back.setOnClickListener(this);
		// 标题
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.personal_modify_user_info));
		// 搜索键
		ib_search = (ImageButton) v.findViewById(R.id.ibtn_search);
		ib_search.setVisibility(View.GONE);

		// 昵称
		edt_nick_name = (EditText) v
				.findViewById(R.id.edt_midify_info_nick_name);
		// 邮箱
		edt_email = (EditText) v.findViewById(R.id.edt_modify_info_email);
		edt_email.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView tv, int actionId,
					KeyEvent event) {
				// The event is null for IME actions, so it is checked before reading the key code.
				// Returning false keeps the editor's default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_GO
						|| actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					onClick(v.findViewById(R.id.btn_dialog_modify_info_submit));
				}
				return false;
			}
		});
		// 确定键
		Button btn_submit = (Button) v
				.findViewById(R.id.btn_dialog_modify_info_submit);

		btn_submit.setOnClickListener(this);

		return v;
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.ibtn_back: {
			super.onBackPress();
		}
			break;
		case R.id.btn_dialog_modify_info_submit: {
			// 得到UTF-8编码的字符串
			final String nick_name = Md5Tool.getUTF8String(edt_nick_name
					.getText().toString().trim());
			final String email = Md5Tool.getUTF8String(edt_email.getText()
					.toString().trim());

			// At least one field must be filled. A blank nickname with a valid email, or the other
			// way round, passes this check.
			if ("".equals(nick_name) && "".equals(email)) {
				LargeToast.makeText(mActivity,
						getString(R.string.personal_input_correct_info),
						Toast.LENGTH_SHORT).show();
				edt_nick_name.requestFocus();
				return;
			}
			// Both length limits are checked on the converted strings: a nickname may have up to
			// 30 characters and an email up to 80.
			if (nick_name.length() > 30) {
				LargeToast.makeText(mActivity,
						getString(R.string.personal_username_length_out),
						Toast.LENGTH_SHORT).show();
				edt_nick_name.requestFocus();
				return;
			}
			if (email.length() > 80) {
				LargeToast.makeText(mActivity,
						getString(R.string.personal_email_length_out),
						Toast.LENGTH_SHORT).show();
				edt_email.requestFocus();
				return;
			}
			// The format check applies only to a non-empty email, so an empty email is allowed
			// when a nickname was given.
			if (email.length() > 0 && !RegexUtils.isEmailAddress(email)) {
				LargeToast.makeText(mActivity,
						getString(R.string.personal_tips_email_incorrect),
						Toast.LENGTH_SHORT).show();
				edt_email.requestFocus();
				return;
			}

			new AbsLoadDataHelp() {

				@Override
				public void loadDataCompleted(Object obj) {
					if (obj == null) {
						LargeToast.makeText(
								mActivity,
								getString(R.string.personal_modify_userinfo_failed),
								Toast.LENGTH_SHORT).show();
					} else {
						if (obj instanceof MessageCode) {
							MessageCode mcode = (MessageCode) obj;
							LargeToast.makeText(mActivity, mcode.toString(),
									Toast.LENGTH_LONG).show();
						} else {
							LargeToast
									.makeText(
											mActivity,
											getString(R.string.personal_modify_userinfo_success),
											Toast.LENGTH_SHORT).show();
						}
					}

					// This runs for every result, including null and MessageCode, so the screen
					// closes even after a failure toast.
					onBackPress();
				}

				@Override
				public Object loadData() {
					Object result = null;
					try {
						UserInfo userinfo = new UserInfo();
						// Empty fields are left unset on the UserInfo, so a nickname-only edit
						// sends no email value.
						if (email.length() > 0) {
							userinfo.setEmail(email);
						}
						if (nick_name.length() > 0) {
							userinfo.setNickName(nick_name);
						}
						result = UserOperateProvider.getInstance()
								.ModifyUserInfo(userinfo);
					} catch (ProviderException e) {
						e.printStackTrace();
						result = e.getExceptionObject();
					}
					return result;
				}
			}.start();
		}
			break;
		default:
			break;
		}
		// Reached after a back press or after a submit that passed the checks. A rejected submit
		// returns earlier and leaves the keyboard open.
		mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
