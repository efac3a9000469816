/*
 * Shows a phone screen for one live channel: a 16:9 preview player above a program guide list,
 * with seven radio buttons choosing the day. The channel comes in the arguments bundle under
 * "trans_channel_info" and is kept in mChannnelInfo, which every loader reads and some update with
 * a URL or channel code. Channels not from the portal get their stream URL from FlyTVProvider and
 * their channel code by matching service id in LiveProvider's channel list, then fetch the guide
 * the same way portal channels do. Setup runs as registerReceiver, initWidget, initData, because
 * initData's loaders use the views that initWidget looks up.
 */
package com.telritec.ott.live.fragment.phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.ui.WaitingDialog;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.common.utils.MLog;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.common.CommonChannelInfo;
import com.telritec.ott.data.bean.common.EPGEventAttribute;
import com.telritec.ott.data.bean.operation.OperationBeans;
import com.telritec.ott.data.bean.operation.ReserveInfo;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.live.EpgReserveProvider;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.flytv.FlyTVProvider;
import com.telritec.ott.live.R;
import com.telritec.ott.live.activity.LiveFullPlayerActivityNew;
import com.telritec.ott.live.adapter.phone.PhoneEpgItemAdapter;
import com.telritec.ott.live.broadcast.ReserveReceiver;
import com.telritec.ott.live.data.LiveConstant;
import com.telritec.ott.live.dlg.PayDialogIOS;
import com.telritec.ott.live.player.AvitVideoView;
import com.telritec.ott.live.provider.EpgOperation;
import com.telritec.ott.live.provider.LivePlayerProvider;
import com.telritec.ott.live.provider.LiveProvider;
import com.telritec.ott.log.AvitLog;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/****************************************************************************************
 * 手机版 直播Epg
 ***************************************************************************************/
@SuppressLint("ValidFragment")
public class EpgFragmentNew extends BaseFragment {

	/**
	 * Static, so it is read once from LiveConstant and shared by every instance; initData only
	 * checks it for -1 to show the network error toast.
	 */
	public static int m_asg_flag = LiveConstant.getAsgFlag();
	/**
	 * Last stream URL a loader stored; the same URL is also written into mChannnelInfo.
	 */
	public String mUrl = "";
	/**
	 * Read with ChannelFragmentNew.isAuthrity in initData: a portal channel's guide loads when
	 * this is false, or when both are true.
	 */
	private boolean isLiveAuth = false;

	private RadioGroup mRadioGroup;
	private ListView mEpgListView;
	private PhoneEpgItemAdapter mEpgItemAdapter;
	/**
	 * Replaced by loadEpg's background step and cleared on FlyTV lookup failures; the adapter is
	 * given this same list through setList.
	 */
	private List<EPGEventAttribute> mEpgDataList;
	private AvitVideoView mPreviewVideoView;
	private ProgressBar mProgressBar;
	private TextView mTitlteNameView;
	private CommonChannelInfo mChannnelInfo;
	/**
	 * Cached once in onCreateView; all view lookups go through the activity, which works because
	 * they run from onActivityCreated, after the inflated layout is attached.
	 */
	private Activity mActicity;
	/**
	 * Waiting dialog for channelAuthority, created on first use and reused afterwards.
	 */
	private WaitingDialog dialog;;

	/**
	 * No-argument constructor for framework re-creation; the channel then comes only from the
	 * arguments bundle.
	 */
	public EpgFragmentNew() {

	}

	/**
	 * Keeps channel_info in the arguments bundle under the key that onCreateView reads back.
	 */
	public EpgFragmentNew(CommonChannelInfo channel_info, int match_flytv,
			int asg, int channel_position, List<CommonChannelInfo> channelList) {
		Bundle bdl = new Bundle();
		bdl.putSerializable("trans_channel_info", channel_info);
		setArguments(bdl);
	}

