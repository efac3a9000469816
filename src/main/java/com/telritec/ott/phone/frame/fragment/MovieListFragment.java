/*
 * Shows a grid of movies for one provider node, with three sort tabs, an optional panel of filter
 * radio groups and footer pull-to-refresh for paging. The tab value in mType and the filter
 * choices in selectMap together decide which MovieProvider loader is queried. nextPage decides
 * whether a loader's cached data may be reused. Each load runs through AbsLoadDataHelp, whose
 * loadData result is handed to loadDataCompleted; that callback may run after the view is gone, so
 * it checks fields for null. onCreateView must run before onActivityCreated, which finds its
 * widgets through the activity and starts the first loads.
 */
package com.telritec.ott.phone.frame.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.dialog.NetworkErrDialog;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.ui.PullToRefreshView;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.common.CategoryInfo;
import com.telritec.ott.data.bean.common.ConditionInfo;
import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.data.provider.abs.AbsDataListProvider;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.movie.MovieProvider;
import com.telritec.ott.phone.R;
import com.telritec.ott.phone.recommend.adapter.MovieAdapter;
import com.telritec.ott.phone.search.SearchActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * View references are dropped in onDestroyView, while the adapter and the three tab loaders live
 * until onDestroy, so the adapter survives view recreation.
 */
public class MovieListFragment extends BaseFragment {
	//定义需要跳转播放时，使用的固定变量名
    public static final String NODE_ID = "NODE_ID";
    /**
     * Argument key for the header title read in onCreateView; NODE_ID above selects the
     * MovieProvider instance in onActivityCreated.
     */
    public static final String TITLE_ID = "TITLE_ID";


    //影片列表刷新控件
    private PullToRefreshView refresh_view;
     //加载下一页标记
    private boolean nextPage = false;
                                               
    /**
     * Filter categories from the condition loader, kept so genSelectLayout can rebuild the groups
     * when a tab change clears the filters.
     */
    private List<CategoryInfo> listCategoryInfo = null;
    /* 数据引用 */
    private MovieProvider mProvider;

    /**
     * Used for view lookup and for creating the filter widgets; it is nulled in onDestroyView,
     * which is why the filter callback tests it before showing a dialog or toast.
     */
    private Activity mActivity;

    private MovieAdapter mAdapter;
    private GridView mGridView;

    private FragmentManager fm;

