/*
 * Payment confirmation dialog that shows a price message and a pay button. Tapping the button
 * starts an AbsLoadDataHelp: loadData sets info.payParam to "boss" and calls the provider, and
 * loadDataCompleted handles the result. On response code 200 it posts message 289 with the result
 * to DetailFragment.handler, shows a success or failure toast based on the sub flag, and closes
 * the dialog. The button stays disabled while a request is running.
 */
package com.telritec.ott.phone.frame.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telritec.ott.common.ui.AvitIOSInfoDialog;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.operation.OperationBeans;
import com.telritec.ott.data.bean.user.UserInfo;
import com.telritec.ott.data.provider.abs.AbsDataProvider;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.movie.DetailProvider;
import com.telritec.ott.phone.R;

public class PayDialogIOSNew extends AvitIOSInfoDialog {
	
	private Context mContext;
	private DialogInterface.OnCancelListener listener;
	
	private DetailProvider.DetailInfo info;
	private UserInfo user;
	private AbsDataProvider<OperationBeans> pro;

	public PayDialogIOSNew(final Context context, boolean cancelable, 
			DialogInterface.OnCancelListener cancelListener, DetailProvider.DetailInfo info,AbsDataProvider<OperationBeans> pro) {
        super(context, cancelable, cancelListener);
		mContext = context;
		listener = cancelListener;
		
		this.info = info;
		this.pro= pro;
		
		setContentView(R.layout.dialog_user_pay_ios_new);
		TextView tips = (TextView) findViewById(R.id.tv_tips);
		
		String infoTips= mContext.getResources().getString(R.string.dialog_title_pay);
		// Width is the character count × FontLargeSize × 2, truncated to an int. For example, 6
		// characters at 20px give 240px.
		tips.setWidth((int) (infoTips.length()*mContext.getResources().getDimension(R.dimen.FontLargeSize)*2.0f));
		setTitle(infoTips);

		initWidget();
	}

	private void initWidget() {
		//付款
		Button btn_pay_boss = (Button) findViewById(R.id.btn_pay_boss);
		btn_pay_boss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// Disabling the button stops a second request while one is in flight;
				// loadDataCompleted enables it again on every path.
				v.setEnabled(false);
				AbsLoadDataHelp load = new AbsLoadDataHelp() {
					
					@Override
					public void loadDataCompleted(Object obj) {
						v.setEnabled(true);
						// A null result brings up a fixed network-error toast and leaves the
						// dialog open.
						if (obj == null) {
							LargeToast.makeText(mContext, "网络异常,请检查网络", 0)
									.show();
						} else if (obj instanceof MessageCode) {
							final OperationBeans msg = (OperationBeans) obj;
							// A non-200 response shows the result's toString as a toast and keeps
							// the dialog open. A non-null result that is not a MessageCode shows
							// nothing.
							if (msg.getResponseCode() != 200) {
								LargeToast.makeText(mContext, msg.toString(), 0)
										.show();
							} else {
								
								Message handMsg=new Message();
								handMsg.what=289;
								handMsg.obj=msg;
								// DetailFragment's static handler gets the OperationBeans as obj
								// before any toast is shown.
								DetailFragment.handler.sendMessage(handMsg);

								// A sub flag of 0 shows the success toast, and any other value
								// shows the failure toast. The dialog closes in both cases.
								if(0==msg.getSubFlag()){
									LargeToast.makeText(mContext, R.string.operate_success, 0).show();
								}else{
									LargeToast.makeText(mContext, R.string.operate_defeat, 0).show();
								}
								
								PayDialogIOSNew.this.cancel();
							}
						}
					}
					
					@Override
					public Object loadData() {
						Object result=null;
						try {
							// This writes to the caller's DetailInfo object before each request.
							info.payParam="boss";
							result = pro.getData(info);
						} catch (ProviderException e) {
							e.printStackTrace();
							// The exception object stored in a ProviderException becomes the
							// result, so an error reaches loadDataCompleted like a normal
							// response.
							result=e.getExceptionObject();
						}
						return result;
					}
				};
				
				load.start();
				
			}
		});
		
		TextView tips = (TextView) findViewById(R.id.tv_tips);
		
		// info.info must be non-null here; the price goes between the buy_msg1 and buy_msg2
		// strings.
		String price=info.info.getPrice();
		tips.setText(mContext.getString(R.string.buy_msg1)+price+mContext.getString(R.string.buy_msg2));
	}
}
