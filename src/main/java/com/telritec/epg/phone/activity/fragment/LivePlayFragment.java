/*
 * Shows a grid of live TV channels and opens a channel's programme guide as a child fragment when
 * one is tapped. On activity creation it builds the image fetcher and the header widgets, then
 * loads channels on a background helper if the static channel list is empty. The two loaders write
 * into the static mChannelList under channelListLock, and their completion callbacks hand that
 * same list to the grid adapter through refreshList. When isLiveAuth is set, a tap first runs an
 * asynchronous channel authorization, which either opens the guide or shows a pay dialog. Closing
 * the login dialog or getting result 0x102 starts that path again.
 */
package com.telritec.epg.phone.activity.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.ui.RecyclingGridView;
import com.android.bitmapfun.util.ImageCache;
import com.android.bitmapfun.util.ImageFetcher;
import com.telritec.epg.phone.search.EPGSearchFragment;
import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.ui.LargeToastDialog;
import com.telritec.ott.common.ui.WaitingDialog;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.common.CommonChannelInfo;
import com.telritec.ott.data.bean.operation.OperationBeans;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.live.adapter.phone.PhoneChannleItemAdapter;
import com.telritec.ott.live.adapter.phone.PhoneEpgItemAdapterNew;
import com.telritec.ott.live.data.LiveConstant;
import com.telritec.ott.live.dlg.PayDialogIOS;
import com.telritec.ott.live.fragment.phone.EpgFragmentNew2;
import com.telritec.ott.live.fragment.phone.LoginFragmentInf;
import com.telritec.ott.live.provider.LiveProvider;
import com.telritec.ott.phone.R;

import java.util.ArrayList;
import java.util.List;

public class LivePlayFragment extends BaseFragment{
	/**
	 * Static, so the search button's listener uses the manager saved by the latest
	 * onActivityCreated.
	 */
	private static FragmentManager fm;
	private RecyclingGridView mChannleGridView;
	private PhoneChannleItemAdapter mChannelAdapter;
	private ImageFetcher fetcher;
	/**
	 * Static and overwritten on each activity creation, so dialogs and toasts use the newest
	 * activity.
	 */
	public  static Activity mActivity = null;
	
	private AbsLoadDataHelp channelLoad;
	private AbsLoadDataHelp flyTvLoad;
	
    /**
     * Index of the last tapped grid cell, read later by channelAuthority and the handler to pick
     * the channel from mChannelList.
     */
    public  static int m_current_position = 0;
    public  static int m_match_falg = LiveConstant.getMatchFlyTvFlag();
    public  static int m_asg_flag = LiveConstant.getAsgFlag();
    public  static boolean isAuthrity;
    
    /**
     * Held by clearChannel, the loaders and refreshList while they replace, change or hand over
     * mChannelList.
     */
    private Object channelListLock = new Object();

	/**
	 * Static, so a list filled by an earlier instance is kept and reused by loadLiveData.
	 */
	private static List<CommonChannelInfo> mChannelList;
	
	private boolean isLiveAuth = false;
	private WaitingDialog dialog;
	
	/**
	 * 登录
	 */
	public static LoginFragmentInf mLoginClick;

	public void setCableShareIsReady(boolean isReady) {}
	
	public void clearChannel(){
    	synchronized (channelListLock) {
    		if(mChannelList!=null)
    			mChannelList.clear();
		}
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set on every creation so that the current activity is used.
		mActivity = getActivity();
		fm = getFragmentManager();
		
		if (fetcher == null) {
			// Thumbnails are cached under the ".thumbs" name with 30% of app memory for the memory
			// cache.
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(mActivity, ".thumbs");
			cacheParams.setMemCacheSizePercent(0.3f);

			fetcher = new ImageFetcher(mActivity, AvitApplication.getPhoneImageWidth(),
					AvitApplication.getPhoneImageHeight());
			fetcher.addImageCache(fm, cacheParams);
			fetcher.setLoadingImage(R.drawable.weizhijiemu);
			fetcher.setImageFadeIn(true);
			fetcher.setReflect(false);
		}
		// Widgets are looked up in the activity's layout, so this must run after the activity has
		// its content, which is why it is called here and not in onCreateView.
		initWidget();
		loadLiveData();
	}
	
