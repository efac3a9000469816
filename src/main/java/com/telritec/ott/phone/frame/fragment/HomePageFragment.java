/*
 * Builds a phone home screen with a looping header gallery of featured items above a vertical
 * stack of category rows, each row a horizontal poster grid, all fed by HomeProvider. onCreateView
 * inflates the layout and wires the search and back buttons. onActivityCreated then creates two
 * ImageFetchers, one sized for the header and one for posters, before initHeadWidget and
 * initSubWidget look up views through the host activity and start their loads. Each load's
 * completion callback shows an error dialog for null, a toast for a non-200 MessageCode, or fills
 * the adapters. Item clicks stack DetailFragment on top, "more" swaps in MovieListFragmentNew, and
 * the pause, resume and destroy callbacks stop, restart, flush and close the fetchers.
 */
package com.telritec.ott.phone.frame.fragment;

import android.annotation.SuppressLint;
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
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.util.ImageCache;
import com.android.bitmapfun.util.ImageFetcher;
import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.dialog.NetworkErrDialog;
import com.telritec.ott.common.ui.DotView;
import com.telritec.ott.common.ui.ImageGallery;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.common.utils.BeanCopyProperties;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.data.bean.common.NodeInfo;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.home.HomeProvider;
import com.telritec.ott.log.AvitLog;
import com.telritec.ott.phone.R;
import com.telritec.ott.phone.recommend.adapter.HomeHeadAdapter;
import com.telritec.ott.phone.recommend.adapter.SubListAdapter;
import com.telritec.ott.phone.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Views are found with mActivity.findViewById rather than on this fragment's root, so they must be
 * reachable from the activity by the time onActivityCreated runs.
 */
