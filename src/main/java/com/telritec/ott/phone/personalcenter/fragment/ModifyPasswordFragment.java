/*
 * Checks a password change form on the device and then sends it to UserOperateProvider.
 * onCreateView binds the three password fields and the submit button. Pressing Done, Go, Send or
 * Enter in the confirmation field runs the same onClick path as tapping submit. onClick checks the
 * input in a fixed order, stops at the first failure with a toast, and only then starts the
 * request. A Boolean true reply shows success and goes back to the previous screen. The input
 * method manager is set in onActivityCreated and is used both by the root touch listener and at
 * the end of onClick.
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
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.phone.R;

public class ModifyPasswordFragment extends BaseFragment implements
		OnClickListener {
	private ImageButton ib_back, ib_search;
	private Button btn_submit;
	private TextView tv_title;
	private Activity mActivity;
	private EditText edt_old_password, edt_new_password, edt_new_password_again;
	private InputMethodManager mInputMethodManager;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mActivity == null) {
			mActivity = getActivity();
		}
		mInputMethodManager = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Touching the empty area of the page hides the keyboard, and returning false leaves the
		// touch unconsumed for the views below.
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
		View v = inflater.inflate(R.layout.personal_modify_password, container,
				false);

		// 后退键
		ib_back = (ImageButton) v.findViewById(R.id.ibtn_back);
		ib_back.setImageResource(R.drawable.title_icon_back_draw);
		ib_back.setOnClickListener(this);
		// 标题
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.personal_center_modify_password));
		// 搜索键
		ib_search = (ImageButton) v.findViewById(R.id.ibtn_search);
		ib_search.setVisibility(View.GONE);

		// old password
		edt_old_password = (EditText) v
				.findViewById(R.id.edt_midify_old_password);
		// new password
		edt_new_password = (EditText) v
				.findViewById(R.id.edt_modify_new_password);
		// new password confirmation
		edt_new_password_again = (EditText) v
				.findViewById(R.id.edt_modify_affirm_password);
		edt_new_password_again
				.setOnEditorActionListener(new OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// The event is null for IME actions, so it is checked before reading the
						// key code. Returning false lets the editor go on with its default
						// handling.
						if (actionId == EditorInfo.IME_ACTION_DONE
								|| actionId == EditorInfo.IME_ACTION_GO
								|| actionId == EditorInfo.IME_ACTION_SEND
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							// btn_submit is read when an action fires, which happens after it is
							// assigned further down.
							onClick(btn_submit);
						}
						return false;
					}
				});
		// 确定键
		btn_submit = (Button) v.findViewById(R.id.btn_submit);
		btn_submit.setVisibility(View.VISIBLE);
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
		case R.id.btn_submit: {

			final String old_password = edt_old_password.getText().toString();
			final String new_password = edt_new_password.getText().toString();
			String new_password_again = edt_new_password_again.getText()
					.toString();
			// The checks run in order and the first failure wins: a blank field, a new password
			// under 6 characters, either password over 30, a mismatched confirmation, and then a
			// new password equal to the old one. For example, a new password of "abc12" has length
			// 5 and stops at the second check.
			if ("".equals(old_password) || "".equals(new_password)
					|| "".equals(new_password_again)) {
				LargeToast.makeText(mActivity,
						getString(R.string.personal_tips_password_is_not_null),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (new_password.length() < 6) {
				LargeToast
						.makeText(
								mActivity,
								getString(R.string.personal_tips_password_length_than_six),
								Toast.LENGTH_SHORT).show();
				return;
			}
			// The confirmation is not length-checked here, because the mismatch check after this
			// one rejects any confirmation that differs from the new password.
			if (old_password.length() > 30 || new_password.length() > 30) {
				LargeToast.makeText(mActivity,
						getString(R.string.personal_tips_password_length_out),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!new_password.equals(new_password_again)) {
				LargeToast.makeText(mActivity,
						getString(R.string.personal_tips_password_same),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (old_password.equals(new_password)) {
				LargeToast.makeText(mActivity,
						getString(R.string.personal_tips_password_repeat),
						Toast.LENGTH_SHORT).show();
				// Focus moves only in this case, back to the new password field so it can be
				// retyped.
				edt_new_password.requestFocus();
				return;
			}

			new AbsLoadDataHelp() {

				@Override
				public void loadDataCompleted(Object obj) {

					if (obj == null) {
						LargeToast
								.makeText(
										mActivity,
										getString(R.string.personal_tips_modify_password_failed),
										Toast.LENGTH_SHORT).show();
					} else {
						if (obj instanceof MessageCode) {
							MessageCode mcode = (MessageCode) obj;
							LargeToast.makeText(mActivity, mcode.toString(),
									Toast.LENGTH_LONG).show();
						} else {
							// A result that is neither null nor a MessageCode is cast to Boolean,
							// so the provider must return a Boolean on success. Only true leaves
							// the screen, and false shows the failure toast.
							boolean re = (Boolean) obj;
							if (re) {
								LargeToast
										.makeText(
												mActivity,
												getString(R.string.personal_tips_modify_password_success),
												Toast.LENGTH_SHORT).show();
								onBackPress();
							} else {
								LargeToast
										.makeText(
												mActivity,
												getString(R.string.personal_tips_modify_password_failed),
												Toast.LENGTH_SHORT).show();
							}
						}
					}

				}

				@Override
				public Object loadData() {
					Object result = null;
					try {
						// The values checked on submit are sent, so later edits to the fields
						// do not change the request.
						result = UserOperateProvider.getInstance()
								.ModifyUserPassWord(old_password, new_password);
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
		// Reached after a back press or after a submit that passed every check. Validation
		// failures return before this line, so the keyboard stays open for correction.
		mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
