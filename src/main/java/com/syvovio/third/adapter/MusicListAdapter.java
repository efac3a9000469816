package com.syvovio.third.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telritec.ott.phone.R;
import com.syvovio.third.domain.Music;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends ArrayListAdapter<Music> {
    private ListView mListView;

    /**
     * Rows come from a new list of the same Music references, so later additions to or removals
     * from movieList are not seen.
     */
    public MusicListAdapter(Activity context, List<Music> movieList, ListView listview) {
        super(context);
        mContext = context;
        mListView = listview;
        mList = new ArrayList<Music>();
        for (int i = 0; i < movieList.size(); i++) {
            mList.add(movieList.get(i));
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.music_list_item, null);
            holder = new ViewHolder();
            holder.mMusicName = (TextView) convertView.findViewById(com.garsaria.dlna.R.id.title);
            holder.mMusicDesc = (TextView) convertView.findViewById(R.id.desc);
            holder.mMusicImg = (ImageView) convertView.findViewById(com.garsaria.dlna.R.id.image);
            holder.mMusicIcon = (ImageView)convertView.findViewById(com.garsaria.dlna.R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        holder.setMusicName(mList.get(position).getName());
        // A stored value of "<unknown>" is replaced by 未知 and any other text is shown as it is.
        // getActors must not return null, because equals is called on its result.
        if(!mList.get(position).getActors().equals("<unknown>")){
            holder.setMusicDesc(mList.get(position).getActors());
        }
        else {
            holder.setMusicDesc("未知");
        }
        // Only an isPlay value of 1 shows the icon. Any other value hides it, and GONE also frees
        // its layout space.
        if(mList.get(position).getIsPlay()==1){
            holder.mMusicIcon.setVisibility(View.VISIBLE);
        }else{
            holder.mMusicIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * The holder's setters write directly to the cached views, and its getters return the text
     * from the most recent bind.
     */
    public class ViewHolder {
        TextView mMusicName;

        TextView mMusicDesc;
        ImageView mMusicImg;
        ImageView mMusicIcon;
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
