/*
 * Shows the phone channel grid and opens the program guide for a chosen channel. Channels come
 * from two loads run through AbsLoadDataHelp: the portal list and, when cable share is ready, the
 * fly TV list. Both merge by service id into the static mChannelList under channelListLock, and
 * refreshList hands the result to the grid adapter. A tap records its position in
 * m_current_position, then either opens EpgFragmentNew directly or first runs a channel authority
 * check, which opens the guide, shows a pay dialog, or leads to login through onActivityResult and
 * the cancel listener.
 */
package com.telritec.ott.live.fragment.phone;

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
import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.ui.WaitingDialog;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.common.CommonChannelInfo;
import com.telritec.ott.data.bean.operation.OperationBeans;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.live.R;
import com.telritec.ott.live.adapter.phone.PhoneChannleItemAdapter;
import com.telritec.ott.live.adapter.phone.PhoneEpgItemAdapterNew;
import com.telritec.ott.live.data.LiveConstant;
import com.telritec.ott.live.dlg.PayDialogIOS;
import com.telritec.ott.live.provider.LiveProvider;

import java.util.ArrayList;
import java.util.List;

public class ChannelFragmentNew extends BaseFragment {
	private WaitingDialog dialog;
	/**
	 * Static so the static Switch2EpgFragment can use it; it is reassigned on each
	 * onActivityCreated, so it belongs to the latest instance.
	 */
	private static FragmentManager fm;
	private RecyclingGridView mChannleGridView;
	private PhoneChannleItemAdapter mChannelAdapter;
	/**
	 * Static, so it outlives this fragment instance: a new instance finds the earlier list and
	 * takes the fly-TV-only branch in onActivityCreated. The portal merge replaces it with a new
	 * list, and the fly TV merge replaces it with a copy.
	 */
	private static List<CommonChannelInfo> mChannelList;
	/**
	 * Guards reads and replacement of mChannelList; it is per instance, so it only orders work
	 * started by the same fragment.
	 */
	private Object channelListLock = new Object();
	/**
	 * Both flags are read from LiveConstant once, when the class is initialized, and passed to
	 * every EpgFragmentNew.
	 */
	public static int m_match_falg = LiveConstant.getMatchFlyTvFlag();
	public static int m_asg_flag = LiveConstant.getAsgFlag();
	/**
	 * Index into mChannelList of the last tapped channel; the portal merge moves it to the same
	 * channel's new index.
	 */
	public static int m_current_position = 0;
	/**
	 * Updated in onActivityCreated whenever the hosting activity changes.
	 */
	public static Activity mActivity;
	public static LoginFragmentInf mLoginClick;
	private ImageFetcher fetcher;
	private boolean cableShareIsReady = false;
	/**
	 * When true, a tap opens the guide directly only if cable share is ready; otherwise it runs
	 * the authority check for a logged-in user.
	 */
	private boolean isLiveAuth = false;

	public void setCableShareIsReady(boolean cableShareIsReady) {
		this.cableShareIsReady = cableShareIsReady;
	}

