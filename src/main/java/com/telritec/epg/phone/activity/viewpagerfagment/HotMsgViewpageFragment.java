/*
 * Shows a list of hot-message entries for one node and opens the matching screen when an entry is
 * tapped. onCreateView builds the list and reads the node id from the arguments. onActivityCreated
 * then captures the activity and starts a background load through the shared HotMsgProvider. The
 * load result is filtered and copied into mNodeInfosList, which the adapter and the click handler
 * both read. While the page is paused, the isPasue flag (set by onPause, cleared by onResume)
 * makes both the load and its completion callback skip their work.
 */
package com.telritec.epg.phone.activity.viewpagerfagment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.telritec.epg.phone.activity.fragment.HotMsgDetailFragment;
import com.telritec.epg.phone.activity.fragment.HotMsgTelePlayDetailsFragment;
import com.telritec.epg.phone.activity.fragment.adapter.NewsListAdapter;
import com.telritec.ott.common.ui.LargeToastDialog;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.common.utils.BeanCopyProperties;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.data.bean.common.NodeInfo;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.hotmsg.HotMsgProvider;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.phone.R;
import com.telritec.ott.phone.personalcenter.fragment.LogonFragment;
import com.telritec.ott.player.PlayerActivityIOS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 热点信息展现的viewPage
 */
public class HotMsgViewpageFragment extends Fragment {

