/*
 * Shows an actor's detail page: the title comes from the fragment arguments, then two background
 * loads fetch the actor's profile by "id" and a list of related items by "actorId" and
 * "actorName". Each load's completion checks that mActivity is still set, shows a toast on a null
 * result or a non-zero error code, and otherwise stores the result in a field and posts a message
 * to mHandler, which writes it into the views. The order matters: onCreateView reads the
 * arguments, onActivityCreated caches the activity, finds the views and starts both loads, and
 * onDetach clears the activity and any pending messages. Tapping a grid item opens
 * VideoDetailsFragment inside the parent fragment's child fragment manager.
 */
package com.telritec.epg.phone.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.data.core.ItemData;
import com.telritec.data.core.SrvData;
import com.telritec.data.core.UISrvData;
import com.telritec.epg.data.common.ActorInfo;
import com.telritec.epg.data.getactorbyid.GetActorById;
import com.telritec.epg.phone.activity.fragment.adapter.EPGSubListAdapter;
import com.telritec.epg.provider.EPGProvider;
import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.ui.LargeToastDialog;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.phone.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActorsDetailsFragment extends BaseFragment {
    /**
     * Argument keys read in onCreateView; a caller must put the actor name and id under them
     * before the fragment is shown.
     */
    public static final String TRANSLATE_NAME = "translate_actor_name";
    public static final String TRANSLATE_ID = "translate_actor_id";

    /**
     * Message codes for mHandler: UPDATE_UI_UP fills the header from mActorInfo, and
     * UPDATE_UI_DOWN hands mSrvDatas to the grid adapter.
     */
    private static final int UPDATE_UI_UP = 0;
    private static final int UPDATE_UI_DOWN = 1;

    private TextView mActor_Title;
    private ImageView mActor_img;
    private TextView mActor_des;
    private GridView mGridView;
    private Activity mActivity;
    private String actor_id;
    private String actor_name;
    private ActorInfo mActorInfo;
    private EPGSubListAdapter mActorAdapter;
    /**
     * Replaced as a whole by the second load's result; the item click listener looks positions up
     * in this list, so it must be the same list the adapter was last given.
     */
    private List<SrvData> mSrvDatas = new ArrayList<SrvData>();
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_UI_UP:
                    if (mActorInfo != null) {
                        mActor_Title.setText(mActorInfo.getTitle());
                        Glide.with(mActivity).load(mActorInfo.getCover()).into(mActor_img);
                        mActor_des.setText(mActorInfo.getContent());
                    }
                    break;
                case UPDATE_UI_DOWN:
                    if (mSrvDatas != null){
                        mActorAdapter.setList(mSrvDatas);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears the container first, so this page replaces whatever the container was showing.
        container.removeAllViews();
        View v = inflater.inflate(R.layout.epg_actor_layout,container,false);
        // Consuming every touch keeps taps from falling through to the views under this page.
        v. setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        mActor_Title = (TextView) v.findViewById(R.id.tv_title);
        v.findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing on the back stack, going back closes the whole activity instead of
                // popping a page.
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    mActivity.finish();
                } else {
                    getFragmentManager().popBackStack();
                }
            }
        });
        // Both loads use these values, so the arguments must be set; without the id key the
        // requests carry null.
        actor_id = getArguments().getString(TRANSLATE_ID);
        actor_name = getArguments().getString(TRANSLATE_NAME);
        mActor_Title.setText(actor_name);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is cached while attached and is used by the callbacks to decide whether a
        // result may still be shown.
        if (mActivity == null){
            mActivity = getActivity();
        }
        // initView finds its views through the activity, so it has to run after this fragment's
        // view is attached, which is why it is called here rather than in onCreateView.
        initView(mActivity);
        requestData(actor_id);
    }

    @Override
    public void onDetach() {
        mActivity = null;
        // Drops any queued UPDATE_UI messages so no view update runs after the fragment has left
        // its activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDetach();
    }

    private void requestData(String id) {
        EPGProvider.getInstance().EPGActorDetailLoad.setUpdate(true);
        AvitApplication.submit(new AbsLoadDataHelp() {
            @Override
            public void loadDataCompleted(Object result) {
                // A result that arrives after onDetach finds mActivity null and is discarded
                // without a toast.
                if (mActivity != null){
                    if (result == null) {
                        new LargeToastDialog(mActivity, com.telritec.epg.data.R.string.network_err, Toast.LENGTH_SHORT).show();
                    } else {
                        UISrvData data = (UISrvData)result;
                        // Any code other than 0 is treated as a failure and its info text is shown
                        // instead of data.
                        if (data.error.getCode() != 0) {
                            new LargeToastDialog(mActivity, data.error.getInfo(), Toast.LENGTH_SHORT).show();
                        } else {
                            // The payload of a successful reply is cast to GetActorById; the
                            // header is filled later, on the handler's thread.
                            mActorInfo = ((GetActorById)data.object).getActorInfo();
                            mHandler.sendEmptyMessage(UPDATE_UI_UP);
                        }
                    }
                }
            }

            @Override
            public Object loadData() {
                Map<String, Object> map = new HashMap<>();
                map.put("id",actor_id);
                return EPGProvider.getInstance().EPGActorDetailLoad.get(map);
            }
        });
        EPGProvider.getInstance().EPGLookBackActorWikilLoad.setUpdate(true);
        AvitApplication.submit(new AbsLoadDataHelp() {
            @Override
            public void loadDataCompleted(Object result) {
                if (mActivity != null) {
                    if (result == null) {
                        new LargeToastDialog(mActivity, com.telritec.epg.data.R.string.network_err, Toast.LENGTH_SHORT).show();
                    } else {
                        UISrvData data = (UISrvData)result;
                        if (data.error.getCode() != 0) {
                            new LargeToastDialog(mActivity, data.error.getInfo(), Toast.LENGTH_SHORT).show();
                        } else {
                            // The whole list reference is swapped, so the click listener and the
                            // adapter both see the new items.
                            mSrvDatas = data . mList;
                            mHandler.sendEmptyMessage(UPDATE_UI_DOWN);
                        }
                    }
                }
            }

            @Override
            public Object loadData() {
                Map<String, Object> map = new HashMap<>();
                map.put("actorId",actor_id);
                map.put("actorName",actor_name);
                return EPGProvider.getInstance().EPGLookBackActorWikilLoad.get(map);
            }
        });
    }

    private void initView(Activity activity) {
        // These lookups go through the activity, not the inflated view; they only succeed while
        // this fragment's view is part of the activity's hierarchy.
        mActor_img = (ImageView)mActivity.findViewById(R.id.epg_actor_img);
        mActor_des = (TextView)mActivity.findViewById(R.id.epg_actor_des);
        mGridView = (GridView)activity.findViewById(R.id.actor_detail_gridview);

        mActorAdapter = new EPGSubListAdapter(this);
        mGridView.setAdapter(mActorAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int postion, long l) {
                // The tapped position indexes mSrvDatas, and that item is converted to ItemData to
                // get the id passed on to the video page.
                switch2VideoDetails(mSrvDatas.get(postion).translate(ItemData.class).getId());
            }
        });
    }

    private void switch2VideoDetails(String wikiId) {
        Fragment mFragment = new VideoDetailsFragment();
        Bundle bdl = new Bundle();
        bdl.putString("DATA_TRANSLATE", wikiId);
        mFragment.setArguments(bdl);

        // Requires this fragment to live inside a parent fragment; the new page replaces the
        // parent's child container and is pushed on the back stack under this fragment's string
        // form, so back returns here.
        FragmentTransaction ft = getParentFragment().getChildFragmentManager().beginTransaction();
        ft.replace(com.telritec.ott.live.R.id.child, mFragment);
        ft.addToBackStack(this.toString());
        // Allows the commit even after state has been saved, at the cost of the transaction being
        // lost if the state is restored.
        ft.commitAllowingStateLoss();
    }
}