	private void loadLiveData() {
		// Only fetches when the shared list is empty; a list kept from an earlier instance is
		// shown by refreshList in onResume instead.
		if(mChannelList == null || mChannelList.isEmpty()){
        	mergePortalList();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Clears any views left in the container before the new layout is inflated; the inflated
		// view is not attached here because the framework attaches the returned view.
		container.removeAllViews();
		View v = inflater.inflate(com.telritec.ott.live.R.layout.phone_live_epg_channel_layout, container, false);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshList();
		fetcher.setExitTasksEarly(false);
		if(mChannelAdapter!=null)
			mChannelAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unpauses workers so none stay blocked, then makes pending loads exit early while the
		// fragment is not visible; onResume reverses the exit flag.
		fetcher.setPauseWork(false);
		fetcher.setExitTasksEarly(true);
		fetcher.flushCache();
	}

	@Override
	public void onDestroy(){
        // Detaching the adapter before clearing the shared list keeps the grid from drawing the
        // emptied list.
        if (mChannleGridView != null)
        	mChannleGridView.setAdapter(null);
        clearChannel();
        super.onDestroy();
    	// Called after super.onDestroy; fetcher is created in onActivityCreated, so this relies on
    	// that having run.
    	fetcher.closeCache();
    }
	
	  private void initWidget() {
			ImageButton btn_back = (ImageButton) mActivity.findViewById(R.id.ibtn_back);
			final ImageButton btn_search = (ImageButton) mActivity.findViewById(R.id.ibtn_search);
			ImageView img_logo = (ImageView) mActivity.findViewById(R.id.iv_logo);
			TextView titleTextView = (TextView) mActivity.findViewById(R.id.tv_title);
			btn_back.setVisibility(View.GONE);
			img_logo.setVisibility(View.VISIBLE);
			btn_search.setVisibility(View.VISIBLE);
			btn_search.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Replaces the activity's content container and adds the step to the back
					// stack so Back returns to the channel grid; commitAllowingStateLoss avoids an
					// exception if state was already saved.
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(com.telritec.epg.data.R.id.content, new EPGSearchFragment(), "TITLE");
					ft.addToBackStack(null);
					ft.commitAllowingStateLoss();
				}
			});
			if(LiveConstant.START_FROM_FLY_TV){
				titleTextView.setText(getString(com.jess.ui.R.string.app_name));
			}else{
				titleTextView.setText(getString(R.string.live_title));
			}
			
			mChannleGridView = (RecyclingGridView) mActivity.findViewById(R.id.gridView_channel);
			if (mChannelAdapter == null) {
				mChannelAdapter = new PhoneChannleItemAdapter();
			}
			
			mChannelAdapter.setImageFetcher(fetcher);
			mChannleGridView.setImageFetcher(fetcher);
			mChannleGridView.setAdapter(mChannelAdapter);
			mChannleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Stored before either branch, because channelAuthority and the handler both
					// read the channel at this index.
					m_current_position = position;
					// With authorization on, a tap does nothing unless the user is logged in;
					// without it the guide opens directly.
					if(isLiveAuth){
						if(UserOperateProvider.getInstance().isLogin())
							channelAuthority();
					}else{
						Switch2EpgFragment(mChannelList.get(position));
					}
				}
			});
		}
	  
	  public void mergePortalList(){
	    	// Emptied first so the merge in loadData normally starts from an empty list; entries
	    	// added by mergeFlyTvList in between are kept before the portal channels.
	    	synchronized (channelListLock) {
		    	if(mChannelList!= null && !mChannelList.isEmpty())
		    		mChannelList.clear();
			}
	    	// Any earlier portal load still running is told to stop so two loads do not both merge
	    	// into the list.
	    	if(channelLoad!=null)
	    		channelLoad.notifyInterrupt();
			channelLoad = new AbsLoadDataHelp() {
			
			@Override
			public void loadDataCompleted(Object obj) {
				// A null result means the network failed; a MessageCode shows its code and text
				// unless the code is 200; anything else is the loaded list and is pushed to the
				// adapter.
				if (obj == null) {
					//网络错误
					new LargeToastDialog(mActivity, com.telritec.epg.data.R.string.network_err, Toast.LENGTH_SHORT).show();	      	
				} else if(obj instanceof MessageCode) {
					MessageCode msg = (MessageCode) obj;
					if (msg.getResponseCode().intValue() != 200) {
						String info = msg.getResponseCode() + ": " + msg.getMessage();
						new LargeToastDialog(mActivity, info, Toast.LENGTH_SHORT).show();						
					} 	      		
				} else {
					try{
						refreshList();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public Object loadData() {
			    List<CommonChannelInfo> list = new ArrayList<CommonChannelInfo>();
			    try {
			    	// Provider errors are only logged, so a failed fetch merges an empty list and
			    	// the loader returns the current list rather than null.
			    	List<CommonChannelInfo> clist = LiveProvider.getInstance(getActivity()).getChannelList("", "Y",false);
			        if(clist != null && clist.size()> 0){
			        	list.addAll(clist);
			        }
			    } catch (ProviderException e) {
			    	e.printStackTrace();
			    }
			    
			    synchronized (channelListLock) {
					// A new list is built and swapped in under the lock, so a reader never sees it
					// half filled.
					List<CommonChannelInfo> merged = new ArrayList<CommonChannelInfo>();
					if(mChannelList!=null){
						merged.addAll(mChannelList);
					} 
					merged.addAll(list);
					mChannelList = merged;
				}
		    	// Returned outside the lock, so loadDataCompleted receives the list object that
		    	// was current at this point.
		    	return mChannelList;
			}
		};
		AvitApplication.singleSubmit(channelLoad);
	    }
	  
	  public void mergeFlyTvList(){
	    	if(flyTvLoad!=null)
	    		flyTvLoad.notifyInterrupt();
	    	flyTvLoad = new AbsLoadDataHelp() {
			
			@Override
			public void loadDataCompleted(Object obj) {
				if (obj == null) {
					//网络错误
					new LargeToastDialog(mActivity, com.telritec.epg.data.R.string.network_err, Toast.LENGTH_SHORT).show();	      	
				} else if(obj instanceof MessageCode) {
					MessageCode msg = (MessageCode) obj;
					if (msg.getResponseCode().intValue() != 200) {
						String info = msg.getResponseCode() + ": " + msg.getMessage();
						new LargeToastDialog(mActivity, info, Toast.LENGTH_SHORT).show();						
					} 	      		
				} else {
					refreshList();
				}
			}
			
			@Override
			public Object loadData() {
			    List<CommonChannelInfo> list = new ArrayList<CommonChannelInfo>();
			    try {
			    	List<CommonChannelInfo> flist = LiveProvider.getInstance(getActivity()).getFlytvChannelList();
			    	if(flist != null && flist.size() >0){
			    		list.addAll(flist);
			        }
			    } catch (ProviderException e) {
			    	e.printStackTrace();
			    }
			    
			    synchronized (channelListLock) {
					if(mChannelList==null){
						mChannelList = new ArrayList<CommonChannelInfo>();
					}
					
					if (mChannelList.size() > 0) {
						for (CommonChannelInfo info : list) {
							// Entries are matched with indexOf, which relies on
							// CommonChannelInfo.equals. Example: list [A, B] and fly list [B2, C]
							// where B2 equals B gives [A, B, C], with B taking B2's URL and
							// caption and marked as not from the portal.
							int idx = mChannelList.indexOf(info);
							if(idx >= 0){
								CommonChannelInfo tmp = mChannelList.get(idx);
								tmp.setFromPortal(false);
								tmp.setUrl(info.getUrl());
								tmp.setCaption(info.getCaption());
								// The same object is written back at its index, so the list order
								// stays as the portal gave it.
								mChannelList.set(idx, tmp);
							} else {
								mChannelList.add(info);
							}
						}
					} else{
						// With nothing to merge into, the fly list is copied in its own order.
						mChannelList.addAll(list);
					}
				}
		    	return mChannelList;
			}
		};
		AvitApplication.singleSubmit(flyTvLoad);
	    }

	    private void refreshList(){
			if (mChannelAdapter == null) {
				mChannelAdapter = new PhoneChannleItemAdapter();
			}
			synchronized (channelListLock) {
				// The adapter gets the current list object, not a copy, and is notified on the UI
				// thread.
				mChannelAdapter.setList(mChannelList);
			}
		}
		
		  public void setLoginFragment(LoginFragmentInf loginClick) {
				// The callback goes both to the guide item adapter and to the static field used by
				// onActivityResult.
				PhoneEpgItemAdapterNew.setLoginFragment(loginClick);
				setChannelLoginFragment(loginClick);			
		    }
	
		  private DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// 登录框关闭后若已登录则重新鉴权
					if(UserOperateProvider.getInstance().isLogin()){
						channelAuthority();
					}
				}
			};  
		  private void Switch2EpgFragment(CommonChannelInfo channel_info){
		        try {
		        	// The guide receives the shared channel list and the tapped index as well as
		        	// the chosen channel.
		        	Fragment fragment = new EpgFragmentNew2(channel_info, m_match_falg, m_asg_flag,m_current_position,mChannelList);
					FragmentTransaction ft = getChildFragmentManager().beginTransaction();
					ft.replace(com.telritec.ott.live.R.id.child, fragment, EpgFragmentNew2.class.getSimpleName());
					// Added to the child back stack under this class's name so Back removes the
					// guide and shows the grid again.
					ft.addToBackStack(LivePlayFragment.class.getSimpleName());
					ft.commitAllowingStateLoss();
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }
		    
		    public Handler handler = new Handler(){
		    	@Override
		    	public void handleMessage(Message msg) {
		    		// Only messages whose what is 289 are handled; a subFlag of 0 opens the guide
		    		// for the last tapped channel, any other value shows a payment failure toast.
		    		if(msg.what == 289){
		    			OperationBeans beans = (OperationBeans) msg.obj;
		    			if(beans.getSubFlag() == 0){
		    				Switch2EpgFragment(mChannelList.get(m_current_position));
						} else {
							new LargeToastDialog(mActivity, mActivity.getString(R.string.pay_failed), Toast.LENGTH_SHORT).show();
						}
		    		}
		    	}
		    };
		    private void channelAuthority(){
		    	try {
			    	// The waiting dialog is built once and reused; errors from showing it are only
			    	// logged so the authorization request is still sent.
			    	if(dialog == null){
			    		dialog = new WaitingDialog(mActivity);
			        	dialog.setBackground(android.R.color.transparent);
			        	dialog.hideMessage(true);
			    	}
		    		dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
		    	
		    	final LiveProvider.AuthChannelInfo info = new LiveProvider.AuthChannelInfo();
				// The channel is taken when the request starts, so later taps do not change which
				// channel a result applies to.
				info.channelInfo = mChannelList.get(m_current_position);
				info.intParam = 1;
				new AbsLoadDataHelp() {
					@Override
					public void loadDataCompleted(Object obj) {
						
						try {
							if(dialog!=null)
								dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
		    			
		    			//1.obj为null
		    			if(obj==null){
		    				// The wrong URL toast shows only for a logged in user whose index is
		    				// past the end of the list or whose channel has no URL; the size check
		    				// runs first so get is not called out of range.
		    				if(UserOperateProvider.getInstance().isLogin()&&(m_current_position > mChannelList.size()-1||mChannelList.get(m_current_position).getUrl()==null))
		    					new LargeToastDialog(getActivity().getApplicationContext(), getString(R.string.play_url_is_wrong), Toast.LENGTH_LONG).show();
		    				return;
		    			}
		    			
		    			//2.判断代码
		    			if(obj instanceof MessageCode){
		    				MessageCode msg = (MessageCode)obj;
		    				// A 200 response is read as OperationBeans; subFlag 0 marks the user
		    				// authorized and opens the guide, any other value opens the pay dialog
		    				// for this channel. Responses other than 200 are ignored.
		    				if(msg.getResponseCode() == 200){
		    					OperationBeans bean = (OperationBeans) obj;
		    		            if(bean.getSubFlag() == 0){
		    		            	isAuthrity = true;
		    		            	Switch2EpgFragment(info.channelInfo);// 权限鉴定通过播放节目
		    		            }else{
		    		            	isAuthrity = false;
		    		            	PayDialogIOS d =  new PayDialogIOS(mActivity, false, null, info,LiveProvider.orderChannel,false);
		    		            	d.show();
		    		            }
		    				}
		    			}
					}
					
					@Override
					public Object loadData() {
						Object data = null;
						try {
							data = LiveProvider.getInstance(mActivity).channelAuthority.getData(info);
						} catch (ProviderException e) {
							e.printStackTrace();
							// On a provider error the exception's own object is returned, so
							// loadDataCompleted can still get a MessageCode or null.
							data = e.getExceptionObject();
						}
						return data;
					}
				}.start();
		    }
		    
		    public static void setChannelLoginFragment(LoginFragmentInf LoginClick){
		    	mLoginClick = LoginClick;
		    }
		    
		    @Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
		    	// On result code 0x102 the login dialog is shown with listener, which runs
		    	// authorization again if the user is logged in once it is cancelled.
		    	if(resultCode == 0x102){
		    		mLoginClick.showLoginFragment(listener);
				}
			}
	
}
