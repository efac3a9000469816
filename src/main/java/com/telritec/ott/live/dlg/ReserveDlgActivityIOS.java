/*
 * Shows a small, centred, dimmed dialog activity for a programme reservation and, on OK, opens
 * live playback of the reserved channel. onCreate reads the message text and a ReserveInfo from
 * the intent, then sizes the window to its content. The OK button starts loadChannelUrl, which
 * resolves a play URL through LiveProvider and then either FlyTVProvider or LivePlayerProvider. On
 * success it calls switch2LivePlayer, which looks the channel up in the merged channel list,
 * finishes any current PlayerActivity and starts LiveFullPlayerActivityNew. The touch bounds are
 * refreshed on each focus change and read in onTouchEvent.
 */
package com.telritec.ott.live.dlg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.common.CommonChannelInfo;
import com.telritec.ott.data.bean.operation.ReserveInfo;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.flytv.FlyTVProvider;
import com.telritec.ott.live.R;
import com.telritec.ott.live.activity.LiveFullPlayerActivityNew;
import com.telritec.ott.live.provider.LivePlayerProvider;
import com.telritec.ott.live.provider.LiveProvider;
import com.telritec.ott.log.AvitLog;
import com.telritec.ott.player.PlayerActivity;

import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class ReserveDlgActivityIOS extends Activity implements View.OnClickListener{
	private static String LOG_TAG = "ReserveDlgActivityIOS";
	
	public static final String TEXT_CONTENT = "TEXT_CONTENT";
	/**
	 * Required extra: without a ReserveInfo under this key, onCreate finishes the activity before
	 * any layout is set.
	 */
	public static final String RESERVE_INFO = "RESERVE_INFO";

	private String mTextContent;
	private ReserveInfo mReserveInfo;

	private TextView mTxtDialogContent;
	private Button mBtnCancel;
	private Button mBtnOk;
	
	/**背景透明区域,已经焦点变化后刷新*/
	float boundLeft,boundRight,boundTop,boundBottom;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AvitLog.e(LOG_TAG, "onCreate");
		AvitLog.e(LOG_TAG, "taskId = "+getTaskId());
		
		super.onCreate(savedInstanceState);

		// With no intent at all, mReserveInfo stays null and the dialog still shows; OK then only
		// finishes.
		Intent intent = getIntent();
		if(intent != null){
			mTextContent = intent.getStringExtra(TEXT_CONTENT);
			mReserveInfo = (ReserveInfo)intent.getSerializableExtra(RESERVE_INFO);
			// Returning before setContentView means initWidget never runs and no widgets exist for
			// this instance.
			if(mReserveInfo == null){
				AvitLog.e(LOG_TAG, "mReserveInfo --> null ");
				this.finish();
				return;
			}
			AvitLog.d(LOG_TAG, "mReserveInfo --> "+mReserveInfo.toString());
		}
		
		setContentView(R.layout.dlg_layout_activity_ios);

		// WRAP_CONTENT lets the window take the layout's size, and dimAmount 0.7 sets how dark the
		// screen behind it is, on a scale of 0 to 1.
		LayoutParams attrs = getWindow().getAttributes();
		attrs.height = LayoutParams.WRAP_CONTENT;
		attrs.width = LayoutParams.WRAP_CONTENT;
		attrs.dimAmount = 0.7f;
		getWindow().setAttributes(attrs);
	
		// 显示为悬浮层
		getWindow().setGravity(Gravity.CENTER);
		
		initWidget();
	}

	/**重新激活*/
	@Override
	protected void onNewIntent(Intent intent) {
		AvitLog.e(LOG_TAG, "onNewIntent");
		super.onNewIntent(intent);
	}

	public void initWidget() {
		mTxtDialogContent = (TextView)findViewById(R.id.reserve_dialog_content);
		mBtnCancel = (Button)findViewById(R.id.buttonCancel);
		mBtnOk = (Button)findViewById(R.id.buttonOk);

		// Without the TEXT_CONTENT extra, the layout's own text stays in place.
		if(mTextContent != null)
			mTxtDialogContent.setText(mTextContent);
		
		mBtnOk.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.buttonOk){
			if(mReserveInfo != null)
				loadChannelUrl(mReserveInfo);
			// finish is called at once and does not wait for the loads; the later callbacks still
			// use this activity to show toasts and start the player.
			finish();
		}else if(id == R.id.buttonCancel){
			finish();
		}
	}
	
	/**
	 * The string returned by loadData goes to switch2LivePlayer; null leads to a network-error
	 * toast, and a MessageCode leads to a toast only when its code is not HTTP 200.
	 */
	private void loadChannelUrl(final ReserveInfo reserve_info){
		new AbsLoadDataHelp(){
			@Override
			public void loadDataCompleted(Object obj) {
				if(obj == null){
					LargeToast.makeText(getApplication(), R.string.network_err, Toast.LENGTH_SHORT).show();
				}else if(obj instanceof MessageCode){
					MessageCode msg = (MessageCode) obj;
					if(msg.getResponseCode() != HttpURLConnection.HTTP_OK)
						LargeToast.makeText(getApplication(), msg.getResponseCode()+": "+msg.getMessage(), Toast.LENGTH_SHORT).show();
				}else{
					String url = (String)obj;
					switch2LivePlayer(url);
				}
			}
			
			@Override
			public Object loadData() {
				Object result ;
				try {
					List<CommonChannelInfo> channel_list = LiveProvider.getInstance(getApplication()).getChannelList(reserve_info.getChannelCode(), "", true);
					CommonChannelInfo channel_info = channel_list.get(0);
					
					try{
						AvitLog.d(LOG_TAG, "channel_list.get(0)--> \n"+channel_info.toString());

						List<CommonChannelInfo> live_list = LiveProvider.getInstance(getApplication()).getFlytvChannelList();
						
						// The match uses CommonChannelInfo's equals; an index of -1 leaves the
						// portal entry as it was.
						int idx = live_list.indexOf(channel_info);
						if(idx>=0){
							CommonChannelInfo tmp = live_list.get(idx);
							channel_info.setFromPortal(false);
							channel_info.setCaption(tmp.getCaption());
							// 获取对应的serviceId
							int service_id = tmp.getServiceId();
							// 根据ServiceId（5位）获取播放串
							NumberFormat nf = new DecimalFormat("00000");
							// The pattern pads to five digits, so service id 123 becomes "00123"
							// before the FlyTV lookup.
							String id2string = nf.format(service_id);
							String liveUrl = FlyTVProvider.getInstance().getLiveUrl(id2string);
							channel_info.setUrl(liveUrl);
							AvitLog.d(LOG_TAG, "FlytvChannelList<idx = "+idx+">--> \n"+channel_info.toString());
						}
					}catch(ProviderException e){
						e.printStackTrace();
					}
					
					// A FlyTV match sets fromPortal to false and supplies the URL; otherwise
					// LivePlayerProvider resolves the URL from the channel code.
					if(!channel_info.isFromPortal()){
						result = channel_info.getUrl();
					}else{
						result = LivePlayerProvider.getInstance(getApplication()).getLiveUrl(reserve_info.getChannelCode());
					}
				} catch (ProviderException e) {
					e.printStackTrace();
					// The exception's object becomes the result, and loadDataCompleted handles it
					// as a MessageCode or as null.
					result = e.getExceptionObject();
				}
				return result;
			}
		}.start();
	}
		
	/**
	 * The channel is found by mReserveInfo's channel code in the merged list, not from the URL;
	 * the first match is returned, or null if there is none.
	 */
	public void switch2LivePlayer(final String url){
		new AbsLoadDataHelp(){
			@Override
			public void loadDataCompleted(Object obj) {
				// The current player is finished even when no channel was found.
				if(PlayerActivity.CURR_ACTIVITY != null){
					//切换播放的时候先停止当前的Activity
					try{
						PlayerActivity.CURR_ACTIVITY.finish();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				if (obj != null) {
					Intent intent = new Intent(ReserveDlgActivityIOS.this, LiveFullPlayerActivityNew.class);
					intent.putExtra("live_url", url);
					CommonChannelInfo info = null;
					if(obj instanceof CommonChannelInfo){
						info = (CommonChannelInfo)obj;
					}
					intent.putExtra("player_channel_srvId", info.getServiceId());
					intent.putExtra("player_reserve", 1);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					// setFlags replaces every flag set so far, so the intent carries only
					// FLAG_ACTIVITY_SINGLE_TOP.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
			}

			@Override
			public Object loadData() {
				Object result;
					List<CommonChannelInfo> list = LiveProvider.getInstance(ReserveDlgActivityIOS.this).getMergeChanneList(true);
					if((list != null) && (list.size() > 0)){
						for(CommonChannelInfo info : list){
							if(info.getChannelCode().equals(mReserveInfo.getChannelCode())){
								AvitLog.d(LOG_TAG, "switch2LivePlayer-->"+info.toString());
								return info;
							}
						}
					}
				result = null;
				return result;
			}
		}.start();
	}



	/**点击在窗口区域内外都交给默认处理*/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (x > boundLeft && x < boundRight && y > boundTop && y < boundBottom) {
			return super.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// The decor view's edges relative to its parent; they change whenever focus is gained or
		// lost.
		View v = getWindow().getDecorView();
		boundLeft = v.getLeft();
		boundTop = v.getTop();
		boundRight = v.getRight();
		boundBottom = v.getBottom();
	}

}
