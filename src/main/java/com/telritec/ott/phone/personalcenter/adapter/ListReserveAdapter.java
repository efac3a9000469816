/*
 * Shows reserved programmes as rows with channel name, event name, start time and a logo, and in
 * delete mode adds a delete button to each row. A delete removes the row at once, then asks the
 * reserve provider on a new thread to delete it on the server. On a ProviderException a handler
 * puts the row back and shows a failure toast. setDelMod and cancelDelMod switch the mode and
 * rebind the rows.
 */
package com.telritec.ott.phone.personalcenter.adapter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.base.AbsBaseAdapter;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.utils.ImageAsyncTask;
import com.telritec.ott.data.bean.operation.ReserveInfo;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.live.EpgReserveProvider;
import com.telritec.ott.phone.R;
import com.telritec.ott.phone.personalcenter.constant.PersonalCenterConstant;

import java.util.List;

@SuppressLint("HandlerLeak")
public class ListReserveAdapter extends AbsBaseAdapter<ReserveInfo> {

	public ListReserveAdapter(List<ReserveInfo> list) {
	}

	public ListReserveAdapter() {
		super();
	}

	/**
	 * Read in getView to decide whether rows show their delete button.
	 */
	private boolean delMod;		// 是否处于删除状态
	/**
	 * Created without a looper argument, so it runs on the looper of the thread that builds the
	 * adapter. Any what other than 200 counts as a failure and adds a toast, and both paths
	 * refresh the list.
	 */
	private Handler InnerHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		if (msg.what != 200) {
    			notifyDataSetChanged();
    			LargeToast.makeText(mContext, R.string.operate_defeat, Toast.LENGTH_LONG).show();
    		} else
    			notifyDataSetChanged();
    		
    	};
    };
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.personal_center_reserve_channel_item, parent, false);
			holder = new ViewHolder();
			holder.poster = (ImageView)convertView.findViewById(R.id.iv_user_center_poster);
			holder.poster.setScaleType(ImageView.ScaleType.FIT_XY);			
			holder.name = (TextView)convertView.findViewById(R.id.tv_user_center_name);
			holder.desc = (TextView)convertView.findViewById(R.id.tv_user_center_desc);
			
			// The outer row width is set to the reserve image width once, when the row is
			// inflated.
			RelativeLayout channal_item = (RelativeLayout) convertView.findViewById(R.id.channal_reserve_item);
			AbsListView.LayoutParams lp = (AbsListView.LayoutParams) channal_item.getLayoutParams();
			lp.width = AvitApplication.getRserveImageWidth();
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// The delete button is looked up on every bind, and its listener is replaced each time so
		// that it uses this call's position. Outside delete mode the button is GONE and takes no
		// space.
		holder.delete = (ImageButton) convertView.findViewById(R.id.ib_right);
		if (delMod) {
			holder.delete.setVisibility(View.VISIBLE);
			
			holder.delete.setOnClickListener(new View.OnClickListener () {

				@Override
				public void onClick(View v) {
					// The reserve is picked by the position captured when the row was bound. Its
					// channel code and EPG id are packed as "code;id", which also names the worker
					// thread, and split again inside it.
					final ReserveInfo reserve = mList.get(position);
						final String channelCode = reserve.getChannelCode();
						String epgId = reserve.getEpgAttribute().getEpgId();
						final String param = channelCode + ";" + epgId;
						
						// The row is removed and the list refreshed before the server call, so the
						// screen does not wait on the network. On a ProviderException the row is
						// put back and a failure toast is shown.
						mList.remove(position);
						notifyDataSetChanged();
						
						Thread th = new Thread(new Runnable () {

							@Override
							public void run() {
								String[] params = param.split(";");
								try {
									EpgReserveProvider.getInstance().deleteReserseFromUserCenter(params[0], params[1], PersonalCenterConstant.OPERATE_MESSAGE_STATUS_DELETE);
								} catch (ProviderException e) {
									InnerHandler.post(new Runnable () {

										@Override
										public void run() {
											// Math.min keeps the index valid if the list shrank in
											// the meantime: position 5 with 3 rows left appends
											// the row at index 3.
											mList.add(Math.min(position, mList.size()), reserve);
										}
									});
									// The re-insert was posted first, so on the same message queue
									// the row is back in mList before handleMessage refreshes the
									// list and shows the toast.
									InnerHandler.sendEmptyMessage(0);
								}
							}
						}, param);
						th.start();

	  				}
			});
		}else
			holder.delete.setVisibility(View.GONE);
		
		// Texts and logo are set on every bind, so a reused row always shows the current reserve.
		ReserveInfo reserve = mList.get(position);
		String eventName = reserve.getEpgAttribute().getEventName();
		String beginTime = reserve.getEpgAttribute().getBeginTime();
		String channelName = reserve.getChannelName();
		
		TextView tv_name = (TextView) convertView.findViewById(R.id.iv_personal_reserve_channal_name);
		tv_name.setText(channelName);
		
		holder.name.setText(eventName);
		holder.desc.setText(beginTime);
		
		String posterUrl = reserve.getLogo();
		// A null logo leaves the poster as it is. Otherwise only the first ';'-separated URL is
		// loaded by ImageAsyncTask at the phone image width.
		if(posterUrl != null) {
			posterUrl = posterUrl.trim().split(";")[0].trim();
			new ImageAsyncTask(mContext, holder.poster, posterUrl, AvitApplication.getPhoneImageWidth(), false).execute();
		}
		return convertView;
	}

	/**
	 * Turns delete mode on and refreshes the list so every row shows its delete button.
	 */
	public void setDelMod() {
		delMod = true;
		notifyDataSetChanged();
	}
	
	/**
	 * Turns delete mode off and refreshes the list so the delete buttons are hidden again.
	 */
	public void cancelDelMod() {
		delMod = false;
		notifyDataSetChanged();
	}
}