	/**
	 * Order matters: initWidget must find the views and the adapter before initData's loaders
	 * touch them.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		registerReceiver();
		initWidget();
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mActicity == null) {
			mActicity = getActivity();
		}
		// Taken from the arguments only when not already set, so a channel switched in
		// onActivityResult survives the view being recreated.
		if (getArguments() != null && mChannnelInfo == null) {
			mChannnelInfo = (CommonChannelInfo) getArguments().get(
					"trans_channel_info");
		}
		// Clears anything already in the container; inflate uses attachToRoot false so the
		// framework adds the returned view itself.
		container.removeAllViews();
		View v = inflater.inflate(R.layout.phone_live_epg_layout, container,
				false);

		return v;
	}



	/**
	 * Handles only request code 256, the code skip2LivePlayer uses, with result 257: reads the
	 * service id the full player returned and switches this screen to that channel.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(LOG_TAG, "onActivityResult(requestCode<" + requestCode
				+ ">, resultCode<" + resultCode + ">, Intent<" + data + ">)");

		if (256 == requestCode && 257 == resultCode) {
			new AbsLoadDataHelp() {

				@Override
				public void loadDataCompleted(Object obj) {
					// Runs once the channel is chosen, so the title and the stream and guide
					// reload use the new channel, or the old one if none matched.
					mTitlteNameView.setText(mChannnelInfo.getCaption());
					initData();

				}

				@Override
				public Object loadData() {
					// Defaults to 0 when the extra is missing.
					int srvId = data.getIntExtra("player_channel_srvId", 0);
					// 得到合并后的频道列表
					List<CommonChannelInfo> list = LiveProvider.getInstance(
							getActivity()).getMergeChanneList(false);
					// The channel with the returned service id. When none has it, mChannnelInfo is
					// kept and the previous channel is reloaded.
					int idx = LiveProvider.indexOfService(list, srvId);
					if (idx >= 0) {
						mChannnelInfo = list.get(idx);
					}
					return null;
				}
			}.start();

		}
	}

	// 初始化组件
	private void initWidget() {
		// Comes first because it reads the channel caption for the title.
		initTitle();
		mEpgListView = (ListView) mActicity.findViewById(R.id.listView_epg);
		if (mEpgItemAdapter == null) {
			mEpgItemAdapter = new PhoneEpgItemAdapter();
		}
		mEpgListView.setAdapter(mEpgItemAdapter);
		mPreviewVideoView = (AvitVideoView) mActicity
				.findViewById(R.id.videoView_preview);

		ViewGroup.LayoutParams lp = mPreviewVideoView.getLayoutParams();

		// Full screen width with a 16:9 height; for example, a width of 1080 gives 1080 * 9 / 16 =
		// 607 after integer division.
		lp.width = AvitApplication.getWidth();
		lp.height = AvitApplication.getWidth() * 9 / 16;

		mPreviewVideoView.setLayoutParams(lp);

		// mProgressBar is looked up further down; the listeners only read the field when they
		// fire.
		mPreviewVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(IMediaPlayer mp) {
				mPreviewVideoView.start();
				mProgressBar.setVisibility(View.GONE);
			}
		});
		// After a playback error the stream is stopped; a logged-in user then goes through
		// channelAuthority, which either reloads the portal URL or offers payment.
		mPreviewVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				AvitLog.e(LOG_TAG, "onError(MediaPlayer mp<"
						+ (mp != null ? mp.toString() : "null")
						+ ">, int what<" + what + ">, int extra<" + extra
						+ ">)");
				mProgressBar.setVisibility(View.GONE);

				try {
					mPreviewVideoView.stopPlayback();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					AvitLog.e(LOG_TAG, mChannnelInfo.toString());

					// 登陆成功
					if (UserOperateProvider.getInstance().isLogin()) {
						channelAuthority();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});
		// A live stream reaching its end is treated as a failure: a hint is shown, playback stops,
		// and a non-portal channel that has a channel code retries through the portal.
		mPreviewVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(IMediaPlayer mp) {

				AvitLog.e(LOG_TAG, "onCompletion(MediaPlayer mp<"
						+ (mp != null ? mp.toString() : "null") + ">");

				LargeToast.makeText(mActicity,
						getString(R.string.video_player_err_hint),
						Toast.LENGTH_LONG).show();
				mProgressBar.setVisibility(View.GONE);

				try {
					mPreviewVideoView.stopPlayback();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					AvitLog.e(LOG_TAG, mChannnelInfo.toString());
					if (!mChannnelInfo.isFromPortal()
							&& mChannnelInfo.getChannelCode() != null) {
						loadPlayerFromPortal(mChannnelInfo.getChannelCode());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		mProgressBar = (ProgressBar) mActicity
				.findViewById(R.id.progressBar_video);

		// The fullscreen button hands playback over to the full player activity.
		ImageButton btn_full = (ImageButton) mActicity
				.findViewById(R.id.imageButton_fullscreen);
		btn_full.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				skip2LivePlayer();
			}
		});

		initRadioGroup();

	}

	/**
	 * Writes the screen height into the static WIDTH and the screen width into HEIGHT, so a
	 * portrait 1080 x 1920 screen gives WIDTH 1920 and HEIGHT 1080; the fields are static and so
	 * apply to every AvitVideoView.
	 */
	protected void fullLive() {
		DisplayMetrics dm = new DisplayMetrics();
		mActicity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screen_width = dm.widthPixels;
		int screen_height = dm.heightPixels;

		AvitVideoView.HEIGHT = screen_width;
		AvitVideoView.WIDTH = screen_height;

		mPreviewVideoView.requestFocus();
		mPreviewVideoView.requestLayout();

	}

