/*
 * Shows a payment dialog from the dialog_user_pay_ios layout with a fixed title and wires its pay
 * button. The constructor must call setContentView before initWidget, because findViewById only
 * finds the button after the layout is inflated. The context, cancel listener, detail info and
 * provider are stored in fields when the dialog is built.
 */
package com.telritec.ott.live.pay.dlg;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.telritec.ott.common.ui.AvitIOSInfoDialog;
import com.telritec.ott.data.bean.operation.OperationBeans;
import com.telritec.ott.data.bean.user.UserInfo;
import com.telritec.ott.data.provider.abs.AbsDataProvider;
import com.telritec.ott.data.provider.movie.DetailProvider;
import com.telritec.ott.live.R;

public class PayDialogIOS extends AvitIOSInfoDialog {
	
	private Context mContext;
	private DialogInterface.OnCancelListener listener;
	
	private DetailProvider.DetailInfo info;
	private UserInfo user;
	private AbsDataProvider<OperationBeans> pro;

	public PayDialogIOS(Context context, boolean cancelable, 
			DialogInterface.OnCancelListener cancelListener, DetailProvider.DetailInfo info,AbsDataProvider<OperationBeans> pro) {
		super(context, cancelable, cancelListener);
		mContext = context;
		listener = cancelListener;
		
		this.info = info;
		this.pro= pro;
		
		setContentView(R.layout.dialog_user_pay_ios);
		setTitle(R.string.dialog_appellation_pay);
		initWidget();
	}
	
	private void initWidget() {
		//付款
		Button btn_pay = (Button) findViewById(R.id.btn_dialog_pay);
		btn_pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping pay only cancels the dialog; this class sends no request to the
				// provider.
				PayDialogIOS.this.cancel();
			}
		});
	}
	
}
