package com.telritec.epg.phone.activity.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telritec.ott.data.bean.common.NodeInfo;
import com.telritec.ott.phone.R;

import java.util.List;

/**
 * The hot-message news rows: poster, short title and start time of each node.
 */
public class NewsListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<NodeInfo> mList;

    public NewsListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setList(List<NodeInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.epg_news_layout_item, parent, false);
        }
        NodeInfo node = mList.get(position);
        ((TextView) convertView.findViewById(R.id.news_title)).setText(node.getTitleBrief());
        ((TextView) convertView.findViewById(R.id.news_date)).setText(node.getStartDateTime());
        Glide.with(mContext).load(node.getPosterUrl()).placeholder(com.telritec.ott.live.R.drawable.haibao_na)
                .into((ImageView) convertView.findViewById(R.id.news_img));
        return convertView;
    }
}
