/*
 * Builds a news row for each NodeInfo in the list that CoreBaseAdapter holds, inflating a new row
 * only when there is none to reuse. Each row is filled with the node's title and start time, and
 * Glide loads the poster into it.
 */
package com.telritec.epg.phone.activity.fragment.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telritec.ott.data.bean.common.NodeInfo;
import com.telritec.ott.phone.R;
import com.telritec.ui.core.adapter.CoreBaseAdapter;

/**
 * The hot-message news rows: poster, short title and start time of each node.
 */
public class NewsListAdapter extends CoreBaseAdapter<NodeInfo> {
    private LayoutInflater mInflater;

    public NewsListAdapter(FragmentActivity activity) {
        super(activity);
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled in full below, so no text or image from its earlier position
        // stays behind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.epg_news_layout_item, parent, false);
        }
        NodeInfo node = mList.get(position);
        ((TextView) convertView.findViewById(R.id.news_title)).setText(node.getTitleBrief());
        ((TextView) convertView.findViewById(R.id.news_date)).setText(node.getStartDateTime());
        // Glide is bound to the context from mContext, and the placeholder shows until the poster
        // loads. Loading into a reused ImageView replaces that view's earlier request.
        Glide.with(mContext.get()).load(node.getPosterUrl()).placeholder(com.telritec.ott.live.R.drawable.haibao_na)
                .into((ImageView) convertView.findViewById(R.id.news_img));
        return convertView;
    }
}
