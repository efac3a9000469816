package com.syvovio.third.adapter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telritec.ott.phone.R;
import com.syvovio.third.domain.Video;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends ArrayListAdapter<Video> {
    private ListView mListView;

    /**
     * mList is a separate list of the same Video references, so later additions to movieList are
     * not shown.
     */
    public VideoListAdapter(Activity context, List<Video> movieList, ListView listview) {
        super(context);
        mContext = context;
        mListView = listview;
        mList = new ArrayList<Video>();
        for (int i = 0; i < movieList.size(); i++) {
            mList.add(movieList.get(i));
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.video_list_item, null);
            holder = new ViewHolder();
            holder.mMusicName = (TextView) convertView.findViewById(com.garsaria.dlna.R.id.title);
            holder.mMusicDesc = (TextView) convertView.findViewById(R.id.desc);
            holder.mImageView = (ImageView) convertView.findViewById(com.garsaria.dlna.R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setMusicName(mList.get(position).getName());
        holder.setMusicDesc(toTime(mList.get(position).getTime()));
        // With a null thumbnail the background is cleared.
        if (mList.get(position).getThumb() != null) {
            // The background is set on every bind so that a recycled row does not show the
            // previous video's thumbnail.
            holder.mImageView.setBackgroundDrawable(new BitmapDrawable(mList.get(position).getThumb()));
        } else {
            holder.mImageView.setBackgroundDrawable(null);
        }
      
       
        return convertView;
    }

    /**
     * Drops the sub-second remainder, then splits the time into hours, minutes and seconds; hours
     * appear only when nonzero. For example, 3,725,000 ms is 3725 s, so seconds = 3725 % 60 = 5,
     * totalMinutes = 62, hours = 1 and minutes = 2, giving "1:02:05". An input of 125,000 ms gives
     * "02:05".
     */
    public String toTime(long time) {

        // totalSeconds holds only the 0 to 59 leftover seconds, while totalMinutes counts every
        // minute, hours included.
        int totalSeconds = (int) ((time / 1000) % 60);
        int totalMinutes = (int) ((time / 1000) / 60);
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, totalSeconds);
        } else {
            return String.format("%02d:%02d", minutes, totalSeconds);
        }
    }

    public class ViewHolder {
        TextView mMusicName;

        TextView mMusicDesc;
        ImageView mImageView;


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
