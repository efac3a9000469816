/*
 * Shows one news item passed as a serialized NodeInfo under "news_detail": its title, start time,
 * a fixed source label and its summary. Nothing is shown for the item when the arguments or that
 * entry are missing.
 */
package com.telritec.epg.phone.activity.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.data.bean.common.NodeInfo;
import com.telritec.ott.phone.R;

public class HotMsgDetailFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        container.removeAllViews();
        View v=inflater.inflate(R.layout.epg_news_detail_layout,container,false);
        TextView txv=(TextView) v.findViewById(R.id.tv_title);
        txv.setText(getString(R.string.hot_detail));
        TextView txv_news_title = (TextView) v.findViewById(R.id.news_title);
        v.findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPress();
            }
        });
        TextView txv_news_time = (TextView) v.findViewById(R.id.news_time);
        TextView txv_news_from = (TextView) v.findViewById(R.id.news_from);
        TextView txv_news_content = (TextView) v.findViewById(R.id.news_content);
        if (getArguments() != null) {
            NodeInfo mInfo = (NodeInfo)getArguments().getSerializable("news_detail");
            if (mInfo != null){
                // Uses the full title when present and falls back to the brief one when it is
                // empty or null.
                txv_news_title.setText(TextUtils.isEmpty(mInfo.getTitleFull()) ? mInfo.getTitleBrief() : mInfo.getTitleFull());
                txv_news_time.setText(mInfo.getStartDateTime());
                // The source text is built from two string resources, not from the NodeInfo.
                txv_news_from.setText(getString(R.string.news_from) + getString(R.string.henacable));
                // Medium summary first, short summary when the medium one is empty.
                txv_news_content.setText(TextUtils.isEmpty(mInfo.getSummaryMedium()) ? mInfo.getSummaryShort() : mInfo.getSummaryMedium());
            }
        }
        // Consuming all touches stops them from reaching the page underneath.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        return v;
    }
}
