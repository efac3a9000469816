/*
 * Builds styled dialogs through one shared factory instance that getInstance creates lazily and
 * hands a fresh context on every call. The public getters pass through getDialog or getInputDialog
 * into createDialog, which inflates the root layout, calls the listener's onCreate, then adds one
 * button per code in addButtons. Sizes from setSizeType or setDialogStyle apply only to the next
 * dialog built, because both getters reset the width and height to the defaults afterwards, so the
 * size must be set just before each getter call. A Cancel or No button gets id 1000000 and takes
 * the initial focus.
 */
package com.telritec.ott.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.res.Resources;
import android.os.Process;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telritec.ott.common.R;

public class DialogFactory {
	
	// 对话框按钮字符资源ID以此缀来表示
	public static final String BUTTON_CODE_OK="dialog_button_ok";
	public static final String BUTTON_CODE_CANCEL="dialog_button_cancel";
	public static final String BUTTON_CODE_YES="dialog_button_yes";
	public static final String BUTTON_CODE_NO="dialog_button_no";
	public static final String BUTTON_CODE_CLOSE="dialog_button_close";
	public static final String BUTTON_CODE_SAVE="dialog_button_save";
	public static final String BUTTON_CODE_DELETE="dialog_button_delete";
	public static final String BUTTON_CODE_BACK="dialog_button_back";
	
	/**
	 * Created on the first getInstance call and then kept for the life of the process.
	 */
	private static DialogFactory instance = null;
	/**
	 * Replaced on every getInstance call, so view creation and resource lookups use the most
	 * recent caller's context.
	 */
	protected Context mContext;
	
	/**
	 * Inflated as each dialog's root; createDialog and the getters look up the views with ids
	 * title, dialogContext, buttonsPanel and layoutContent inside it.
	 */
	protected int rootViewResId = R.layout.dialoag_rootview_default;
	/**
	 * createDialog uses this theme only while it is positive; otherwise it uses the theme-less
	 * Dialog constructor.
	 */
	protected int dialogStyleResId = R.style.dialog_default_style;
	
	/**
	 * Pixel sizes read from dimension resources in the constructor and changeable through
	 * setButtonStyle.
	 */
	private int buttonTextSize;
	private int buttonWidth;
	private int buttonHeight;
	private int textSize;
	public int dialogWidthMiddle;
	public int dialogHeightMiddle;
	public int dialogWidthBig;
	public int dialogHeightBig;
	/**
	 * The initial values 462 and 278 are overwritten in the constructor by the
	 * dialog_default_width and dialog_default_height dimensions; these are the sizes the getters
	 * reset to.
	 */
	public int dialogWidthDefault=462;
	public int dialogHeightDefault=278;

	/**
	 * Size given to layoutContent of the next dialog that has a message or an input box, then
	 * reset to the defaults, so any size chosen lasts for one dialog only.
	 */
	public int dialogWidth;
	public int dialogHeight;
	/**
	 * Set back to SIZE_TYPE_DEFAULT after each dialog is built.
	 */
	public int  dialogSizeType = 0;
	/**
	 * Pixel text size used for both the message view and the input box.
	 */
	public int messageSize;
	public static final int SIZE_TYPE_DEFAULT = 0;
	public static final int SIZE_TYPE_MIDDLE = 1;
	public static final int SIZE_TYPE_BIG = 2;
	/**
	 * 设置按钮样式
	 *
	 */
	public void setButtonStyle(int btnTxSize,int btnW,int btnH){
		// These persist for every later dialog, unlike dialogWidth and dialogHeight; the values
		// are pixels, as setTextSize is called with COMPLEX_UNIT_PX.
		buttonTextSize=btnTxSize;
		buttonWidth=btnW;
		buttonHeight=btnH;
	}
	
	/**
	 * 设置对话框未设置sizeType(SIZE_TYPE_DEFAULT, SIZE_TYPE_MIDDLE, SIZE_TYPE_BIG)时的大小
	 *
	 */
	public void setDialogStyle(int dlgW,int dlgH,int msgTxSize){
		// Width and height are consumed by the next getDialog or getInputDialog and then reset,
		// but messageSize stays for all later dialogs.
		dialogWidth=dlgW;
		dialogHeight=dlgH;
		messageSize=msgTxSize;
	}
	
