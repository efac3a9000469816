/*
 * Turns a reservation alarm message into a reminder dialog. handleMessage reads a ReserveInfo from
 * the message object and builds the text from three string resources with the channel name and
 * program name placed between them. It then starts ReserveDlgActivityIOS with that text and the
 * ReserveInfo as extras. setContext must be called before any non-null message arrives, because
 * both the resource lookups and the activity launch go through that context.
 */
package com.telritec.ott.live.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telritec.ott.data.bean.operation.ReserveInfo;
import com.telritec.ott.live.R;
import com.telritec.ott.live.dlg.ReserveDlgActivityIOS;
import com.telritec.ott.log.AvitLog;

class InnerHandler extends Handler {
	public InnerHandler() {
		super();
	};

	Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		// Casting a null obj gives null rather than throwing, so the null check below still
		// catches a missing payload.
		ReserveInfo recvData = (ReserveInfo) msg.obj;
		if (msg.obj == null) {
			Log.e(ReserveReceiver.LOG_TAG,
					"ERROR : dealAlarm data< null > !!!");
			return;
		} else
			Log.i(ReserveReceiver.LOG_TAG, recvData.toString());

		/* 0, 构建消息内容 */
		String channle_name = recvData.getChannelName();
		if (channle_name == null) {
			channle_name = "UNKNOWN channel";
		}
		String event_name = "UNKNOWN program";
		// Any exception here, such as a null EPG attribute, is caught, and the program name stays
		// "UNKNOWN program".
		try {
			event_name = recvData.getEpgAttribute().getEventName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer msgCnt = new StringBuffer(
				context.getString(R.string.reserve_dialog_message1));
		msgCnt.append(channle_name);
		msgCnt.append(context
				.getString(R.string.reserve_dialog_message2));
		msgCnt.append(event_name);
		msgCnt.append(context
				.getString(R.string.reserve_dialog_message3));

		/* 1, 启动Activity显示对话框 */
		AvitLog.d(ReserveReceiver.LOG_TAG,
				"start reserve dialog from here !!!");

		Intent reserveIntent = new Intent(context, ReserveDlgActivityIOS.class);
		// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not an
		// Activity, such as the receiver's context.
		reserveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		reserveIntent.putExtra("TEXT_CONTENT", msgCnt.toString());
		reserveIntent.putExtra("RESERVE_INFO", recvData);
		context.startActivity(reserveIntent);
	}
}
