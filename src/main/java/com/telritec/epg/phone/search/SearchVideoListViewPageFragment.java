/*
 * Shows one result tab: a grid of the items passed in the "wikis" argument. Tapping an item opens
 * VideoDetailsFragment in the parent fragment's child container. onCreateView sets up the grid and
 * its click listener. onActivityCreated then attaches an adapter with a hot limit of 0 and loads
 * the list, so clicks only work once mList has been set.
 */
package com.telritec.epg.phone.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.telritec.data.core.ItemData;
import com.telritec.data.core.SrvData;
import com.telritec.epg.phone.activity.fragment.VideoDetailsFragment;
import com.telritec.epg.phone.activity.fragment.adapter.EPGSubListAdapter;
import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.phone.R;

import java.util.List;

public class SearchVideoListViewPageFragment extends BaseFragment {

    private Activity mActivity;

    private EPGSubListAdapter mAdapter;

    private List<SrvData> mList;

    private GridView mGridView;

    private FragmentManager fm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.epg_gridview, container, false);
        mGridView = (GridView) contextView.findViewById(R.id.gridview);
        // The listener reads mList when clicked, not when created, so it uses the list loaded
        // later in onActivityCreated.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is converted to ItemData for the id that opens the details.
                Switch2Detail(mList.get(position).translate(ItemData.class));
            }
        });
        return contextView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An activity that is already set is kept.
        if (mActivity == null) {
            mActivity = getActivity();
        }
        fm = getFragmentManager();
        mAdapter = new EPGSubListAdapter(this);
        mAdapter.setHotLimit(0);
        mGridView.setAdapter(mAdapter);
        if (getArguments() != null) {
            // Unchecked cast of the serialized list, which SearchTabPageIndicatorAdapter stores as
            // a category's item list.
            mList = (List<SrvData>) getArguments().getSerializable("wikis");
        }
        if (mList != null) {
            mAdapter.setList(mList);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Adds, rather than replaces, VideoDetailsFragment on the parent fragment's child manager, in
     * the same container EPGSearchFragment uses. The back-stack entry is named after this class.
     * Unlike commitAllowingStateLoss in the parent, commit throws if the state has already been
     * saved.
     */
    private void Switch2Detail(ItemData srvData) {
        Fragment fragment = new VideoDetailsFragment();
        Bundle bdl = new Bundle();
        bdl.putString("DATA_TRANSLATE", srvData.getId());
        fragment.setArguments(bdl);

        FragmentTransaction ft = getParentFragment().getChildFragmentManager().beginTransaction();
        ft.add(com.telritec.ott.live.R.id.child, fragment);
        ft.addToBackStack(getClass().getSimpleName());
        ft.commit();
    }

}