	private void initTitle() {
		ImageButton btn_backButton = (ImageButton) mActicity
				.findViewById(R.id.ibtn_back);
		btn_backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActicity.onBackPressed();
			}
		});
		mTitlteNameView = (TextView) mActicity.findViewById(R.id.tv_title);
		// The title is left unchanged when the channel has no caption.
		if (mChannnelInfo.getCaption() != null) {
			mTitlteNameView.setText(mChannnelInfo.getCaption());
		}
	}

	/**
	 * Pauses the preview and starts LiveFullPlayerActivityNew with request code 256, passing the
	 * URL, service id and this fragment's arguments. The activity starts it, so the result reaches
	 * this fragment's onActivityResult only if the activity passes it on.
	 */
	protected void skip2LivePlayer() {
		try {
			mPreviewVideoView.pause();
			String url = mChannnelInfo.getUrl();
			Intent intent = new Intent(mActicity,
					LiveFullPlayerActivityNew.class);
			intent.putExtra("live_url", url);
			intent.putExtra("PAD", false);
			if (mChannnelInfo != null) {
				intent.putExtra("player_channel_srvId",
						mChannnelInfo.getServiceId());
			}
			intent.putExtra("player_phone", true);
			// Copies the arguments, including "trans_channel_info", into the intent.
			intent.putExtras(getArguments());
			mActicity.startActivityForResult(intent, 256);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Today's button is checked before the listener is attached, so the initial check loads
	 * nothing; initData does the first guide load.
	 */
	private void initRadioGroup() {
		mRadioGroup = (RadioGroup) mActicity.findViewById(R.id.radioGroup_epg);
		EpgOperation deal_epg = new EpgOperation(mActicity);
		int today_index = deal_epg.getCurrentDayIndex();
		setRadioBtnChecked(today_index);
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Maps radio0 to radio6 onto day indexes 0 to 6; an unknown id stays at 0.
						int index = 0;
						if (checkedId == R.id.radio0) {
							index = 0;
						} else if (checkedId == R.id.radio1) {
							index = 1;
						} else if (checkedId == R.id.radio2) {
							index = 2;
						} else if (checkedId == R.id.radio3) {
							index = 3;
						} else if (checkedId == R.id.radio4) {
							index = 4;
						} else if (checkedId == R.id.radio5) {
							index = 5;
						} else if (checkedId == R.id.radio6) {
							index = 6;
						}
						// Non-portal channels first need their channel code looked up by service
						// id; portal channels already carry one.
						if (!mChannnelInfo.isFromPortal()) {
							int service_id = mChannnelInfo
									.getServiceId();
							loadFlyTvEPG(service_id, index);
						} else {
							loadEpg(index, mChannnelInfo.getChannelCode());
						}
					}
				});
	}

	/**
	 * Checks the button at today_index and relabels it with the "today" text in the highlight
	 * color; any index outside 0 to 6 just checks radio0 without relabeling.
	 */
	private void setRadioBtnChecked(int today_index) {
		String today = getString(R.string.today);
		switch (today_index) {
		case 0:
			mRadioGroup.check(R.id.radio0);
			((RadioButton) mActicity.findViewById(R.id.radio0)).setText(today);
			((RadioButton) mActicity.findViewById(R.id.radio0))
					.setTextColor(getResources().getColor(R.color.blue_bright));
			break;
		case 1:
			mRadioGroup.check(R.id.radio1);
			((RadioButton) mActicity.findViewById(R.id.radio1)).setText(today);
			((RadioButton) mActicity.findViewById(R.id.radio1))
					.setTextColor(getResources().getColor(R.color.blue_bright));
			break;
		case 2:
			mRadioGroup.check(R.id.radio2);
			((RadioButton) mActicity.findViewById(R.id.radio2)).setText(today);
			((RadioButton) mActicity.findViewById(R.id.radio2))
					.setTextColor(getResources().getColor(R.color.blue_bright));
			break;
		case 3:
			mRadioGroup.check(R.id.radio3);
			((RadioButton) mActicity.findViewById(R.id.radio3)).setText(today);
			((RadioButton) mActicity.findViewById(R.id.radio3))
					.setTextColor(getResources().getColor(R.color.blue_bright));
			break;
		case 4:
			mRadioGroup.check(R.id.radio4);
			((RadioButton) mActicity.findViewById(R.id.radio4)).setText(today);
			((RadioButton) mActicity.findViewById(R.id.radio4))
					.setTextColor(getResources().getColor(R.color.blue_bright));
			break;
		case 5:
			mRadioGroup.check(R.id.radio5);
			((RadioButton) mActicity.findViewById(R.id.radio5)).setText(today);
			((RadioButton) mActicity.findViewById(R.id.radio5))
					.setTextColor(getResources().getColor(R.color.blue_bright));
			break;
		case 6:
			mRadioGroup.check(R.id.radio6);
			((RadioButton) mActicity.findViewById(R.id.radio6)).setText(today);
			((RadioButton) mActicity.findViewById(R.id.radio6))
					.setTextColor(getResources().getColor(R.color.blue_bright));
			break;

		default:
			mRadioGroup.check(R.id.radio0);
			break;
		}
	}

	// 初始化播放器和Epg数据
	private void initData() {
		// Loads the stream and today's guide for the current channel by the route its portal flag
		// chooses; also called again after onActivityResult and a Wi-Fi reconnect.
		EpgOperation deal_epg = new EpgOperation(mActicity);
		int today_index = deal_epg.getCurrentDayIndex();
		if (!mChannnelInfo.isFromPortal()) {
			int service_id = mChannnelInfo.getServiceId();
			// Stream and guide loads start at the same time and do not wait on each other.
			loadPlayerFromFlyTv(service_id);
			loadFlyTvEPG(service_id, today_index);
		} else {
			loadPlayerFromPortal(mChannnelInfo.getChannelCode());
			// 鉴权且可点播
			if (ChannelFragmentNew.isAuthrity && isLiveAuth) {
				loadEpg(today_index, mChannnelInfo.getChannelCode());
			}
			// 免费
			else if (!isLiveAuth) {
				loadEpg(today_index, mChannnelInfo.getChannelCode());
			}
		}

		if (m_asg_flag == -1) {
			// 网络错误
			LargeToast.makeText(mActicity, getString(R.string.network_error),
					Toast.LENGTH_LONG).show();
		}
	}

	// 从FlyTv获取直播源
	public void loadPlayerFromFlyTv(final int service_id) {
		// Looks up the FlyTV stream URL by service id and sets it on the preview, or shows an
		// error and clears the video path when none is found.
		new AbsLoadDataHelp() {

			@Override
			public void loadDataCompleted(Object obj) {
				String url = (String) obj;
				if (url == null) {
					LargeToast.makeText(mActicity, getString(R.string.play_url_is_wrong), Toast.LENGTH_LONG).show();
					mPreviewVideoView.setVideoPath("");
				} else {
					// Stored so that onResume and the fullscreen player can reuse it.
					mUrl = url;
					mChannnelInfo.setUrl(url);
					try {
						mPreviewVideoView.setVideoPath(url);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public Object loadData() {
				// The service id is zero-padded to five digits, so 42 becomes "00042"; ids with
				// more digits stay as they are, so 123456 stays "123456".
				NumberFormat nf = new DecimalFormat("00000");
				String id2string =nf.format(service_id);
				String channel_url = FlyTVProvider.getInstance().getLiveUrl(
						id2string);
				return channel_url;
			}
		}.start();
	}

	// 从Portal获取直播源
	public void loadPlayerFromPortal(final String channel_code) {
		// loadDataCompleted branches on the kinds loadData can return: null means no URL, a
		// MessageCode comes from a ProviderException, and a string is the stream URL. A
		// MessageCode with response code 200 changes nothing.
		new AbsLoadDataHelp() {

			@Override
			public void loadDataCompleted(Object obj) {
				if (obj == null) {
					LargeToast.makeText(mActicity, mActicity.getString(R.string.play_url_is_wrong), Toast.LENGTH_SHORT).show();
					mPreviewVideoView.stopPlayback();
				} else if (obj instanceof MessageCode) {
					MessageCode msg = (MessageCode) obj;
					if (msg.getResponseCode() != 200) {
						LargeToast.makeText(mActicity, msg.getMessage(), Toast.LENGTH_SHORT).show();
						mPreviewVideoView.stopPlayback();
					}
				} else {
					String url = (String) obj;
					mUrl = url;
					mChannnelInfo.setUrl(url);
					try {
						mPreviewVideoView.setVideoPath(url);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public Object loadData() {
				try {
					return LivePlayerProvider.getInstance(mActicity)
							.getLiveUrl(channel_code);
				} catch (ProviderException e) {
					e.printStackTrace();
					return e.getExceptionObject();
				}
			}
		}.start();
	}

	// 从Flytv获取Epg数据列表
	public void loadFlyTvEPG(final int service_id, final int index) {
		new AbsLoadDataHelp() {

			@Override
			public void loadDataCompleted(Object obj) {
				if (obj == null) {
					if (mEpgDataList != null) {
						mEpgDataList.clear();
						mEpgItemAdapter.setList(mEpgDataList);
					}
				} else if (obj instanceof MessageCode) {
					MessageCode msg = (MessageCode) obj;
					LargeToast.makeText(mActicity, msg.toString(), Toast.LENGTH_LONG).show();
					if (mEpgDataList != null) {
						mEpgDataList.clear();
						mEpgItemAdapter.setList(mEpgDataList);
					}
				} else {
					String channel_code = (String) obj;
					mChannnelInfo.setChannelCode(channel_code);
					loadEpg(index, channel_code);
				}
			}

			@Override
			public Object loadData() {
				String channel_code = null;
				List<CommonChannelInfo> channel_list = new ArrayList<CommonChannelInfo>();
				try {
					channel_list = LiveProvider.getInstance(mActicity)
							.getChannelList("", "", false);
					if (channel_list == null || channel_list.isEmpty()) {
						return null;
					}
					// The scan does not stop at a match, so with duplicate service ids the last
					// matching channel's code wins.
					for (int i = 0; i < channel_list.size(); i++) {
						int temp_id = channel_list.get(i).getServiceId();
						if (service_id == temp_id) {
							channel_code = channel_list.get(i).getChannelCode();
						}
					}
					return channel_code;
				} catch (ProviderException e) {
					e.printStackTrace();
					return e.getExceptionObject();
				}
			}
		}.start();
	}

	// 从Portal加载Epg数据列表
	public void loadEpg(final int index, final String channel_code) {
		// The fetched list is stored in mEpgDataList during the background step; on completion
		// that same list goes to the adapter and the view scrolls to the program on air.
		new AbsLoadDataHelp() {

			@Override
			public void loadDataCompleted(Object obj) {
				// A null result is only logged; the adapter keeps what it showed before.
				if (obj == null) {
					MLog.i(Thread.currentThread().getStackTrace(), "mEpgDataList is null ...");
				} else {
					mEpgItemAdapter.setmChannelInfo(mChannnelInfo);
					mEpgItemAdapter.setList(mEpgDataList);
					loactionListView(mEpgDataList, mEpgListView);
				}
			}

			@Override
			public Object loadData() {
				try {
					mEpgDataList = LiveProvider.getInstance(mActicity)
							.getEpgList(index, channel_code);
					MLog.i(Thread.currentThread().getStackTrace(), "mEpgDataList.size:" + mEpgDataList.size());
					return mEpgDataList;
				} catch (ProviderException e) {
					e.printStackTrace();
					return e.getExceptionObject();
				}
			}
		}.start();
	}

	// 加载预约列表
	public void loadReserveList() {
		new AbsLoadDataHelp() {

			@Override
			public void loadDataCompleted(Object obj) {
				if (obj != null) {
					if (obj instanceof MessageCode) {
						MessageCode msg = (MessageCode) obj;
						LargeToast.makeText(mActicity, msg.toString(),
								Toast.LENGTH_LONG).show();
					} else {
						List<ReserveInfo> data_list = (List<ReserveInfo>) obj;
						try {
							ReserveReceiver.getAlarmService().setAlarmList(
									data_list);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public Object loadData() {
				try {
					return EpgReserveProvider.getInstance()
							.getReserveList(true);
				} catch (ProviderException e) {
					e.printStackTrace();
					return e.getExceptionObject();
				}
			}
		}.start();
	}

	/**
	 * Parses each program's begin and end time as "yyyy-MM-dd HH:mm:ss" and selects every row
	 * whose window strictly contains now, so the last such row wins. At 20:30, a program from
	 * 20:00:00 to 21:00:00 today is selected. One unparsable time ends the scan for the remaining
	 * rows.
	 */
	private void loactionListView(List<EPGEventAttribute> data_list,
			ListView listView) {
		if (data_list != null) {
			try {
				for (int i = 0; i < data_list.size(); i++) {
					String begin_time = data_list.get(i).getBeginTime();
					String end_time = data_list.get(i).getEndTime();
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
					Date date_time_begin = formatter.parse(begin_time);
					Date date_time_end = formatter.parse(end_time);

					if (curDate.compareTo(date_time_begin) > 0
							&& curDate.compareTo(date_time_end) < 0) {
						listView.setSelection(i);
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Reopens the stored stream; the onPrepared listener then starts it.
		if (mChannnelInfo != null && mChannnelInfo.getUrl() != null) {
			mPreviewVideoView.setVideoPath(mChannnelInfo.getUrl());
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// The player is released only if it is still playing when paused.
		if (mPreviewVideoView.isPlaying()) {
			mPreviewVideoView.release(true);
		}
	}

	@Override
	public void onDestroy() {
		// The receiver is unregistered first; cleanup exceptions are ignored so that
		// super.onDestroy always runs.
		unregisterReceiver();
		try {
			mEpgListView.setAdapter(null);
			mPreviewVideoView.release(true);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * Of the registered actions only NETWORK_STATE_CHANGED_ACTION is handled. DISCONNECTING
	 * releases the player and sets the flag; a later CONNECTED reloads everything through initData
	 * once and clears it, and CONNECTED without a DISCONNECTING before it does nothing.
	 */
	private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

		/**
		 * 网络切换标志.
		 */
		private boolean isDisconnect = false;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) { // 监听wifi连接
				Parcelable parcelableExtra = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (null != parcelableExtra) {
					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
					State state = networkInfo.getState();
					switch (state) {
					case CONNECTED:
						if (isDisconnect) {// 网络由断线到连接时恢复状态
							initData();
							isDisconnect = false;
						}

						break;
					case DISCONNECTING:
						isDisconnect = true;
						mPreviewVideoView.release(false);
						break;
						default:
							break;
					}
				}
			}

		}

	};

	/**
	 * When a dialog using this listener is cancelled, a logged-in user is sent through
	 * channelAuthority again.
	 */
	private DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			if (UserOperateProvider.getInstance().isLogin()) {
				channelAuthority();
			}
		}
	};

	/**
	 * 注册网络监听广播
	 */
	private void registerReceiver() {
		// Listens for connectivity, Wi-Fi state and network state changes on the host activity;
		// registration failures are only printed.
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			getActivity().registerReceiver(wifiReceiver,
					new IntentFilter(filter));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注销广播.
	 */
	private void unregisterReceiver() {
		try {
			getActivity().unregisterReceiver(wifiReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the waiting dialog, then asks LiveProvider's channelAuthority about mChannnelInfo with
	 * intParam 1. A 200 response is read as OperationBeans: subFlag 0 marks the channel authorized
	 * in the shared static ChannelFragmentNew.isAuthrity and reloads the portal stream, and any
	 * other value clears that flag and opens PayDialogIOS with the same info.
	 */
	private void channelAuthority() {
		try {
			if (dialog == null) {
				dialog = new WaitingDialog(mActicity);
				dialog.setBackground(android.R.color.transparent);// 透明
				dialog.hideMessage(true);
			}
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		final LiveProvider.AuthChannelInfo info = new LiveProvider.AuthChannelInfo();
		// 开始鉴权频道
		info.channelInfo = mChannnelInfo;
		// 开始鉴权节目
		info.intParam = 1;

		new AbsLoadDataHelp() {

			@Override
			public void loadDataCompleted(Object obj) {
				try {
					// The dialog is dismissed before the result is examined, whatever the result.
					if (dialog != null) {
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A null result shows the playback hint; a MessageCode with any code other than
				// 200 changes nothing.
				if (obj == null) {
					LargeToast.makeText(getActivity().getApplicationContext(),
							getString(R.string.video_player_err_hint),
							Toast.LENGTH_LONG).show();
				} else if (obj instanceof MessageCode) {
					MessageCode msg = (MessageCode) obj;
					if (msg.getResponseCode() == 200) {
						OperationBeans bean = (OperationBeans) obj;
						if (bean.getSubFlag() == 0) {
							ChannelFragmentNew.isAuthrity = true;
							loadPlayerFromPortal(mChannnelInfo.getChannelCode());
						} else {
							ChannelFragmentNew.isAuthrity = false;
							PayDialogIOS d = new PayDialogIOS(mActicity, false,
									null, info, LiveProvider.orderChannel,
									false);
							d.show();
						}
					}
				}
			}

			@Override
			public Object loadData() {
				try {
					return LiveProvider.getInstance(mActicity).channelAuthority
							.getData(info);
				} catch (ProviderException e) {
					e.printStackTrace();
					return e.getExceptionObject();
				}
			}
		}.start();
	}

}
