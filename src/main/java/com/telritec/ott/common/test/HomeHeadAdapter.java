/*
 * Feeds a gallery with one image view per raw resource id in resourceIds, each sized to a quarter
 * of the screen width. The constructor fixes that width once. getView decodes the resource into a
 * reflected bitmap only when it creates a new view, keeps the bitmap in the view's tag and sets it
 * as the image on every call.
 */
package com.telritec.ott.common.test;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.ui.GalleryImageView;
import com.telritec.ott.common.utils.BitmapTools;

import java.io.InputStream;

public class HomeHeadAdapter extends BaseAdapter {
    private Activity mContext;
    private int screen_width;
    
    /**
     * Adding 0.5 before the cast rounds to the nearest pixel: a width of 1002 gives 250.5 + 0.5 =
     * 251, while 1000 gives 250.5, cut to 250.
     */
    public HomeHeadAdapter(Activity con){
        this.mContext = con;
        
        //获得屏幕宽度
        screen_width = AvitApplication.getWidth();
        
        // 设置每一张图片的宽度为屏幕宽度的1/4
        screen_width = (int)(screen_width / 4.0 + 0.5);
    }
    
    /**
     * getCount and getItem read this array, so the gallery has exactly as many items as ids listed
     * here; getItem returns the id boxed as an Integer.
     */
    int[] resourceIds = new int[] {};

    @Override
    public int getCount() {
        return resourceIds.length;
    }

    @Override
    public Object getItem(int position) {
        return resourceIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view passed back as convertView keeps showing the bitmap already stored in
        // its tag. The view's height is taken from the decoded bitmap.
        if (convertView == null) {
            convertView = new GalleryImageView(this.mContext);
            Resources res = this.mContext.getResources();
            InputStream is = res.openRawResource(resourceIds[position]);
            Bitmap bitmap = BitmapTools.createReflectedBitmap(is, screen_width, 0, 0.5f);
            convertView.setTag(bitmap);
            convertView.setLayoutParams(new Gallery.LayoutParams(screen_width, bitmap.getHeight()));
        }
        if(convertView.getTag() != null){
            ((GalleryImageView)convertView).setImageBitmap((Bitmap)convertView.getTag());
        }
        return convertView;
    }
    
    
}
