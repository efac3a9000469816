/*
 * Confirmation dialog for ordering a priced item: it shows the price from info and, when pay is
 * tapped, runs pro.getData(info) off the main thread through AbsLoadDataHelp. A 200 response is
 * forwarded to DetailFragment.handler with what 289, a success toast is shown and the dialog is
 * cancelled. Any other code shows the response text and leaves the dialog open.
 */
package com.telritec.ott.phone.frame.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.ott.common.dialog.NetworkErrDialog;
import com.telritec.ott.common.ui.AvitDialog;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.operation.OperationBeans;
import com.telritec.ott.data.bean.user.UserInfo;
import com.telritec.ott.data.provider.abs.AbsDataProvider;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.movie.DetailProvider;
import com.telritec.ott.phone.R;

/**
 * <p>
 * description:订购确认对话框
 * </p>
 */
public class PayDialog extends AvitDialog {
	private Context mContext;
	private DialogInterface.OnCancelListener listener;
	private UserInfo user;
	private DetailProvider.DetailInfo info;
	private AbsDataProvider<OperationBeans> pro;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文对象
	 * @param cancelable
	 *            是否可撤消标识,true为可撤消
	 * @param cancelListener
	 *            撤消监听器
	 */
	public PayDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener, DetailProvider.DetailInfo info,
			AbsDataProvider<OperationBeans> pro) {
		super(context, cancelable, cancelListener);
		mContext = context;
		listener = cancelListener;
		this.info = info;
		this.pro = pro;
		setContentView(R.layout.dialog_user_pay);
		this.setTitle(R.string.dialog_title_pay);
		// The layout is set before initWidget so its findViewById calls can find the buttons and
		// the tip.
		initWidget();
	}

	private void initWidget() {
		Button btn_pay = (Button) findViewById(R.id.btn_dialog_pay);
		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbsLoadDataHelp loadHelp = new AbsLoadDataHelp() {
					@Override
					public void loadDataCompleted(Object obj) {// 主线程执行
						// null means no response and shows the network error dialog. A non-null
						// result that is not a MessageCode is ignored.
						if (obj == null) {
							NetworkErrDialog.showNetworkErrDialog(mContext);
						} else if (obj instanceof MessageCode) {
							// The cast relies on the provider's MessageCode results being
							// OperationBeans.
							OperationBeans msg = (OperationBeans) obj;

							if (msg.getResponseCode() != 200) {
								LargeToast.makeText(mContext, msg.toString(),
										Toast.LENGTH_SHORT).show();
							} else {
								Message handMsg = new Message();
								handMsg.what = 289;
								handMsg.obj = msg;
								DetailFragment.handler.sendMessage(handMsg);
								LargeToast.makeText(mContext,
										R.string.operate_success,
										Toast.LENGTH_SHORT).show();
								// Goes through the dialog's cancel path, the same one the cancel
								// button uses.
								PayDialog.this.cancel();
							}
						}
					}

					@Override
					public Object loadData() {
						Object object = null;
						try {
							object = pro.getData(info);
						} catch (ProviderException e) {
							e.printStackTrace();
							// On failure, the exception's object is handed to the completion in
							// place of a response.
							object = e.getExceptionObject();
						}
						return object;
					}
				};
				loadHelp.start();
			}
		});
		Button btn_cannel = (Button) findViewById(R.id.btn_dialog_cancel);
		btn_cannel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		TextView tips = ((TextView) findViewById(R.id.tv_tips));
		String price = info.info.getPrice();
		price = "你确定要订购价格为 ￥" + price + " 元的商品吗";
		tips.setText(price);
		// The width is the character count times the FontLargeSize dimension times two, in pixels.
		// For example, price "10" gives a 19-character tip, so a 20px dimension would make it
		// 760px wide.
		tips.setWidth((int)(price.length()*mContext.getResources().getDimension(R.dimen.FontLargeSize)*2));
	}
}
