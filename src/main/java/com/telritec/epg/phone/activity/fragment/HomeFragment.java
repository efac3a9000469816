/*
 * Builds the home screen and keeps it in step with the fragment lifecycle. It has a looping header
 * gallery with dots and a caption, an optional banner ad, one horizontal column per tag in the
 * tag_1 array, and a hot-message line that changes every eight seconds. Each part loads through
 * its own provider call and fills its views in the completion callback. The isPause, isSubDropped
 * and isloadDataFinish flags let results that arrive while paused be dropped and then reloaded on
 * resume. Taps on the gallery, ad, columns or messages push detail, list, web or player screens
 * into the child or content container, or start a player activity.
 */
package com.telritec.epg.phone.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telritec.data.core.ItemData;
import com.telritec.data.core.SrvData;
import com.telritec.data.core.UISrvData;
import com.telritec.epg.phone.activity.fragment.adapter.CustomizedHomeHeadAdapter;
import com.telritec.epg.phone.activity.fragment.adapter.HomeSubListAdapter;
import com.telritec.epg.provider.HomeProvider;
import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.ui.DotView;
import com.telritec.ott.common.ui.ImageGallery;
import com.telritec.ott.common.ui.LargeToastDialog;
import com.telritec.ott.common.ui.PullToRefreshView;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.common.utils.BeanCopyProperties;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.data.bean.common.NodeInfo;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.hotmsg.HotMsgProvider;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.log.AvitLog;
import com.telritec.ott.phone.R;
import com.telritec.ott.phone.personalcenter.fragment.LogonFragment;
import com.telritec.ott.player.PlayerActivityIOS;
import com.telritec.ott.player.PlayerActivityWeb;
import com.telritec.ott.player.view.AvitVideoView;
import com.telritec.ott.player.view.M3U8;
import com.bumptech.glide.Glide;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment {
    /**
     * Message code for the hot-message ticker; handleMessage consumes it and reposts it, and
     * onDestroy and clearData remove it.
     */
    private static final int HOTMSG_AUTO_SWITCH = 0x01;

    private PullToRefreshView refresh_view;
    private ImageView adImageView;
    private CustomizedHomeHeadAdapter mHeadAdapter;
    private LayoutInflater mInflater;
    private LinearLayout layoutCol, layoutMsg;
    private Activity mActivity;
    private FragmentManager fm;
    private ImageGallery mGallery;
    private TextView mTextView, mMsgTextView;
    private DotView mDotView;
    private List<HomeProvider.DataItem> headList;
    /**
     * Set in onPause and cleared in onActivityCreated and onResume. It is volatile so that a check
     * inside loadData sees the latest lifecycle write if the two run on different threads.
     */
    private volatile boolean isPause;
    /**
     * Set when a column result was thrown away because the fragment was paused or detached.
     * onResume reloads every column when it finds this set.
     */
    private volatile boolean isSubDropped;
    private List<NodeInfo> mNodeInfos = new ArrayList<>();
    /**
     * Re-entry guard for requestSubWidget: false while a round of column requests is out, and set
     * true again by the callback for the last tag index.
     */
    private boolean isloadDataFinish = true;
    /**
     * currentMsg indexes mNodeInfos for the ticker and for the message tap handler; clearData sets
     * both fields back to zero.
     */
    private int currentGallery, currentMsg;
    /**
     * Adapters of the columns now on screen. onResume refreshes each one, and requestSubWidget
     * clears the list before it builds new columns.
     */
    private ArrayList<HomeSubListAdapter> subListAdapters = new ArrayList<HomeSubListAdapter>();
    private PullToRefreshView.OnHeaderRefreshListener headerRefreshListener = new PullToRefreshView.OnHeaderRefreshListener() {
        @Override
        public void onHeaderRefresh(PullToRefreshView view) {
            // clearData stops the ticker and resets the indices before the header, columns and hot
            // messages are requested again.
            clearData();
            requestHeadData();
            requestSubWidget();
            requestHotMsg();
        }
    };
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HOTMSG_AUTO_SWITCH:
                    // With no messages the ticker stops here, because nothing reposts the message.
                    if (mNodeInfos == null || mNodeInfos.size() <= 0) {
                        return;
                    }
                    // Moves to the next message and wraps to the first. With three messages,
                    // currentMsg 2 becomes 3, which is above 2, so it goes back to 0.
                    currentMsg++;
                    if (currentMsg > (mNodeInfos.size() - 1)) {
                        currentMsg = 0;
                    }

                    mMsgTextView.setText(mNodeInfos.get((currentMsg) % mNodeInfos.size()).getTitleBrief());
                    // Any pending tick is removed before the new one is posted, so only one
                    // eight-second tick is queued at a time.
                    mHandler.removeMessages(HOTMSG_AUTO_SWITCH);
                    sendEmptyMessageDelayed(HOTMSG_AUTO_SWITCH, (long) (1000 * 8));
                    break;
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cleared here as well as in onResume, so requests sent below are not taken as paused.
        isPause = false;
        if (mActivity == null) {
            mActivity = getActivity();
        }
        // Kept for the content-container transactions in the hot-message and column "more"
        // handlers.
        fm = getFragmentManager();
        AvitLog.i(LOG_TAG, fm.toString());
        // Must be set before requestSubWidget, because getColumnView inflates each column with
        // mInflater.
        mInflater = this.getLayoutInflater(savedInstanceState);
        // initHeadWidget looks up the gallery, dots and caption through the activity, so the
        // activity's view hierarchy must already hold them when this runs.
        initHeadWidget();
        requestSubWidget();
        requestHotMsg();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears whatever the container already holds before the home layout is inflated into it.
        if (null != container) {
            container.removeAllViews();
        }
        View v = inflater.inflate(R.layout.epg_home_page_layout, container, false);
        // The back button is hidden on this screen, and the logo and a fixed title take its place.
        v.findViewById(R.id.ibtn_back).setVisibility(View.GONE);
        ImageView img = (ImageView) v.findViewById(R.id.iv_logo);
        img.setVisibility(View.VISIBLE);
        img.setImageResource(com.telritec.ott.live.R.drawable.title_icon_logo);
        TextView title = (TextView) v.findViewById(R.id.tv_title);
        title.setText("热点");

        mMsgTextView = (TextView) v.findViewById(R.id.msg_content);
        mMsgTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on a hot message do nothing unless a user is logged in.
                if (UserOperateProvider.getInstance().isLogin()) {
                    if (null == mNodeInfos || mNodeInfos.size() < 1) {
                        return;
                    }
                    // The message shown is the same one the tap opens, because both use currentMsg
                    // modulo the list size.
                    NodeInfo node = mNodeInfos.get((currentMsg) % mNodeInfos.size());
                    // Type 1 opens the player with a copy of the node as DataMovieInfo, type 2
                    // opens the teleplay detail with such a copy, and any other type opens the
                    // news detail with the node itself.
                    if (node.getType() == 1) {
                        DataMovieInfo info = BeanCopyProperties.copy(DataMovieInfo.class, node);
                        switchToNewsPlayer(currentMsg, info);
                    } else if (node.getType() == 2) {
                        DataMovieInfo info = BeanCopyProperties.copy(DataMovieInfo.class, node);
                        Switch2TelePlayDetail(info);
                    } else {
                        Switch2NewsDetail(node);
                    }

                }
            }
        });
        v.findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.finish();

            }
        });
        this.layoutCol = (LinearLayout) v.findViewById(R.id.homeLayout);
        this.layoutMsg = (LinearLayout) v.findViewById(R.id.home_msg_layout);
        // The message bar stays hidden until requestHotMsg has at least one message with a title.
        this.layoutMsg.setVisibility(View.GONE);
        this.refresh_view = (PullToRefreshView) v.findViewById(R.id.home_refresh);
        adImageView = (ImageView) v.findViewById(R.id.ad_image_layout);
        refresh_view.setOnHeaderRefreshListener(headerRefreshListener);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
        // Resuming refreshes the header and every column adapter and restarts the gallery
        // animation that onPause stopped.
        mHeadAdapter.notifyDataSetChanged();
        mGallery.invalidate();
        for (HomeSubListAdapter adapter : subListAdapters) {
            adapter.notifyDataSetChanged();
        }
        mGallery.startAnimal();
        // Reloads the columns only when a result was dropped while paused or detached, so a plain
        // resume does not send the requests again.
        if (isSubDropped) {
            requestSubWidget();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set before the animation stops, so load callbacks that come in after this see the
        // fragment as paused.
        isPause = true;
        mGallery.stopAnimal();
    }

    @Override
    public void onDestroy() {
        if (null != mHeadAdapter) {
            mHeadAdapter = null;
        }
        super.onDestroy();
        // Pending ticks are removed so that no tick runs after the fragment is destroyed.
        mHandler.removeMessages(HOTMSG_AUTO_SWITCH);
        mHandler.removeCallbacksAndMessages(null);
        subListAdapters.clear();
        mGallery = null;
        layoutCol = null;
        mActivity = null;
    }

    final private void requestSubWidget() {
        // A call made while a round is still out returns without doing anything, so a
        // pull-to-refresh at that time does not reload the columns.
        if (isloadDataFinish) {
            isloadDataFinish = false;
            isSubDropped = false;
            // Old columns and their adapters are removed before the new round, so a reload
            // replaces them instead of adding copies.
            layoutCol.removeAllViews();
            subListAdapters.clear();
            HomeProvider.getInstance().subListLoad.setUpdate(true);
            final String[] strings = getResources().getStringArray(R.array.tag_1);
            // A single map is used for every tag, holding page 1 and page size 20; each task
            // writes its own tag into it just before its request.
            final Map<String, Object> map = new HashMap<String, Object>(3);
            map.put("page", 1);
            map.put("pagesize", 20);
            // Sends one load task per tag. Each task keeps its index in idx so that it can tell
            // whether it is the last one.
            for (int i = 0; i < strings.length; i++) {
                final int idx = i;
                AvitApplication.singleSubmit(new AbsLoadDataHelp() {
                    @Override
                    public void loadDataCompleted(Object obj) {
                        // A paused or detached fragment drops the result and marks the columns for
                        // reload on resume; the last index still clears the re-entry guard.
                        if (mActivity == null || isPause) {
                            isSubDropped = true;
                            {
                                if (idx == strings.length - 1) {
                                    isloadDataFinish = true;
                                }
                            }
                            return;
                        }
                        // A null result means the load returned nothing or was skipped while
                        // paused; only the last index clears the guard here.
                        if (null == obj) {
                            {
                                if (idx == strings.length - 1) {
                                    isloadDataFinish = true;
                                }
                            }
                            return;
                        } else {
                            if (null == layoutCol) {
                                return;
                            }
                            UISrvData data = (UISrvData) obj;

                            // A non-zero error code shows the server's message in a dialog and
                            // adds no column for that tag.
                            if (data.error.getCode() != 0) {
                                if (idx == strings.length - 1) {
                                    isloadDataFinish = true;
                                }
                                new LargeToastDialog(mActivity, data.error.getInfo(), 0).show();
                            } else {
                                // data.object holds the tag name that loadData set, and it becomes
                                // the column title. getColumnView returns null for an empty list,
                                // so empty tags add no view.
                                View v = getColumnView(data.object.toString(), data.mList);
                                if (v != null) {
                                    layoutCol.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                }
                                if (idx == strings.length - 1) {
                                    isloadDataFinish = true;
                                }

                            }
                        }
                    }

                    @Override
                    public Object loadData() {
                        // A task that starts while paused sends no request, marks the columns for
                        // reload and returns null.
                        if (isPause) {
                            isSubDropped = true;
                            {
                                return null;
                            }
                        }
                        map.put("tag", strings[idx]);
                        UISrvData data = HomeProvider.getInstance().subListLoad.get(map);
                        // No reply gives null, which loadDataCompleted takes as "no data".
                        if (data != null) {
                            data.object = strings[idx];
                        }

                        return data;
                    }
                });
            }
        }
    }

    private void initHeadWidget() {
        // These views are looked up in the activity rather than in this fragment's inflated view.
        mTextView = (TextView) mActivity.findViewById(com.telritec.epg.data.R.id.textView);
        mDotView = (DotView) mActivity.findViewById(R.id.dotView);

        if (mHeadAdapter == null) {
            mHeadAdapter = new CustomizedHomeHeadAdapter(getContext());
        }
        mGallery = (ImageGallery) mActivity.findViewById(R.id.headGallery);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mGallery.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The gallery takes the full width with height set to width divided by 1.48; for a width
        // of 1080 that gives 729 after truncation.
        params.height = (int) (AvitApplication.getWidth() / 1.48f);
        mGallery.setLayoutParams(params);
        if (mGallery != null) {
            mGallery.setAdapter(mHeadAdapter);

            mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    if (null != headList && !headList.isEmpty()) {
                        // Gallery positions are folded onto headList with the modulo, so position
                        // 7 with three items opens item 1.
                        HomeProvider.DataItem item = headList.get(position % headList.size());
                        // A video is played first. Without one, a wiki id opens the detail screen
                        // only when there is no url, and a url on its own opens a web page in the
                        // child container.
                        if (!TextUtils.isEmpty(item.video)) {
                            videoPlayer(item.video, item.title);
                        } else if (TextUtils.isEmpty(item.url) && !TextUtils.isEmpty(item.wikiId)) {
                            Switch2Detail(item.wikiId);
                        } else if (!TextUtils.isEmpty(item.url)) {
                            WebViewFragment fragment = new WebViewFragment(item.url, item.title);
                            fragment.setType("SUB");
                            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                            ft.replace(com.telritec.ott.live.R.id.child, fragment);
                            ft.addToBackStack(null);
                            ft.commit();

                        }
                    }
                }
            });

            mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // Keeps the caption and the dot in step with the selected item, using the same
                    // modulo as the click handler.
                    if (headList.size() > 0) {
                        mTextView.setText(headList.get(position % headList.size()).title);
                        mDotView.setCurIndex(position % headList.size());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        if (mDotView != null) {
            // Sets the drawables for the selected dot and the other dots.
            mDotView.setDotImg(R.drawable.dot_sel, R.drawable.dot);
        }

        // The header request is sent only after the adapter and listeners are in place, so its
        // callback can fill them right away.
        requestHeadData();

    }

    private void requestHotMsg() {

        HotMsgProvider.getInstance().homeInfosPrdLoad.setUpdate(true);
        AbsLoadDataHelp helper = new AbsLoadDataHelp() {
            @Override
            public void loadDataCompleted(Object obj) {
                // The bar is hidden first and shown again only when a non-empty list comes back,
                // so an early return or an error leaves it hidden.
                layoutMsg.setVisibility(View.GONE);
                if (mActivity == null || isPause || (null == obj)) {
                    {
                        return;
                    }
                }
                // A MessageCode is what loadData returns from a provider exception; a response
                // code other than 200 is shown to the user in a dialog.
                if (obj instanceof MessageCode) {
                    MessageCode msg = (MessageCode) obj;
                    if (msg.getResponseCode().intValue() != 200) {
                        new LargeToastDialog(mActivity, msg.getMessage(), 0).show();
                    }
                } else {
                    // Removes every entry that is null or has an empty brief title, so the ticker
                    // never shows a blank line.
                    List<NodeInfo> nodeInfosList = (List<NodeInfo>) obj;
                    Iterator<NodeInfo> ite = nodeInfosList.iterator();
                    while (ite.hasNext()) {
                        NodeInfo mInfo = ite.next();
                        if (null == mInfo || TextUtils.isEmpty(mInfo.getTitleBrief())) {
                            ite.remove();
                        }
                    }
                    if (nodeInfosList == null || nodeInfosList.size() <= 0) {
                        return;
                    }
                    // The shared list is replaced in place rather than swapped, so the handler and
                    // the tap listener keep using the same list object.
                    mNodeInfos.clear();
                    mNodeInfos.addAll(nodeInfosList);
                    //开始轮锤热点资讯
                    mMsgTextView.setText(mNodeInfos.get(currentMsg % mNodeInfos.size()).getTitleBrief());
                    mHandler.removeMessages(HOTMSG_AUTO_SWITCH);
                    // Starts the ticker: the first change comes 8000 ms after this message is
                    // shown, and any older tick is removed first.
                    mHandler.sendEmptyMessageDelayed(HOTMSG_AUTO_SWITCH, (long) (1000 * 8));
                    layoutMsg.setVisibility(View.VISIBLE);
                    TextView textViewHotMsg = (TextView) layoutMsg.findViewById(R.id.tv_hotmsg);
                    // "More" puts HotMsgFragment in the content container with the tag "TOP" and
                    // adds a back-stack entry named after this class.
                    textViewHotMsg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Fragment fragment = new HotMsgFragment();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.replace(com.telritec.epg.data.R.id.content, fragment, "TOP");
                            ft.addToBackStack(HomeFragment.class.getName());
                            ft.commit();
                        }
                    });
                }
            }

            @Override
            public Object loadData() {
                // Sends no request while paused; the null result is then dropped by
                // loadDataCompleted.
                if (isPause) {
                    {
                        return null;
                    }
                }
                Object value;
                try {
                    value = HotMsgProvider.getInstance().homeInfosPrdLoad.getList();
                    return value;
                } catch (ProviderException e) {
                    e.printStackTrace();

                    // A provider failure becomes a return value, so loadDataCompleted can show its
                    // message instead of the exception escaping.
                    return e.getExceptionObject();
                }
            }
        };
        helper.start();
    }


    private void requestHeadData() {
        HomeProvider.getInstance().GetHeadData(getContext(), new HomeProvider.HeadCallBack() {
            @Override
            public void onSuccess(HomeProvider.HeadJsonConfig headData) {
                // With no activity or no data, the callback only closes the refresh indicator and
                // leaves the header as it is.
                if (mActivity == null || null == headData) {
                    if (null != refresh_view) {
                        refresh_view.onHeaderRefreshComplete();
                    }
                    return;
                }
                headList = headData.headData.all;
                if (null != mHeadAdapter) {
                    mHeadAdapter.setDataSource(headList);
                }
                if (null != mDotView) {
                    // One dot per header item.
                    mDotView.setDotCount(headList.size());
                }
                if (null != mGallery) {
                    // Starts at the middle of the adapter's range; with a count of 1000, position
                    // 500 is selected.
                    mGallery.setSelection(mHeadAdapter.getCount() >> 1);
                    mGallery.startAnimal();
                }

                // The ad is shown only when at least one ad item exists and the view is present,
                // and only the first item is used.
                if (null != headData.adData && null != headData.adData.all && !headData.adData.all.isEmpty()
                        && null != adImageView) {
                    adImageView.setVisibility(View.VISIBLE);
                    final HomeProvider.DataItem item = headData.adData.all.get(0);

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adImageView.getLayoutParams();
                    // Horizontal margins use the shared image gap, with 26 above and 36 below.
                    params.setMargins(AvitApplication.IMAGE_HORIZONTAL_GAP, 26, AvitApplication.IMAGE_HORIZONTAL_GAP, 36);
                    // The height follows from the view's current width divided by 6.88; a width of
                    // 688 gives a height of 100.
                    params.height = (int) (adImageView.getWidth() / 6.88f);
                    adImageView.setLayoutParams(params);
                    adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(getContext()).load(item.poster).into(adImageView);

                    adImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same order as the gallery: a video plays first, and otherwise a url
                            // opens in the web view in the child container.
                            if (!TextUtils.isEmpty(item.video)) {
                                videoPlayer(item.video, item.title);
                            } else if (!TextUtils.isEmpty(item.url)) {
                                WebViewFragment fragment = new WebViewFragment(item.url, item.title);
                                fragment.setType("SUB");
                                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                                ft.replace(com.telritec.ott.live.R.id.child, fragment);
                                ft.addToBackStack(null);
                                ft.commit();

                            }
                        }
                    });

                } else {
                    adImageView.setVisibility(View.GONE);
                }
                // The pull-to-refresh indicator is closed once head data arrived. The early
                // return above closes it as well.
                if (null != refresh_view) {
                    refresh_view.onHeaderRefreshComplete();
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private View getColumnView(final String name, final List<SrvData> list) {
        RelativeLayout layout = null;
        if (null != list && list.size() > 0) {
            layout = (RelativeLayout) mInflater.inflate(R.layout.epg_home_column, null);
            TextView textView = (TextView) layout.findViewById(com.telritec.epg.data.R.id.textView);
            textView.setText(name);
            TwoWayGridView gridView = (TwoWayGridView) layout.findViewById(com.telritec.epg.data.R.id.gridView);
            HomeSubListAdapter adapter = new HomeSubListAdapter(this);
            // Passes 3 as the hot limit to the column adapter.
            adapter.setHotLimit(3);
            gridView.setAdapter(adapter);
            // Registered so that onResume can refresh this column.
            subListAdapters.add(adapter);
            // Rows are 1.15 times the shared phone image height. The grid uses the shared image
            // gap for its spacing and for its padding on every side.
            gridView.setRowHeight((int) (AvitApplication.getPhoneImageHeight() * 1.15f));
            gridView.setHorizontalSpacing(AvitApplication.IMAGE_HORIZONTAL_GAP);
            gridView.setPadding(AvitApplication.IMAGE_HORIZONTAL_GAP,
                    AvitApplication.IMAGE_HORIZONTAL_GAP,
                    AvitApplication.IMAGE_HORIZONTAL_GAP,
                    AvitApplication.IMAGE_HORIZONTAL_GAP);
            gridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(TwoWayAdapterView<?> parent, View view,
                                        int position, long id) {
                    // Turns the tapped entry into an ItemData and opens its detail screen by id.
                    Switch2Detail(list.get(position).translate(ItemData.class).getId());
                }
            });

            TextView iv_more = (TextView) layout.findViewById(R.id.text_more);
            iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "More" opens the full video list for this column, passing the column name as
                    // "category" and replacing the content container under the tag "TOP".
                    FragmentTransaction ft = fm.beginTransaction();
                    Fragment fragment = new VideoListFragment();
                    Bundle bdl = new Bundle();
                    bdl.putString("category", "" + name);
                    fragment.setArguments(bdl);
                    ft.replace(com.telritec.epg.data.R.id.content, fragment, "TOP");
                    ft.addToBackStack(HomeFragment.class.getSimpleName());
                    ft.commitAllowingStateLoss();
                }
            });
            // The data is set last, after the adapter and all listeners are in place.
            adapter.setList(list);

        }
        return layout;
    }

    /**
     * Shows the logon screen in the child container with a back-stack entry named after this
     * class.
     */
    private void swithToLogin() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Fragment logonFragment = new LogonFragment();
        ft.replace(com.telritec.ott.live.R.id.child, logonFragment);
        ft.addToBackStack(getClass().getSimpleName());
        ft.commitAllowingStateLoss();
    }

    /**
     * Opens the detail screen in the child container and passes the wiki id under
     * "DATA_TRANSLATE".
     */
    private void Switch2Detail(String wikiId) {
        Fragment fragment = new VideoDetailsFragment();
        Bundle bdl = new Bundle();
        bdl.putString("DATA_TRANSLATE", wikiId);
        fragment.setArguments(bdl);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(com.telritec.ott.live.R.id.child, fragment);
        ft.addToBackStack(HomeFragment.class.getSimpleName());
        ft.commitAllowingStateLoss();
    }

    /**
     * 专题热点 播放电视剧
     */
    private void switchToNewsPlayer(int index, DataMovieInfo mDataMovieInfo) {
        // The player gets the ticker index together with the copied node, and a flag marks that it
        // was started from the phone screen.
        PlayerActivityIOS.VideoInfo info = new PlayerActivityIOS.VideoInfo();
        info.index = index;
        info.movieInfo = mDataMovieInfo;
        Intent intent = new Intent(mActivity, PlayerActivityIOS.class);
        intent.putExtra("VIDEO_INFO", info);
        intent.putExtra("FROM_POHNE", true);
        mActivity.startActivity(intent);
    }

    /**
     * 专题热点 热点类型的跳转
     */
    private void Switch2NewsDetail(NodeInfo mNodeInfo) {
        // Opens the news detail in the child container and passes the whole node as a serializable
        // argument.
        Fragment fragment = new HotMsgDetailFragment();
        Bundle bdl = new Bundle();
        bdl.putSerializable("news_detail", mNodeInfo);
        fragment.setArguments(bdl);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(com.telritec.ott.live.R.id.child, fragment);
        ft.addToBackStack(getClass().getSimpleName());
        ft.commitAllowingStateLoss();
    }

    /**
     * 详情界面跳转 热点当中的电视剧类型
     */
    protected void Switch2TelePlayDetail(DataMovieInfo mNodeInfo) {
        // Opens the teleplay detail in the child container and passes the copied movie info as a
        // serializable argument.
        Fragment fragment = new HotMsgTelePlayDetailsFragment();
        Bundle bdl = new Bundle();
        bdl.putSerializable("teleplay_detail", mNodeInfo);
        fragment.setArguments(bdl);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(com.telritec.ott.live.R.id.child, fragment);
        ft.addToBackStack(getClass().getSimpleName());
        ft.commitAllowingStateLoss();
    }

    protected void videoPlayer(final String videoPath, final String videoTitle) {
        Log.d(LOG_TAG, "play: url -->" + videoPath);
        AvitApplication.submit(new AbsLoadDataHelp() {
            @Override
            public Object loadData() {
                String videoUrl = videoPath;
                AvitVideoView.HostData data = null;
                // Tries to fetch the playlist up to three times and stops at the first non-null
                // result.
                for (int i = 0; i < 3; i++) {
                    data = M3U8.parseURL(videoPath);
                    if (data != null) {
                        break;
                    }
                    Log.e(LOG_TAG, "setVideoURI:  network err , reconnect " + (i + 1));
                }
                // When a playlist was fetched, the url of its first stream is used; otherwise the
                // original path is kept.
                if (data != null) {
                    List<AvitVideoView.Stream> list = M3U8.parseM3U8(videoPath, data.host, data.content);
                    if (!list.isEmpty()) {
                        videoUrl = list.get(0).url;
                    }
                } else {
                    Log.e(LOG_TAG, "setVideoURI:  network err , reconnect 3 times, and  failed!, use original url");
                }
                return videoUrl;
            }

            @Override
            public void loadDataCompleted(Object obj) {
                // Opens the web player with the path and title given to this method.
                PlayerActivityWeb.intentTo(getContext(), videoPath, videoTitle);
            }
        });
    }

    private void clearData() {
        // Stops the ticker and removes every callback and message on the handler before the lists
        // are reloaded.
        mHandler.removeMessages(HOTMSG_AUTO_SWITCH);
        mHandler.removeCallbacksAndMessages(null);
        currentGallery = 0;
        // The index returns to zero, so the first message shown after a reload is the first entry
        // of the new list.
        currentMsg = 0;
        mNodeInfos.clear();
        // The old message text is cleared at once rather than left on screen until new data comes
        // in.
        mMsgTextView.setText("");
    }
}
