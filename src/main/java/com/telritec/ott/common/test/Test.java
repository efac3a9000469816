/*
 * Background task that loads one image through ImageLoader and puts it into an ImageView held only
 * weakly. The constructors keep the URL text before the first ";" and the requested width.
 * doInBackground fetches the bitmap off the main thread, and onPostExecute sets it on the view if
 * both the bitmap and the view still exist.
 */
package com.telritec.ott.common.test;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.telritec.ott.common.utils.ImageLoader;
import com.telritec.ott.log.AvitLog;

import java.lang.ref.WeakReference;

public class Test extends AsyncTask<String, Void, Bitmap> {

    private Context mContext;
    private WeakReference<ImageView> mView;
    private String mImageUrl = "";
    private boolean isReflect = true;
    private int reqWidth = 0;
    /**
     * Passed unchanged to getImage; no constructor sets it.
     */
    private float mPoint = -1f;
    
    public Test(Context con,WeakReference<ImageView> imageView,String url,int width){
        mContext = con;
        mView = imageView;
        if (url != null) {
            // Cut at the first ";": "a.jpg;b" becomes "a.jpg". A null url leaves mImageUrl as "".
            int idx = url.indexOf(";");
            if(idx == -1){
                mImageUrl = url;
            }else{
                mImageUrl = url.substring(0,idx);
            }
        }
        reqWidth = width;
        // This constructor always asks for a reflected image.
        isReflect = true;
    }
    
    public Test(Context con,WeakReference<ImageView> imageView , String url,int width,boolean isNeedReflect){
        mContext = con;
        mView = imageView;
        if (url != null) {
            int idx = url.indexOf(";");
            if(idx == -1){
                mImageUrl = url;
            }else{
                mImageUrl = url.substring(0,idx);
            }
        }
        reqWidth = width;
        isReflect = isNeedReflect;
    }

    /**
     * The execute arguments are ignored; the URL comes from the constructor.
     */
    @Override
    protected Bitmap doInBackground(String... params) {
        AvitLog.d("ImageAsyncTask", mImageUrl);
        ImageLoader loader = new ImageLoader(mContext);
        Bitmap bitmap = loader.getImage(mImageUrl, mPoint, reqWidth, isReflect,"");
        return bitmap;
    }
    
    @Override
    protected void onPostExecute(Bitmap result) {
        if(result != null){
            // The weak reference lets the view be collected while the load runs; a null result or
            // a collected view leaves nothing to update.
            ImageView view = mView.get();
            if(view != null){
                view.setImageBitmap(result);
            }
        }
    }
    
}
