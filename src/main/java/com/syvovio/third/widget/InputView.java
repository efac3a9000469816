/*
 * Shows a full-width text-entry overlay as a system-alert window and mirrors what is typed to a
 * remote device as text messages over the socket held by the application object. The constructor
 * builds the window and its listeners once. showInputView attaches the window, prefills the field
 * from the application's input value, focuses it and toggles the soft keyboard, while
 * removeInputView detaches it. Every message goes through SendToTVMsg, and isShow guards adding
 * and removing so that each is done only once per show.
 */
package com.syvovio.third.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.phone.R;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

public class InputView {
	private Context mContext;
	private View mInputView;
	private WindowManager mWM;
	private WindowManager.LayoutParams mParams;
	private Button mCommit;
	private EditText mEditText;
	public boolean isShow = false;
	/**
	 * While true, afterTextChanged sends nothing; it starts true and is cleared only after a
	 * prefill with a non-null input value, so typing before that is not mirrored.
	 */
	private boolean isPopNoChange = true;
	private InputMethodManager imm;
	public InputView(Context context) {
		mContext = context;
		imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		initInputWindow();
	}

	public void initInputWindow() {
		mWM = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInputView = mInflater.inflate(R.layout.input_layout,null);
        mEditText = (EditText) mInputView.findViewById(R.id.edit);
		mCommit = (Button) mInputView.findViewById(R.id.send);
	    
		mParams = new WindowManager.LayoutParams();
		mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		// FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it;
		// FLAG_NOT_FOCUSABLE is not set, so the field can take keyboard focus.
		mParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_KEEP_SCREEN_ON;
		mParams.format = PixelFormat.TRANSLUCENT;
		mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		mParams.gravity = Gravity.LEFT | Gravity.TOP;
		
		mCommit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				removeInputView();
			}
		});
		
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// When the text before an edit is exactly one character, a single space is sent as
				// "INPUT: ", whatever isPopNoChange holds.
				if(s!=null){
					if(s.length() == 1){
						inputAuto(" ");
					}
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			    // Sends the whole field content after each edit, e.g. typing "c" after "ab" sends
			    // "INPUT:abc".
			    if(s != null && !isPopNoChange){
			    	inputAuto(s.toString());
			    }
			}
		});
		
		mEditText.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back and Enter are handled on key down only and send the string form of their
				// Android key codes, 4 and 66; returning false leaves the event to the field's
				// default handling.
				if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK){
					removeInputView();
					SendToTVMsg("4");
				}
				if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER){
					// input() runs before removeInputView so the field still has a window token
					// when the keyboard is hidden.
					input();
		            removeInputView();
		            SendToTVMsg("66");
				}
		       
				return false;
			}
		});
	}
	private void input(){
		String str = "";
		 // Clearing the field fires the TextWatcher, which sends "INPUT:" with an empty value when
		 // isPopNoChange is false.
		 mEditText.setText("");
		  
		  if (str.length() > 0) {
					SendToTVMsg("INPUT:" + str);
				}
    	if(imm!=null){
    	    imm.hideSoftInputFromWindow(mEditText.getWindowToken(),0);
    	}
	}
	/**
	 * Null or empty text is sent as the bare "INPUT:" prefix.
	 */
	private void inputAuto(String str){
		String value = "";
		if(str!=null){
			if(str.length() > 0){
				value = str;
			}
		}
				SendToTVMsg("INPUT:" + value);
	}
	private void SendToTVMsg(String msg){
		PrintWriter out;
		String str = msg;
		// The socket belongs to the application object and is shared with other senders; each call
		// wraps it in a new PrintWriter that is never closed, so the socket stays open.
		Socket socket =((AvitApplication)mContext.getApplicationContext()).socket;


		try {
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
			// Written with no line terminator and flushed at once; any exception, including a null
			// socket, is caught and only printed.
			out.write(str);
			out.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public void showInputView(){
		if(!isShow){
			if(mWM!=null && mInputView!=null){
				mWM.addView(mInputView, mParams);
				isShow = true;
				// The prefill runs before focus and keyboard, and only after the window is added.
				getTextFromTv();
				popupRequsetFocuse();
				popupInputMethodWindow();
			}
		}
		
	}
	private void getTextFromTv(){
		if(((AvitApplication)mContext.getApplicationContext()).input!=null){
			isPopNoChange = true;
			// Both setText calls fire the TextWatcher; isPopNoChange keeps afterTextChanged from
			// sending during the prefill, and the cursor is then put after the last character.
			mEditText.setText("");
			mEditText.setText(((AvitApplication)mContext.getApplicationContext()).input);
			mEditText.setSelection(((AvitApplication)mContext.getApplicationContext()).input.length());
			isPopNoChange = false;
		}
	}
	public void removeInputView() {
		
		if(isShow){
			if(mWM != null && mInputView!=null){
			
				mWM.removeView(mInputView);
			}
			// isShow is cleared even when the window manager or view is null.
			isShow = false;
		}
	}
	private void popupRequsetFocuse(){
		 mEditText.setFocusable(true);
		 mEditText.setFocusableInTouchMode(true);
		 mEditText.requestFocus();
	}
	private void popupInputMethodWindow(){
		  // The toggle runs 400 ms after showing; toggleSoftInput hides the keyboard instead if it
		  // is already up.
		  mHandler.postDelayed(new Runnable() {
		        @Override
		        public void run() {
		            imm.toggleSoftInput(0, 
		                InputMethodManager.HIDE_NOT_ALWAYS);

		        }
		    }, 400);
	}
	/**
	 * Created during construction, so posted tasks run on the Looper of the thread that built this
	 * InputView.
	 */
	private Handler mHandler = new Handler();
}