	/**
	 * Captured once in onActivityCreated. The load callback returns early while it is null, and
	 * the player launch uses it as the Intent context.
	 */
	private Activity mActivity;
	/**
	 * Read from the "id" argument and sent as the node_id request parameter. It stays null when no
	 * arguments were passed.
	 */
	private String node_id;
	private static final String TRANSLATE_DATA = "id";
	private ListView mListView;
	private NewsListAdapter mNewsAdapter;
	/**
	 * Backing list shared with the adapter and the click handler. Its contents are replaced only
	 * when a load yields at least one entry with a title brief.
	 */
	private List<NodeInfo> mNodeInfosList = new ArrayList<NodeInfo>();
	/**
	 * Volatile because loadData reads it as well as the lifecycle callbacks.
	 */
	private volatile boolean isPasue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.epg_news_list_layout,
				container, false);

		mListView = (ListView) contextView.findViewById(R.id.news_listview);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps do nothing unless a user is logged in.
				if (UserOperateProvider.getInstance().isLogin()){
					// The position is taken modulo the list size, so a position past the end wraps
					// around; for example, position 7 with 5 entries picks entry 2.
					NodeInfo mNodeInfo = mNodeInfosList.get(position
							% mNodeInfosList.size());

					// Type 1 opens the player, type 2 a teleplay detail page, and any other type
					// the news detail page. The first two copy the node's properties into a
					// DataMovieInfo, because those targets take that bean.
					if (mNodeInfo.getType() == 1) {
						DataMovieInfo mDataMovieInfo = BeanCopyProperties.copy(
								DataMovieInfo.class, mNodeInfo);
						switchToPlayer(position, mDataMovieInfo);

					} else if (mNodeInfo.getType() == 2) {
						DataMovieInfo movieInfos = BeanCopyProperties.copy(
								DataMovieInfo.class, mNodeInfo);
						Switch2TelePlayDetail(movieInfos);
					} else {
						Switch2NewsDetail(mNodeInfo);
					}

				}
			}
		});
		if (getArguments() != null){
			node_id = getArguments().getString(TRANSLATE_DATA);
		}
		// The adapter starts empty and is filled later from loadDataCompleted through setList.
		mNewsAdapter = new NewsListAdapter(getActivity());
		mListView.setAdapter(mNewsAdapter);
		return contextView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Cleared before initDatas, because loadData skips the request while the flag is set.
		isPasue = false;
		if (mActivity == null) {
			mActivity = getActivity();
		}
	
		// Runs after mActivity is set, since the completion callback drops results while it is
		// null.
		initDatas();	
	
	}

	
	@Override
	public void onPause() {
		super.onPause();
		isPasue = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		isPasue = false;
	}

	private void swithToLogin() {
		FragmentTransaction ft = getParentFragment().getChildFragmentManager()
				.beginTransaction();
		Fragment logonFragment = new LogonFragment();

		ft.replace(com.telritec.ott.live.R.id.child, logonFragment);
		
		ft.addToBackStack(getClass().getSimpleName());
		ft.commitAllowingStateLoss();
	}

	/**
	 * Wraps the tapped position and the copied movie info in a VideoInfo under the VIDEO_INFO
	 * extra, sets FROM_POHNE to true, and starts the player activity.
	 */
	private void switchToPlayer(int index,DataMovieInfo mDataMovieInfo) {
		PlayerActivityIOS.VideoInfo video = new PlayerActivityIOS.VideoInfo();
		video.index = index;
		video.movieInfo = mDataMovieInfo;
		Intent playIntent = new Intent(mActivity, PlayerActivityIOS.class);
		playIntent.putExtra("VIDEO_INFO", video);
		playIntent.putExtra("FROM_POHNE", true);
		mActivity.startActivity(playIntent);
	}

	/**
	 * Passes the whole node to HotMsgDetailFragment as the serializable news_detail argument and
	 * swaps it into the parent's child container. The back-stack entry named after this class lets
	 * Back return to the list.
	 */
	private void Switch2NewsDetail(NodeInfo mNodeInfo) {

		Fragment fragment = new HotMsgDetailFragment();
		Bundle bdl = new Bundle();
		bdl.putSerializable("news_detail", mNodeInfo);
		fragment.setArguments(bdl);
		FragmentTransaction ft = getParentFragment().getChildFragmentManager()
				.beginTransaction();
		ft.replace(com.telritec.ott.live.R.id.child, fragment);
		ft.addToBackStack(getClass().getSimpleName());
		ft.commitAllowingStateLoss();

	}

	/**
	 * Same flow as the news detail, but it passes the copied movie bean under teleplay_detail to
	 * HotMsgTelePlayDetailsFragment.
	 */
	protected void Switch2TelePlayDetail(DataMovieInfo mNodeInfo) {
		Fragment fragment = new HotMsgTelePlayDetailsFragment();
		Bundle bdl = new Bundle();
		bdl.putSerializable("teleplay_detail", mNodeInfo);
		fragment.setArguments(bdl);
		FragmentTransaction ft = getParentFragment().getChildFragmentManager()
				.beginTransaction();
		ft.replace(com.telritec.ott.live.R.id.child, fragment);
		ft.addToBackStack(getClass().getSimpleName());
		ft.commitAllowingStateLoss();

	}

	private void initDatas() {
		HotMsgProvider.getInstance().detailInfosPrdLoad.setUpdate(true);
		new AbsLoadDataHelp() {

			@Override
			public void loadDataCompleted(Object obj) {
				// Results that arrive while the page is paused, or before an activity was
				// captured, are dropped without touching the UI.
				if (null == mActivity || isPasue) {
					return;
				}

				// A null result is shown as the network-error message.
				if (obj == null) {
					new LargeToastDialog(mActivity, com.telritec.epg.data.R.string.network_err,
							Toast.LENGTH_SHORT).show();

				} else if (obj instanceof MessageCode) {
					// A MessageCode is the exception object that loadData returns when a
					// ProviderException is caught. Only codes other than 200 are shown, and the
					// list is left unchanged either way.
					MessageCode msg = (MessageCode) obj;

					if (msg.getResponseCode().intValue() != 200) {
						new LargeToastDialog(mActivity, msg.getMessage(),
								Toast.LENGTH_SHORT).show();
					}

				} else {
					// Any other result is the list copied in loadData. Null entries and entries
					// with an empty title brief are removed in place, which touches only this
					// page's copy.
					@SuppressWarnings("unchecked")
					List<NodeInfo> nodeInfosList = (List<NodeInfo>) obj;

					// 去掉没有标题简介的条目
					Iterator<NodeInfo> ite = nodeInfosList.iterator();
					while (ite.hasNext()) {
						NodeInfo mInfo = ite.next();
						if(null == mInfo || TextUtils.isEmpty(mInfo.getTitleBrief())) {
							ite.remove();
						}
					}
				
					// If filtering leaves nothing, the previous entries stay on screen rather than
					// being cleared.
					if (nodeInfosList != null && nodeInfosList.size() > 0) {
						mNodeInfosList.clear();
						mNodeInfosList.addAll(nodeInfosList);
						mNewsAdapter.setList(mNodeInfosList);
					}
				}

			}

			@Override
			public Object loadData() {
				Object o = null;
				// A paused page skips the request and returns null.
				if (!isPasue) {
					try {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("node_id", node_id);
						map.put("depth", -1);
						// The tab pages load at once through the one shared provider, which clears
						// its list on each load: each page takes its own copy while holding it.
						synchronized (HotMsgProvider.getInstance().detailInfosPrdLoad) {
							List<NodeInfo> list = HotMsgProvider.getInstance().detailInfosPrdLoad
									.getList(map);
							o = list == null ? null : new ArrayList<NodeInfo>(list);
						}
					} catch (ProviderException e) {
						e.printStackTrace();
						// The exception's object becomes the result, which the callback handles as
						// a MessageCode when it is one.
						o = e.getExceptionObject();
					}
				}
				return o;
			}
		}.start();
	}
}
