/*
 * Password reset dialog. The user enters a name, picks one of five fixed security questions from a
 * dropdown and types the answer. reset converts the three values, checks them and sends them to
 * UserOperateProvider.ResetPassword through an AbsLoadDataHelp. On a true result this dialog
 * closes and an AvitDialog shows the init_pwd message. A MessageCode or any other non-null result
 * shows a toast, and null reports a network error.
 */
package com.telritec.ott.live.dlg;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.ott.common.ui.AvitDialog;
import com.telritec.ott.common.ui.AvitIOSInputDialog;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.common.utils.Md5Tool;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.live.R;

public class PasswordResetDialogIOS extends AvitIOSInputDialog {
	
	private Context mContext;
	private AutoCompleteTextView actv;
	
	public PasswordResetDialogIOS(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
		
		setContentView(R.layout.dialog_user_reset_password_ios);
		setTitle(R.string.dialog_title_reset_password);
		
		actv = (AutoCompleteTextView) findViewById(R.id.spinner_register_question);
		String[] strings = new String[]{
				mContext.getResources().getString(R.string.personal_question_my_name),
				mContext.getResources().getString(R.string.personal_question_my_birthday),
				mContext.getResources().getString(R.string.personal_question_my_school),
				mContext.getResources().getString(R.string.personal_question_my_teacher),
				mContext.getResources().getString(R.string.personal_question_my_hometown)
			};
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.password_question_down, R.id.password_question, strings);
		// A threshold of 1 together with TYPE_NULL input means the question is picked from the
		// dropdown and not typed with the soft keyboard.
		actv.setThreshold(1);
		actv.setAdapter(adapter);
		actv.setInputType(InputType.TYPE_NULL);
		actv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch opens the full question list; returning false lets the view still
				// handle focus and the touch itself.
				actv.showDropDown();
				return false;
			}
		});
		initWidget();
	}
	
	private void initWidget() {
		// The right button is kept so the IME path can pass the same view to reset.
		final View dlgBtnDone = setRightButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reset(v);
			}
		});
		
		EditText edtAnswer = (EditText) findViewById(R.id.edt_reset_answer);
		edtAnswer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if(actionId ==EditorInfo.IME_ACTION_DONE 
						|| actionId ==EditorInfo.IME_ACTION_GO
						|| actionId ==EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
					reset(dlgBtnDone);
				}
				return false;
			}
		});
	}
	
	private void reset(View v) {
		EditText edt_user_name = (EditText)findViewById(R.id.edt_reset_user_name);
		String name = edt_user_name.getText().toString();
		String question = actv.getText().toString();
		EditText edt_answer = (EditText)findViewById(R.id.edt_reset_answer);
		String answer = edt_answer.getText().toString();
		
		// These converted values feed the checks below, and loadData sends them.
		name = Md5Tool.getUTF8String(name);
		question = Md5Tool.getUTF8String(question);
		answer = Md5Tool.getUTF8String(answer);
		if("".equals(name) || "".equals(question) || "".equals(answer)){
			LargeToast.makeText(mContext,R.string.personal_tips_username_password_is_not_null,Toast.LENGTH_SHORT).show();
		}else{//用户的输入都不为空
			
			// Limits are 30 characters for the name and 100 for the answer; the question has no
			// length limit because it comes from the fixed list.
			if(name.length() > 30){
				LargeToast.makeText(mContext, R.string.personal_tips_username_length_out, Toast.LENGTH_SHORT).show();
			}else if(answer.length() > 100){
				LargeToast.makeText(mContext, R.string.personal_tips_answer_length_out, Toast.LENGTH_SHORT).show();
			}else{
				// Java needs final copies here because name, question and answer were reassigned,
				// and the anonymous helper captures these values.
				final String checkedName = name, checkedQuestion = question, checkedAnswer = answer;
				new AbsLoadDataHelp() {
					
					@Override
					public void loadDataCompleted(Object obj) {
						if(obj!=null){
							if(obj instanceof MessageCode){//错误描述
								MessageCode msg = (MessageCode) obj;
								LargeToast.makeText(mContext, msg.toString(), Toast.LENGTH_LONG).show();
							}else{//认证结果
								// Any non-MessageCode result is cast to Boolean, and loadData
								// returns either true or the provider's exception object.
								boolean result = (Boolean) obj;
								if(result){//成功
									// The reset dialog closes before the notice appears, so only
									// the confirmation stays on screen.
									PasswordResetDialogIOS.this.cancel();
									AvitDialog dlg = new AvitDialog(mContext);
									dlg.setTitle(mContext.getString(R.string.msg));
									TextView tv = new TextView(mContext);
									tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
									tv.setGravity(Gravity.CENTER);
									tv.setText(mContext.getString(R.string.init_pwd));
									tv.setTextColor(Color.BLACK);
									tv.setTextSize(26f);
									dlg.setContentView(tv);
									// The left button only dismisses the notice.
									dlg.setLeftButtonListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dlg.cancel();
										}
									});
									dlg.show();
								}else{
									LargeToast.makeText(mContext, R.string.personal_tips_reset_password_failed, Toast.LENGTH_SHORT).show();
								}
							}
						}else{//网络错误
							LargeToast.makeText(mContext, R.string.network_err,Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public Object loadData() {
						try{
							UserOperateProvider mProvider = UserOperateProvider.getInstance();
							mProvider.ResetPassword(checkedName, checkedQuestion, checkedAnswer);
						}catch (ProviderException e) {
							e.printStackTrace();
							//错误描述
							return e.getExceptionObject();
						}
						//认证成功
						return true;
					}
				}.start();
			}
		}
    }
}