public class HomePageFragment extends BaseFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mActivity is null on first creation and after onDestroy, so it is refilled from
        // getActivity only then.
        if (mActivity == null)
            mActivity = getActivity();
        // fm must be set here, before any click, because getColumnView and Switch2Detail both
        // begin their transactions on it.
        fm = getFragmentManager();
        AvitLog.i(LOG_TAG, fm.toString());
        // Both fetchers below receive this same params object.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(mActivity,
                ".thumbs");
        cacheParams.setMemCacheSizePercent(0.3f);// Set memory cache to 30% of
                                              // app memory
        // The ImageFetcher takes care of loading images into our ImageView
        // children asynchronously
        if (fetcherHead == null) {
            // The header target is the full screen width by width/1.35, e.g. 1080 px wide gives
            // 1080 / 1.35 = 800 px high.
            fetcherHead = new ImageFetcher(mActivity,
                    AvitApplication.getWidth(),
                    (int) (AvitApplication.getWidth() / 1.35f));
            fetcherHead.addImageCache(fm, cacheParams);
            fetcherHead.setLoadingImage(R.drawable.na_big);
            fetcherHead.setImageFadeIn(true);
            fetcherHead.setReflect(false);
        }

        // The null checks matter because onDestroy nulls both fetchers, so a later
        // onActivityCreated builds fresh ones.
        if (fetcherSub == null) {
            fetcherSub = new ImageFetcher(mActivity,
                    AvitApplication.getPhoneImageWidth(),
                    AvitApplication.getPhoneImageHeight());
            fetcherSub.addImageCache(fm, cacheParams);
            fetcherSub.setLoadingImage(R.drawable.haibao_na);
            fetcherSub.setImageFadeIn(true);
        }

        // Stored for getColumnView, which inflates one column layout per category.
        mInflater = getLayoutInflater(savedInstanceState);
        // Must run after the fetchers exist, since initHeadWidget hands fetcherHead to the header
        // adapter.
        initHeadWidget();
        initSubWidget();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (container != null) {
            // Clears whatever the container already holds before inflating; attachToRoot is false
            // so the fragment machinery attaches the returned view itself.
            container.removeAllViews();
        }
        View v = inflater.inflate(R.layout.home_page_layout, container, false);
        v.findViewById(R.id.ibtn_search).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent it = new Intent(getActivity(),
                                SearchActivity.class);
                        startActivity(it);
                    }
                });
        // The back button is shown in place of the logo, and it finishes the whole host activity
        // rather than popping a fragment.
        v.findViewById(R.id.ibtn_back).setVisibility(View.VISIBLE);
        v.findViewById(R.id.iv_logo).setVisibility(View.GONE);
        v.findViewById(R.id.ibtn_back).setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.finish();
                    }
                });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Undoes the exit flag set in onPause; rebinding the adapters re-requests images whose
        // loads were cut short while paused.
        fetcherHead.setExitTasksEarly(false);
        mHeadAdapter.notifyDataSetChanged();

        fetcherSub.setExitTasksEarly(false);

        // Only the adapters registered by getColumnView are refreshed, so columns built from empty
        // lists never appear here.
        for (SubListAdapter adapter : subListAdapters) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unpausing first lets any waiting image work see the exit flag and end, and flushCache
        // then writes pending cache entries out.
        fetcherHead.setPauseWork(false);
        fetcherHead.setExitTasksEarly(true);
        fetcherHead.flushCache();

        fetcherSub.setPauseWork(false);
        fetcherSub.setExitTasksEarly(true);
        fetcherSub.flushCache();
    }

    @Override
    public void onDestroy() {
        // Each cache is closed before its fetcher reference is dropped.
        fetcherHead.closeCache();
        fetcherHead = null;
        fetcherSub.closeCache();
        fetcherSub = null;
        if (mHeadAdapter != null) {
            mHeadAdapter.release();
            mHeadAdapter = null;
        }
        super.onDestroy();

        // Nulling mActivity and layoutCol makes any load that completes after destruction return
        // early from loadDataCompleted.
        subListAdapters.clear();
        mGallery = null;
        layoutCol = null;
        mActivity = null;
    }

    private void initSubWidget() {
        layoutCol = (LinearLayout) mActivity.findViewById(R.id.homeLayout);
        // loadData returns either the category map or the exception object, and loadDataCompleted
        // branches on which of these it got.
        new AbsLoadDataHelp() {
            @Override
            public Object loadData() {
                Object o;
                try {
                    Map<String, List<DataMovieInfo>> map = HomeProvider.getInstance().getSubList();
                    o = map;
                } catch (ProviderException e) {
                    e.printStackTrace();
                    // On failure the exception's object is returned instead, so the completion
                    // branch may see null, a MessageCode or another object.
                    o = e.getExceptionObject();
                }
                return o;
            }

            @SuppressWarnings("unchecked")
            @Override
            public void loadDataCompleted(Object obj) {
                // Guards against the load finishing after onDestroy cleared these fields.
                if (mActivity == null || layoutCol == null)
                    return;
                if (obj == null) {
                    NetworkErrDialog.showNetworkErrDialog(getActivity());
                } else if (obj instanceof MessageCode) {
                    MessageCode msg = (MessageCode) obj;
                    // A MessageCode with response code 200 is silently ignored.
                    if (msg.getResponseCode() != 200)
                        LargeToast.makeText(mActivity, msg.getMessage(),
                                Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, List<DataMovieInfo>> map = (Map<String, List<DataMovieInfo>>) obj;
                    // The map is keyed by these localized titles, and the array order fixes the
                    // top-to-bottom order of the rows.
                    String[] arr = new String[] {
                            getResources().getString(R.string.main_free),
                            getResources().getString(R.string.main_online),
                            getResources().getString(R.string.main_esp),
                            getResources().getString(R.string.main_2_cartoon),
                            getResources().getString(R.string.main_2_ter),
                            getResources().getString(R.string.main_2_hd) };
                    for (int i = 0; i < arr.length; i++) {
                        if (null != layoutCol) {
                            // A category missing from the map or holding an empty list makes
                            // getColumnView return null, so no row is added.
                            View v = getColumnView(arr[i], map.get(arr[i]), i);
                            if (null != v)
                                layoutCol.addView(v,
                                        new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                    }
                }
            }
        }.start();
    }

    private void initHeadWidget() {
        // Header text and dots are updated from the gallery's selection listener below.
        mTextView = (TextView) mActivity.findViewById(R.id.textView);
        mDotView = (DotView) mActivity.findViewById(R.id.dotView);

        if (mHeadAdapter == null)
            mHeadAdapter = new HomeHeadAdapter();

        mHeadAdapter.setImageFetcher(fetcherHead);
        mGallery = (ImageGallery) mActivity.findViewById(R.id.headGallery);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mGallery.getLayoutParams();
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        // The gallery is sized to width/1.37, e.g. 1080 / 1.37 gives 788 px, a little shorter than
        // the 800 px the header fetcher targets.
        params.height = (int) (AvitApplication.getWidth() / 1.37f);
        mGallery.setLayoutParams(params);
        if (mGallery != null) {
            mGallery.setAdapter(mHeadAdapter);
            mGallery
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {
                            // Positions are reduced modulo the list size so the gallery can keep
                            // scrolling past the end, e.g. 5 items and position 12 give index 2.
                            NodeInfo node = headList.get(position
                                    % headList.size());
                            // Matching properties are copied into a DataMovieInfo, and the year is
                            // parsed separately from NodeInfo's string; if parsing fails the stack
                            // trace is printed and the detail screen still opens.
                            DataMovieInfo info = BeanCopyProperties.copy(
                                    DataMovieInfo.class, node);
                            try {
                                info.setYear(Integer.parseInt(node.getYear()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Switch2Detail(info);
                        }
                    });
            mGallery
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent,
                                View view, int position, long id) {
                            // The size check avoids a modulo by zero when the header list came
                            // back empty.
                            if (headList.size() > 0) {
                                mTextView.setText(headList.get(
                                        position % headList.size()).getTitleBrief());
                                mDotView.setCurIndex(position % headList.size());
                            }
                        }

                        public void onNothingSelected(AdapterView<?> parent) {

                        }

                    });
        }
        if (mDotView != null) {
            // Supplies the selected and unselected dot drawables.
            mDotView.setDotImg(R.drawable.dot_sel, R.drawable.dot);
        }

        new AbsLoadDataHelp() {
            @Override
            public Object loadData() {
                Object list;
                try {
                    list = HomeProvider.getInstance().headListLoad.getList();
                } catch (ProviderException e) {
                    e.printStackTrace();
                    list = e.getExceptionObject();
                }
                return list;
            }

            @SuppressWarnings("unchecked")
            @Override
            public void loadDataCompleted(Object obj) {
                // Returns early once onDestroy has released the adapter or the activity reference.
                if (mActivity == null || mHeadAdapter == null)
                    return;

                if (obj == null) {
                    NetworkErrDialog.showNetworkErrDialog(getActivity());
                } else if (obj instanceof MessageCode) {
                    MessageCode msg = (MessageCode) obj;
                    if (msg.getResponseCode() != 200)
                        LargeToast.makeText(mActivity, msg.getMessage(),
                                Toast.LENGTH_SHORT).show();
                } else {
                    // Kept in headList because the click and selection listeners index into it
                    // with the modulo rule.
                    headList = (List<NodeInfo>) obj;
                    mHeadAdapter.setList(headList);
                    if (mDotView != null)
                        mDotView.setDotCount(headList.size());
                }
            }
        }.start();
    }
    /**
     * Returns null when the list is null or empty, so the caller skips that category.
     */
    @SuppressLint("NewApi")
    private View getColumnView(final String name,
            final List<DataMovieInfo> list, int i) {
        RelativeLayout layout = null;
        if (list != null && list.size() > 0) {
            layout = (RelativeLayout) mInflater.inflate(R.layout.home_column,
                    null);
            TextView textView = (TextView) layout.findViewById(R.id.textView);
            textView.setText(name);

            GridView gridView = (GridView) layout
                    .findViewById(R.id.home_col_list_view);
            // At most 8 columns are used, e.g. 12 items give 8 columns, while the adapter still
            // receives the whole list.
            int len = 0;
            if (list != null) {
                if (list.size() > 8) {
                    len = 8;
                } else {
                    len = list.size();
                }
            }
            gridView.setNumColumns(len);
            // The width leaves a gap before, between and after the posters, e.g. 3 columns give 3
            // image widths plus 4 gaps.
            gridView.setLayoutParams(new LinearLayout.LayoutParams(
                    AvitApplication.getPhoneImageWidth() * len
                            + (len + 1) * AvitApplication.IMAGE_HORIZONTAL_GAP,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            SubListAdapter adapter = null;
            adapter = new SubListAdapter(list);
            adapter.setImageFetcher(fetcherSub);
            gridView.setAdapter(adapter);
            // Registered so onResume can refresh this row's images.
            subListAdapters.add(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // Unlike the header, positions index the list directly with no modulo.
                    Switch2Detail(list.get(position));
                }
            });

            ImageButton iv_more = (ImageButton) layout
                    .findViewById(R.id.iv_more);
            iv_more.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The node id is looked up by the display title, and both are passed as
                    // strings under the NODE_ID and TITLE_ID keys.
                    int node_id = HomeProvider.getInstance().getNodeId(name);

                    FragmentTransaction ft = fm.beginTransaction();
                    Fragment fragment = new MovieListFragmentNew();
                    Bundle bdl = new Bundle();
                    bdl.putString("NODE_ID", "" + node_id);
                    bdl.putString("TITLE_ID", name);
                    fragment.setArguments(bdl);
                    // Replace plus the back stack entry means the back key restores this home
                    // screen.
                    ft.replace(R.id.content, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });
        }
        return layout;
    }

    /**
     * add keeps the home view underneath the detail screen, and commitAllowingStateLoss lets a
     * click that lands after state is saved still go through instead of throwing.
     */
    private void Switch2Detail(DataMovieInfo movieInfo) {
        Fragment fragment = new DetailFragment();
        Bundle bdl = new Bundle();
        bdl.putSerializable("DATA_TRANSLATE", movieInfo);
        fragment.setArguments(bdl);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.content, fragment);
        ft.addToBackStack(getClass().getName());
        ft.commitAllowingStateLoss();
    }

    private Activity mActivity;
    private ImageGallery mGallery;
    private TextView mTextView;
    private DotView mDotView;
    /**
     * Filled by getColumnView and emptied in onDestroy.
     */
    private ArrayList<SubListAdapter> subListAdapters = new ArrayList<SubListAdapter>();
    private LayoutInflater mInflater;
    private LinearLayout layoutCol;
    private HomeHeadAdapter mHeadAdapter;
    /**
     * Null until the header load succeeds.
     */
    private List<NodeInfo> headList;
    private ImageFetcher fetcherHead;
    private ImageFetcher fetcherSub;
    private FragmentManager fm;
}