	/**
	 * The dimensions come from the first context's resources only; each later call swaps in its
	 * own context, so dialogs are built against the latest caller.
	 */
	public static DialogFactory getInstance(Context mContext){
		if(instance==null){
			instance=new DialogFactory(mContext);
		}
		instance.mContext=mContext;
		return instance;
	}
	/**
	 * Applies to every dialog built afterwards, not just the next one.
	 */
	public void setRootView(int resId){
		this.rootViewResId=resId;
	}
	
	/**
	 * Reads every size as a pixel offset from dimension resources; the default width and height
	 * also seed the current dialogWidth and dialogHeight.
	 */
	private DialogFactory(Context context){
		this.mContext=context;
		buttonTextSize=mContext.getResources().getDimensionPixelOffset(R.dimen.button_textsize_default);
		buttonWidth=mContext.getResources().getDimensionPixelOffset(R.dimen.button_width_default);
		buttonHeight=mContext.getResources().getDimensionPixelOffset(R.dimen.button_height_default);
		textSize=mContext.getResources().getDimensionPixelOffset(R.dimen.dialog_textsize);
		dialogWidthMiddle=mContext.getResources().getDimensionPixelOffset(R.dimen.dialog_width_middle);
		dialogHeightMiddle=mContext.getResources().getDimensionPixelOffset(R.dimen.dialog_height_middle);
		dialogWidthBig=mContext.getResources().getDimensionPixelOffset(R.dimen.dialog_width_big);
		dialogHeightBig=mContext.getResources().getDimensionPixelOffset(R.dimen.dialog_height_big);
		dialogWidth=dialogWidthDefault = mContext.getResources().getDimensionPixelOffset(R.dimen.dialog_default_width);
		dialogHeight=dialogHeightDefault = mContext.getResources().getDimensionPixelOffset(R.dimen.dialog_default_height);
		messageSize = mContext.getResources().getDimensionPixelOffset(R.dimen.dialog_message_default_size);
	}
	
	/**
	 * 伸缩模式的提示信息窗
	 * @param message 信息
	 * @return Dialog
	 */
	public Dialog getAlertDialog(String message) {
		// A null title falls back to dialog_title_default in getDialog, and the two-string
		// overload supplies a listener that dismisses on click.
		return getAlertDialog(null, message);
	}
	
	/**
	 * 伸缩模式的提示信息窗
	 * @param message 信息
	 * @param listener 按钮点击事件
	 * @return
	 */
	public Dialog getAlertDialog(String message, DialogListener listener) {
		// Builds a single OK button whose clicks go to the given listener.
		return getAlertDialog(null, message,listener);
	}
	
