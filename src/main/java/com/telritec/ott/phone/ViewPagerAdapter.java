/*
 * Supplies the pages of a first-run guide pager, one page per bundled asset image, each decoded at
 * a reduced size chosen from the display. Arrow buttons on each page step the GuideActivity pager
 * back or forward. On the last page, the button or a leftward swipe on its image marks the guide
 * as seen and opens RegisterActivity. Marking it seen writes preference flags and also happens
 * when the adapter is constructed. Decode options and the sample size are computed on the first
 * bitmap and cached in fields for later pages.
 */
package com.telritec.ott.phone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telritec.epg.phone.activity.MainFrameActivity;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.phone.frame.PhoneFrameActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    private Activity activity;

    /**
     * The page count equals this array's length, and its last index decides which page ends the
     * guide.
     */
    public String [] assetFiles = new String [] {
            "guide/guide_1.png",
            "guide/guide_2.png",
            "guide/guide_3.png",
            "guide/guide_4.png",
            };

    /**
     * Needs the activity for its inflater, assets and window metrics; calling setGuided here
     * records the guide as seen before any page is shown.
     */
    public ViewPagerAdapter(List<View> views,Activity activity) {
        super();
        inflater = activity.getLayoutInflater();
        this.activity=activity;
        setGuided();
    }

    /**
     * Removes the page view returned by instantiateItem, which also serves as the page's key
     * object.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        return assetFiles.length;
    }

    /**
     * Adds the page to the pager at index 0 and returns the view itself as its key, which matches
     * the identity check in isViewFromObject. Button wiring depends on whether the page is first,
     * last or in the middle.
     */
    @Override
    public Object instantiateItem(final View container, int position) {
        //Inflate と ViewPagerへのaddView()は必須は必須
        View view = inflater.inflate(R.layout.what_new, null);
        //画像の設定を行いたい場合はここに処理をかく
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        imageView.setImageBitmap(getBitmap(position));
        ((ViewPager) container).addView(view, 0);

        //各 layoutでのボタン処理
        if (position == 0) {
            // Looked up through the pager after addView. The cast at click time requires the
            // hosting activity to be a GuideActivity.
            ImageView imageViewRight = (ImageView)container.findViewById(R.id.imageButtonNext);
            imageViewRight.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    ((GuideActivity)activity).vp.setCurrentItem(1);
                }
            });
        } else if (position == (assetFiles.length - 1)) {
            ImageView imageViewRight = (ImageView)container.findViewById(R.id.imageButtonNext);
            imageViewRight.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    setGuided();
                    goRegister();
                }
            });
            // A leftward move on the last image ends the guide, the same way the button does.
            imageView.setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch(event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mPosX = event.getX();
                            mPosY = event.getY();
                        // ACTION_DOWN has no break and falls into this check; start and current
                        // points are equal there, so dx is 0, the 0 > dx test fails, and a plain
                        // tap does nothing.
                        case MotionEvent.ACTION_MOVE:
                            mCurrentPosX = event.getX();
                            mCurrentPosY = event.getY();
                            // Example: start x 300, now 280, vertical drift 4 gives dx -20 with
                            // drift under 10, so the guide ends. isFinishing stops later move
                            // events from launching again after finish().
                            if(!activity.isFinishing() && 0 > (mCurrentPosX - mPosX) && (10 > Math.abs(mCurrentPosY - mPosY))) {
                                setGuided();
                                goRegister();
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                    }
                    // Returning true consumes every event, so the rest of the move stream keeps
                    // arriving here.
                    return true;
                }
            });
        } else {
            // Middle pages find their arrows in their own view and move the pager by one from its
            // current item.
            ImageView imageViewLeft = (ImageView)view.findViewById(R.id.imageButtonLeft);
            imageViewLeft.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    ((GuideActivity)activity).vp.setCurrentItem(((GuideActivity)activity).vp.getCurrentItem() - 1);
                }
            });
            ImageView imageViewRight = (ImageView)view.findViewById(R.id.imageButtonRight);
            imageViewRight.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    ((GuideActivity)activity).vp.setCurrentItem(((GuideActivity)activity).vp.getCurrentItem() + 1);
                }
            });
        }
        return view;
    }

    /**
     * ホーム画面へ遷移する
     */
    public void goHome(){
        // PhoneFrameActivity is chosen only when use_EPG_server is explicitly false; the activity
        // then finishes.
        Intent intent;
        if (!OptPreferences.getInstance().getBoolean("use_EPG_server", true)) {
            intent = new Intent(activity, PhoneFrameActivity.class);
        } else {
            intent = new Intent(activity, MainFrameActivity.class);
        }
        activity.startActivity(intent);
        activity.finish();
    }
    /**
     * 注册按钮点击事件
     */
    public void goRegister() {
        // Finishing the host activity keeps the guide off the back stack.
        Intent intent = new Intent(activity, RegisterActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 第一次启动完成后的数据变更
     */
    public void setGuided(){
    	// Setting first_time_open_app to false marks the guide as done; both auto flags are
    	// switched on at the same time.
    	OptPreferences prefrence = OptPreferences.getInstance();
    	prefrence.setBoolean("CHB_SETTING_AUTO_LOGIN", true);
    	prefrence.setBoolean("CHB_SETTING_AUTO_NEXT", true);
    	prefrence.setBoolean("first_time_open_app", false);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    /**
     * 画像サイズの上昇を抑えるためのオプション<br>
     */
    BitmapFactory.Options options = null;
    /**
     * 画面タッチ用の座標情報<br>
     */
    float mPosX;
    float mPosY;
    float mCurrentPosX;
    float mCurrentPosY;
    /**
     * 画像の縮小,拡大率*<br>
     */
    int inSampleSize = 0;
    /**
     * 原寸画像サイズ<br>
     */
    int orgWidth = 720;
    /**
     * Reference image size. calcSampleSize halves these fields in place, so they hold the reduced
     * size after the first call.
     */
    int orgHeight = 1280;

    /**
     * アセットの画像の Bitmap を返す<br>
     *
     * @param index
     * @return Bitmap
     */
    private Bitmap getBitmap (int index) {
        Bitmap bitmap = null;
        InputStream is = null;
        // Bitmap の option 情報
        if (options == null) {
            // Built on the first call and reused, so every page is decoded with the same sample
            // size.
            options = new BitmapFactory.Options();
            //Bitmapの色情報
            options.inPreferredConfig = Bitmap.Config.RGB_565;//1pixcelの情報を2byteに
            //1/2,1/4,1/8の解像度でbitmapを作成して取得するための処理
            //inSampleSizeに倍数に設定すると約1/nのサイズのbitmapにデコードができる
            options.inSampleSize = calcSampleSize();
        }
        try {
            is = activity.getAssets().open(assetFiles[index]);
            if (is != null) {
                // A failed open is logged and leaves the bitmap null, so the page shows no image.
                bitmap = BitmapFactory.decodeStream (is, null, options);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    /**
     * ディスプレイサイズから適切な画像サイズ(縮小サイズ)を算出<br>
     *
     * @return int
     */
    private int calcSampleSize () {
        // A value of 0 means not yet computed; after that, the cached value is returned without
        // reading the display again.
        if (inSampleSize == 0) {
            inSampleSize = 1;
            DisplayMetrics outMetrics = new DisplayMetrics  ();
            WindowManager wm = activity.getWindowManager();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            // Doubles the factor while 75% of the width still exceeds the screen. Example, 360x640
            // screen: 540 > 360, so factor 2 and size 360x640; then 270 and 480 both fit, giving
            // 2. A 1080-wide screen keeps 1.
            while ((orgWidth * 0.75) > outMetrics.widthPixels) {
                inSampleSize *= 2;
                orgWidth >>= 1;
                orgHeight >>= 1;
            }
            // The height pass starts from the already-halved sizes, so factors from both passes
            // multiply.
            while ((orgHeight * 0.75) > outMetrics.heightPixels) {
                inSampleSize *= 2;
                orgWidth >>= 1;
                orgHeight >>= 1;
            }
        }
        return inSampleSize;
    }

}
