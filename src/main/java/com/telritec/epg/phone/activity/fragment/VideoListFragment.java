/*
 * Shows the videos tagged with one category. The category comes from the arguments and also serves
 * as the page title. It requests the first page of up to 60 entries carrying that tag through the
 * list loader, submitted via AvitApplication.singleSubmit. Every tag found across the results,
 * apart from the category itself, becomes a tab title after a leading "select all" entry, and
 * these titles drive a HorizontalScrollMenu through TabPageVideoListIndicatorAdapter.
 * onDestroyView sets isPause, so a result that arrives after the view is gone is ignored.
 */
package com.telritec.epg.phone.activity.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telritec.data.core.SrvData;
import com.telritec.data.core.UISrvData;
import com.telritec.epg.data.common.Wiki;
import com.telritec.epg.phone.activity.fragment.adapter.TabPageVideoListIndicatorAdapter;
import com.telritec.epg.provider.EPGProvider;
import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.ui.HorizontalScrollMenu;
import com.telritec.ott.common.ui.LargeToastDialog;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.phone.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VideoListFragment extends BaseFragment {

    public static final String TRANSLATE = "category";

    private String current_category;

    /**
     * Volatile because the background load reads it; once set by onDestroyView it is never cleared
     * here.
     */
    private volatile boolean isPause;

    private FragmentManager fm;
    private Activity mActivity;

    private HorizontalScrollMenu mHorizontalScrollMenu;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        container.removeAllViews();
        View v = inflater.inflate(R.layout.epg_horizonscroll_layout, container, false);
        v.findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With an empty back stack the activity is closed; otherwise only the top entry is
                // popped.
                if (fm.getBackStackEntryCount() == 0) {
                    mActivity.finish();
                } else {
                    getFragmentManager().popBackStack();
                }

            }
        });
        if (getArguments() != null) {
            current_category = getArguments().getString(TRANSLATE);
        }
        TextView txv = (TextView) v.findViewById(R.id.tv_title);
        txv.setText(current_category);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mActivity == null)
            mActivity = getActivity();
        fm = getFragmentManager();
        isPause = false;
        // Runs only after the activity exists, because the completion callback looks up the menu
        // view through mActivity.
        requestData();
    }

    @Override
    public void onDestroyView() {
        isPause = true;
        super.onDestroyView();
    }


    private void requestData() {
        // The tag is added later inside loadData, after the pause check, so the map holds three
        // keys by request time.
        final Map<String, Object> map = new HashMap<String, Object>(3);
        map.put("page", 1);
        map.put("pagesize", 60);
        AvitApplication.singleSubmit(new AbsLoadDataHelp() {
            @Override
            public void loadDataCompleted(Object obj) {
                if (mActivity != null && !isPause) {
                    if (obj == null) {
                        new LargeToastDialog(mActivity, com.telritec.epg.data.R.string.network_err, 0).show();
                    } else {
                        UISrvData data = (UISrvData) obj;
                        if (data.error.getCode() != 0) {
                            new LargeToastDialog(mActivity, data.error.getInfo(), 0)
                                    .show();
                        } else {
                            // Collects tags across all entries; the set keeps each tag once, so at
                            // most one element can equal the category. For example, entries tagged
                            // [Drama, Action] and [Drama] with category Drama give {Drama,
                            // Action}, and the tab titles become select-all then Action.
                            Set<String> sSet = new HashSet<>();
                            for (SrvData wiki : data.mList) {
                                String[] tags = ((Wiki) wiki).getTags();
                                if (tags != null && tags.length > 0)
                                    sSet.addAll(Arrays.asList(tags));
                            }
                            // HashSet iteration order is not defined, so apart from select-all
                            // leading, the tab order is not fixed.
                            ArrayList<String> temp_titles = new ArrayList<>(Arrays.asList(sSet.toArray(new String[0])));
                            for (int i = 0; i < temp_titles.size(); i++) {
                                if (current_category.equals(temp_titles.get(i))) {
                                    temp_titles.remove(i);
                                }
                            }
                            ArrayList<String> titles = new ArrayList<>();
                            // The select-all title is always first, so it is the leftmost tab.
                            titles.add(getResources().getString(R.string.select_all));
                            titles.addAll(temp_titles);
                            initGroup(titles);
                        }
                    }
                }
            }

            @Override
            public Object loadData() {
                // After the view is destroyed, no request is made and the callback's pause check
                // skips any UI work.
                if (isPause) {
                    return null;
                } else {
                    map.put("tag", current_category);
                    return EPGProvider.getInstance().EPGListLoad
                            .get(map);
                }
            }
        });
    }

    /**
     * Binds the collected titles to the menu; the adapter also gets the current category as its
     * tag.
     */
    private void initGroup(ArrayList<String> selects) {
        mHorizontalScrollMenu = (HorizontalScrollMenu) mActivity
                .findViewById(R.id.hsm_container);
        mHorizontalScrollMenu.setSwiped(false);
        mHorizontalScrollMenu.setTitleTab(8);
        mHorizontalScrollMenu.setCheckedBackground(Color
                .parseColor("#333E50"));
        TabPageVideoListIndicatorAdapter adapter = new TabPageVideoListIndicatorAdapter(
                getChildFragmentManager(), selects);
        adapter.setTag(current_category);
        mHorizontalScrollMenu.setAdapter(adapter);
    }

}
