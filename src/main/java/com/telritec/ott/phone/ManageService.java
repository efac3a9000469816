/*
 * Keeps one shared client for a bound remote IManageService and mirrors its device list into a
 * dialog. init() starts and binds MainService. When the connection arrives, a Messenger backed by
 * IncomingHandler is registered and a search is requested. IncomingHandler turns the service's
 * status codes into list refreshes, a readiness flag, limited online retries and per-code
 * callbacks. showSelectDialog lets the user pick an entry, which is taken offline and rebound in
 * the background. uninit() goes offline, unbinds and drops the shared instance, so init() must run
 * again on a fresh getInstance().
 */
package com.telritec.ott.phone;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.ott.common.ui.AvitIOSInputDialog;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.flytv.FlyTVProvider;
import com.telritec.ott.live.activity.LiveFullPlayerActivityNew;
import com.dratatix.client.manage.data.StbInfo;
import com.dratatix.client.manage.service.IManageService;
import com.dratatix.client.manage.service.MainService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ManageService {
	public static final String LOG_TAG = "hd.ManageService";
	/**
	 * Placeholder entry with an empty ip and a "search failed" name, shown when a search returns
	 * nothing. Its empty ip makes the row disabled and ignored on click.
	 */
	private StbInfo dumpStbInfo;
	/**
	 * Shared instance, reset to null by uninit so the next getInstance builds a new one with the
	 * context passed then.
	 */
	private static ManageService SERVICE;
	private IManageService service;
	/**
	 * Synchronized list, null until init runs. It is read by the adapter, rewritten by the handler
	 * and refresh paths, and read again on the click listener's background thread.
	 */
	private List<StbInfo> stbList;
	/**
	 * Set true on MSG_SERVICE_START and false on stop, failure, outbound or unbind. The click
	 * handler reads it to decide whether picking the current entry only closes the dialog.
	 */
	private boolean cableShareIsReady=false;
	private ServiceConnection mServiceConnection=new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = IManageService.Stub.asInterface(binder);
			try {
				// Registering the messenger routes the service's status messages to
				// IncomingHandler; a search is then requested straight away.
				service.registerHandler(ManageService.this.messenger);
				service.searchStb();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		public void onServiceDisconnected(ComponentName name) {
			try {
				// The finally clears the field even if unregistering throws, so isValid() reports
				// false afterwards.
				service.unregisterHandler(ManageService.this.messenger);
			} catch (RemoteException e) {
				e.printStackTrace();
			} finally {
				service = null;
			}
		}
	};
	private Handler handler;
	private Messenger messenger;
	public boolean cableShareIsReady() {
		return cableShareIsReady;
	}

	private Context context;
	private BaseAdapter mAdapter=new BaseAdapter() {
		@Override
		public int getCount() {
			// Returns 0 before init has created the list.
			return stbList==null ? 0 : stbList.size();
		}

		@Override
		public Object getItem(int position) {
			return stbList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder hld;
			// Inflates a row only when no recycled view is given and caches its two child views in
			// the tag for reuse.
			if(convertView==null){
				hld=new ViewHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.stb_list_item, null);
				hld.mStbIP=(TextView) convertView.findViewById(R.id.textView1);
				hld.mSelectFlag=(ImageView)convertView.findViewById(R.id.imageView1);
				convertView.setTag(hld);
			}else{
				hld=(ViewHolder) convertView.getTag();
			}

			if(stbList!=null && stbList.size()>0){
				StbInfo stbInfo = stbList.get(position);
				StringBuffer buffer=new StringBuffer(stbInfo.name);
				int idx = stbInfo.ip.lastIndexOf('.');
				if(idx>=0){
					buffer.append(stbInfo.ip.substring(idx));
					if( stbInfo.isOnline>0){
						buffer.append("[").append(context.getResources().getString(R.string.stb_online)).append("]");
						hld.mStbIP.setTextColor(context.getResources().getColor(android.R.color.black));
					}else{
						buffer.append("[").append(context.getResources().getString(R.string.stb_offline)).append("]");
						hld.mStbIP.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
					}
				}else{
					buffer.append(stbInfo.ip);
				}
				
				hld.mStbIP.setText(buffer);
				// INVISIBLE rather than GONE keeps the row layout the same whether or not the flag
				// shows.
				if(stbInfo.isSelect>0){
					hld.mSelectFlag.setVisibility(View.VISIBLE);
				}else{
					hld.mSelectFlag.setVisibility(View.INVISIBLE);
				}
			}
			return convertView;
		}

		@Override
		public boolean isEnabled(int position) {
			// Rows with an empty ip, such as the placeholder, cannot be clicked.
			StbInfo stbInfo = stbList.get(position);
			return !stbInfo.ip.isEmpty();
		}
	};
	AvitIOSInputDialog selectDlg;
	/**
	 * Counts online retries after MSG_OUTBOUND, capped at 3. It is reset by wifiOnline and by
	 * online, offline and bind messages.
	 */
	private int reconnectCount=0;
	public interface MsgCallback{
		public void callback();
	}
	
	/**
	 * One callback per message code; registering the same code again replaces the earlier
	 * callback.
	 */
	private SparseArray<MsgCallback> callBackArray=new SparseArray<MsgCallback>();
	private ManageService(Context context){
		this.context=context;
	}
	/**
	 * The context from the first call is kept for the life of the instance, through to uninit.
	 */
	public static synchronized ManageService getInstance(Context context){
		if(SERVICE==null){
			SERVICE=new ManageService(context);
		}
		return SERVICE;
	}
	
	/**
	 * Clears old callbacks and starts the service only if it is not already running. A started
	 * service keeps running after unbinding, and binding with BIND_AUTO_CREATE then gives this
	 * client its connection.
	 */
	public void init() {
		callBackArray.clear();
		// Limiting the intent to this app's package makes the action resolve only to its own
		// component.
		Intent intent = new Intent("android.avit.action.ott.client.MAINSERVICE");
		intent.setPackage(context.getPackageName());
		if (!isServiceActive(MainService.class.getName())) {
			Log.d(LOG_TAG, "main service starting");
			context.startService(intent);
		}
		context.bindService(intent, this.mServiceConnection, Context.BIND_AUTO_CREATE);
		// The no-argument Handler constructor ties the handler to the calling thread's Looper. The
		// connection callback arrives later on the main thread, so when init runs there the
		// messenger exists before onServiceConnected uses it.
		handler = new IncomingHandler(this);
		messenger = new Messenger(handler);

		// The connection is normally not up yet here, so the list starts empty and the placeholder
		// is prepared.
		if (service == null) {
			stbList = Collections.synchronizedList(new ArrayList<StbInfo>());
			dumpStbInfo=new StbInfo();
			dumpStbInfo.ip="";
			dumpStbInfo.name=context.getResources().getString(R.string.search_device_failed);
		} else {
			try {
				stbList = Collections.synchronizedList(new ArrayList<StbInfo>(service.getStbList()));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Goes offline with empty names and unregisters. If the service is null, the resulting
	 * exception is caught, so unbinding, dropping the shared instance and clearing the list still
	 * run.
	 */
	public void uninit() {
		callBackArray.clear();
        try {
			service.offline("","",context.getPackageName());
			service.unregisterHandler(messenger);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				context.unbindService(mServiceConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}
			SERVICE=null;
			if(stbList!=null && !stbList.isEmpty()){
				stbList.clear();
			}
		}
	}
	
	public boolean isValid(){
		return service!=null;
	}

	/**
	 * With a bound entry, restarts sharing by an offline call followed by an online call. Without
	 * one, it starts a search and reloads the list at once, sorted, when the context is an
	 * Activity.
	 */
	public void wifiOnline() {
		try {
			if (service != null) {
				reconnectCount = 0;
				StbInfo bindStb = service.getBindStb();
				if (bindStb != null) {
					service.offline("com.telritec.cloud.share.server.CableShareService", "com.telritec.cloud.share.CABLE_SHARE",
							context.getPackageName());
					service.online("com.telritec.cloud.share.server.CableShareService", "com.telritec.cloud.share.CABLE_SHARE",
							context.getPackageName());
				} else {
					service.searchStb();
					// Like every other list update here, this runs only when the held context is
					// an Activity.
					if(context instanceof Activity){
						List<StbInfo> list = service.getStbList();
						stbList.clear();
						if (list != null && !list.isEmpty()) {
							stbList.addAll(list);
							Collections.sort(stbList);
						}
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void searchStb(){
		try {
			if (service != null) {
				service.searchStb();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} 
	}
	
	public StbInfo getBindStb(){
		if(service!=null){
			try {
				return service.getBindStb();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public IManageService getService(){
		return service;
	}
	
	public Handler getHandler(){
		return handler;
	}
	
	/**
	 * Static nested handler that reaches the outer client through the explicit reference passed to
	 * its constructor.
	 */
	public static class IncomingHandler extends Handler{
		public final static int MSG_MAIN=0x2000;
		/**
		 * Because 0x3000 already contains the 0x2000 bit, the OR leaves the service codes at
		 * 0x3000, 0x3001 and 0x3002. The search codes become 0x2001 and 0x2002, so neither group
		 * overlaps the 0x1000 range below.
		 */
		public final static int MSG_SERVICE_START=MSG_MAIN | 0x3000;
		public final static int MSG_SERVICE_STOP=MSG_MAIN | 0x3001;
		public final static int MSG_SERVICE_FAILED=MSG_MAIN | 0x3002;
		public final static int MSG_SEARCH_FINISH=MSG_MAIN | 0x0001;
		public final static int MSG_SEARCHING=MSG_MAIN | 0x0002;
		public final static int MSG_ONLINE=0x1000;
		public final static int MSG_OFFLINE=0x1001;
		public final static int MSG_OUTBOUND=0x1002;
		public final static int MSG_BIND_FAILED=0x1003;
		public final static int MSG_BIND_SUCCESS=0x1004;
		public final static int MSG_UNBIND=0x1005;
		public final static int MSG_LIVE=0x100F;
		
		ManageService service;
		public IncomingHandler(final ManageService srv){
			this.service=srv;
		}
		public void handleMessage(Message message) {
			switch (message.what) {
			case MSG_OFFLINE:
			case MSG_ONLINE: {
				// Online, offline and bind results all reload the list and reset the retry
				// counter.
				service.refreshList();
				service.reconnectCount=0;
				break;
			}
			case MSG_BIND_FAILED:
			case MSG_BIND_SUCCESS:
				service.reconnectCount=0;
				service.refreshList();
				break;

			case MSG_OUTBOUND:
				try {
					// Retries online at most three times in a row. A fourth consecutive
					// MSG_OUTBOUND makes no call but still clears readiness further down.
					if(service.reconnectCount<3){
						service.reconnectCount++;
						service.service.online("com.telritec.cloud.share.server.CableShareService", "com.telritec.cloud.share.CABLE_SHARE",
								service.context.getPackageName());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MSG_SEARCH_FINISH:
				try {
					// If the bound entry is online, sharing is brought online directly. Otherwise
					// the search results are shown, sorted.
					StbInfo bindStb = service.service.getBindStb();
					if (bindStb != null && bindStb.isOnline > 0) {
						service.service.online("com.telritec.cloud.share.server.CableShareService",
								"com.telritec.cloud.share.CABLE_SHARE", service.context.getPackageName());
					}else if(service.context instanceof Activity){
						List<StbInfo> list = service.service.getStbList();
						service.stbList.clear();
						if (list != null && !list.isEmpty()) {
							service.stbList.addAll(list);
						} else {
							// An empty result shows the disabled "search failed" row instead of an
							// empty list.
							service.stbList.add(service.dumpStbInfo);
						}
						Collections.sort(service.stbList);
						service.mAdapter.notifyDataSetChanged();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			case MSG_SEARCHING:
				service.refreshList();
				break;
			case MSG_SERVICE_START:{
				Intent intent = new Intent("android.intent.action.MAIN");
				ComponentName component = new ComponentName("com.telritec.ott.live",
						"com.telritec.ott.live.activity.LiveFrameActivity");
				intent.setComponent(component);


				break;
			}
			default:
				super.handleMessage(message);
				break;
			}
			// Readiness is updated after the switch. On start, the HLS port for the bound entry's
			// ip is fetched on a new thread so the handler's thread is not held up. The flag is
			// then set, the player list is told and a toast is shown.
			if (message.what == MSG_SERVICE_START) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						FlyTVProvider.getInstance().getHLSPort(service.getBindStb().ip);
					}
				}).start();
				
				service.cableShareIsReady=true;
				LiveFullPlayerActivityNew.refreshList(true);
				doMatchSucceed();
			} else if(message.what == MSG_SERVICE_STOP || message.what == MSG_SERVICE_FAILED || message.what==MSG_OUTBOUND || message.what==MSG_UNBIND){
				Log.d(LOG_TAG, Integer.toHexString(message.what));
				service.cableShareIsReady=false;
				LiveFullPlayerActivityNew.refreshList(false);
			}
			
			// Callbacks run last, so they see the list and readiness already updated for this
			// message.
			if (service.callBackArray.size() > 0) {
				MsgCallback callBack = service.callBackArray.get(message.what);
				if (callBack != null) {
					Log.d(LOG_TAG, Integer.toHexString(message.what));
					callBack.callback();
				}
			}

		}
		private void doMatchSucceed() {
			LargeToast.makeText(service.context, R.string.open_fly_server, Toast.LENGTH_SHORT).show();
		}
	}

	public void registerMsgCallback(int msg, MsgCallback callback) {
		callBackArray.put(msg, callback);
	}

	public void unregisterMsgCallback(int msg) {
		callBackArray.remove(msg);
	}

	/**
	 * Loops because one callback may be registered under several codes. SparseArray.indexOfValue
	 * matches by identity, so an equal but distinct object is not removed.
	 */
	public void unregisterMsgCallback(MsgCallback callback) {
		int i;
		while ((i = callBackArray.indexOfValue(callback)) >= 0) {
			callBackArray.removeAt(i);
		}
	}
	
	public void clearCallback(){
		callBackArray.clear();
	}	
	
	/**
	 * Dismisses any earlier dialog first, swallowing errors, then builds a new one whose ListView
	 * shares mAdapter with the refresh paths.
	 */
	public void showSelectDialog() {
		if(selectDlg!=null){
			try{
				selectDlg.dismiss();
			}catch(Exception e){
			}finally{
				selectDlg=null;
			}
		}
		selectDlg=new AvitIOSInputDialog(context);
		ListView listView=new ListView(context);
		listView.setDivider(new ColorDrawable(0xf3999da3));
		listView.setCacheColorHint(android.R.color.transparent);
		listView.setDividerHeight(1);
		selectDlg.setContentView(listView);
		selectDlg.setTitle(R.string.device_list);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking the bound entry while it is online and sharing is ready only closes the
				// dialog. Any other pick takes sharing offline, then binds the chosen entry on a
				// background thread.
				StbInfo onlineStb = null;
				StbInfo nowStb = null;
				try {
					onlineStb = service.getBindStb();
					nowStb = stbList.get(position);
					// Placeholder rows with an empty ip are ignored.
					if (nowStb.ip.isEmpty()) {
						return;
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				
				//如果选中项与当前项一致，则关闭对话框
				if (onlineStb != null && nowStb != null && onlineStb.isOnline>0 
						&& onlineStb.equals(nowStb) && cableShareIsReady()) {
					Log.i("pad_manageserver","onlineStb.mac:"+onlineStb.mac.toString()+"   ,nowStb.mac:"+nowStb.mac.toString());
					selectDlg.dismiss();
					selectDlg = null;
					
				} else { 	//否则先关闭当前的服务，再打开选择的服务
					try {
						service.offline("","",context.getPackageName());
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Only the position is captured, so the entry bound is whatever sits at that
					// index when the thread wakes.
					final int pst = position;
						new Thread() {
							@Override
							public void run() {
								try {
									// Waits two seconds after the offline request before binding.
									Thread.sleep(2000);
									// Reads the field once into a local, so a disconnect that
									// nulls the field between the check and the call does not
									// affect this call.
									IManageService srv = service;
									if (srv != null) {
										srv.bindStb(stbList.get(pst), "com.telritec.cloud.share.server.CableShareService", "com.telritec.cloud.share.CABLE_SHARE", context.getPackageName());
									}
									
								} catch (RemoteException e) {
									e.printStackTrace();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								
							};
						}.start();
						
					selectDlg.dismiss();
					selectDlg = null;
				}
			}
		});
		selectDlg.show();
	}
	
	/**
	 * Replaces the list with the service's current one. If the remote call fails, the list and
	 * adapter stay unchanged.
	 */
	void refreshList() {
		if (context instanceof Activity) {
			List<StbInfo> list = null;
			try {
				list = service.getStbList();
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
			if (list != null) {
				stbList.clear();
				stbList.addAll(list);
				Collections.sort(stbList);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	static class ViewHolder {
		ImageView mSelectFlag;
		TextView mStbIP;
	}
	
	/**
	 * Scans all running services and matches the given class name ignoring case.
	 */
	boolean isServiceActive(String srvName) {  
        boolean flag = false;  
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);  
        for (ActivityManager.RunningServiceInfo info : services) {  
            if (srvName.equalsIgnoreCase(info.service.getClassName())) {  
                flag = true;  
                break;  
            }  
        }  
        return flag;  
    }  
}
