package com.syvovio.third.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.phone.R;
import com.syvovio.third.base.SearchActivity;

import java.util.List;

public class GuidePageAdapter extends PagerAdapter {
    private List<View> list;
    private Context mContext;

    /**
     * Keeps the caller's list itself, not a copy. The context must be an Activity, because the
     * guide button casts it to one in order to finish it.
     */
    public GuidePageAdapter(List<View> list, Context context) {
        this.list = list;
        this.mContext = context;
    }

    @Override
    public void destroyItem(View view, int position, Object arg2) {
        ViewPager pViewPager = ((ViewPager) view);
        pViewPager.removeView(list.get(position));
        System.gc();
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(View view, int position) {
        ViewPager pViewPager = ((ViewPager) view);
        pViewPager.addView(list.get(position));
        // Index 3 is the fourth page, and with fewer than four views the button is never wired.
        // The lookup runs on the pager, which finds the button because that page was just added to
        // it.
        if (position == 3) {
            Button mButton = (Button) view.findViewById(R.id.guide_button);
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences Preferences = mContext.getSharedPreferences(
                          "JCZK_start", Context.MODE_PRIVATE);
                    AvitApplication applicationContext = (AvitApplication) mContext.getApplicationContext();
                    // A missing key reads as true, so the first click after a fresh install opens
                    // the search screen once. Committing false stops later clicks from opening it
                    // again.
                    if (Preferences.getBoolean(AvitApplication.JCZK, true)) {
                            {
                                Intent intent = new Intent();
                                intent.setClass(mContext, SearchActivity.class);
                               
                                mContext.startActivity(intent);
                                SharedPreferences.Editor editor = Preferences.edit();
                                AvitApplication applicationContext1 = (AvitApplication) mContext.getApplicationContext();
                                editor.putBoolean(AvitApplication.JCZK, false);
                                editor.commit();
                            }
                        }

                        ((Activity) mContext).finish();
                        System.gc();
                }
            });
        }

        return list.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager has no adapter state to restore, and restoreState ignores
        // whatever it is given.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }
}
