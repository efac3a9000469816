package com.syvovio.third.adapter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telritec.ott.phone.R;
import com.syvovio.third.domain.MediaGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ImageGroupAdapter extends ArrayListAdapter<MediaGroup> {
    private int mScreenHight;
    /**
     * Holds one index from 0 to 2 per group, by position. It is fixed at construction, so a group
     * shows the same folder image each time it is rebound.
     */
    private int[] mFloderImageId;
    private int[] mFloderImage;

    public ImageGroupAdapter(Activity context, List<MediaGroup> photoList) {
        super(context);
        mContext = context;
        mList = new ArrayList<MediaGroup>();
        for (int i = 0; i < photoList.size(); i++) {
            mList.add(photoList.get(i));
        }
        WindowManager windowManager = mContext.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        mScreenHight = display.getHeight();
        mFloderImageId=new int[mList.size()];
        for(int i=0;i<mFloderImageId.length;i++){
            mFloderImageId[i]=random();
        }
        mFloderImage=new int[]{R.drawable.image_folder1,R.drawable.image_folder2,
                R.drawable.image_folder3};
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(
                    R.layout.image_group_item, null);
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, (int)(mScreenHight / 3.5));
            convertView.setLayoutParams(param);
            holder = new ViewHolder();
            holder.mShareImg = (ImageView) convertView.findViewById(com.garsaria.dlna.R.id.image);
            holder.mNumText=(TextView) convertView.findViewById(R.id.num);
            holder.mNameText=(TextView) convertView.findViewById(com.telritec.ott.live.R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mList.get(position).getThumb() != null) {
            holder.mShareImg.setBackgroundDrawable(new BitmapDrawable(mList.get(position).getThumb()));
        }else {
            // position must be below the group count at construction time, because mFloderImageId
            // was sized then.
            holder.mShareImg.setBackgroundResource(mFloderImage[mFloderImageId[position]]);
        }
        // A group holding 12 items shows "(12)".
        holder.mNumText.setText("("+mList.get(position).getNum()+")");
        holder.mNameText.setText(mList.get(position).getName());
        return convertView;
    }

    //返回随机的文件夹图片下标
    private int random(){
       // Creates a new Random on each call. nextInt(3) returns 0, 1 or 2, which matches the three
       // entries of mFloderImage.
       Random random=new Random();
       return random.nextInt(3);
    }
    public class ViewHolder {
        ImageView mShareImg;
        TextView mNumText;  //图片数量
        TextView mNameText; //分组名称

    }

}
