/*
 * Shows the details of one wiki entry whose id arrives in the arguments. It loads the entry in the
 * background through the provider's second-list loader and stores it in mWiki. It then hands off
 * to the main-thread handler, which fills in the poster, title, description, stills grid, actors
 * grid and play-from channel menu. A RadioGroup of four tabs decides which panel is visible, and
 * the "more" tab builds a child VideoMoreListFragment from the loaded entry. isPause follows
 * onPause and onResume. A result that arrives while paused sets isLoadDropped, and onResume then
 * runs initData again so the load is repeated.
 */
package com.telritec.epg.phone.activity.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telritec.data.core.SrvData;
import com.telritec.data.core.UISrvData;
import com.telritec.epg.data.common.ActorInfo;
import com.telritec.epg.data.common.Program;
import com.telritec.epg.data.common.WikiCover;
import com.telritec.epg.data.getwiki.GetWiki;
import com.telritec.epg.phone.activity.fragment.adapter.EPGSubListAdapter;
import com.telritec.epg.phone.activity.fragment.adapter.ScreenListAdapter;
import com.telritec.epg.phone.activity.fragment.adapter.TabPagePlayFromIndicatorAdapter;
import com.telritec.epg.provider.EPGProvider;
import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.ui.HorizontalScrollMenu;
import com.telritec.ott.common.ui.LargeToastDialog;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.phone.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoDetailsFragment extends BaseFragment {

    public static final String DATA_TRANSLATE = "DATA_TRANSLATE";
    /**
     * Message code posted to mHandler once mWiki holds a fresh result.
     */
    private static final int UPDATE_UI = 0;

    /**
     * Last successful load result; read by updateUI, the actor click handler, the "more" tab and
     * updatePlayFrom.
     */
    private GetWiki mWiki;

    private String wikiId;

    /**
     * Volatile because the loader callbacks read it, and those callbacks may run off the main
     * thread.
     */
    private volatile boolean isPause;

    /**
     * Set when a loaded result was thrown away because the fragment was paused, so onResume knows
     * to load again.
     */
    private volatile boolean isLoadDropped;

    private FragmentManager fm;
    private Activity mActivity;

    private RadioGroup mRadioGroup;
    private HorizontalScrollMenu mPlayFromHorizontalScrollMenu;
    private FrameLayout mFrameLayout;
    private GridView mActorsGridView;
    private GridView mStillsGridView;
    private ImageView mPosterImage;
    private TextView mDesTextView;
    private TextView mTitleTexView;
    /**
     * Reused list whose contents are replaced on each update before it is handed to the stills
     * adapter.
     */
    private List<SrvData> wikiScreenDataList = new ArrayList<>();

    /**
     * Back-channel programs for the play-from menu; refilled in place by updateUI.
     */
    private List<Program> mChannelInfos = new ArrayList<>();

    private EPGSubListAdapter mActorAdapter;
    private ScreenListAdapter mScreenListAdapter;
    private ArrayList<SrvData> mActorInfos;

    /**
     * URL of the last poster in the loaded entry; passed to the play-from adapter, so it must be
     * set before updatePlayFrom runs.
     */
    private String poster;



    /**
     * A Handler built with no looper binds to the thread that constructs the fragment, so updateUI
     * runs there rather than on the loader's thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_UI:
                    // A message that lands while paused is not applied; the flag makes onResume
                    // reload instead.
                    if (mWiki != null && !isPause) {
                        updateUI(mWiki);
                    } else if (isPause) {
                        isLoadDropped = true;
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears whatever the container still shows before this layout is inflated into it.
        container.removeAllViews();
        View v = inflater.inflate(R.layout.epg_detail_layout, container, false);
        // avoid event transfer
        v.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        mTitleTexView = (TextView) v.findViewById(R.id.tv_title);
        v.findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With nothing on the back stack there is no earlier fragment to return to, so the
                // whole activity is closed.
                if (fm.getBackStackEntryCount() == 0) {
                    mActivity.finish();
                } else {
                    onBackPress();
                }

            }
        });

        if (getArguments() != null) {
            // Stays null when no arguments were given, and that null id is then sent with the
            // request.
            wikiId = getArguments().getString(DATA_TRANSLATE);
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mActivity == null)
            mActivity = getActivity();
        isPause = false;
        fm = getFragmentManager();
        // initView runs first and ends by selecting the channel tab; that tab only toggles
        // visibility, so it does not need the adapters that initData creates next.
        initView();
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
        if (isLoadDropped) {
            isLoadDropped = false;
            initData();
        }
    }

    /**
     * Fills every panel from one loaded entry; screens, actors and channels are each replaced only
     * when the entry carries them, otherwise the old contents stay.
     */
    private void updateUI(GetWiki wiki) {
        WikiCover[] posters = wiki.getWiki().getPoster();
        if (posters != null && posters.length > 0) {
            // Uses the last element; with three posters that is index 2. With none, poster keeps
            // its earlier value, which is null on the first load.
            poster = posters[posters.length - 1].getUrl();
            Glide.with(mActivity).load(poster).into(mPosterImage);
        }
        mTitleTexView.setText(wiki.getWiki().getTitle());
        mDesTextView.setText(wiki.getWiki().getDesc());

        if (wiki.getWiki().getScreens() != null) {
            wikiScreenDataList.clear();
            wikiScreenDataList.addAll(Arrays.asList(wiki.getWiki().getScreens()));
            mScreenListAdapter.setList(wikiScreenDataList);
        }

        if (wiki.getActorInfo() != null) {
            // Copies the actor array in its original order, so a grid position matches the same
            // index in mWiki.getActorInfo().
            mActorInfos = new ArrayList<>(Arrays.asList(wiki.getActorInfo()));
            mActorAdapter.setList(mActorInfos);
        }

        if (wiki.getBackChannelList() != null) {
            mChannelInfos.clear();
            mChannelInfos.addAll(Arrays.asList(wiki.getBackChannelList()));
            // Runs after poster is set above, so the new adapter receives the current poster URL.
            updatePlayFrom();
        }
    }

    /**
     * Builds both grid adapters fresh and starts one background load; a repeat call from onResume
     * replaces the adapters as well.
     */
    private void initData() {
        mActorAdapter = new EPGSubListAdapter(this);
        mActorsGridView = (GridView) mActivity.findViewById(R.id.actor_gridview);
        mActorsGridView.setAdapter(mActorAdapter);
        mActorsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int postion, long id) {
                // Position indexes the same array that updateUI copied into the actor adapter.
                switch2ActorDetails(mWiki.getActorInfo()[postion]);
            }
        });

        mScreenListAdapter = new ScreenListAdapter(getActivity());
        mStillsGridView = (GridView) mActivity.findViewById(R.id.still_gridview);
        mStillsGridView.setAdapter(mScreenListAdapter);

        EPGProvider.getInstance().EPGSecondListLoad.setUpdate(true);
        new AbsLoadDataHelp() {
            @Override
            public void loadDataCompleted(Object obj) {
                // A result that arrives after onPause is discarded and flagged, so it is reloaded
                // on resume.
                if (isPause) {
                    isLoadDropped = true;
                    return;
                }
                if (mActivity != null && !isPause) {
                    // A null result is reported as a network error; this also covers loadData
                    // returning null because it saw the pause flag and the fragment has resumed
                    // since then.
                    if (obj == null) {
                        new LargeToastDialog(mActivity, com.telritec.epg.data.R.string.network_err, 0).show();
                    } else {
                        UISrvData data = (UISrvData) obj;
                        // A code of 0 means success; any other code shows the server's info text.
                        if (data.error.getCode() != 0) {
                            new LargeToastDialog(mActivity, data.error.getInfo(), 0)
                                    .show();
                        } else {
                            mWiki = (GetWiki) data.object;
                            // The UI is not touched here; the handler applies the result and
                            // checks the pause flag again first.
                            mHandler.sendEmptyMessage(UPDATE_UI);
                        }
                    }
                }
            }

            @Override
            public Object loadData() {
                // When already paused, no request is made and null is passed on to the completion
                // callback.
                if (isPause) {
                    return null;
                } else {
                    Map<String, Object> map = new HashMap<String, Object>(1);
                    // The only request parameter is the wiki id that was read from the arguments.
                    map.put("wikiId", wikiId);
                    return EPGProvider.getInstance().EPGSecondListLoad.get(map);
                }
            }
        }.start();
    }


    private void initView() {
        mPosterImage= (ImageView)mActivity.findViewById(R.id.epg_poster);
        mDesTextView= (TextView)mActivity.findViewById(R.id.epg_des);
        mRadioGroup = (RadioGroup) mActivity
                .findViewById(R.id.epg_rg);
        mPlayFromHorizontalScrollMenu = (HorizontalScrollMenu) mActivity
                .findViewById(R.id.channel_paly_hrz_menu);
        mPlayFromHorizontalScrollMenu.setCheckedBackground(Color
                .parseColor("#333E50"));
        mPlayFromHorizontalScrollMenu.setVisibility(View.GONE);

        mActorsGridView = (GridView) mActivity
                .findViewById(R.id.actor_gridview);

        mStillsGridView = (GridView) mActivity
                .findViewById(R.id.still_gridview);

        mFrameLayout = (FrameLayout) mActivity
                .findViewById(R.id.epg_detail_table);

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkid) {
                // Each tab shows its own panel and hides the other three.
                switch (checkid) {
                    case R.id.tab_channel_play:
                        mActorsGridView.setVisibility(View.GONE);
                        mStillsGridView.setVisibility(View.GONE);
                        mFrameLayout.setVisibility(View.GONE);
                        mPlayFromHorizontalScrollMenu.setVisibility(View.VISIBLE);
                        break;
                    case R.id.tab_actors:
                        mFrameLayout.setVisibility(View.GONE);
                        mPlayFromHorizontalScrollMenu.setVisibility(View.GONE);
                        mStillsGridView.setVisibility(View.GONE);
                        mActorsGridView.setVisibility(View.VISIBLE);
                        // The adapter is set again because initData may have replaced it with a
                        // new instance since the last selection.
                        mActorsGridView.setAdapter(mActorAdapter);
                        break;
                    case R.id.tab_stills:
                        mFrameLayout.setVisibility(View.GONE);
                        mPlayFromHorizontalScrollMenu.setVisibility(View.GONE);
                        mActorsGridView.setVisibility(View.GONE);
                        mStillsGridView.setVisibility(View.VISIBLE);
                        mStillsGridView.setAdapter(mScreenListAdapter);
                        break;
                    case R.id.tab_more:
                        mPlayFromHorizontalScrollMenu.setVisibility(View.GONE);
                        mActorsGridView.setVisibility(View.GONE);
                        mStillsGridView.setVisibility(View.GONE);
                        mFrameLayout.setVisibility(View.VISIBLE);
                        // Before the entry has loaded, the frame is shown empty and no child is
                        // created; choosing the tab again after loading fills it.
                        if (mWiki == null)
                            return;

                        Fragment fragment = new VideoMoreListFragment();
                        FragmentTransaction ft2 = getChildFragmentManager()
                                .beginTransaction();
                        Bundle args = new Bundle();
                        // Only the first tag is passed, and it is left out when the entry has no
                        // tags.
                        if (mWiki.getWiki() != null
                                && mWiki.getWiki().getTags() != null
                                && mWiki.getWiki().getTags().length > 0)
                            args.putString(VideoMoreListFragment.TRANSKATE_TAG,
                                    mWiki.getWiki().getTags()[0]);
                        args.putSerializable(VideoMoreListFragment.TRANSKATE_WIKIINFO,
                                mWiki.getWiki().getInfo());
                        fragment.setArguments(args);
                        ft2.replace(R.id.epg_detail_table, fragment);
                        // Commits even when the state has already been saved, accepting that the
                        // change may be lost on a later restore.
                        ft2.commitAllowingStateLoss();
                        break;
                    default:
                        break;
                }
            }
        });
        // Selecting this tab fires the listener above, so the play-from menu starts visible and
        // the other panels start hidden.
        mRadioGroup.check(R.id.tab_channel_play);
    }

    /**
     * Builds a new adapter from the current channel list, wiki id, model and poster every time
     * channels arrive.
     */
    private void updatePlayFrom() {
        TabPagePlayFromIndicatorAdapter mFromIndicatorAdapter = new TabPagePlayFromIndicatorAdapter(
                getChildFragmentManager(), mChannelInfos, wikiId,
                mWiki.getWiki().getModel());
        mFromIndicatorAdapter.setPoster(poster);
        mPlayFromHorizontalScrollMenu.setAdapter(mFromIndicatorAdapter);
    }

    /**
     * Opens actor details in the parent fragment's child container and puts it on the back stack,
     * so going back returns here.
     */
    private void switch2ActorDetails(ActorInfo mActorInfo) {
        Fragment fragment = new ActorsDetailsFragment();
        Bundle aBundle = new Bundle();
        aBundle.putString("translate_actor_id",
                mActorInfo.getId());
        aBundle.putString(
                "translate_actor_name",
                mActorInfo.getName());
        fragment.setArguments(aBundle);
        FragmentTransaction ft = getParentFragment().getChildFragmentManager()
                .beginTransaction();
        ft.replace(com.telritec.ott.live.R.id.child, fragment);
        // Names the back-stack entry after this fragment's toString value.
        ft.addToBackStack(toString());
        ft.commitAllowingStateLoss();
    }
}
