/*
 * Shows a teleplay's details from a DataMovieInfo passed under "teleplay_detail": title, poster,
 * grade, directors, actors, summary and a grid of numbered episode buttons. onCreateView fills
 * every view and copies the episode list into mListData, which backs mAdapter. Tapping a button
 * starts PlayerActivityIOS with the tapped position and the same DataMovieInfo. fm and mActivity
 * are captured in onActivityCreated and used by the back button and by the player launch.
 */
package com.telritec.epg.phone.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.log.AvitLog;
import com.telritec.ott.phone.R;
import com.telritec.ott.player.PlayerActivityIOS;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class HotMsgTelePlayDetailsFragment extends BaseFragment {

    private Activity mActivity;
    private FragmentManager fm;
    public static final String DATA_TRANSLATE = "DATA_TRANSLATE";
    /**
     * Backing list of mAdapter; replaced only when the arguments carry a non-empty episode list.
     */
    List<DataMovieInfo> mListData = new ArrayList<DataMovieInfo>();
    private DataMovieInfo dataMovieInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        container.removeAllViews();
        View v = inflater.inflate(R.layout.epg_teleplay_detail_layout, container, false);
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        TextView mTitleTexView = (TextView) v.findViewById(R.id.tv_title);
        TextView mPointTexView = (TextView) v.findViewById(R.id.point);
        ImageView mImageView = (ImageView) v.findViewById(com.telritec.epg.data.R.id.imageView);
        TextView directorTextView = (TextView) v.findViewById(R.id.director);
        TextView actorTextView = (TextView) v.findViewById(R.id.actor);
        TextView desTextView = (TextView) v.findViewById(R.id.des);
        GridView mGridView = (GridView) v.findViewById(R.id.grdview_tel);
        // A fully transparent selector, so a pressed item shows no default highlight.
        mGridView.setSelector(new ColorDrawable(0));
        // mAdapter is a field initializer, so it already exists when this runs.
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid position is passed as the episode index, starting at 0 for the button
                // labelled 1.
                switchToPlayer(i, dataMovieInfo);
            }
        });
        v.findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fm is set in onActivityCreated; with an empty back stack the activity is
                // finished rather than popping a page.
                if (fm.getBackStackEntryCount() == 0) {
                    mActivity.finish();
                } else {
                    onBackPress();
                }
            }
        });
        if (getArguments() != null) {
            dataMovieInfo = (DataMovieInfo) getArguments().getSerializable("teleplay_detail");
            if (dataMovieInfo != null){
                mTitleTexView.setText(TextUtils.isEmpty(dataMovieInfo.getTitleFull()) ? dataMovieInfo.getTitleBrief() : dataMovieInfo.getTitleFull());
                String poster = dataMovieInfo.getPosterUrl();
                // The poster field may hold several URLs separated by ';' and only the first is
                // loaded; for example "a.jpg;b.jpg" becomes "a.jpg".
                if (poster.contains(";")) {
                    poster = poster.substring(0,poster.indexOf(";"));
                }
                AvitLog.d("teleplay",poster);
                Glide.with(this).load(poster).placeholder(com.telritec.ott.live.R.drawable.haibao_na).into(mImageView) ;
                mPointTexView.setText(dataMovieInfo.getGrade());
                String director = dataMovieInfo.getDirectors();
                if (TextUtils.isEmpty(director)) {
                    director = getString(R.string.no_data);
                } else {
                    // Each ';' separating names becomes two spaces, so "A;B" is shown as "A  B";
                    // an empty value shows the no-data text.
                    if (director.contains(";")) {
                        director = director.replace(";","  ");
                    }
                }
                directorTextView.setText(getString(R.string.teleplay_director) + director);
                String actor = dataMovieInfo.getActors();
                if (TextUtils.isEmpty(actor)) {
                    actor = getString(R.string.no_data);
                } else {
                    if (actor.contains(";")) {
                        actor = actor.replace(";","  ");
                    }
                }
                actorTextView.setText(getString(R.string.teleplay_actor) + actor);
                // Medium summary first, then the short one, and the no-data text when both are
                // empty.
                String desText = TextUtils.isEmpty(dataMovieInfo.getSummaryMedium()) ? dataMovieInfo.getSummaryShort() : dataMovieInfo.getSummaryMedium();
                if (TextUtils.isEmpty(desText)) {
                    desText = getString(R.string.no_data);
                }
                desTextView.setText(getString(R.string.short_des) + desText);
                if (dataMovieInfo != null ){
                    // An empty or missing episode list leaves the grid with no buttons.
                    if (dataMovieInfo.getListOfMovie() != null && dataMovieInfo.getListOfMovie().size() > 0){
                        mListData.clear();
                        mListData.addAll(dataMovieInfo.getListOfMovie());
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
        return v;
    }

    /**
     * One button per episode; the view is built in code rather than inflated.
     */
    BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mListData == null ? 0 : mListData.size();
        }

        @Override
        public Object getItem(int i) {
            return mListData == null ? 0 : mListData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextView textView;
            if (view == null) {
                textView = new TextView(getActivity());
                // densityDpi * 36 / 160 converts 36 dp to pixels; at 480 dpi that gives 108 px, so
                // each button is a square.
                textView.setLayoutParams(new AbsListView.LayoutParams(getResources().getDisplayMetrics().densityDpi * 36 / 160, getResources().getDisplayMetrics().densityDpi * 36 / 160));
                textView.setPadding(10, 10, 10, 10);
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundResource(R.drawable.play_btn_shape);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else {
                // A recycled view is reused as is and only its label is changed.
                textView = (TextView) view;
            }
            // Labels are 1-based: position 0 shows "1".
            textView.setText(String.valueOf(i + 1));
            return textView;
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mActivity == null) {
            mActivity = getActivity();
        }
        // Cached here for the back button's back-stack check in onCreateView's click listener.
        fm = getFragmentManager();
    }

    /**
     * 跳转播放页面
     *
     * @param index
     * @param mDataProgram
     */
    private void switchToPlayer(int index, DataMovieInfo mDataProgram) {
        // The player receives the tapped index and the whole movie info in one VideoInfo under
        // "VIDEO_INFO", plus a boolean extra set to true.
        PlayerActivityIOS.VideoInfo videoInfo = new PlayerActivityIOS.VideoInfo();
        videoInfo.index = index;
        videoInfo.movieInfo = mDataProgram;
        Intent intent = new Intent(mActivity, PlayerActivityIOS.class);
        intent.putExtra("VIDEO_INFO", videoInfo);
        intent.putExtra("FROM_POHNE", true);
        mActivity.startActivity(intent);
    }

}
