/*
 * Shows the stored play history as a list and opens the EPG player for a tapped entry. Each list
 * load runs on a background loader that reads one page from the local lookback database. The first
 * page is loaded when the activity is created. While the fragment is resumed, a Handler reloads
 * page 0 every 500 ms and refreshes the adapter, and onStop pauses that loop with a flag message.
 * Tapping an entry fetches, page by page, every lookback program for that entry's wiki id and
 * channel code. It then builds event attributes, picks the program whose start time matches the
 * entry, and starts PlayerActivityEPG. The DB manager is created in onCreateView and closed in
 * onDetach, so loads must happen between those two calls.
 */
package com.telritec.epg.phone.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.bitmapfun.ui.RecyclingListView;
import com.telritec.data.core.UISrvData;
import com.telritec.epg.data.common.Program;
import com.telritec.epg.data.getprograms.GetPrograms;
import com.telritec.epg.data.lookback.db.LookbackDBManager;
import com.telritec.epg.data.lookback.db.PlayHistory;
import com.telritec.epg.phone.activity.fragment.adapter.PersonListPlayingAdapter;
import com.telritec.epg.provider.EPGProvider;
import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.ui.LargeToastDialog;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.data.bean.common.EPGEventAttribute;
import com.telritec.ott.log.AvitLog;
import com.telritec.ott.phone.R;
import com.telritec.ott.player.PlayerActivityEPG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonPlayFragment extends BaseFragment implements View.OnClickListener {
	private Activity mActivity;
	// 返回，删除键，取消
	private ImageButton ib_back, ib_delete, ib_delete_canle;
	// 标题，无数据提示
	private TextView tv_title, nodata_tips;
	/**
	 * 我的播放列表
	 */
	private List<PlayHistory> lstPlaying = new ArrayList<PlayHistory>();
	/**
	 * listview对象
	 */
	private RecyclingListView lv;
	/**
	 * 播放列表adapter
	 */
	private PersonListPlayingAdapter playingAdapter;
	/**
	 * Rows per page passed to getAllHistory.
	 */
	private static final int LIMIT = 20;

	/**
	 * 数据获取对象
	 */
	private AbsLoadDataHelp dataLoader;
	private LookbackDBManager mDBManager;
	/**
	 * Last list applied to the adapter, compared by reference so the same list instance is not
	 * applied twice.
	 */
	private List<PlayHistory> lsthistoryPlaying;
	List<EPGEventAttribute> eventAttrList = new ArrayList<EPGEventAttribute>();
	private int current_page = 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		// Needs lv, which onCreateView sets before this callback runs.
		initListWidget();
		current_page = 0;
		// Passes page 0 and leaves current_page at 1.
		loadData(current_page++);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		container.removeAllViews();
		View v = inflater.inflate(R.layout.epg_personal_center_listview_layout,
				container, false);
		ib_back = (ImageButton) v.findViewById(R.id.ibtn_back);
		ib_back.setImageResource(com.telritec.ott.live.R.drawable.title_icon_back_draw);
		ib_back.setOnClickListener(this);
		ib_delete_canle = (ImageButton) v.findViewById(R.id.ibtn_search);
		ib_delete_canle.setVisibility(View.GONE);
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_title.setText(com.telritec.ott.live.R.string.personal_center_my_play);
		ib_delete = (ImageButton) v.findViewById(com.telritec.ott.live.R.id.ibtn_delete);
		ib_delete.setVisibility(View.GONE);
		nodata_tips = (TextView) v.findViewById(R.id.no_data_tips);
		nodata_tips.setText(R.string.no_palyhistory);
		nodata_tips.setVisibility(View.GONE);

		lv = (RecyclingListView) v
				.findViewById(R.id.personal_center_listview);
		lv.setCacheColorHint(0);
		// The DB manager is opened with the first view and closed in onDetach.
		if (mDBManager == null) {
			mDBManager = new LookbackDBManager(getActivity());
		}
		return v;
	}

	private void initListWidget() {
		playingAdapter = new PersonListPlayingAdapter(getActivity());
		lv.setAdapter(playingAdapter);// 设置listview的adapter
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch2Player(position);
			}

		});
	}

	private void loadData(final int page) {
		dataLoader = new AbsLoadDataHelp() {

			@SuppressWarnings("unchecked")
			@Override
			public void loadDataCompleted(Object obj) {
				// onDestroyView nulls playingAdapter and tv_title, so a result that arrives
				// afterwards is dropped; the empty tip appears only if nothing has been shown yet.
				if (playingAdapter == null || obj == null || tv_title == null) {
					if (lstPlaying.size() < 1) {
						nodata_tips.setVisibility(View.VISIBLE);
					}
					return;
				}
				try {
					List<PlayHistory> list = (List<PlayHistory>) obj;
					if (list == null || list.size() == 0) {
						if (lstPlaying.size() < 1) {
							nodata_tips.setVisibility(View.VISIBLE);
						}
						return;
					}
					nodata_tips.setVisibility(View.GONE);
					// Caps the shown rows at 20, matching LIMIT; for example, a 25-row result
					// keeps rows 0 to 19.
					if (list.size() > 20) {
						list = list.subList(0, 20);
					}
					if (list != lsthistoryPlaying) {
						// Clears before adding, so each load replaces the shown rows rather than
						// appending to them.
						lstPlaying.clear();
						lstPlaying.addAll(list);
						playingAdapter.setList(lstPlaying);
						current_page++;
						lsthistoryPlaying = list;
					}
				} catch (Exception e) {
				}
			}

			@Override
			public Object loadData() {

				return mDBManager.getAllHistory(LIMIT, page);
			}
		};

		AvitApplication.singleSubmit(dataLoader);
	}

	/**
	 * Builds one attribute per program, and every attribute uses the tapped entry's poster URL.
	 * curIdx must be a valid index into lstPlaying, and the entry's start time must be non-null.
	 * Example: entry time "10:00 " against programs at "09:00" and "10:00" gives curEspIdx 1.
	 */
	private void initEpgList(List<Program> list, int curIdx) {
		eventAttrList.clear();
		curEspIdx = 0;
		String url = lstPlaying.get(curIdx).getPoster_url();
		String time = lstPlaying.get(curIdx).getStart_time();
		int size = list == null ? 0 : list.size();
		for (int i = 0; i < size; ++i) {
			Program mProgram = list.get(i);
			EPGEventAttribute mAttribute = new EPGEventAttribute();
			String tmp_time = mProgram.getStartTime();
			// The match compares trimmed start times, ignoring case. The last matching program
			// wins. If none matches, curEspIdx stays 0.
			if (time.trim().equalsIgnoreCase(tmp_time.trim())) {
				curEspIdx = i;
			}
			mAttribute.setBeginTime(tmp_time);
			mAttribute.setEndTime(mProgram.getEndTime());
			mAttribute.setEventName(mProgram.getTitle());
			mAttribute.setEpgId(mProgram.getChannelId());
			mAttribute.setEventPoster(url);
			eventAttrList.add(mAttribute);
		}
	}

	/**
	 * Written by initEpgList and copied into VideoInfo.index.
	 */
	int curEspIdx = 0;

	protected void switch2Player(final int position) {
		// The entry is captured now, but position is also used later in initEpgList to read the
		// poster and start time from lstPlaying.
		final PlayHistory history = lstPlaying.get(position);
		EPGProvider.getInstance().EPGLookbackProgramsListLoad.setUpdate(true);
		new AbsLoadDataHelp() {

			@Override
			public void loadDataCompleted(Object obj) {
				// A null result is shown as a network error, and a nonzero error code shows the
				// server's info text.
				if (obj == null) {
					new LargeToastDialog(mActivity, com.telritec.epg.data.R.string.network_err, 0)
							.show();
					return;
				}
				UISrvData data = (UISrvData) obj;
				if (data.error.getCode() != 0) {
					new LargeToastDialog(getActivity(), data.error.getInfo(), 0)
							.show();
					return;
				}
				GetPrograms mGetProgram = (GetPrograms) data.object;
				if(mGetProgram != null)
				{
					List<Program> mPrograms = mGetProgram.getPrograms();
					initEpgList(mPrograms, position);
					PlayerActivityEPG.VideoInfo info = new PlayerActivityEPG.VideoInfo();
					info.index = curEspIdx;
					info.channelCode = history.getChannel_code();
					info.eventAttrList = eventAttrList;
					info.wikiId = history.getWiki_id();
					Intent intent = new Intent(mActivity,
							PlayerActivityEPG.class);
					intent.putExtra("VIDEO_INFO", info);
					intent.putExtra("FROM_POHNE", true);
					mActivity.startActivity(intent);
				}

			}

			@Override
			public Object loadData() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("wikiId", history.getWiki_id());
				map.put("channelCode", history.getChannel_code());
				// Page size is 200. pageCount is the rounded-up quotient: total 450 gives 2 + 1 =
				// 3 pages, and total 400 gives 2.
				int page = 1, pagesize = 200;
				map.put("page", page);
				map.put("pagesize", pagesize);
				UISrvData data = EPGProvider.getInstance().EPGLookbackProgramsListLoad
						.get(map);
				if (data != null && data.error.getCode() == 0) {
					GetPrograms programs = (GetPrograms) data.object;
					int total = programs.getTotal();
					// Sized to the reported total so all pages fit without growing.
					List<Program> ps = new ArrayList<Program>(total);
					ps.addAll(programs.getPrograms());
					int pageCount = total / pagesize
							+ ((total % pagesize == 0) ? 0 : 1);
					for (page = 2; page <= pageCount; ++page) {
						map.put("page", page);
						data = EPGProvider.getInstance().EPGLookbackProgramsListLoad
								.get(map);
						// A failed later page returns that response, so the completion handler
						// shows its error and the pages already gathered are dropped.
						if (data == null || data.error.getCode() != 0) {
							return data;
						}
						programs = (GetPrograms) data.object;
						ps.addAll(programs.getPrograms());
					}
					// The merged list is stored on the last page's GetPrograms object. With one
					// page the loop is skipped and this is the first response.
					programs.setPrograms(ps);
					data.object = programs;
				}
				return data;
			}
		}.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Message_Start clears isStop before the first refresh arrives 300 ms later.
		handler.sendEmptyMessage(Message_Start);
		handler.sendMessageDelayed(
				handler.obtainMessage(Message_Refresh_progress),
				300L);
		if (playingAdapter != null) {
			playingAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onStop() {
		super.onStop();
		// Drops the queued refresh and start messages. Message_Pause then sets isStop, so any
		// refresh message handled later does nothing.
		handler.removeMessages(Message_Refresh_progress);
		handler.removeMessages(Message_Start);
		handler.sendEmptyMessage(Message_Pause);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		if (playingAdapter != null) {
			playingAdapter = null;
		}
		lv.setAdapter(null);
		super.onDestroyView();
		// Clears every pending message so no refresh runs after the views are nulled below.
		handler.removeCallbacksAndMessages(null);
		lv = null;
		ib_back = null;
		tv_title = null;
		ib_delete_canle = null;
	}

	final int Message_Refresh_progress = 0x1001, Message_Pause = 0x1002,
			Message_Start = 0x1003;
	final int Refresh_progress_duration = 500;
	/**
	 * 定时刷新播放记录的handler
	 */
	Handler handler = new Handler() {
		// Blocks the refresh loop while true. Only Message_Pause and Message_Start change it.
		boolean isStop = false;

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Message_Refresh_progress && !isStop) {
				/*
				 * 每500ms刷新一次列表
				 */
				AvitLog.e(LOG_TAG, "refresh handler");
				// Each tick reloads page 0 and schedules the next tick 500 ms later, so the chain
				// keeps running until the messages are removed or isStop is set.
				loadData(0);
				handler.sendMessageDelayed(
						handler.obtainMessage(Message_Refresh_progress),
						Refresh_progress_duration);
				if (playingAdapter != null) {
					playingAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == Message_Pause) {
				isStop = true;
			} else if (msg.what == Message_Start) {
				isStop = false;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			// Goes back only while the cancel button is hidden; onCreateView sets it to GONE.
			if (ib_delete_canle.getVisibility() != View.VISIBLE) {
				super.onBackPress();
			}
			break;
		default:

			break;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Closes the manager opened in onCreateView. Nulling it lets the next onCreateView create
		// a fresh one.
		mDBManager.closeDB();
		mDBManager = null;
	}

	/**
	 * 测试数据库
	 */
	private void testDB() {
		// Builds 30 records whose resume time is (30 + i) minutes in milliseconds, for example
		// 1,800,000 for i = 0, and stores them in one add call.
		List<PlayHistory> playHistorys = new ArrayList<PlayHistory>();
		for (int i = 0; i < 30; i++) {

			PlayHistory mHistory = new PlayHistory();
			mHistory.setChannel_code("CN1" + i);
			mHistory.setChannel_id("channel_id" + i);
			mHistory.setChannel_name("\u5a34\u5b2d\u762f" + i);
			mHistory.setStart_time("2016:08:24:" + i);
			mHistory.setEnd_time("2016:08:24:" + i);
			mHistory.setResum_time((30 + i) * 60 * 1000);
			mHistory.setPoster_url("http://img2.imgtn.bdimg.com/it/u=4221885672,1025136486&fm=15&gp=0.jpg");
			playHistorys.add(mHistory);
		}
		mDBManager.add(playHistorys);
	}
}
