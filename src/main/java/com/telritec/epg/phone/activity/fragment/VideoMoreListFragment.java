/*
 * Shows the "more" lists for one wiki entry inside the details page's frame. It reads the tag and
 * serialized WikiInfo from the arguments and builds a HorizontalScrollMenu through
 * TabPageVideoMoreIndicatorAdapter, giving it an "all" label and that tag. switch2VideoDetails
 * opens another entry by placing a new VideoDetailsFragment in the grandparent's child container
 * and adding it to the back stack.
 */
package com.telritec.epg.phone.activity.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telritec.epg.data.common.WikiInfo;
import com.telritec.epg.phone.activity.fragment.adapter.TabPageVideoMoreIndicatorAdapter;
import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.ui.HorizontalScrollMenu;
import com.telritec.ott.phone.R;

public class VideoMoreListFragment extends BaseFragment {

    public static final String TRANSKATE_TAG = "tag";
    public static final String TRANSKATE_ACTORS = "actors";
    public static final String TRANSKATE_WIKIINFO = "wikiInfo";

    private Activity mActivity;

    private String category;
    private WikiInfo mWikiInfo;

    private HorizontalScrollMenu mHorizontalScrollMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        container.removeAllViews();
        View v = inflater.inflate(R.layout.epg_horizenscroll_menu, container, false);
        Bundle nBundle = getArguments();
        if (nBundle != null) {
            category = nBundle.getString(TRANSKATE_TAG);
            // Both values stay null when no arguments were given, and they are passed to the
            // adapter as they are.
            mWikiInfo = (WikiInfo) nBundle.getSerializable(TRANSKATE_WIKIINFO);
        }

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mActivity == null)
            mActivity = getActivity();
        initView(mActivity);
    }

    /**
     * Looks up the menu through mActivity, so it must run after onActivityCreated has set that
     * field.
     */
    private void initView(Activity activity) {
        mHorizontalScrollMenu = (HorizontalScrollMenu) mActivity
                .findViewById(R.id.hrz_menu);
        mHorizontalScrollMenu.setSwiped(true);
        mHorizontalScrollMenu.setCheckedBackground(Color
                .parseColor("#333E50"));
        TabPageVideoMoreIndicatorAdapter moreIndicatorAdapter = new TabPageVideoMoreIndicatorAdapter(
                getChildFragmentManager(), mWikiInfo, getResources().getString(com.telritec.ott.live.R.string.move_list_all));
        moreIndicatorAdapter.setTag(category);
        mHorizontalScrollMenu.setAdapter(moreIndicatorAdapter);
    }

    public void switch2VideoDetails(final String wikiId) {
        Fragment fragment = new VideoDetailsFragment();
        Bundle bdl = new Bundle();
        bdl.putString(VideoDetailsFragment.DATA_TRANSLATE, wikiId);
        fragment.setArguments(bdl);
        // This fragment sits inside the details fragment, so the grandparent's child manager owns
        // the container shared with the details and actor pages.
        FragmentTransaction ft = getParentFragment().getParentFragment().getChildFragmentManager()
                .beginTransaction();
        ft.replace(com.telritec.ott.live.R.id.child, fragment);

        // The back-stack entry is named after this class's simple name.
        ft.addToBackStack(getClass().getSimpleName());
        ft.commitAllowingStateLoss();
    }
}