	/**
	 * Empties the shared list object in place; after refreshList the adapter holds this same
	 * object.
	 */
	public void clearChannel() {
		synchronized (channelListLock) {
			if (mChannelList != null) {
				mChannelList.clear();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(mActivity != getActivity()){
			mActivity = getActivity();
		}
		fm = getFragmentManager();
		// One fetcher per fragment instance, with a disk cache named .thumbs, a memory cache share
		// of 0.3, images sized by the application's phone dimensions, and a placeholder image
		// while loading.
		if (fetcher == null) {
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
					mActivity, ".thumbs");
			cacheParams.setMemCacheSizePercent(0.3f);
			fetcher = new ImageFetcher(mActivity, AvitApplication.getPhoneImageWidth(), AvitApplication.getPhoneImageHeight());
			fetcher.addImageCache(fm, cacheParams);
			fetcher.setLoadingImage(R.drawable.weizhijiemu);
			fetcher.setImageFadeIn(true);
			fetcher.setReflect(false);
		}
		initWidget();
		// A list left by an earlier instance only needs the fly TV entries merged again. With no
		// list, both loads start, and because each merges under the lock into whatever
		// mChannelList holds, whichever finishes second keeps the other's entries.
		if (mChannelList != null && !mChannelList.isEmpty()) {
			if(cableShareIsReady){
				mergeFlyTvList();
			}
		} else {
			if(cableShareIsReady){
				mergeFlyTvList();
			}
			mergePortalList();
		}
	}

	public ChannelFragmentNew() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		container.removeAllViews();
		View v = inflater.inflate(R.layout.phone_live_channel_layout, container, false);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshList();
		// The fetcher was made in onActivityCreated, which runs before onResume; clearing
		// exit-early lets image loads run again after onPause set it.
		fetcher.setExitTasksEarly(false);
		if(mChannelAdapter!=null){
			mChannelAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends pending image loads early while paused and writes out the cache.
		fetcher.setPauseWork(false);
		fetcher.setExitTasksEarly(true);
		fetcher.flushCache();
	}

	@Override
	public void onDestroy() {
		// The adapter is detached first, and the cache closes only after super.onDestroy.
		if(mChannleGridView!=null){
			mChannleGridView.setAdapter(null);
		}
		super.onDestroy();
		fetcher.closeCache();
	}

	/**
	 * All views are looked up on the activity, not on this fragment's view, so the activity layout
	 * must hold these ids. The back button finishes the whole activity.
	 */
	private void initWidget() {
		ImageButton btn_back = (ImageButton) mActivity.findViewById(R.id.ibtn_back);
		ImageView img_logo = (ImageView) mActivity.findViewById( R.id.iv_logo);
		TextView titleTextView = (TextView) mActivity.findViewById( R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		img_logo.setVisibility(View.GONE);
		btn_back.findViewById(R.id.ibtn_back ).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mActivity.finish();
					}
				});
		if (LiveConstant.START_FROM_FLY_TV) {
			titleTextView.setText(getString(R.string.app_name));
		}else{
			titleTextView.setText(getString(R.string.live_title));
		}
		mChannleGridView = (RecyclingGridView) mActivity.findViewById(R.id.gridView_channel);
		// The adapter is kept across view re-creation and given the new grid and fetcher each
		// time.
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
				// Stored before branching because channelAuthority and the payment handler read
				// the channel from this position. With auth on, cable share not ready and no
				// login, a tap does nothing.
				m_current_position = position;
				if (isLiveAuth) {
					if (cableShareIsReady) {
						Switch2EpgFragment(mChannelList.get(position));
					} else {
						if (UserOperateProvider.getInstance().isLogin()) {
							channelAuthority();
						}
					}
				} else {
					Switch2EpgFragment(mChannelList.get(position));
				}
			}
		});
	}

	public void mergePortalList() {
		new AbsLoadDataHelp() {

			@Override
			public void loadDataCompleted(Object obj) {
				// A null result gives a network error toast, and a MessageCode other than 200
				// gives a toast with the code and message. Anything else refreshes the adapter.
				if (obj == null) {// 网络异常
					LargeToast.makeText(mActivity,
							R.string.network_err, Toast.LENGTH_SHORT).show();
				} else {
					if (obj instanceof MessageCode) {
						MessageCode msg = (MessageCode) obj;
						if (msg.getResponseCode() != 200) {
							LargeToast.makeText(mActivity,
									msg.getResponseCode() + ": " + msg.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						try {
							refreshList();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public Object loadData() {
				// A failed portal fetch leaves list empty, so the merge below rebuilds the result
				// from the existing entries alone.
				List<CommonChannelInfo> list = new ArrayList<CommonChannelInfo>();
				try {
					List<CommonChannelInfo> clist = LiveProvider.getInstance(getActivity()).getChannelList("", "Y", true);
					if (clist != null && clist.size() > 0) {
						list.addAll(clist);
					}
				} catch (ProviderException e1) {
					e1.printStackTrace();
				}
				synchronized (channelListLock) {
					if (mChannelList == null) {
						mChannelList = new ArrayList<CommonChannelInfo>();
					}
					if (mChannelList.size() > 0) {
						// Every existing entry ends up in list, either as the portal entry with its
						// service id or appended, so LiveProvider.indexOfService finds cur.
						CommonChannelInfo cur = m_current_position >= 0 && m_current_position < mChannelList.size()
								? mChannelList.get(m_current_position) : null;
						// Example: existing [A with url a1, X] and portal [B, A] give [B, A with
						// url a1 and fromPortal false, X]; a position of 1 (X) becomes 2.
						for (CommonChannelInfo info : mChannelList) {
							int idx = LiveProvider.indexOfService(list, info.getServiceId());
							if (idx >= 0) {
								CommonChannelInfo tmp = list.get(idx);
								tmp.setFromPortal(false);
								tmp.setUrl(info.getUrl());
								tmp.setCaption(info.getCaption());
								list.set(idx, tmp);
							} else {
								list.add(info);
							}
						}
						if (cur != null) {
							m_current_position = LiveProvider.indexOfService(list, cur.getServiceId());
						}
					}
					// The merged list replaces the old one, so the list the adapter holds is not
					// changed off the UI thread; refreshList hands the new one to the adapter.
					mChannelList = list;
				}
				return mChannelList;
			}
		}.start();
	}
	
	public void mergeFlyTvList() {
		new AbsLoadDataHelp() {

			@Override
			public void loadDataCompleted(Object obj) {
				// Handled like the portal result, but without the try around refreshList.
				if (obj == null) {// 网络异常
					LargeToast.makeText(mActivity,
							R.string.network_err, Toast.LENGTH_SHORT).show();
				} else {
					if (obj instanceof MessageCode) {
						MessageCode msg = (MessageCode) obj;
						if (msg.getResponseCode() != 200) {
							LargeToast.makeText(mActivity,
									msg.getResponseCode() + ": " + msg.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						refreshList();
					}
				}
			}

			@Override
			public Object loadData() {
				List<CommonChannelInfo> list = new ArrayList<CommonChannelInfo>();
				try {
					List<CommonChannelInfo> flist = LiveProvider.getInstance(getActivity()).getFlytvChannelList();
					if (flist != null && flist.size() > 0) {
						list.addAll(flist);
					}
				} catch (ProviderException e1) {
					e1.printStackTrace();
				}
				synchronized (channelListLock) {
					// A copy is merged, so the list the adapter holds is not changed off the UI thread.
					mChannelList = mChannelList == null ? new ArrayList<CommonChannelInfo>() : new ArrayList<CommonChannelInfo>(mChannelList);
					// An existing entry matched by service id takes the fly TV url and caption and
					// is marked not from portal; unmatched fly TV entries are appended. Example:
					// existing [A url p, B] and fly [A url f, C] give [A url f, B, C].
					if (mChannelList.size() > 0) {
						int idx = -1;
						for (CommonChannelInfo info : list) {
							idx = LiveProvider.indexOfService(mChannelList, info.getServiceId());
							if (idx >= 0) {
								CommonChannelInfo tmp = mChannelList.get(idx);
								tmp.setFromPortal(false);
								tmp.setUrl(info.getUrl());
								tmp.setCaption(info.getCaption());
								mChannelList.set(idx, tmp);
							} else {
								mChannelList.add(info);
							}
						}
					} else {
						// With nothing to merge into, the fly TV entries are added unchanged and
						// keep their own fromPortal value.
						mChannelList.addAll(list);
					}
				}
				return mChannelList;
			}
		}.start();
	}

	/**
	 * Hands the adapter the current list object; since the merges replace mChannelList, the
	 * adapter sees a merge only after this runs.
	 */
	private void refreshList() {
		if (mChannelAdapter == null) {
			mChannelAdapter = new PhoneChannleItemAdapter();
		}
		synchronized (channelListLock) {
			mChannelAdapter.setList(mChannelList);
		}
	}

	/**
	 * Registers the login callback with both the EPG item adapter and the static field that
	 * onActivityResult uses.
	 */
	public void setLoginFragment(LoginFragmentInf loginClick) {
		PhoneEpgItemAdapterNew.setLoginFragment(loginClick);
		setChannelLoginFragment(loginClick);
	}

	/**
	 * Static so the static handler can call it. It replaces the content area with a new guide
	 * fragment on the back stack, so back returns to the grid; a failing transaction is only
	 * logged.
	 */
	private static void Switch2EpgFragment(CommonChannelInfo channel_info) {
		try{
			FragmentTransaction ft = fm.beginTransaction();
			Fragment fragment = new EpgFragmentNew(channel_info, m_match_falg, m_asg_flag, m_current_position, mChannelList);
			ft.replace(R.id.content, fragment, EpgFragmentNew.class.getSimpleName());
			ft.addToBackStack(null);
			ft.commit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Result of the last authority check: true when subFlag was 0, false when the check led to the
	 * pay dialog.
	 */
	public static boolean isAuthrity = false;

	private void channelAuthority() {

		try {
			// The waiting dialog is built once, transparent and without text, then reused for
			// later checks.
			if (dialog == null) {
				dialog = new WaitingDialog(mActivity);
				dialog.setBackground(android.R.color.transparent);
				dialog.hideMessage(true);
			}
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The channel is captured now, so the result opens the guide for this channel even if the
		// position changes meanwhile.
		final LiveProvider.AuthChannelInfo info = new LiveProvider.AuthChannelInfo();
		info.channelInfo = mChannelList.get(m_current_position);
		info.intParam = 1;
		new AbsLoadDataHelp() {

			@Override
			public void loadDataCompleted(Object obj) {
				try {
					if (dialog != null) {
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// With a null result and a logged-in user, a bad play URL is reported only when
				// the position is out of range or the channel has no url; otherwise nothing is
				// shown.
				if (obj == null) {
					if (UserOperateProvider.getInstance().isLogin()) {
						if (m_current_position > mChannelList.size() - 1
								|| mChannelList.get(m_current_position).getUrl() == null) {
							LargeToast
									.makeText(
											getActivity()
													.getApplicationContext(),
											getString(R.string.play_url_is_wrong),
											Toast.LENGTH_LONG).show();
						}
					}
				} else {
					if (obj instanceof MessageCode) {
						MessageCode msg = (MessageCode) obj;
						// A 200 result is read as OperationBeans. subFlag 0 opens the guide, and
						// any other value opens the pay dialog for this channel with
						// LiveProvider.orderChannel; a non-200 result shows nothing.
						if (msg.getResponseCode() == 200) {
							OperationBeans bean = (OperationBeans) obj;
							switch (bean.getSubFlag()) {
							case 0:
								isAuthrity = true;
								Switch2EpgFragment(info.channelInfo);
								break;
							default:
								isAuthrity = false;
								PayDialogIOS dialog = new PayDialogIOS(
										mActivity, false, null, info,
										LiveProvider.orderChannel, false);
								dialog.show();
								break;
							}
						}
					}
				}
			}

			@Override
			public Object loadData() {
				Object obj = null;
				try {
					obj = LiveProvider
							.getInstance(mActivity).channelAuthority
							.getData(info);
				} catch (ProviderException e) {
					e.printStackTrace();
					// A provider failure still yields its exception object, so completion checks
					// its response code instead of seeing null.
					obj = e.getExceptionObject();
				}
				return obj;
			}
		}.start();
	}

	/**
	 * Only message 289 is handled, with an OperationBeans in obj: subFlag 0 opens the guide for
	 * the channel at m_current_position, and any other value shows a pay failure toast.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 289:
				OperationBeans bean = (OperationBeans) msg.obj;
				switch (bean.getSubFlag()) {
				case 0:
					Switch2EpgFragment(mChannelList.get(m_current_position));
					break;
				default:
					LargeToast.makeText(mActivity,R.string.pay_failed, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	};
	public static void setChannelLoginFragment(LoginFragmentInf LoginClick) {
		mLoginClick = LoginClick;
	}
	
	   @Override
	   public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // Result code 258 asks for login, and mLoginClick must already be set through
	        // setLoginFragment; other result codes are ignored.
	        if (resultCode == 258) {
	        	mLoginClick.showLoginFragment(listener);
			}
	    }
	   
	   /**
	    * After the login screen is cancelled, the authority check is retried only if the user is
	    * now logged in.
	    */
	   private DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				if(UserOperateProvider.getInstance().isLogin()){
					channelAuthority();
				}
			}
		};
}
