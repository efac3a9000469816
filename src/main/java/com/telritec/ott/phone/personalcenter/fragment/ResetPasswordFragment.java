/*
 * Collects a user name, a security question picked from a fixed list and its answer, checks them,
 * and asks UserOperateProvider.ResetPassword to reset the password inside an AbsLoadDataHelp task.
 * onCreateView builds and wires the views, and onActivityCreated fetches the mActivity and
 * input-method manager that onClick uses. A 200 response opens a non-cancelable
 * PasswordResetDialog whose button closes it and leaves this page. Other codes appear as a toast,
 * and a null result opens the network error dialog.
 */
package com.telritec.ott.phone.personalcenter.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.dialog.NetworkErrDialog;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.phone.R;
import com.telritec.ott.phone.dialog.PasswordResetDialog;

/**
 * 重置密码,获取重置密码的用户名， 密码问题，密码问题答案
 * 
 */
public class ResetPasswordFragment extends BaseFragment implements View.OnClickListener{
	private TextView tv_title;
	private Activity mActivity;
	private ImageButton ib_back,ib_search;
	private EditText et_name;
	private EditText et_answer;
	private AutoCompleteTextView actv;
	private InputMethodManager mInputMethodManager;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onCreateView here does not set mActivity, so this is where it is first filled; the
		// toasts in onClick depend on it.
		if(mActivity == null) {
			mActivity = getActivity();
		}
		mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Touching an empty part of the page hides the keyboard; false leaves the event
		// unconsumed.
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
		//重置密码布局文件
		View v = inflater.inflate(R.layout.personal_center_reset_password, container, false);
		//返回箭头
		ib_back = (ImageButton) v.findViewById(R.id.ibtn_back);
		ib_back.setImageResource(R.drawable.title_icon_back_draw);
		ib_back.setOnClickListener(this);
		//标题重置密码
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.personal_title_reset_password));
		//搜索按钮不显示
		ib_search = (ImageButton) v.findViewById(R.id.ibtn_search);
		// The shared title bar has a search button that this page hides.
		ib_search.setVisibility(View.GONE);
		//输入用户名
		et_name = (EditText)v.findViewById(R.id.edt_reset_user_name);
		//输入密码提问的答案
		et_answer = (EditText)v.findViewById(R.id.edt_reset_answer);
		// IME done, go or send, or Enter on the answer field, triggers the same submit as tapping
		// the button.
		et_answer.setOnEditorActionListener(new  TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView tv, int actionId, KeyEvent event){
				if(actionId == EditorInfo.IME_ACTION_DONE ||
					    actionId == EditorInfo.IME_ACTION_GO || actionId==EditorInfo.IME_ACTION_SEND || 
					    	    (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ){
					onClick(v.findViewById(R.id.btn_dialog_modify_info_submit));
				}
				return false;
			}
		});
			
		//选择密码提问问题
		actv = (AutoCompleteTextView) v.findViewById(R.id.spinner_register_question);
		String[] strings = new String[] {
				getString(R.string.personal_question_my_name),
				getString(R.string.personal_question_my_birthday),
				getString(R.string.personal_question_my_school),
				getString(R.string.personal_question_my_teacher),
				getString(R.string.personal_question_my_hometown) };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.personal_password_question_down, R.id.password_question, strings);
		// TYPE_NULL plus the touch-to-show listener makes the question a pick from the five
		// strings rather than free text.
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
	    //提交
	    v.findViewById(R.id.btn_dialog_modify_info_submit).setOnClickListener(this);
		return v;
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibtn_back:
				super.onBackPress();
				break;
			//提交事件
			case R.id.btn_dialog_modify_info_submit:
				// Values are not trimmed, so a field of spaces counts as filled and its spaces
				// count toward the length limits.
				String user_name = et_name.getText().toString();
				String question = actv.getText().toString();
				String answer = et_answer.getText().toString();
				//验证是否输入完整
				if (!"".equals(user_name) && !"".equals(question) && !"".equals(answer)) {
				//验证用户名的输入
				 if(user_name.length()>30){
				 LargeToast
					.makeText(mActivity, getString(R.string.personal_username_length_out), 0)
					.show();
				return;
				}
				//验证密码答案的输入
				if (answer.length() > 100) {
					LargeToast
							.makeText(mActivity, getString(R.string.personal_tips_answer_length_out), Toast.LENGTH_SHORT)
							.show();
					return;
				}
					
				//重置密码的实现，提交输入内容
				new AbsLoadDataHelp() {

					@Override
					public void loadDataCompleted(Object result) {
						// Null means no response and shows the network dialog; a non-MessageCode
						// result matches neither branch and is ignored.
						if (null == result) {
							NetworkErrDialog.showNetworkErrDialog(getActivity());
						} else if (result instanceof MessageCode) {
							final MessageCode mc = (MessageCode) result;
							if (mc.getResponseCode() != 200) {
								LargeToast.makeText(mActivity, mc.toString(),Toast.LENGTH_SHORT).show();
							}else{
								// The dialog's onClick is overridden to close it and leave this
								// page, and setCancelable(false) keeps back from dismissing it, so
								// its button is the only way out.
								PasswordResetDialog exit_dialog = new PasswordResetDialog(mActivity, null) {

									@Override
									public void onClick(View v) {
										dismiss();
										ResetPasswordFragment.this.onBackPress();
									}
								};
								exit_dialog.setCancelable(false);
								exit_dialog.show();
							}
						}
					}

					@Override
					public Object loadData() {
						// On ProviderException the exception's object becomes the result, so it
						// goes through the same checks in loadDataCompleted.
						Object result = null;
						try {
							UserOperateProvider mProvider = UserOperateProvider.getInstance();
							result = mProvider.ResetPassword(user_name,question,answer);
						} catch (ProviderException e) {
							e.printStackTrace();
							result = e.getExceptionObject();
						}
						return result;
					}
				}.start();

				} else {
					LargeToast.makeText(mActivity,getString(R.string.personal_tips_username_password_is_not_null), Toast.LENGTH_SHORT).show();
					return;
				}
				break;
			default:
			break;
		}
		// Uses the clicked view's window token, so the keyboard is hidden for whichever button
		// triggered the click.
		mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
