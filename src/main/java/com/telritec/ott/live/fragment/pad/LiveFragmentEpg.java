/*
 * Shows the tablet live-TV screen: a channel list, seven day tabs of programme guide (EPG)
 * entries, and a small preview player with a volume bar and a full-screen button. The channel list
 * is loaded in the background into the static mChannelList, and refreshList then selects a channel
 * and starts two chains. Portal channels fetch their play URL from the portal, after a login and
 * authorization check when isLiveAuth is set. Other channels get their URL from FlyTVProvider by
 * service id and have their channel code looked up before their EPG loads. Static fields (list,
 * position, adapters, video view, activity) let the static loaders and handlerPadPay reach the
 * live views, so onActivityCreated must set them up before any load completes.
 */
package com.telritec.ott.live.fragment.pad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.ui.RecyclingListView;
import com.android.bitmapfun.util.ImageCache;
import com.android.bitmapfun.util.ImageFetcher;
import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.ui.WaitingDialog;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.common.utils.MLog;
import com.telritec.ott.common.utils.UID;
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
import com.telritec.ott.live.adapter.pad.ChannelItemAdapter;
import com.telritec.ott.live.adapter.pad.EpgItemAdapterNew;
import com.telritec.ott.live.broadcast.ReserveReceiver;
import com.telritec.ott.live.data.LiveConstant;
import com.telritec.ott.live.dlg.PayDialogIOS;
import com.telritec.ott.live.player.AvitMediaController;
import com.telritec.ott.live.player.AvitVideoView;
import com.telritec.ott.live.provider.EpgOperation;
import com.telritec.ott.live.provider.LivePlayerProvider;
import com.telritec.ott.live.provider.LiveProvider;
import com.telritec.ott.log.AvitLog;
import com.telritec.ott.player.PlayerActivityIOS;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class LiveFragmentEpg extends BaseFragment {

    /**
     * Shared by every instance and by the static loaders; it is cleared and refilled on each
     * reload, and some reads and writes synchronize on channelListLock.
     */
    private static List<CommonChannelInfo> mChannelList = new ArrayList<CommonChannelInfo>();

    public static int m_match_falg = LiveConstant.getMatchFlyTvFlag();
    public static int m_asg_flag = LiveConstant.getAsgFlag();
    /**
     * Index into mChannelList of the selected channel; every loader reads it when its result
     * arrives, not when it was started.
     */
    public static int m_current_position = 0;
    /**
     * Handles to the latest EPG and portal-URL requests, kept so that starting a new request calls
     * notifyInterrupt on the previous one.
     */
    static AbsLoadDataHelp loadEpgHld = null;
    static AbsLoadDataHelp loadPlayerFromPortalHld = null;
    public static Activity mActivity;
    private RecyclingListView listView_channel;
    private static ListView mEpgListView;
    private ChannelItemAdapter mChannelAdapter;
    private static EpgItemAdapterNew mEpgItemAdapter;// EPG adapter
    private static List<EPGEventAttribute> mEpgDataList;
    private RadioGroup mRadioGroup;
    /**
     * Preview player; static because loadPlayerFromPortal and handlerPadPay are static and start
     * or pause playback through it.
     */
    public static AvitVideoView mPreviewVideoView;

    private AvitMediaController mController;

    private WaitingDialog dialog;

    private ImageFetcher fetcher;
    /**
     * Channel that should stay selected across a reload: clearChannel and item clicks set it, and
     * refreshList looks it up in the new list and then resets it to null.
     */
    public CommonChannelInfo mCurrentChannel;

    private AbsLoadDataHelp channelLoad;

    private int requestCode;
    private int resultCode;
    /**
     * Copies of the last onActivityResult arguments, kept until the reloaded channel list arrives
     * and result() can use them.
     */
    private Intent data;

    /**
     * 0 means the preview shows live TV and 1 means a playback item; the full-screen button and
     * onResume branch on it, and a channel click resets it to 0.
     */
    public int windowPlayFlag;

    /**
     * When a dialog using this listener is cancelled by a logged-in user, authorization for the
     * selected channel is requested again.
     */
    private DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (UserOperateProvider.getInstance().isLogin()) {
                channelAuthority(mChannelList.get(m_current_position).getChannelCode());
            }
        }
    };

    public void setCableShareIsReady(boolean isReady) {

    }

    /**
     * Saves the selected channel into mCurrentChannel before emptying the list, so that
     * refreshList can find the same channel in the reloaded list. An empty list leaves
     * mCurrentChannel unchanged.
     */
    public void clearChannel() {
        synchronized (channelListLock) {
            if (mChannelList != null) {
                if (!mChannelList.isEmpty()) {
                    mCurrentChannel = mChannelList.get(m_current_position);
                    mChannelList.clear();
                }
            }
        }

    }

    /**
     * Linear search by service id that returns the first matching index; both a missing id and an
     * empty list give 0, so the caller falls back to the first channel.
     */
    public int getCurrentPos(int srvId) {
        int position = 0;
        if (mChannelList != null) {
            int size = mChannelList.size();
            for (int i = 0; i < size; i++) {
                CommonChannelInfo info = mChannelList.get(i);
                if (info.getServiceId() == srvId) {
                    return i;
                }
            }
        }
        return position;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This is refreshed whenever the attached activity changes, so the static members always
        // use the current activity.
        if (mActivity != getActivity()) {
            mActivity = getActivity();
        }

        // Registers the volume receiver with the activity; onDestroyView unregisters it, so each
        // creation must be paired with that teardown.
        myRegisterReceiver();

        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(mActivity, ".thumbs");
        cacheParams.setMemCacheSizePercent(0.3f);

        // The fetcher is built only once per fragment instance and is set to null in onDestroy, so
        // a recreated fragment builds a fresh one with the cache settings above.
        if (fetcher == null) {
            fetcher = new ImageFetcher(mActivity, AvitApplication.getNormalImageWidth(), AvitApplication.getNormalImageHeight());
            fetcher.addImageCache(getFragmentManager(), cacheParams);
            fetcher.setLoadingImage(R.drawable.weizhijiemu);
            fetcher.setImageFadeIn(true);
            fetcher.setReflect(false);
        }

        // A service id passed in the arguments selects the starting channel; it only matches when
        // the static list still holds channels from an earlier load, otherwise the position
        // becomes 0.
        Bundle bd = getArguments();
        if (bd != null) {
            int idx = bd.getInt("player_channel_srvId", 0);
            m_current_position = getCurrentPos(idx);
        }

        iniListView();
        initRadioGroup();
        initVideoView();

        // The static list can still be filled from a previous instance, in which case no reload is
        // started here and onResume's refreshList drives playback.
        boolean needRefresh = mChannelList == null ? true : mChannelList.isEmpty();
        if (needRefresh) {
            mergePortalList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes any views already in the container before inflating, so only this layout stays
        // in it.
        container.removeAllViews();
        View v = inflater.inflate(R.layout.live_tv_layout, container, false);

        TextView txv = (TextView) v.findViewById(R.id.textViewTitle);
        txv.setText(R.string.live_title);
        UID.getUID(getActivity());
        return v;
    }

    /**
     * The list is cleared and reloaded first, and the stored request and result are applied by
     * result() in the load's completion, after refreshList has already selected a channel.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AvitLog.d("LiveFragmentEpg", "onActivityResult");
        isResult = true;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
        mChannelList.clear();
        mergePortalList();
    }

    /**
     * Runs only for request code 256 with result code 257, the pair the full-screen launch uses.
     * It reads the returned service id and then selects and plays that channel, overriding the
     * choice refreshList just made.
     */
    private void result() {
        isResult = false;
        AvitLog.d("LiveFragmentEpg", "result from full");
        if (256 == requestCode && 257 == resultCode) {
            int srvId = data.getExtras().getInt("player_channel_srvId", 0);
            int index = getCurrentPos(srvId);
            AvitLog.d("LiveFragmentEpg", "result index:" + index);
            if (index < 0) {
                index = 0;
            }
            // Switches the channel adapter to its in-page (type 1) mode before its selected item
            // is updated.
            ChannelItemAdapter.activity_type = 1;
            m_current_position = index;
            ChannelItemAdapter.mSelectItem = index;
            if (mChannelList != null) {
                if (!mChannelList.isEmpty()) {
                    Log.i(LOG_TAG, "~~~onActivityResult_mChannelList:" + mChannelList.toString());
                    listView_channel.setSelection(index);
                    listView_channel.setItemChecked(index, true);
                    refreshEpgAndPreview(index, mChannelList);
                }
            }
        }
    }

    /**
     * Binds both lists to their adapters and wires channel clicks. The channel adapter survives
     * view recreation, but a new EPG adapter is built each time because it holds this fragment.
     */
    private void iniListView() {
        listView_channel = (RecyclingListView) getView()
                .findViewById(R.id.listView_channel);
        mEpgListView = (ListView) getView().findViewById(R.id.listView_epg);
        if (mChannelAdapter == null)
            mChannelAdapter = new ChannelItemAdapter(mActivity);
        // activity_type is a static flag on the adapter shared with the full-screen player;
        // refreshList sets it to 2 while LiveFullPlayerActivityNew.full_screen is true.
        ChannelItemAdapter.setActivity_type(1);
        mChannelAdapter.setImageFetcher(fetcher);

        AvitLog.d("iniListView", "listView_channel" + listView_channel);
        AvitLog.d("iniListView", "mChannelAdapter" + mChannelAdapter);
        if (listView_channel != null)
            listView_channel.setAdapter(mChannelAdapter);
        mEpgItemAdapter = new EpgItemAdapterNew(mActivity, this);
        if (mEpgListView != null)
            mEpgListView.setAdapter(mEpgItemAdapter);
        // Single choice mode lets setItemChecked mark exactly one channel as highlighted.
        listView_channel.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        ChannelItemAdapter.mSelectItem = m_current_position;
        listView_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the pressed state of the previously selected view so only the new row
                // looks selected.
                if (parent.getSelectedView() != null)
                    parent.getSelectedView().setSelected(false);
                listView_channel.setItemChecked(position, true);
                m_current_position = position;
                ChannelItemAdapter.mSelectItem = position;
                // Forgets any playback item chosen in the previous channel's EPG.
                mEpgItemAdapter.resetPlayBackItemPosition();
                if (mChannelList != null) {
                    if (!mChannelList.isEmpty()) {
                        windowPlayFlag = 0;
                        // Moves the day tabs back to today. If another day was checked, this fires
                        // the tab listener, which loads today's EPG for the newly clicked channel.
                        setRadioBtnChecked(6);
                        mCurrentChannel = mChannelList.get(m_current_position);
                        refreshEpgAndPreview(position, mChannelList);
                    }
                }
            }
        });
    }

    /**
     * Picks the source for the channel at position. For a FlyTV channel, for example fromPortal
     * false with service id 42, it requests the FlyTV URL and FlyTV EPG for today (offset 0). For
     * a portal channel it loads the EPG and URL, or goes through login and authorization when
     * isLiveAuth is set.
     */
    protected void refreshEpgAndPreview(int position, List<CommonChannelInfo> channel_list) {
        // 刷新Epg
        int today_index = 0;
        MLog.i(Thread.currentThread().getStackTrace(), "position:" + position);
        CommonChannelInfo info = channel_list.get(position);
        MLog.i(Thread.currentThread().getStackTrace(), "CommonChannelInfo:" + info.toString());
        if (info.isFromPortal() == false) {
            Log.d(LOG_TAG, "#!! 加载预览播放");
            int service_id = info.getServiceId();
            loadPlayerFromFlyTv(service_id);
            loadFlyTvEPG(service_id, today_index);
        } else {
            // A logged-out user still gets today's EPG here; a logged-in user gets it from
            // channelAuthority once the check finishes, so it is not loaded twice.
            if (isLiveAuth) {
                if (!UserOperateProvider.getInstance().isLogin()) {
                    loadEpg(today_index, info.getChannelCode());
                }
                Log.d(LOG_TAG, "#!! 增加频道授权");
                // 增加频道授权
                channelPlayProcess(info.getChannelCode());
            } else {
                loadEpg(today_index, info.getChannelCode());
                loadPlayerFromPortal(info.getChannelCode());
            }
        }
    }

    // EPG
    private void initRadioGroup() {
        // Labels the seven tabs so radio0 is six days ago and radio6 is today. Today is checked
        // before the listener is attached, so setting up the tabs starts no EPG load.
        mRadioGroup = (RadioGroup) getView().findViewById(R.id.radioGroup_epg);
        ((RadioButton) getView().findViewById(R.id.radio0)).setText(EpgOperation.getSimpleDateOffHistory(6));
        ((RadioButton) getView().findViewById(R.id.radio1)).setText(EpgOperation.getSimpleDateOffHistory(5));
        ((RadioButton) getView().findViewById(R.id.radio2)).setText(EpgOperation.getSimpleDateOffHistory(4));
        ((RadioButton) getView().findViewById(R.id.radio3)).setText(EpgOperation.getSimpleDateOffHistory(3));
        ((RadioButton) getView().findViewById(R.id.radio4)).setText(EpgOperation.getSimpleDateOffHistory(2));
        ((RadioButton) getView().findViewById(R.id.radio5)).setText(getString(R.string.yesterday));
        ((RadioButton) getView().findViewById(R.id.radio6)).setText(getString(R.string.today));
        setRadioBtnChecked(6);
        // Maps the checked tab to a day offset for the EPG request. For example, radio5 gives
        // index 5, stored in dayPosition, and an offset of 6 - 5 = 1, which is yesterday.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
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
                dayPosition = index;
                index = 6 - index;
                if (mChannelList != null) {
                    if (!mChannelList.isEmpty()) {
                        // The position can be past the end while a reload is refilling the list,
                        // so it is checked before get().
                        if (m_current_position <= mChannelList.size() - 1) {
                            CommonChannelInfo info = mChannelList.get(m_current_position);
                            if (info.isFromPortal() == false) {
                                loadFlyTvEPG(info.getServiceId(), index);
                            } else {
                                // With authorization on, an earlier day's EPG is fetched only
                                // after channelAuthority has succeeded for a channel; with
                                // authorization off it is always fetched.
                                if (isAuthrity && isLiveAuth) {
                                    loadEpg(index, info.getChannelCode());
                                } else if (isLiveAuth == false) {
                                    loadEpg(index, info.getChannelCode());
                                }

                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Checks the tab for the given index and writes today's label on it. Indexes 0 to 5 also turn
     * that tab bright blue, index 6 keeps its color, and an index outside 0..6 only checks radio0.
     */
    private void setRadioBtnChecked(int today_index) {
        String today = getString(R.string.today);
        switch (today_index) {
            case 0:
                mRadioGroup.check(R.id.radio0);
                ((RadioButton) getView().findViewById(R.id.radio0)).setText(today);
                ((RadioButton) getView().findViewById(R.id.radio0)).setTextColor(getResources().getColor(
                        R.color.blue_bright));
                break;
            case 1:
                mRadioGroup.check(R.id.radio1);
                ((RadioButton) getView().findViewById(R.id.radio1)).setText(today);
                ((RadioButton) getView().findViewById(R.id.radio1)).setTextColor(getResources().getColor(
                        R.color.blue_bright));
                break;
            case 2:
                mRadioGroup.check(R.id.radio2);
                ((RadioButton) getView().findViewById(R.id.radio2)).setText(today);
                ((RadioButton) getView().findViewById(R.id.radio2)).setTextColor(getResources().getColor(
                        R.color.blue_bright));
                break;
            case 3:
                mRadioGroup.check(R.id.radio3);
                ((RadioButton) getView().findViewById(R.id.radio3)).setText(today);
                ((RadioButton) getView().findViewById(R.id.radio3)).setTextColor(getResources().getColor(
                        R.color.blue_bright));
                break;
            case 4:
                mRadioGroup.check(R.id.radio4);
                ((RadioButton) getView().findViewById(R.id.radio4)).setText(today);
                ((RadioButton) getView().findViewById(R.id.radio4)).setTextColor(getResources().getColor(
                        R.color.blue_bright));
                break;
            case 5:
                mRadioGroup.check(R.id.radio5);
                ((RadioButton) getView().findViewById(R.id.radio5)).setText(today);
                ((RadioButton) getView().findViewById(R.id.radio5)).setTextColor(getResources().getColor(
                        R.color.blue_bright));
                break;
            case 6:
                mRadioGroup.check(R.id.radio6);
                ((RadioButton) getView().findViewById(R.id.radio6)).setText(today);
                break;
            default:
                mRadioGroup.check(R.id.radio0);
                break;
        }

    }

    private AudioManager mAudioManager;
    /**
     * All volume handling (seek bar, hardware keys, player output) uses the music stream so that
     * they stay in step.
     */
    private int streamType = AudioManager.STREAM_MUSIC;
    private SeekBar seekBarVolume;

    /**
     * Sets up the preview player, the full-screen and volume buttons, and the player callbacks. It
     * needs getView() and mActivity, so it runs from onActivityCreated after the layout is
     * inflated.
     */
    private void initVideoView() {
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Makes the hardware volume keys on this activity adjust the music stream rather than the
        // ringer.
        mActivity.setVolumeControlStream(streamType);

        mPreviewVideoView = (AvitVideoView) getView().findViewById(R.id.videoView_preview);
        mController = new AvitMediaController(mActivity);
        mPreviewVideoView.setMediaController(mController);
        mPreviewVideoView.setStreamType(streamType);

        ImageButton full_btn = (ImageButton) getView().findViewById(R.id.imageButton_fullscreen);
        // In live mode it opens LiveFullPlayerActivityNew with request code 256 and passes the
        // channel URL and service id; in playback mode it asks the EPG adapter to play its
        // selected playback item. Any exception here is caught and ignored.
        full_btn.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("static-access")
            @Override
            public void onClick(View v) {
                if (mChannelList != null) {
                    if (!mChannelList.isEmpty()) {
                        Bundle bdl;
                        Intent intent;

                        try {
                            String url;
                            // With authorization on, the button does nothing for a logged-out
                            // user; the two switch statements are otherwise the same.
                            if (isLiveAuth == true) {
                                if (UserOperateProvider.getInstance().isLogin()) {
                                    switch (windowPlayFlag) {
                                        case 0:
                                            url = mChannelList.get(m_current_position).getUrl();
                                            intent = new Intent(mActivity, LiveFullPlayerActivityNew.class);
                                            intent.putExtra("live_url", url);
                                            intent.putExtra("player_channel_srvId",
                                                    mChannelList.get(m_current_position).getServiceId());
                                            intent.putExtra("PAD", true);
                                            bdl = new Bundle();
                                            intent.putExtras(bdl);
                                            // The activity is started from mActivity, and the
                                            // returned service id comes back through
                                            // onActivityResult and result().
                                            mActivity.startActivityForResult(intent, 256);
                                            break;
                                        case 1:
                                            mEpgItemAdapter.skipToPlayBack(mEpgItemAdapter.playBackPosition);
                                            break;
                                    }
                                }
                            } else {
                                switch (windowPlayFlag) {
                                    case 0:
                                        url = mChannelList.get(m_current_position).getUrl();
                                        intent = new Intent(mActivity, LiveFullPlayerActivityNew.class);
                                        intent.putExtra("live_url", url);
                                        intent.putExtra("player_channel_srvId",
                                                mChannelList.get(m_current_position).getServiceId());
                                        intent.putExtra("PAD", true);
                                        bdl = new Bundle();
                                        intent.putExtras(bdl);
                                        mActivity.startActivityForResult(intent, 256);
                                        break;
                                    case 1:
                                        mEpgItemAdapter.skipToPlayBack(mEpgItemAdapter.playBackPosition);
                                        break;
                                }

                            }
                        } catch (Exception e) {
                        }
                    }
                }

            }
        });
        // Toggles the volume seek bar between GONE and VISIBLE on each tap.
        ImageButton imageButtonVolume = (ImageButton) getView().findViewById(R.id.imageButton_live_volume);
        imageButtonVolume.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (getView().findViewById(R.id.seekBar_live_volume).getVisibility() == View.GONE)
                    getView().findViewById(R.id.seekBar_live_volume).setVisibility(View.VISIBLE);
                else
                    getView().findViewById(R.id.seekBar_live_volume).setVisibility(View.GONE);
            }
        });
        // Starts the bar at the stream's current level; for example, with a maximum of 15 and a
        // current level of 9 the bar is 9/15 full.
        seekBarVolume = (SeekBar) getView().findViewById(R.id.seekBar_live_volume);
        int maxVolume = mAudioManager.getStreamMaxVolume(streamType);
        seekBarVolume.setMax(maxVolume);
        int curVolume = mAudioManager.getStreamVolume(streamType);
        seekBarVolume.setProgress(curVolume);
        seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flags 0 change the volume without showing the system volume panel. Moves made
                // from code also reach here, so setting the progress from the receiver writes the
                // same level back.
                mAudioManager.setStreamVolume(streamType, progress, 0);
            }
        });
        // setVideoPath only prepares the stream; playback starts here once preparation finishes.
        mPreviewVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(IMediaPlayer mp) {
                mPreviewVideoView.start();
            }
        });
        // On a playback error with authorization on, playback stops, and a logged-in user gets the
        // authorization check again, which may bring up the pay dialog. In every case a hint toast
        // is shown and true is returned to report the error as handled.
        mPreviewVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                AvitLog.e(LOG_TAG, "onError(MediaPlayer mp<" + (mp != null ? mp.toString() : "null") + ">, int what<"
                        + what + ">, int extra<" + extra + ">)");
                if (isLiveAuth) {
                    try {
                        mPreviewVideoView.stopPlayback();
                        if (UserOperateProvider.getInstance().isLogin() == false) {
                            Log.d("yangjianjun", "显示PAD上的登录对话框");
                        } else {
                            channelAuthority(mChannelList.get(m_current_position).getChannelCode());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                LargeToast.makeText(mActivity, getString(R.string.video_player_err_hint), Toast.LENGTH_LONG)
                        .show();
                return true;
            }
        });
        // When the stream ends, playback is stopped so the player releases the finished stream.
        mPreviewVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(IMediaPlayer mp) {
                AvitLog.e(LOG_TAG, "onError(MediaPlayer mp<" + (mp != null ? mp.toString() : "null") + ">");

                try {
                    mPreviewVideoView.stopPlayback();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reloads the channel list without the refresh flag.
     */
    public void mergePortalList() {
        mergePortalList(false);
    }

    /**
     * Replaces the channel list with a fresh one from LiveProvider on a background task. The
     * refreshList argument is not read in this body.
     */
    public void mergePortalList(final boolean refreshList) {
        // Remembers the selected channel and empties the shared list before the request starts, so
        // the selection can be restored once the new list arrives.
        clearChannel();
        // Only the newest channel load should deliver its result, so any earlier one is
        // interrupted.
        if (channelLoad != null) {
            channelLoad.notifyInterrupt();
        }
        channelLoad = new AbsLoadDataHelp() {
            @Override
            public void loadDataCompleted(Object obj) {
                // Null means no response, and a MessageCode with a code other than 200 is a server
                // error. Both show a toast and leave the list empty. Only a list result refills
                // mChannelList and calls refreshList.
                if (obj == null) {
                    LargeToast.makeText(mActivity, R.string.network_err, Toast.LENGTH_SHORT).show();
                } else {
                    if (obj instanceof MessageCode) {
                        MessageCode msg = (MessageCode) obj;
                        if (msg.getResponseCode().intValue() != 200) {
                            LargeToast.makeText(mActivity, msg.getResponseCode() + ": " + msg.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        mChannelList.clear();
                        mChannelList.addAll((List<CommonChannelInfo>) obj);
                        refreshList();
                    }
                }
                // A pending activity result is applied after the reload whether or not it
                // succeeded; result() skips the selection when the list is empty.
                if (isResult) {
                    result();
                }

            }

            @Override
            public Object loadData() {
                // The local mChannelList hides the static field and starts empty, so the loaded
                // channels are copied into it and that copy is returned. A ProviderException
                // returns its exception object instead.
                List<CommonChannelInfo> list = new ArrayList<CommonChannelInfo>();
                List<CommonChannelInfo> mChannelList = new ArrayList<CommonChannelInfo>();
                try {

                    List<CommonChannelInfo> clist = LiveProvider.getInstance(getActivity()).getChannelList("", "",
                            false);
                    if (clist != null && clist.size() > 0) {
                        list.addAll(clist);
                    }
                } catch (ProviderException e) {
                    e.printStackTrace();
                    // The exception object goes to loadDataCompleted, where a MessageCode is shown
                    // as a toast and null as a network error.
                    return e.getExceptionObject();
                }

                synchronized (channelListLock) {
                    if (mChannelList.size() > 0) {
                        CommonChannelInfo cur = mChannelList.get(m_current_position);
                        m_current_position = list.indexOf(cur);
                    } else {
                        mChannelList.addAll(list);
                    }
                    return mChannelList;
                }

            }

        };
        // The channel load goes through singleSubmit, while the EPG and URL loads use submit or
        // start().
        AvitApplication.singleSubmit(channelLoad);
    }

    /**
     * Adds FlyTV channels to the current list. Portal channels that equal a FlyTV channel switch
     * to FlyTV, and FlyTV-only channels are appended. For example, the list [A, B] with FlyTV
     * channels [B', C], where B' equals B, becomes [A, B with B' caption and URL, C].
     */
    public void mergeFlyTvList() {
        // Snapshot taken on the calling thread so the background step works on a fixed copy. The
        // copy holds the same channel objects, so the edits below also show in the static list
        // before it is replaced.
        final List<CommonChannelInfo> portalList = new ArrayList<CommonChannelInfo>(mChannelList);

        new AbsLoadDataHelp() {

            @Override
            public void loadDataCompleted(Object obj) {
                if (obj == null) {
                    LargeToast.makeText(mActivity, R.string.network_err, Toast.LENGTH_SHORT).show();
                } else {
                    if (obj instanceof MessageCode) {
                        MessageCode msg = (MessageCode) obj;
                        if (msg.getResponseCode().intValue() != 200) {
                            LargeToast.makeText(mActivity, msg.getResponseCode() + ": " + msg.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        mChannelList.clear();
                        mChannelList.addAll((List<CommonChannelInfo>) obj);
                        refreshList();
                    }
                }
            }

            @Override
            public Object loadData() {
                List<CommonChannelInfo> list = new ArrayList<CommonChannelInfo>();
                List<CommonChannelInfo> mChannelList = new ArrayList<CommonChannelInfo>(portalList);
                try {

                    List<CommonChannelInfo> flist = LiveProvider.getInstance(getActivity()).getFlytvChannelList();
                    if (flist != null && flist.size() > 0) {
                        list.addAll(flist);
                    }
                } catch (ProviderException e) {
                    // A failed FlyTV request leaves the FlyTV list empty, so the snapshot is
                    // returned unchanged and the list is still refreshed.
                    e.printStackTrace();
                }

                synchronized (channelListLock) {
                    if (mChannelList.size() > 0) {
                        List<CommonChannelInfo> tmpList = new ArrayList<CommonChannelInfo>(mChannelList);
                        // 替换

                        for (CommonChannelInfo info : list) {
                            // The match uses indexOf, so it depends on CommonChannelInfo.equals
                            // and not on the caption.
                            int idx = tmpList.indexOf(info);
                            if (idx >= 0) {
                                CommonChannelInfo tmp = tmpList.get(idx);
                                // Marking the channel as not from the portal sends it down the
                                // FlyTV URL and EPG path in refreshList and refreshEpgAndPreview.
                                tmp.setFromPortal(false);
                                tmp.setCaption(info.getCaption());
                                tmp.setUrl(info.getUrl());
                                tmpList.set(idx, tmp);
                            } else {// 增加
                                tmpList.add(info);
                            }
                        }
                        mChannelList.clear();
                        mChannelList.addAll(tmpList);
                    } else {
                        mChannelList.addAll(list);
                    }
                    return mChannelList;
                }
            }

        }.start();
    }

    /**
     * Pushes mChannelList to the adapter, restores or clamps the selected position, highlights it,
     * and starts the URL and today's EPG load for that channel. It uses listView_channel directly,
     * so the view must already exist.
     */
    private void refreshList() {
        if (mChannelAdapter == null) {
            mChannelAdapter = new ChannelItemAdapter(mActivity);
        }
        // The shared adapter type is set to 2 while the full-screen player flag is set and to 1
        // otherwise, because both screens use the same static flag.
        if (LiveFullPlayerActivityNew.full_screen) {
            ChannelItemAdapter.activity_type = 2;
        } else {
            ChannelItemAdapter.activity_type = 1;
        }
        synchronized (channelListLock) {
            mChannelAdapter.setList(mChannelList);
        }
        // Restores the remembered channel by equality in the new list. If it is gone, the first
        // channel is selected. mCurrentChannel is then cleared so a later refresh keeps the user's
        // position.
        if (mCurrentChannel != null) {
            int idx = mChannelList.indexOf(mCurrentChannel);

            if (idx < 0) {
                idx = 0;
            }
            m_current_position = idx;
            mCurrentChannel = null;
        }

        // A position left over from a longer list falls back to the first channel before the
        // get() call below.
        if (m_current_position >= mChannelList.size()) {
            m_current_position = 0;
        }
        listView_channel.setItemChecked(m_current_position, true);
        listView_channel.setSelection(m_current_position);
        ChannelItemAdapter.mSelectItem = m_current_position;
        int today_index = 0;
        if (mChannelList != null) {
            if (!mChannelList.isEmpty()) {
                // Same branching as refreshEpgAndPreview, except that with authorization on no EPG
                // is loaded for a logged-out user here.
                CommonChannelInfo info = mChannelList.get(m_current_position);
                if (info.isFromPortal() == true) {
                    if (isLiveAuth) {
                        channelPlayProcess(info.getChannelCode());
                    } else {
                        String current_channel_code = info.getChannelCode();
                        loadEpg(today_index, current_channel_code);
                        loadPlayerFromPortal(current_channel_code);
                    }
                } else {
                    int service_id = info.getServiceId();
                    loadPlayerFromFlyTv(service_id);
                    loadFlyTvEPG(service_id, today_index);
                }
            }
        }

    }

    /**
     * Fetches the EPG for one channel and a day offset (0 for today, up to 6 days back) and shows
     * it with the current programme scrolled into view. It is static so other classes and static
     * code can reload the EPG through the static adapter and list view.
     */
    public static void loadEpg(final int today_index, final String channel_code) {
        if (loadEpgHld != null) {
            loadEpgHld.notifyInterrupt();
        }
        loadEpgHld = new AbsLoadDataHelp() {
            @Override
            public void loadDataCompleted(Object obj) {
                if (obj != null) {
                    // A result that is not a List, such as an error MessageCode, leaves
                    // mEpgDataList as it was, so the previous EPG is set on the adapter again.
                    if (obj instanceof List) {
                        mEpgDataList = (List<EPGEventAttribute>) obj;
                    }
                    if (mChannelList != null) {
                        if (!mChannelList.isEmpty()) {
                            // The adapter is given the channel that is current when the result
                            // arrives, which it keeps together with the EPG list.
                            mEpgItemAdapter.setmChannelInfo(mChannelList.get(m_current_position));
                            mEpgItemAdapter.setList(mEpgDataList);
                            loactionListView(mEpgDataList, mEpgListView);
                        }
                    }
                }

            }

            @Override
            public Object loadData() {
                try {
                    return LiveProvider.getInstance(mActivity).getEpgListOffDate(today_index, channel_code);
                } catch (ProviderException e) {
                    e.printStackTrace();
                    return e.getExceptionObject();
                }
            }
        };
        AvitApplication.submit(loadEpgHld);
    }

    /**
     * Resolves the FlyTV play URL for a service id on a new background task and starts the preview
     * with it. Unlike the portal loader it keeps no handle, so an earlier request is not
     * interrupted.
     */
    public void loadPlayerFromFlyTv(final int service_id) {
        MLog.testTaskPrintlf();
        new AbsLoadDataHelp() {
            @Override
            public void loadDataCompleted(Object obj) {
                String url = (String) obj;
                Log.d(LOG_TAG, "#!! loadPlayerFromFlyTv url-->" + url);
                if (url == null) {
                    LargeToast.makeText(mActivity, getString(R.string.play_url_is_wrong), Toast.LENGTH_LONG)
                            .show();
                    mPreviewVideoView.pause();
                } else {
                    MLog.i(Thread.currentThread().getStackTrace(), "FromFlyTV_obj_url:" + obj.toString());
                    if (mChannelList != null) {
                        if (!mChannelList.isEmpty()) {
                            mChannelList.get(m_current_position).setUrl(url);
                            try {
                                mPreviewVideoView.setVideoPath(url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public Object loadData() {

                // FlyTV ids are passed as five digits padded with zeros; for example service id 42
                // becomes 00042.
                NumberFormat nf = new DecimalFormat("00000");
                String id2string = nf.format(service_id);
                String channel_url = FlyTVProvider.getInstance().getLiveUrl(id2string);
                return channel_url;
            }
        }.start();
    }

    /**
     * Fetches the portal play URL for a channel code, interrupting any earlier request. A null
     * result only pauses the preview, a MessageCode other than 200 shows its message and pauses,
     * and a String URL is stored on the current channel and played.
     */
    public static void loadPlayerFromPortal(final String channel_code) {
        MLog.testTaskPrintlf();
        if (loadPlayerFromPortalHld != null) {
            loadPlayerFromPortalHld.notifyInterrupt();
        }

        loadPlayerFromPortalHld = new AbsLoadDataHelp() {
            @Override
            public void loadDataCompleted(Object obj) {
                if (obj == null) {
                    mPreviewVideoView.pause();
                } else {
                    if (obj instanceof MessageCode) {
                        MessageCode msg = (MessageCode) obj;
                        if (msg.getResponseCode().intValue() != 200) {
                            LargeToast.makeText(mActivity, msg.getMessage(), Toast.LENGTH_SHORT).show();
                            mPreviewVideoView.pause();
                        }
                    } else {

                        if (mChannelList != null) {
                            if (!mChannelList.isEmpty()) {
                                String url = (String) obj;

                                MLog.d(Thread.currentThread().getStackTrace(), "#!! OTT 967 url-->" + url);
                                // The URL is saved on the channel so that the full-screen button
                                // and initPlay can reuse it without another request.
                                if (url != null) {

                                    mChannelList.get(m_current_position).setUrl(url);
                                    try {
                                        mPreviewVideoView.setVideoPath(url);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public Object loadData() {

                try {
                    return LivePlayerProvider.getInstance(mActivity).getLiveUrl(channel_code);
                } catch (ProviderException e) {
                    e.printStackTrace();
                    return e.getExceptionObject();
                }
            }
        };
        AvitApplication.submit(loadPlayerFromPortalHld);

    }

    /**
     * FlyTV channels carry only a service id, so this first finds the portal channel code for that
     * id and then loads the EPG for the given day offset with it.
     */
    public void loadFlyTvEPG(final int service_id, final int index) {
        new AbsLoadDataHelp() {
            @Override
            public void loadDataCompleted(Object obj) {
                // No matching channel and a failed lookup both end here, so the EPG list is
                // emptied instead of showing another channel's programmes.
                if (obj == null) {
                    if (mEpgDataList != null) {
                        mEpgDataList.clear();
                        mEpgItemAdapter.setList(mEpgDataList);
                    }
                } else {
                    if (obj instanceof MessageCode) {
                        MessageCode msg = (MessageCode) obj;
                        LargeToast.makeText(mActivity, msg.getResponseCode() + ":" + msg.getMessage(),
                                Toast.LENGTH_LONG).show();
                        if (mEpgDataList != null) {
                            mEpgDataList.clear();
                            mEpgItemAdapter.setList(mEpgDataList);
                        }
                    } else {
                        // The code found is stored on the current channel, so later day-tab
                        // changes can use it directly.
                        if (mChannelList != null) {
                            if (!mChannelList.isEmpty()) {
                                String channel_code = (String) obj;
                                mChannelList.get(m_current_position).setChannelCode(channel_code);
                                loadEpg(index, channel_code);
                            }
                        }
                    }
                }
            }

            @SuppressWarnings({ "rawtypes", "unchecked" })
            @Override
            public Object loadData() {
                String channel_code = null;
                List<CommonChannelInfo> channel_list = new ArrayList();
                try {
                    // The whole portal channel list is fetched again on every call, only to map
                    // one service id to its channel code.
                    channel_list = LiveProvider.getInstance(mActivity).getChannelList("", "", false);
                    if (channel_list != null) {
                        if (!channel_list.isEmpty()) {
                            // the last channel with a matching service id wins
                            for (int i = 0; i < channel_list.size(); i++) {
                                int temp_id = channel_list.get(i).getServiceId();
                                if (service_id == temp_id) {
                                    channel_code = channel_list.get(i).getChannelCode();
                                }
                            }
                            return channel_code;
                        }
                    }
                } catch (ProviderException e) {
                    e.printStackTrace();
                    return e.getExceptionObject();
                }
                // Reached when the provider returns null or an empty list, which loadDataCompleted
                // treats like a missing channel code.
                return null;
            }
        }.start();
    }

    /**
     * Fetches the user's reservation list and gives it to the alarm service held by
     * ReserveReceiver. A MessageCode result is shown as a toast, and errors from the alarm service
     * are caught and printed.
     */
    public void loadReserveList() {
        new AbsLoadDataHelp() {
            @Override
            public void loadDataCompleted(Object obj) {
                if (obj != null) {
                    if (obj instanceof MessageCode) {
                        MessageCode msg = (MessageCode) obj;
                        LargeToast.makeText(mActivity, msg.getResponseCode() + ":" + msg.getMessage(),
                                Toast.LENGTH_LONG).show();
                    } else {
                        List<ReserveInfo> data_list = (List<ReserveInfo>) obj;
                        try {
                            ReserveReceiver.getAlarmService().setAlarmList(data_list);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            @Override
            public Object loadData() {
                try {
                    return EpgReserveProvider.getInstance().getReserveList(true);
                } catch (ProviderException e) {
                    e.printStackTrace();
                    return e.getExceptionObject();
                }
            }
        }.start();
    }

    /**
     * Scrolls the EPG list to the programme airing now. Start and end are parsed as yyyy-MM-dd
     * HH:mm:ss and both bounds are exclusive. For example, at 20:15 an event from 20:00 to 21:00
     * at index 12 scrolls to 12. The loop does not stop at a match, so the last match wins, and
     * one unparsable time ends the scan.
     */
    private static void loactionListView(List<EPGEventAttribute> data_list, ListView listView) {
        if (data_list != null) {
            try {
                for (int position = 0; position < data_list.size(); position++) {
                    String begin_time = data_list.get(position).getBeginTime();
                    String end_time = data_list.get(position).getEndTime();
                    // A new formatter and current time are made on each pass because
                    // SimpleDateFormat is not safe to share across threads.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date curDate = new Date(System.currentTimeMillis());
                    Date date_time_begin = formatter.parse(begin_time);
                    Date date_time_end = formatter.parse(end_time);
                    if (curDate.compareTo(date_time_begin) > 0 && curDate.compareTo(date_time_end) < 0) {
                        listView.smoothScrollToPosition(position);
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The first resume with a filled list only sets doResume, because onActivityCreated has just
     * started playback. Later resumes refresh the list and restart the selected channel, or in
     * playback mode reopen the playback URL at the position the full player recorded.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mChannelList != null && !mChannelList.isEmpty()) {
            if (mPreviewVideoView != null) {
                // Playback mode reopens the stream stored by the EPG adapter and seeks to the
                // full-screen player's last position.
                if (windowPlayFlag == 1) {
                    mPreviewVideoView.setVideoPath(EpgItemAdapterNew.playBackUrl);
                    mPreviewVideoView.seekTo(PlayerActivityIOS.playBackRecord);
                } else if (doResume) {
                    AvitLog.d("LiveFragmentEpg", "onResume doReusme");
                    fetcher.setExitTasksEarly(false);
                    if (mChannelAdapter != null) {
                        mChannelAdapter.notifyDataSetChanged();
                    }

                    refreshList();
                }
                // It is set only when the list is filled and the video view exists, so a resume
                // that comes before the first channel load still counts as the first.
                doResume = true;
            }
        }

    }

    /**
     * Plays the selected channel's stored URL. If the position is past the list's end or no URL
     * has been fetched yet, it shows the wrong-URL toast instead.
     */
    public void initPlay() {
        if (m_current_position <= mChannelList.size() - 1 && mChannelList.get(m_current_position).getUrl() != null) {
            AvitLog.i(LOG_TAG, "~~~onResum_mChannelList.toString:" + mChannelList.toString());
            if (mChannelList.get(m_current_position).getUrl() != null) {
                mPreviewVideoView.setVideoPath(mChannelList.get(m_current_position).getUrl());
            }
        } else {
            LargeToast.makeText(getActivity().getApplicationContext(), getString(R.string.play_url_is_wrong),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Tells onResume whether it follows an earlier resume; see onResume.
     */
    private boolean doResume = false;
    /**
     * Index (0..6) of the checked day tab, where 6 is today; the tab listener updates it.
     */
    public int dayPosition = 6;

    @Override
    public void onPause() {
        super.onPause();
        if (mPreviewVideoView != null) {
            mPreviewVideoView.pause();
        }
        // Stops in-flight image loads early and writes the cache to disk while the screen is not
        // visible; onResume undoes the early-exit flag.
        fetcher.setPauseWork(false);
        fetcher.setExitTasksEarly(true);
        fetcher.flushCache();
    }

    /**
     * The player is released on stop, so its stream is opened again (setVideoPath) on the next
     * resume or selection.
     */
    @Override
    public void onStop() {
        mPreviewVideoView.release(true);
        super.onStop();
    }

    /**
     * Gives the same login callback to the EPG adapter and to this class's static slot.
     */
    public void setLoginDialog(LoginDialogInf loginClick) {
        EpgItemAdapterNew.setLoginDialog(loginClick);
        setChannelLoginDialog(loginClick);

    }

    /**
     * When true, portal channels need a logged-in user and a passed channelAuthority check before
     * their URL is requested.
     */
    private boolean isLiveAuth = false;

    /**
     * Views are detached from their adapters and the static list is emptied here. The volume
     * receiver registered in onActivityCreated is unregistered from the same activity, which must
     * still be mActivity.
     */
    @Override
    public void onDestroyView() {
        if (mController != null)
            mController.release();
        listView_channel.setAdapter(null);
        mEpgListView.setAdapter(null);
        mChannelList.clear();

        mActivity.unregisterReceiver(mVolumeReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The cache is closed and the fetcher set to null, so a later onActivityCreated builds a
        // new one.
        fetcher.closeCache();
        fetcher = null;
        super.onDestroy();
    }

    /**
     * Result of the last channelAuthority check; the day tabs consult it before loading an earlier
     * day's EPG.
     */
    private static boolean isAuthrity = false;

    /**
     * Static handler for messages of type 290 that carry an OperationBeans. A subFlag of 0 fetches
     * the play URL for the current channel, and any other value shows the payment-failed toast.
     */
    public static Handler handlerPadPay = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 290:
                    OperationBeans beans = (OperationBeans) msg.obj;
                    if (beans.getSubFlag() == 0) {

                        loadPlayerFromPortal(mChannelList.get(m_current_position).getChannelCode());
                    } else {
                        LargeToast.makeText(mActivity, R.string.pay_failed, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

    };

    /**
     * Entry point for playing a portal channel with authorization on: a logged-out user only gets
     * the preview paused, and a logged-in user gets the authorization check.
     */
    public void channelPlayProcess(final String channel_code) {

        if (UserOperateProvider.getInstance().isLogin() == false) {
            mPreviewVideoView.pause();
        } else {
            channelAuthority(channel_code);
        }

    }

    /**
     * Shows a waiting dialog, then asks LiveProvider on a background task whether the current
     * channel may be played. A passed check (subFlag 0) fetches the URL. A failed one pauses the
     * preview and opens the pay dialog. Every completion then loads today's EPG for channel_code.
     */
    private void channelAuthority(final String channel_code) {
        try {
            // The dialog is created once and reused; show and dismiss are wrapped because they can
            // throw when the window is no longer valid.
            if (dialog == null) {
                dialog = new WaitingDialog(mActivity);
                dialog.setBackground(android.R.color.transparent);
                dialog.hideMessage(true);
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request describes the channel selected when the call starts. intParam is set to 1
        // for this request.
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
                // A null result counts as an unplayable URL; a MessageCode other than 200 changes
                // neither isAuthrity nor the preview.
                if (obj == null) {
                    LargeToast.makeText(getActivity().getApplicationContext(), getString(R.string.play_url_is_wrong),
                            Toast.LENGTH_LONG).show();
                } else {
                    if (obj instanceof MessageCode) {
                        MessageCode msg = (MessageCode) obj;
                        if (msg.getResponseCode().intValue() == 200) {
                            OperationBeans bean = (OperationBeans) obj;
                            if (bean.getSubFlag() == 0) {

                                isAuthrity = true;
                                loadPlayerFromPortal(channel_code);
                            } else {
                                isAuthrity = false;
                                mPreviewVideoView.pause();
                                PayDialogIOS d = new PayDialogIOS(mActivity, false, null, info,
                                        LiveProvider.orderChannel, true);
                                d.show();

                            }
                        }
                    }
                }

                // Reached on every path, so the EPG is shown whether or not the channel may be
                // played.
                int today_index = 0;
                loadEpg(today_index, channel_code);
            }

            @Override
            public Object loadData() {
                try {
                    return LiveProvider.getInstance(mActivity).channelAuthority.getData(info);
                } catch (ProviderException e) {
                    e.printStackTrace();
                    return e.getExceptionObject();
                }
            }
        }.start();
    }

    /**
     * Stores the login callback in a static slot shared by all instances.
     */
    public static void setChannelLoginDialog(LoginDialogInf LoginClick) {
        mLoginClick = LoginClick;
    }

    private static LoginDialogInf mLoginClick;

    /**
     * Listens for the system's volume-changed broadcast so that the seek bar follows changes made
     * with the hardware keys.
     */
    private void myRegisterReceiver() {
        mVolumeReceiver = new LiveFragmentEpg.MyVolumeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        mActivity.registerReceiver(mVolumeReceiver, filter);
    }

    private class MyVolumeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the level back from AudioManager instead of from the intent extras, so the bar
            // always shows the music stream's level.
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                int currVolume = mAudioManager.getStreamVolume(streamType);
                seekBarVolume.setProgress(currVolume);
            }
        }
    }

    MyVolumeReceiver mVolumeReceiver;

    /**
     * Lock for the channel-list blocks; it is per instance, while mChannelList is static.
     */
    private Object channelListLock = new Object();

    /**
     * Treats a message's what field as the new selected channel index; nothing else is updated.
     */
    public class PadLiveHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            m_current_position = msg.what;
        }

    }

    public PadLiveHandler handler = new PadLiveHandler();

    /**
     * Set by onActivityResult and cleared by result(), it tells the next channel-list completion
     * to apply the stored activity result.
     */
    private boolean isResult = false;
}