    /**
     * Item clicks index this list by grid position, so it is always replaced together with the
     * adapter's list.
     */
    private List<DataMovieInfo> mMovieList; // 电影列表
    /**
     * 影片列表，刷新回调监听器
     */
    private PullToRefreshView.OnFooterRefreshListener refreshLister = new PullToRefreshView.OnFooterRefreshListener() {
        // Snapshots the current tab and filters and sets nextPage so getDataMovieList fetches
        // instead of reusing cached data. A tab loader is used only when no filter is chosen; for
        // example mType 2 with an empty map pages hotMovieListLoad, while mType 2 with one genre
        // chosen pages selectMovieListLoad with type 2.
        @Override
        public void onFooterRefresh(PullToRefreshView view) {
            // 数据过滤选项
            MovieProvider.SelectMovieInfo selectInfo = new MovieProvider.SelectMovieInfo();
            selectInfo.type = mType;
            selectInfo.mapSelect = new HashMap<String, String>(selectMap);
            // Stays true until a sort tab is checked, so later loads keep fetching rather than
            // returning getCurrentData.
            nextPage = true;
            if (mType == 1 && selectMap.isEmpty()) {
                getDataMovieList(mProvider.newMovieListLoad, selectInfo);
            } else if (mType == 2 && selectMap.isEmpty()) {
                getDataMovieList(mProvider.hotMovieListLoad, selectInfo);
            } else if (mType == 3 && selectMap.isEmpty()) {
                getDataMovieList(mProvider.popMovieListLoad, selectInfo);
            } else if (!selectMap.isEmpty())
                getDataMovieList(mProvider.selectMovieListLoad, selectInfo);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            String nodeId = getArguments().getString(NODE_ID);
            mProvider = MovieProvider.getInstance(nodeId);
        }
        if (mActivity == null) {
            mActivity = getActivity();
        }

        // Kept for Switch2Detail.
        fm = getFragmentManager();

        refresh_view = (PullToRefreshView) mActivity.findViewById(R.id.prv_refresh);
        refresh_view.setOnFooterRefreshListener(refreshLister);

        mRadioGroup = (RadioGroup) mActivity.findViewById(R.id.radioGroup);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Captured before the clear below, because the filter groups still show the old
                // choices; they are rebuilt only when a filter was active, which resets every
                // group to its first option.
                boolean hadSelect = !selectMap.isEmpty();
                switch (checkedId) {
                    case R.id.radioNew:
                        mType = 1;
                        // Clearing filters and nextPage makes the load return this tab's cached
                        // data if it has any, and the null selectInfo selects the no-argument
                        // getList.
                        selectMap.clear();
                        nextPage = false;
                        getDataMovieList(mProvider.newMovieListLoad, null);
                        break;
                    case R.id.radioHot:
                        mType = 2;
                        selectMap.clear();
                        nextPage = false;
                        getDataMovieList(mProvider.hotMovieListLoad, null);
                        break;
                    case R.id.radioPop:
                        mType = 3;
                        selectMap.clear();
                        nextPage = false;
                        getDataMovieList(mProvider.popMovieListLoad, null);
                        break;
                }
                if (hadSelect) {
                    genSelectLayout(listCategoryInfo);
                }
            }
        });
        mMoreCheckBox = (CheckBox) mActivity.findViewById(R.id.checkBox);
        mMoreCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Only shows or hides the panel; hiding it keeps the chosen filters in selectMap.
                if (isChecked) {
                    mSelectGroup.setVisibility(View.VISIBLE);
                } else {
                    mSelectGroup.setVisibility(View.GONE);
                }
            }
        });
        refresh_view.onFooterRefreshComplete();

        mGridView = (GridView) mActivity.findViewById(R.id.gridView);
        // The adapter outlives the view, so a recreated grid gets the same adapter and its list.
        if (mAdapter == null) {
            mAdapter = new MovieAdapter();
        }
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on mMovieList matching what the adapter shows.
                Switch2Detail(mMovieList.get(position));
            }
        });

        mSelectGroup = (LinearLayout) mActivity.findViewById(R.id.selectLayout);

        // Loads filter categories; an error result (null or MessageCode) leaves the panel empty,
        // and a view destroyed during the load is detected by the null mSelectGroup.
        new AbsLoadDataHelp() {
            @Override
            public void loadDataCompleted(Object obj) {
                if (obj == null || obj instanceof MessageCode) {
                    return;
                }
                if (mSelectGroup == null) {
                    return;
                }

                listCategoryInfo = (List<CategoryInfo>) obj;

                genSelectLayout(listCategoryInfo);
            }

            @Override
            public Object loadData() {
                Object obj = null;
                try {
                    obj = mProvider.selectConditionListLoad.getList();
                } catch (ProviderException e) {
                    e.printStackTrace();
                    // The object carried by the exception is returned in place of data so
                    // loadDataCompleted's type checks decide what to do.
                    obj = e.getExceptionObject();
                }

                return obj;
            }
        }.start();

        // nextPage is false here, so cached new-movie data is reused if the loader already holds
        // some.
        getDataMovieList(mProvider.newMovieListLoad, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Empties the container before inflating; attachToRoot is false because the returned view
        // is attached by the framework.
        container.removeAllViews();
        View v = inflater.inflate(R.layout.movie_layout, container, false);
        TextView txv = (TextView) v.findViewById(R.id.tv_title);
        String title = getArguments().getString(TITLE_ID);
        txv.setText(title);
        v.findViewById(R.id.ibtn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getActivity(), SearchActivity.class);
                startActivity(it);
            }
        });
        v.findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPress();
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        // Detaches the grid and releases the condition-related loaders before super; fields are
        // nulled afterwards so pending callbacks find null and skip view work.
        mGridView.setAdapter(null);
        mGridView.setOnItemClickListener(null);
        mSelectGroup.removeAllViews();
        mProvider.movieCategoryListLoad.release();
        mProvider.selectConditionListLoad.release();

        super.onDestroyView();

        listCategoryInfo = null;
        mActivity = null;
        // Cleared so a recreated view, whose new groups start on their first option, is not
        // filtered by old choices.
        selectMap.clear();
        mSelectGroup = null;
        mGridView = null;
        fm = null;
        refresh_view = null;
    }

    @Override
    public void onDestroy() {
        // The adapter and tab loaders are released only here, since they survive view destruction.
        if (mAdapter != null) {
            mAdapter.release();
            mAdapter = null;
        }

        /* 取消回调引用 */
        mProvider.newMovieListLoad.release();
        mProvider.hotMovieListLoad.release();
        mProvider.popMovieListLoad.release();

        super.onDestroy();
    }

    /**
     * Disables the tabs until the load completes so tab changes cannot start overlapping loads.
     * Without nextPage, existing loader data is reused, so switching back to an already loaded tab
     * sends no request. Only a real list replaces mMovieList; an error result keeps the previous
     * list, and the footer and tabs are restored in every case.
     */
    private void getDataMovieList(final AbsDataListProvider<DataMovieInfo> load, final MovieProvider.SelectMovieInfo selectInfo) {
        //布局加锁
        setRadioGroupEnabled(false);
        new AbsLoadDataHelp() {
            @Override
            public void loadDataCompleted(Object obj) {
                if (obj != null && !(obj instanceof MessageCode)) {
                    mMovieList = (List<DataMovieInfo>) obj;
                    if (mAdapter != null) {
                        mAdapter.setList(mMovieList);
                    }
                }
                // Null when the view was destroyed while loading.
                if (refresh_view != null) {
                    refresh_view.onFooterRefreshComplete();
                }

                //布局锁解除
                setRadioGroupEnabled(true);
            }

            @Override
            public Object loadData() {
                Object obj = null;
                try {
                    if (!nextPage && load.getCurrentData() != null) {
                        obj = load.getCurrentData();
                    }
                    else {
                        if (selectInfo != null) {
                            obj = load.getList(selectInfo);
                        } else {
                            obj = load.getList();
                        }
                    }
                } catch (ProviderException e) {
                    e.printStackTrace();
                    obj = e.getExceptionObject();
                }

                return obj;
            }
        }.start();
    }
    /**
     * RadioGroup.setEnabled does not reach its children, so each button is enabled or disabled as
     * well.
     */
    private void setRadioGroupEnabled(boolean enabled) {
        mRadioGroup.setEnabled(enabled);
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            mRadioGroup.getChildAt(i).setEnabled(enabled);
        }
    }

    // 过滤选项的按钮组
    private void genSelectLayout(final List<CategoryInfo> list) {
        // Rebuilt from scratch: one horizontal RadioGroup per category followed by a divider, with
        // the first condition of each group checked.
        mSelectGroup.removeAllViews();
        final int categorySize = list.size();
        for (int j = 0; j < categorySize; j++) {
            RadioGroup groupItem = new RadioGroup(mActivity);
            groupItem.setOrientation(LinearLayout.HORIZONTAL);
            final List<ConditionInfo> condlist = list.get(j).getCategoryListOfCondition();
            final int conditionSize = condlist.size();
            for (int i = 0; i < conditionSize; i++) {
                RadioButton radioButton = (RadioButton) mActivity.getLayoutInflater().inflate(R.layout.select_radio_item, null);
                radioButton.setText(condlist.get(i).getConditionName());
                // Because ids equal indexes, checkedId maps straight back into condlist: with
                // conditions [All, Action, Comedy], checking Comedy gives checkedId 2 and stores
                // "Comedy" under that category id, while id 0 removes the category from the
                // filter.
                radioButton.setId(i); // 用索引号作为radioButton的ID
                // Checked before the listener is attached, so building the groups does not start a
                // load.
                radioButton.setChecked((i == 0));
                groupItem.addView(radioButton);
            }
            // Final copy of the loop index for use inside the listener.
            final int groupIdx = j;
            groupItem.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == 0) { // '全部'选项
                        selectMap.remove(list.get(groupIdx).getCategoryId());
                    } else {
                        selectMap.put(list.get(groupIdx).getCategoryId(), condlist.get(checkedId).getConditionName());
                    }
                    // 数据过滤选项
                    final MovieProvider.SelectMovieInfo selectInfo = new MovieProvider.SelectMovieInfo();
                    selectInfo.type = mType;
                    // This passes a copy of the map, so later filter changes do not affect a
                    // request still pending.
                    selectInfo.mapSelect = new HashMap<String, String>(selectMap);
                    // Disabled during the request; the completion re-enables it only if the view
                    // still exists.
                    mSelectGroup.setEnabled(false);
                    new AbsLoadDataHelp() {
                        @Override
                        public void loadDataCompleted(Object obj) {
                            // A null result is treated as a network failure, a MessageCode other
                            // than 200 is shown as a toast, and a 200 MessageCode leaves the list
                            // unchanged.
                            if (obj == null) {
                                if (mActivity != null)
                                    NetworkErrDialog.showNetworkErrDialog(getActivity());
                            } else if (obj instanceof MessageCode) {
                                MessageCode msg = (MessageCode) obj;
                                if (msg.getResponseCode() != 200) {
                                    if (mActivity != null) {
                                        LargeToast.makeText(mActivity, msg.toString(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                mMovieList = (List<DataMovieInfo>) obj;
                                if (mAdapter != null) {
                                    mAdapter.setList(mMovieList);
                                }
                            }
                            // 视图可能已在加载期间销毁
                            if (mSelectGroup != null) {
                                mSelectGroup.setEnabled(true);
                            }
                        }

                        @Override
                        public Object loadData() {
                            Object obj = null;
                            try {
                                // Set before every filter query; footer paging of filtered results
                                // goes through getDataMovieList without this call.
                                mProvider.selectMovieListLoad.setUpdate(true);
                                obj = mProvider.selectMovieListLoad.getList(selectInfo);
                            } catch (ProviderException e) {
                                e.printStackTrace();
                                obj = e.getExceptionObject();
                            }

                            return obj;
                        }
                    }.start();
                }
            });
            mSelectGroup.addView(groupItem);
            // 添加分隔线
            View view = new View(mActivity);
            // Full-width divider two pixels high between category groups.
            view.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 2));
            view.setBackgroundColor(0x003e4757);
            mSelectGroup.addView(view);
        }
    }

    private void Switch2Detail(DataMovieInfo movieInfo) {
        // Adds (not replaces) a DetailFragment over R.id.content with the movie under
        // DATA_TRANSLATE; the back-stack entry lets back return here, and commitAllowingStateLoss
        // avoids an exception if state was already saved.
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = new DetailFragment();
        Bundle bdl = new Bundle();
        bdl.putSerializable("DATA_TRANSLATE", movieInfo);
        fragment.setArguments(bdl);
        ft.add(R.id.content, fragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    // View Define
    private RadioGroup mRadioGroup;
    private CheckBox mMoreCheckBox;
    private LinearLayout mSelectGroup;

    // Global Define
    private int mType = 1; // 1 新片, 2 热片, 3 经典
    /**
     * Category id to chosen condition name, holding only non-first choices; an empty map means
     * unfiltered, which sends footer paging to the current tab's loader.
     */
    private Map<String, String> selectMap = new HashMap<String, String>();
}
