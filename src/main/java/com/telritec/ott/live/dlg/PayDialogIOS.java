/*
 * Payment confirmation dialog for one channel. On construction, getPoInfo queries LiveProvider's
 * channelAuthority with the given AuthChannelInfo and, on a 200 response, rewrites the tip text
 * with the price. The pay button sends the same info through the supplied provider. On a 200
 * response it forwards the OperationBeans to the pad fragment's handler (what 290) or the phone
 * fragment's handler (what 289), chosen by isFromPad, then shows a success toast and closes. A
 * null result shows a network toast, and a non-200 code shows the response text.
 */
package com.telritec.ott.live.dlg;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.ott.common.ui.AvitIOSInfoDialog;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.operation.OperationBeans;
import com.telritec.ott.data.bean.user.UserInfo;
import com.telritec.ott.data.provider.abs.AbsDataProvider;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.live.R;
import com.telritec.ott.live.fragment.pad.LiveFragmentNew;
import com.telritec.ott.live.fragment.phone.ChannelFragmentNew;
import com.telritec.ott.live.provider.LiveProvider;

public class PayDialogIOS extends AvitIOSInfoDialog {

	private UserInfo user;
	private Context mContext;
	private DialogInterface.OnCancelListener listener;
	private LiveProvider.AuthChannelInfo info;
	private AbsDataProvider<OperationBeans> pro;
	boolean isFromPad;
	public PayDialogIOS(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener, LiveProvider.AuthChannelInfo info, AbsDataProvider<OperationBeans> pro, boolean isFromPad) {
		super(context, cancelable, cancelListener);
		mContext = context;
		listener = cancelListener;
		this.info = info;
		this.pro = pro;
		this.isFromPad = isFromPad;
		setContentView(R.layout.dialog_user_pay_ios);
		setTitle(R.string.pay_title);
		// getPoInfo starts before initWidget, which writes a placeholder tip with no price.
		getPoInfo();
		initWidget();
	}

	private void initWidget() {
		Button btn_pay = (Button) findViewById(R.id.btn_dialog_pay);
		btn_pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// The button is disabled so the user cannot send a second payment while one is
				// pending, and it is enabled again in loadDataCompleted.
				v.setEnabled(false);
				
				new AbsLoadDataHelp() {
					
					@Override
					public void loadDataCompleted(Object obj) {
						v.setEnabled(true);
						if(obj == null){
							LargeToast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
						}else if(obj instanceof MessageCode){
							OperationBeans msg = (OperationBeans)obj;
							if(msg.getResponseCode() != 200){
								LargeToast.makeText(mContext, msg.toString(), Toast.LENGTH_SHORT).show();
							}else{
								// Posting to a static fragment handler can fail, for example when
								// the handler is null; the error is printed and the success toast
								// and close still run.
								try {
									if (isFromPad) {
										Message handmsgPad = new Message();
										handmsgPad.what = 290;
										handmsgPad.obj =msg;
										LiveFragmentNew.handlerPadPay.sendMessage(handmsgPad);
									} else {
										Message handMsg = new Message();
										handMsg.what = 289;
										handMsg.obj =msg;
										ChannelFragmentNew.handler.sendMessage(handMsg);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								LargeToast.makeText(mContext, R.string.pay_success, Toast.LENGTH_SHORT).show();
								PayDialogIOS.this.cancel();
							}
						}					
					}
					
					@Override
					public Object loadData() {
						try {
							return pro.getData(info);
						} catch (ProviderException e) {
							e.printStackTrace();
							return e.getExceptionObject();
						}
					}
				}.start();
			}
		});
		
		Button btn_cannel = (Button) findViewById(R.id.btn_dialog_cancel);
		btn_cannel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				PayDialogIOS.this.cancel();
			}
		});
		
		TextView tips = (TextView) findViewById(R.id.tv_tips);
		String price = "";
		// Placeholder text shows three spaces where the price will go until getPoInfo fills it in.
		String tough = mContext.getResources().getString(R.string.pay_dialog_confirm_start) + "   " + mContext.getResources().getString(R.string.pay_dialog_confirm_end);
		for(int i = 0;i<5000;i++){}
		price += tough;
		tips.setText(price);
		int length = price.length();
		// Width is the text length times the large font size in pixels times 2; for example, 20
		// characters at 24 px give 960 px.
		tips.setWidth((int)(length * mContext.getResources().getDimension(R.dimen.FontLargeSize)*2));
	}
	
	
	//执行计费信息查看
	public void getPoInfo(){
		new AbsLoadDataHelp() {
			
			@Override
			public void loadDataCompleted(Object obj) {
				if(obj == null){
					LargeToast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				}else if(obj instanceof MessageCode){
					OperationBeans msg = (OperationBeans)obj;
					if(msg.getResponseCode() != 200){
						LargeToast.makeText(mContext, msg.toString(), Toast.LENGTH_SHORT).show();
					}else{
						//刷新dialog
						TextView tips = (TextView) findViewById(R.id.tv_tips);
						String price = "";
						// Concatenating onto an empty string turns any price type into text.
						price += msg.getPrice();
						String tough=mContext.getResources().getString(R.string.pay_dialog_confirm_start) + price + mContext.getResources().getString(R.string.pay_dialog_confirm_end);
						tips.setText(tough);
						int length = tough.length();
						tips.setWidth((int)(length * mContext.getResources().getDimension(R.dimen.FontLargeSize)*2));
					}
				}					
			}
			
			@Override
			public Object loadData() {
				try {
					// Price lookup uses LiveProvider's channelAuthority provider, not the pro
					// provider that the pay button uses.
					return LiveProvider.getInstance(mContext).channelAuthority.getData(info);
				} catch (ProviderException e) {
					e.printStackTrace();
					return e.getExceptionObject();
				}
			}
		}.start();
	}
}
