/*
 * Shows a grid of videos either for a tag, optionally narrowed by a child tag, or for an actor,
 * and opens a video's details when a cell is tapped. onCreateView reads the mode from the
 * arguments. onActivityCreated then builds the adapter in initUI and picks the request in
 * initData. Both request methods submit a background load through AvitApplication.singleSubmit,
 * append each successful page to mSrvDatas and advance their own page counter. The pull-up footer
 * requests the next page only in tag mode, and the isPause flag makes loads and their callbacks do
 * nothing while the page is paused.
 */
package com.telritec.epg.phone.activity.viewpagerfagment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.telritec.data.core.ItemData;
import com.telritec.data.core.SrvData;
import com.telritec.data.core.UISrvData;
import com.telritec.epg.phone.activity.fragment.VideoDetailsFragment;
import com.telritec.epg.phone.activity.fragment.VideoMoreListFragment;
import com.telritec.epg.phone.activity.fragment.adapter.EPGSubListAdapter;
import com.telritec.epg.provider.EPGProvider;
import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.ui.LargeToastDialog;
import com.telritec.ott.common.ui.PullToRefreshView;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.phone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoListViewPageFragment extends BaseFragment {

    private Activity mActivity;
    private String actor_id;
    public final static String TRANSLATE_TAG = "tag";
    public final static String TRANSLATE_CHILD_TAG = "child_tag";
    public final static String TRANSLATE_ID = "translate_actor_id";
    public final static String TRANSLATE_NAME = "translate_actor_name";
    public final static String TRANSLATE_ACTORS = "actors";
    private String actor_name;
    /**
     * Request parameters for the actor query, taken from the arguments. requestActorData writes
     * the page keys into this same map.
     */
    private HashMap<String, Object> actors;
    private PullToRefreshView refresh_view;

    private EPGSubListAdapter mAdapter;

    private GridView mGridView;
    /**
     * Volatile because loadData reads it as well as the lifecycle callbacks.
     */
    private volatile boolean isPause;
    /**
     * All loaded items in order. The adapter receives this list, and the click handler indexes
     * into it by grid position.
     */
    private List<SrvData> mSrvDatas = new ArrayList<SrvData>();
    /**
     * Next page to request in each mode. Both counters are reset to 1 by initData and advance only
     * after a page arrives with a non-null list.
     */
    private int current_video_page = 1;
    private int current_actor_page = 1;
    private String current_tag = null;
    private String child_tag = null;
    /**
     * Page size of the actor query; the tag query asks for 500 per page instead.
     */
    public static final int PAGESIZE = 20;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.epg_gridview, container, false);
        mGridView = (GridView) contextView.findViewById(R.id.gridview);
        refresh_view = (PullToRefreshView) contextView.findViewById(R.id.epg_gridview_refreshView);
        refresh_view.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // In actor mode, when a name or a parameter map was passed, the pull-up does not
                // page, so the footer is simply closed.
                if (actor_name != null || actors != null) {
                    view.onFooterRefreshComplete();
                } else {
                    requestVideosData(current_video_page);
                }
            }
        });

        if (getArguments() != null) {
            actor_id = getArguments().getString(TRANSLATE_ID);
            actor_name = getArguments().getString(TRANSLATE_NAME);
            actors =
                    (HashMap<String, Object>) getArguments().getSerializable(TRANSLATE_ACTORS);
            current_tag = getArguments().getString(TRANSLATE_TAG);
            child_tag = getArguments().getString(TRANSLATE_CHILD_TAG);
        }
        return contextView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mActivity == null) {
            mActivity = getActivity();
        }
        isPause = false;

        // initUI must run first, because initData sets the hot limit on the adapter that initUI
        // creates.
        initUI();
        initData();
    }

    /**
     * 获取数据
     */
    private void initData() {
        current_video_page = 1;
        current_actor_page = 1;

        // A child tag forces tag mode with a hot limit of 10, even if actor data was passed.
        // Otherwise an actor name or map selects actor mode, and with neither the plain tag list
        // is loaded; both of these use a hot limit of 0.
        if (this.child_tag != null) {
            mAdapter.setHotLimit(10);
            requestVideosData(current_video_page);
        } else {
            if (actor_name != null || actors != null) {
                mAdapter.setHotLimit(0);
                requestActorData(current_actor_page);
            } else {
                mAdapter.setHotLimit(0);
                requestVideosData(current_video_page);
            }
        }
    }

    /**
     * 初始化页面控件
     */
    private void initUI() {
        mAdapter = new EPGSubListAdapter(this);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
                                    long arg3) {
                // The grid position indexes mSrvDatas directly, and the item is translated to
                // ItemData to get the wiki id.
                if (mSrvDatas != null) {

                    switch2VideoDetails(mSrvDatas.get(postion).translate(ItemData.class).getId());
                }
            }
        });
    }

    /**
     * 跳转到视频详情
     *
     * @param wikiId 当前视频的 id
     */
    private void switch2VideoDetails(String wikiId) {
        Fragment parent = getParentFragment();
        // A VideoMoreListFragment parent performs the navigation itself. Any other parent gets a
        // VideoDetailsFragment, with the wiki id as DATA_TRANSLATE, swapped into its child
        // container and added to the back stack.
        if (parent instanceof VideoMoreListFragment) {
            ((VideoMoreListFragment) parent).switch2VideoDetails(wikiId);
        } else {
            Fragment fragment = new VideoDetailsFragment();
            Bundle bdl = new Bundle();
            bdl.putString("DATA_TRANSLATE", wikiId);
            fragment.setArguments(bdl);
            FragmentTransaction ft = getParentFragment().getChildFragmentManager()
                    .beginTransaction();
            ft.replace(com.telritec.ott.live.R.id.child, fragment);
            ft.addToBackStack(getClass().getSimpleName());
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * 根据演员信息请求数据
     */
    private void requestActorData(final int page) {
        // Page 1 starts a fresh list, and later pages append to what is already loaded.
        if (1 == page) {
            mSrvDatas.clear();
        }
        EPGProvider.getInstance().EPGDetailMore.setUpdate(true);
        AvitApplication.singleSubmit(new AbsLoadDataHelp() {

            @Override
            public void loadDataCompleted(Object obj) {
                // The footer is closed before the pause check, so its refresh ends even when the
                // result is dropped.
                refresh_view.onFooterRefreshComplete();
                if (null == mActivity || isPause) {
                    return;
                }

                if (null == obj) {
                    new LargeToastDialog(mActivity, com.telritec.epg.data.R.string.network_err,
                            Toast.LENGTH_SHORT).show();
                } else {
                    UISrvData data = (UISrvData) obj;

                    // When a page after the first fails, the load_all_data message is shown
                    // instead of the server's text; on the first page the server's info is shown.
                    if (data.error.getCode() != 0) {
                        if (current_actor_page > 1) {
                            new LargeToastDialog(mActivity, getString(R.string
                                    .load_all_data), Toast.LENGTH_SHORT).show();
                        } else {
                            new LargeToastDialog(mActivity, data.error.getInfo(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The counter advances and items are appended only when the reply carries
                        // a list.
                        if (data.mList != null) {
                            current_actor_page++;
                            mSrvDatas.addAll(data.mList);
                            mAdapter.setList(mSrvDatas);
                        }
                    }

                }

            }

            @Override
            public Object loadData() {
                Object o = null;
                if (!isPause) {
                    // The page keys are written into the actors map itself, so it keeps the last
                    // requested page between calls.
                    actors.put("page", page);
                    actors.put("pagesize", PAGESIZE);
                    o = EPGProvider.getInstance().EPGDetailMore.get(actors);
                }
                return o;
            }
        });
    }

    /**
     * 根据tag请求视频数据
     */
    private void requestVideosData(final int page) {
        if (1 == page) {
            mSrvDatas.clear();
        }

        // Built before submitting, so the page and page size are fixed at submit time, while the
        // tag keys are added inside loadData.
        final Map<String, Object> map = new HashMap<String, Object>(3);
        map.put("page", page);
        // The tag query asks for up to 500 items per page, not PAGESIZE.
        map.put("pagesize", 500);

        AvitApplication.singleSubmit(new AbsLoadDataHelp() {
            @Override
            public void loadDataCompleted(Object obj) {
                refresh_view.onFooterRefreshComplete();
                if (null == mActivity || isPause) {
                    return;
                }

                if (null == obj) {
                    new LargeToastDialog(mActivity, com.telritec.epg.data.R.string.network_err,
                            Toast.LENGTH_SHORT).show();
                } else {
                    UISrvData data = (UISrvData) obj;

                    if (data.error.getCode() != 0) {
                        if (current_video_page > 1) {
                            new LargeToastDialog(mActivity, getString(R.string
                                    .load_all_data), Toast.LENGTH_SHORT).show();
                        } else {
                            new LargeToastDialog(mActivity, data.error.getInfo(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (data.mList != null) {
                            current_video_page++;
                            mSrvDatas.addAll(data.mList);
                            mAdapter.setList(mSrvDatas);
                        }
                    }

                }
            }

            @Override
            public Object loadData() {
                UISrvData data = null;
                if (!isPause) {
                    map.put("tag", current_tag);
                    // The child tag is sent only when, after trimming, it differs from the
                    // select-all label. Selecting all sends just the tag.
                    if (null != child_tag && !getResources().getString(R.string.select_all).equals(child_tag.trim())) {
                        map.put("child_tag", child_tag);
                    }
                    data = EPGProvider.getInstance().EPGListLoad.get(map);
                }
                return data;
            }
        });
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
    }
}
