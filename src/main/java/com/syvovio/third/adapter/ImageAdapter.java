package com.syvovio.third.adapter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.telritec.ott.phone.R;
import com.syvovio.third.domain.Image;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends ArrayListAdapter<Image> {
    private int mScreenHight;

    public ImageAdapter(Activity context, List<Image> photoList) {
        super(context);
        mContext = context;
        mList = new ArrayList<Image>();
        for (int i = 0; i < photoList.size(); i++) {
            mList.add(photoList.get(i));
        }

        WindowManager windowManager = mContext.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // Read once here, so rows keep this height until a new adapter is built. Integer division
        // below gives 1920 / 5 = 384-pixel rows on a 1920-pixel screen.
        mScreenHight = display.getHeight();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(
                    R.layout.image_list_item, null);
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, mScreenHight / 5);
            convertView.setLayoutParams(param);
            holder = new ViewHolder();
            holder.mShareImg = (ImageView) convertView
                    .findViewById(com.garsaria.dlna.R.id.image);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With a null thumbnail the background is cleared.
        if (mList.get(position).getThumb() != null) {
            holder.mShareImg.setBackgroundDrawable(new BitmapDrawable(mList
                    .get(position).getThumb()));
        } else {
            holder.mShareImg.setBackgroundDrawable(null);
        }
        return convertView;
    }

    public class ViewHolder {
        ImageView mShareImg;

    }

}
