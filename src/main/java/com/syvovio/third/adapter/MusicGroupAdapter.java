package com.syvovio.third.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telritec.ott.phone.R;
import com.syvovio.third.domain.MediaGroup;

import java.util.ArrayList;
import java.util.List;

public class MusicGroupAdapter extends ArrayListAdapter<MediaGroup> {
    private ListView mListView;
    /**
     * Rows are built from a new list holding the same group references, so adding entries to or
     * removing entries from movieList later does not change what the adapter shows.
     */
    public MusicGroupAdapter(Activity context, List<MediaGroup> movieList, ListView listview) {
        super(context);
        mContext = context;
        mListView=listview;
        mList = new ArrayList<MediaGroup>();
        for (int i = 0; i < movieList.size(); i++) {
            mList.add(movieList.get(i));
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.music_group_item, null);
            holder = new ViewHolder();
            holder.mMusicName = (TextView) convertView.findViewById(com.garsaria.dlna.R.id.title);
            holder.mMusicDesc = (TextView) convertView.findViewById(R.id.desc);
           
            holder.mMusicImg = (ImageView) convertView.findViewById(com.garsaria.dlna.R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setMusicName(mList.get(position).getName());
        // The count is appended by string concatenation, so a group of 7 shows as 数量：7.
        holder.setMusicDesc("数量："+mList.get(position).getNum());
        return convertView;
    }

    /**
     * Caches the row's views so that recycled rows skip findViewById. The getters read back
     * whatever text the last bind set.
     */
    public class ViewHolder {
        TextView mMusicName;

        TextView mMusicDesc;
        ImageView mMusicImg;

        public void setMusicName(CharSequence ch) {
            mMusicName.setText(ch);
        }

        public String getMusicName() {
            return mMusicName.getText().toString();
        }

        public void setMusicDesc(CharSequence ch) {
            mMusicDesc.setText(ch);
        }

        public String getMusicDesc() {
            return mMusicDesc.getText().toString();
        }

    }

}