	/**
	 * 伸缩模式的提示信息窗
	 * @param title 标题
	 * @param message 信息
	 * @return
	 */
	public Dialog getAlertDialog(String title, String message) {
		// The supplied listener adds nothing in onCreate and simply dismisses the dialog when OK
		// is pressed.
		return getAlertDialog(title, message, new DialogListener(){

			@Override
			public void onCreate(ViewGroup rootView, ViewGroup dialogContext) {
			}

			@Override
			public void onButtonClick(Dialog dialog, View button, String buttonCode) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 伸缩模式的提示信息窗
	 * @param title 标题
	 * @param message 信息
	 * @param dialogListener 按钮点击事件
	 * @return
	 */
	public Dialog getAlertDialog(String title, String message,DialogListener dialogListener) {
		return getDialog(title, message, dialogListener,BUTTON_CODE_OK);
	}
	

	/**
	 * 默认提示信息视图 
	 * TextView添加到dialog的LinearLayout中，由dialog视图的缩放而缩放(根据自动缩放规则)
	 */
	private TextView getDefaultTextView(String message){
		TextView mTextView=new TextView(mContext);
		//设置居中
		mTextView.setGravity(Gravity.CENTER);
        // Pixel unit matches messageSize, which is read with getDimensionPixelOffset.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageSize);
		mTextView.setFocusable(false);
		//设置TextView间距
		mTextView.setLineSpacing(3.6f, 1.0f);
		mTextView.setText(message);
		mTextView.setTextColor(0xff515151);
		
		return mTextView;
	}

    /**
     * Returns an EditText typed as TextView: input is masked as a password, capped at inputLen
     * characters, and given id 50000 so getDefaultInputDialog can find and focus it.
     */
    private TextView getDefaultmEditText(int inputLen){
        EditText mEditText=new EditText(mContext);
        mEditText.setGravity(Gravity.CENTER);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageSize);
        mEditText.setLineSpacing(3.6f, 1.0f);
        mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputLen)});
        mEditText.setTextColor(0xff515151);
        mEditText.setId(50000);
        return mEditText;
    }
	
	/**
	 * 创建Dialog，并且为其加视控件和事件
	 * @param dialogListener
	 * @param buttonCodes
	 * @return
	 */
	private Dialog createDialog(DialogListener dialogListener,String... buttonCodes){
		//创建对话框
		Dialog mDialog =null;
		// A style id of 0 or less means no theme is passed to the dialog.
		if(dialogStyleResId>0){
			mDialog = new ADialog(mContext,dialogStyleResId);
		}else{
			mDialog = new ADialog(mContext);
		}
		//创建自定义的View
		LayoutInflater mLayoutInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent view, so it is attached only later by setContentView.
		ViewGroup rootView=(ViewGroup)mLayoutInflater.inflate(rootViewResId, null);
		// onCreate runs before any buttons or message view are added, so views the listener puts
		// into dialogContext come before the message view that getDialog appends.
		if(dialogListener!=null){
			ViewGroup dialogContext=(ViewGroup)rootView.findViewById(R.id.dialogContext);
			dialogListener.onCreate(rootView, dialogContext);
		}
		//添加对话框按钮
		ViewGroup buttonsPanel=(ViewGroup)rootView.findViewById(R.id.buttonsPanel);
		// With a null listener the buttons are still added but do nothing when clicked.
		addButtons(mDialog,buttonsPanel,dialogListener,buttonCodes);	
		mDialog.setContentView(rootView);
		return mDialog;
	}
	
	/**
	 * 添加按钮至ButtonsPanel，传入按钮字符资源ID字符数组顺序为:"确定"、"取消  
	 * @param buttonsPanel
	 * @param buttonCodes按钮字符资 源ID
	 * @return void
	 */
	private void addButtons(final Dialog dialog,ViewGroup buttonsPanel,final DialogListener dialogListener,String... buttonCodes){
		// Buttons are appended in the order the codes are given; a null or empty array leaves the
		// panel empty.
		if(buttonCodes!=null&&buttonCodes.length>0){
			Resources r = mContext.getResources();
			for(final String code:buttonCodes){
				// Each code is looked up as a string resource name in the app package; an unknown
				// name gives 0 and the code itself becomes the label, e.g. dialog_button_ok shows
				// its resource text if defined and the raw name otherwise.
				int id = r.getIdentifier(code, "string", mContext.getPackageName());
				String s=code;			
				if(id>0){
					s=r.getString(id);
				}
				Button button = new Button(mContext);
				// Every button first gets the same id, the array's hash code; only Cancel and No
				// are given a different id below.
				button.setId(buttonCodes.hashCode());
				button.setText(s);
				button.setPadding(3, 3, 3, 3);
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
				button.setWidth(buttonWidth);
				button.setHeight(buttonHeight);
				button.setBackgroundResource(R.drawable.dialog_button_background_selector);
				button.setTextColor(mContext.getResources().getColorStateList(R.color.dialog_button_textcolor_selector));
				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margins are raw pixels, 25 on each side.
				lp.setMargins(25, 0, 25, 0);
				button.setLayoutParams(lp);
                button.setFocusableInTouchMode(true);
				if(dialogListener!=null){
					button.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View view) {
							// Passes the button code string so listeners can tell buttons apart by
							// comparing it with the BUTTON_CODE constants.
							dialogListener.onButtonClick(dialog, view, code);
						}				
					});
				}
				// Compares references, so it matches when the caller passes the constants
				// themselves or identical string literals, which Java interns; such buttons get id
				// 1000000, the id the getters look up to give focus.
				if(BUTTON_CODE_CANCEL==code||BUTTON_CODE_NO==code){
					button.setId(1000000);
				}
				buttonsPanel.addView(button);
			}
		}		
	}
	
	/**
	 * 确定、取消对话框
	 * @param message 信息
	 * @param dialogListener 按钮点击
	 * @return
	 */
	public Dialog getOKorCancelDialog(String message,DialogListener dialogListener){
		return getOKorCancelDialog(null, message, dialogListener);
	}
	

	/**
	 * 确定、取消对话框
	 * @param title 标题
	 * @param message 信息
	 * @param dialogListener 按钮点击
	 * @return
	 */
	public Dialog getOKorCancelDialog(String title,String message ,DialogListener dialogListener){
		// Gives Cancel the initial focus through the id 1000000 that addButtons assigns; getDialog
		// has already requested the same focus.
		Dialog dialog = getDialog(title,message, dialogListener,BUTTON_CODE_OK,BUTTON_CODE_CANCEL);
		View view = dialog.findViewById(1000000);
		if (view!=null) {
			view.requestFocus();
		}
		return dialog;
	}
	
	
	/**
	 * 根据按钮字符串ID生成对话框
	 * @param message 信息
	 * @param dialogListener 按钮点击事件 
	 * @param buttonCodes 按钮字符串ID
	 * @return
	 */
	public Dialog getDialog(String message, DialogListener dialogListener,String... buttonCodes){
		return getDialog(null, message, dialogListener, buttonCodes);
	}
	
	/**
	 * 根据按钮字符串ID生成对话框
	 * @param title 标题
	 * @param message 信息
	 * @param dialogListener 按钮点击事件
	 * @param buttonCodes 按钮字符串ID
	 * @return
	 */
	public Dialog getDialog(String title,String message, DialogListener dialogListener,String... buttonCodes){
		//创建对话框
		Dialog mDialog=createDialog(dialogListener,buttonCodes);
		//标题
		TextView tv = (TextView)mDialog.findViewById(R.id.title);
		// A null title shows the default title string, while an empty title shows empty.
		tv.setText(title==null?mContext.getString(R.string.dialog_title_default):title);
		//如果消息为空,就不进行设置
		if(!(message==null||"".equals(message))){
			// Reached only for a non-empty message; otherwise no text view is added and
			// layoutContent keeps its layout-defined size.
			ViewGroup vg=(ViewGroup)mDialog.findViewById(R.id.dialogContext);
			TextView msgView=getDefaultTextView(message);
			vg.addView(msgView);
			//设置消息框窗体大小
			View v = mDialog.findViewById(R.id.layoutContent);
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			// Holds the size set by setSizeType or setDialogStyle since the last dialog was built,
			// or else the defaults.
			lp.width = dialogWidth;
			lp.height = dialogHeight;
			v.setLayoutParams(lp);
		}
		//恢复窗口大小为默认值
        dialogWidth = dialogWidthDefault;
        // The reset runs whether or not a message was set, so a size chosen for a dialog without a
        // message is discarded too.
        dialogHeight = dialogHeightDefault;
        dialogSizeType = 0;
		//禁用返回键、ESC键、音量键、静音键
		mDialog.setOnKeyListener(new OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes these keys, so Back and Escape cannot close the dialog
				// and volume and mute presses are swallowed while it has focus.
				return (KeyEvent.KEYCODE_BACK==keyCode
						||KeyEvent.KEYCODE_ESCAPE==keyCode
						||KeyEvent.KEYCODE_VOLUME_DOWN==keyCode
						||KeyEvent.KEYCODE_VOLUME_UP==keyCode
						||KeyEvent.KEYCODE_VOLUME_MUTE==keyCode
						||KeyEvent.KEYCODE_MUTE==keyCode);
			}
		});
		// Puts the initial focus on Cancel or No when one exists, instead of the first button.
		View view = mDialog.findViewById(1000000);
		if (view!=null) {
			view.requestFocus();
		}
		return mDialog;
	}


    /**
     * 带确定、取消按钮的输入对话框
     * @param title 标题
     * @param len 输入长度上限
     * @param dialogListener 按钮点击
     * @return
     */
    public Dialog getDefaultInputDialog(String title,int len, DialogListener dialogListener){
        Dialog dialog = getInputDialog(title,len, dialogListener,BUTTON_CODE_OK,BUTTON_CODE_CANCEL);
        // 50000 is the id that getDefaultmEditText gives the input box.
        View view = dialog.findViewById(50000);
        if (view!=null) {
            view.requestFocus();
        }
        return dialog;
    }

    /**
     * 输入对话框
     * @param title 标题
     * @param inputLen 输入长度上限
     * @param dialogListener 按钮点击
     * @return
     */
    public Dialog getInputDialog(String title, int inputLen, DialogListener dialogListener, String... buttonCodes){
        //创建对话框
        Dialog mDialog=createDialog(dialogListener,buttonCodes);
        // Keeps the soft keyboard hidden when the dialog window opens.
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //标题
        TextView tv = (TextView)mDialog.findViewById(R.id.title);
        tv.setText(title==null?mContext.getString(R.string.dialog_title_default):title);
        //如果输入长度不大于0,就不添加输入框
        if(inputLen>0){
            // An inputLen of 0 or less builds a dialog with buttons only and leaves its size
            // unchanged, though the size fields are still reset below.
            ViewGroup vg=(ViewGroup)mDialog.findViewById(R.id.dialogContext);
            TextView msgView=getDefaultmEditText(inputLen);
            vg.addView(msgView);
            //设置消息框窗体大小
            View v = mDialog.findViewById(R.id.layoutContent);
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            lp.width = dialogWidth;
            lp.height = dialogHeight;
            v.setLayoutParams(lp);
        }
        //恢复窗口大小为默认值
        dialogWidth = dialogWidthDefault;
        dialogHeight = dialogHeightDefault;
        dialogSizeType = 0;

        return mDialog;
    }

	/**
	 * Sets the size for the next dialog only; a value outside the three types leaves the current
	 * size unchanged.
	 */
	public void setSizeType(int sizeType){
		switch (sizeType){
			case SIZE_TYPE_DEFAULT:
				dialogWidth = dialogWidthDefault;
				dialogHeight = dialogHeightDefault;
                break;
			case SIZE_TYPE_MIDDLE:
				dialogWidth = dialogWidthMiddle;
				dialogHeight = dialogHeightMiddle;
                break;
			case SIZE_TYPE_BIG:
				dialogWidth = dialogWidthBig;
				dialogHeight = dialogHeightBig;
                break;
		}
	}
		
	/**
	 * Dialog创建事件接口
	 *
	 */
	public interface DialogListener{
		/**
		 * Dialog 创建时添加控件
		 * @param rootView dialog根视图
		 * @param dialogContext 显示提示信息视图
		 */
		void onCreate(ViewGroup rootView,ViewGroup dialogContext);
		
		/**
		 * 按钮点击事件
		 * @param dialog
		 * @param button
		 * @param buttonCode
		 */
		void onButtonClick(Dialog dialog, View button, String buttonCode);
	}
	
	/**
	 * Every dialog from this factory is an ADialog; if a HOME key event reaches it, the whole app
	 * process is killed, and every key event is then passed to the normal Dialog handling.
	 */
	public class ADialog extends Dialog{

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if(keyCode==KeyEvent.KEYCODE_HOME){
				Process.killProcess(Process.myPid());
			}
			return super.onKeyDown(keyCode, event);
		}
				
		public ADialog(Context context, int theme) {
			super(context, theme);
		}

		public ADialog(Context context) {
			super(context);
		}

		@Override
		public void onAttachedToWindow() {
			super.onAttachedToWindow();
		}
	}
}
