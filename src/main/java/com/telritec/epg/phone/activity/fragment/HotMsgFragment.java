/*
 * Loads the hot-message categories in the background and turns them into a swipeable tab menu.
 * requestData starts the load; loadData asks the provider for the list and, on a
 * ProviderException, returns the exception's object instead. loadDataCompleted then branches on
 * the result type: null shows a network error, a MessageCode shows its message when the code is
 * not 200, and a list is passed to initGroup, which builds matching title and id lists for the tab
 * adapter. mActivity is cached in onActivityCreated and cleared in onDetach, and results are
 * dropped when it is null or the view is gone.
 */
package com.telritec.epg.phone.activity.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.epg.phone.activity.fragment.adapter.TabPageHotMsgIndicatorAdapter;
import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.ui.HorizontalScrollMenu;
import com.telritec.ott.common.ui.LargeToastDialog;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.common.NodeInfo;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.hotmsg.HotMsgProvider;
import com.telritec.ott.phone.R;

import java.util.ArrayList;
import java.util.List;

public class HotMsgFragment extends BaseFragment{
    private Activity mActivity;
    private HorizontalScrollMenu mHorizontalScrollMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        container.removeAllViews();
        View v = inflater.inflate(R.layout.epg_horizonscroll_layout, container, false);
        v.findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty back stack means this is the first page, so the activity is finished
                // instead.
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    mActivity.finish();
                } else {
                    getFragmentManager().popBackStack();
                }
            }
        });
        TextView txv = (TextView) v.findViewById(R.id.tv_title);
        txv.setText(R.string.title_infos);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mActivity == null) {
            mActivity = getActivity();
        }
        // Runs each time the activity is created, so a recreated view loads the categories again.
        requestData();
    }

    @Override
    public void onDetach() {
        mActivity = null;
        super.onDetach();
    }

    private void requestData() {
        new AbsLoadDataHelp() {

            @Override
            public void loadDataCompleted(Object obj) {
                // A reply that comes after the view is gone is dropped; a new view asks again.
                if (mActivity != null && getView() != null) {
                    if (obj == null) {
                        new LargeToastDialog(mActivity, com.telritec.epg.data.R.string.network_err, Toast.LENGTH_SHORT).show();
                    } else if (obj instanceof MessageCode) {
                        MessageCode msg = (MessageCode) obj;
                        // A code of 200 shows nothing, and no menu is built in either case for
                        // this branch.
                        if (msg.getResponseCode() != 200) {
                            new LargeToastDialog(mActivity, msg.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Anything that is not null or a MessageCode is taken to be the category
                        // list.
                        List<NodeInfo> headList = (List<NodeInfo>)obj;
                        initGroup(headList);
                    }
                }
            }

            @Override
            public Object loadData() {
                try {
                    // The provider call may throw ProviderException; its payload then travels to
                    // loadDataCompleted as the result.
                    return HotMsgProvider.getInstance().nodeInfosPrdLoad.getList(1);
                } catch (ProviderException e) {
                    e.printStackTrace();
                    return e.getExceptionObject();
                }
            }
        } . start();

    }

    private void initGroup(List<NodeInfo> headList) {
        // Found through the activity; loadDataCompleted calls this only while the view exists.
        mHorizontalScrollMenu = (HorizontalScrollMenu)mActivity.findViewById(R.id.hsm_container);
        mHorizontalScrollMenu.setSwiped(true);
        mHorizontalScrollMenu.setCheckedBackground(Color.parseColor("#333E50"));
        ArrayList<String> titles = new ArrayList<String>();
        ArrayList<String> ids = new ArrayList<String>();
        // titles and ids are filled in the same order, so index n in both describes the same
        // category, which the tab adapter relies on.
        for (NodeInfo nInfo : headList) {
            titles.add(nInfo.getName());
            ids.add(String.valueOf(nInfo.getId()));
        }
        // Uses the child fragment manager so the tab pages belong to this fragment rather than to
        // the activity.
        TabPageHotMsgIndicatorAdapter mTabPageIndicatorAdapter=new TabPageHotMsgIndicatorAdapter(getChildFragmentManager(), titles);
        mTabPageIndicatorAdapter.setTranslateDatas(ids);
        mHorizontalScrollMenu.setAdapter(mTabPageIndicatorAdapter);
    }

}
