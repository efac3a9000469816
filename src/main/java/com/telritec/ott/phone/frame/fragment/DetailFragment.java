/*
 * Shows the detail page for one movie passed in the fragment arguments: poster, credits, price,
 * grade, summary, and either an episode grid or a grid of related movies. onCreateView reads the
 * DataMovieInfo argument and sizes the poster view, then onActivityCreated builds the image
 * fetcher, fills the text views and calls initWidget. initWidget wires the rating bar and the
 * play, favourite and recommend buttons, and starts background loads for play authority, favourite
 * status and related movies. Each load goes through AbsLoadDataHelp, and its completion handler
 * checks fields that onDestroyView nulls, so results that arrive late are dropped. The Boolean tag
 * on the play button decides whether a click plays or opens the pay dialog.
 */
package com.telritec.ott.phone.frame.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.util.ImageCache;
import com.android.bitmapfun.util.ImageFetcher;
import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.dialog.NetworkErrDialog;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.ui.RotateImageView;
import com.telritec.ott.common.ui.WaitingDialog;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.data.bean.operation.Bookmark;
import com.telritec.ott.data.bean.operation.OperationBeans;
import com.telritec.ott.data.portal.PortalDeal;
import com.telritec.ott.data.provider.abs.AbsDataProvider;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.movie.DetailProvider;
import com.telritec.ott.data.provider.personalcenter.ListOfImageProvider;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.phone.R;
import com.telritec.ott.phone.personalcenter.fragment.LogonFragment;
import com.telritec.ott.phone.recommend.adapter.EpisodeAdapter;
import com.telritec.ott.phone.recommend.adapter.RelaAdapter;
import com.telritec.ott.player.PlayerActivityIOS;

import java.io.Serializable;
import java.util.List;

public class DetailFragment extends BaseFragment implements OnClickListener
{
    /**
     * Bundle key under which callers, including the related-movie click handler below, pass the
     * DataMovieInfo to show.
     */
    public static final String DATA_TRANSLATE = "DATA_TRANSLATE";

    private Activity mActivity; // 父容器Activity

    private FragmentManager fm;

    /**
     * Movie being shown; set from the arguments in onCreateView, read by every later step, and
     * cleared in onDestroyView.
     */
    private DataMovieInfo mDataMovieInfo;

    private RotateImageView rotateImageView;

    private TextView tv_desc; // 描述界面

    private GridView mGridView; // 剧集网格控件

    private RatingBar mRatingBar; // 评分

    private RelaAdapter mHotAdapter;

    private EpisodeAdapter mEpisodeAdapter;

    /**
     * Static so the static handler below can reach it. Its tag holds a Boolean: true lets play and
     * episode clicks start the player, while false or no tag opens the pay dialog instead.
     */
    private static Button mBtnPlay; // 播放按钮

    private Button mBtnFav; // 收藏按钮

    private WaitingDialog dialog;

    /**
     * Last grade known to the server, used to restore the rating bar when a rating request fails;
     * updated only after a rating is accepted.
     */
    private float oldProgress;

    private ImageFetcher fetcher;

    /**
     * Related movies from the last load; item clicks in the related grid index into it, so the
     * grid positions must match this list.
     */
    private List<DataMovieInfo> mRelatMovieList;

    private DetailProvider mProvider;

    /**
     * Lets other code update the play permission from outside: a message with what 289 carries an
     * OperationBeans, and a subFlag of 0 marks the movie as directly playable.
     */
    public static Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 289)
            {
                // The button is null while no view exists, so such messages are ignored then.
                if (mBtnPlay != null)
                {
                    OperationBeans beans = (OperationBeans) msg.obj;
                    mBtnPlay.setTag(beans.getSubFlag() == 0);
                }
            }
        }

    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // onCreateView may already have set it, so it is only filled when still missing.
        if (mActivity == null)
        {
            mActivity = getActivity();
        }

        mProvider = DetailProvider.getInstance();

        fm = getFragmentManager();

        // Thumbnails are cached under ".thumbs", with the memory cache capped at 30 percent.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(mActivity, ".thumbs");
        cacheParams.setMemCacheSizePercent(0.3f);

        // The fetcher is built only once per instance; onDestroy closes its cache and clears it.
        if (fetcher == null)
        {
            fetcher = new ImageFetcher(mActivity, AvitApplication.getPhoneImageWidth(),
                    AvitApplication.getPhoneImageHeight());

            fetcher.addImageCache(fm, cacheParams);
            fetcher.setLoadingImage(R.drawable.haibao_na);
            fetcher.setImageFadeIn(true);
        }

        // rotateImageView is set only when onCreateView found a movie. Only the first poster URL
        // is loaded, trimmed: "a.jpg ; b.jpg" gives "a.jpg".
        if (rotateImageView != null)
        {
            fetcher.loadImage(mDataMovieInfo.getPosterUrl().split(";")[0].trim(), rotateImageView);
        }

        ( (TextView) mActivity.findViewById(R.id.director)).setText(getResources().getString(R.string.director) + " : "
                + (mDataMovieInfo.getDirectors() == null ? "" : mDataMovieInfo.getDirectors()));

        ( (TextView) mActivity.findViewById(R.id.actor)).setText(getResources().getString(R.string.actor) + " : "
                + (mDataMovieInfo.getActors() == null ? "" : mDataMovieInfo.getActors()));

        ( (TextView) mActivity.findViewById(R.id.script)).setText(getResources().getString(R.string.script) + " : ");

        ( (TextView) mActivity.findViewById(R.id.type)).setText(getResources().getString(R.string.type) + " : "
                + (mDataMovieInfo.getGenre() == null ? "" : mDataMovieInfo.getGenre()));

        ( (TextView) mActivity.findViewById(R.id.lang)).setText(getResources().getString(R.string.lang) + " : ");

        // Price text depends on the parsed price and poType. A price of 0 or a poType of 2 shows
        // the free label, poType 1 shows the monthly label, and anything else shows the current
        // label plus the raw price.
        String price = getResources().getString(R.string.price) + " : ";
        try
        {
            float priceValue = Float.parseFloat(mDataMovieInfo.getPrice());
            if (priceValue == 0 || mDataMovieInfo.getPoType() == 2)
            {
                price += getResources().getString(R.string.price_free);
            }
            else
            {
                if (mDataMovieInfo.getPoType() == 1)
                {
                    price += getResources().getString(R.string.price_month);
                }
                else
                {
                    price += getResources().getString(R.string.current) + mDataMovieInfo.getPrice();
                }
            }
        }
        catch (Exception e)
        {
            price += getResources().getString(R.string.current) + " " + mDataMovieInfo.getPrice();
        }
        ( (TextView) mActivity.findViewById(R.id.price)).setText(price);

        // A missing or non-numeric grade counts as "0.0". Shown with one decimal, e.g. "7.46"
        // becomes "7.5".
        float grade;
        try
        {
            grade = Float.parseFloat(mDataMovieInfo.getGrade() == null ? "0.0" : mDataMovieInfo.getGrade());
        }
        catch (NumberFormatException e)
        {
            grade = 0.0f;
        }
        String point = String.format("%.1f", grade);

        ( (TextView) mActivity.findViewById(R.id.point)).setText(point);

        // The bar's progress is the grade rounded to a whole number, e.g. 7.46 gives 7, while the
        // text above shows "7.5".
        mRatingBar = (RatingBar) mActivity.findViewById(R.id.ratingBar);
        final float rate = grade;
        oldProgress = rate;
        // Posting defers the update until the bar is laid out; the null check covers a view
        // destroyed before the runnable runs.
        mRatingBar.post(new Runnable()
        {
            public void run()
            {
                if (mRatingBar != null)
                {
                    mRatingBar.setProgress(Math.round(rate));
                }
            }
        });

        tv_desc = (TextView) mActivity.findViewById(R.id.tv_desc_detail);
        // The leading spaces indent the first line of the summary.
        tv_desc.setText("    " + mDataMovieInfo.getSummaryMedium());
        // Runs last because initWidget needs the rating bar, the summary view and the movie set
        // above.
        initWidget();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View v = inflater.inflate(R.layout.detail_layout, container, false);

        if (mActivity == null)
        {
            mActivity = getActivity();
        }

        if (getArguments() != null)
        {
            // Without this argument mDataMovieInfo stays null, no title or poster is set up, and
            // onActivityCreated will then fail when it reads the movie.
            mDataMovieInfo = (DataMovieInfo) getArguments().get(DATA_TRANSLATE);
        }

        if (mDataMovieInfo != null)
        {
            TextView txv = (TextView) v.findViewById(R.id.tv_title);
            txv.setText(mDataMovieInfo.getTitleBrief());
            v.findViewById(R.id.ibtn_back).setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // With an empty back stack this fragment is the first screen, so the whole
                    // activity closes; otherwise the previous fragment is brought back.
                    if (fm.getBackStackEntryCount() == 0)
                    {
                        mActivity.finish();
                    }
                    else
                    {
                        onBackPress();
                    }
                }
            });
            v.findViewById(R.id.ibtn_search).setVisibility(View.GONE);

            rotateImageView = (RotateImageView) v.findViewById(R.id.imageView);
            rotateImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Matches the poster view size to the fetcher's target size so loaded images fill it
            // exactly.
            rotateImageView.setLayoutParams(new RelativeLayout.LayoutParams(AvitApplication.getPhoneImageWidth(), AvitApplication
                    .getPhoneImageHeight()));
        }
        return v;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Re-enables image loading that onPause stopped, and redraws the related grid so its
        // images load again.
        fetcher.setExitTasksEarly(false);

        if (mHotAdapter != null)
        {
            mHotAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stops pending image work and flushes the cache to disk while the fragment is not
        // visible.
        fetcher.setPauseWork(false);
        fetcher.setExitTasksEarly(true);
        fetcher.flushCache();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Final cleanup of the image cache; onActivityCreated builds a new fetcher if the fragment
        // is used again.
        fetcher.closeCache();
        fetcher = null;
    }

    @Override
    public void onDestroyView()
    {
        // Frees the related-movie adapter and detaches the grid adapter before the views go away.
        if (mHotAdapter != null)
        {
            mHotAdapter.release();
            mHotAdapter = null;
        }
        mEpisodeAdapter = null;
        mGridView.setAdapter(null);

        // Releases each provider entry this screen uses, so their pending or cached work for this
        // movie is let go.
        mProvider.bookmarkMovie.release();
        mProvider.movieAuthority.release();
        mProvider.orderMovie.release();
        mProvider.rateMovieScore.release();
        mProvider.recommanMovie.release();
        mProvider.relatedMovieListLoad.release();

        mDataMovieInfo = null;
        super.onDestroyView();
        // Clearing these fields after super lets the async completion handlers see null and drop
        // late results instead of touching dead views.
        mGridView = null;
        mRatingBar = null;
        mBtnFav = null;
        mBtnPlay = null;
        fm = null;
        mActivity = null;
    }

    /**
     * Sets up the controls that depend on the movie and on login state, then chooses which tab
     * shows first. Play stays enabled when logged out; when logged in, its tag comes from the
     * authority check, or is true at once when poType is 2.
     */
    private void initWidget()
    {
        mRatingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener()
        {

            @Override
            public void onRatingChanged(final RatingBar ratingBar, final float rating, boolean fromUser)
            {
                // A logged-out user's change is not sent; the bar keeps the value locally and
                // nothing reaches the server.
                if (!UserOperateProvider.getInstance().isLogin() && fromUser)
                {
                    ratingBar.setRating(rating);
                    return;
                }
                else if (fromUser)
                {
                    // The bar stays disabled until the request finishes, which prevents a second
                    // rating while one is in flight.
                    ratingBar.setEnabled(false);
                    final DetailProvider.DetailInfo info = new DetailProvider.DetailInfo();
                    info.info = mDataMovieInfo;
                    // The rating is truncated for the request, e.g. 3.5 is sent as 3.
                    info.intParam = (int) rating;
                    new AbsLoadDataHelp()
                    {
                        @Override
                        public void loadDataCompleted(Object obj)
                        {
                            // A null result is treated as a network failure: the bar goes back to
                            // the last accepted grade.
                            if (obj == null)
                            {
                                if (mActivity != null && mRatingBar != null)
                                {
                                    NetworkErrDialog.showNetworkErrDialog(getActivity());
                                    mRatingBar.setProgress(Math.round(oldProgress));
                                    ratingBar.setEnabled(true);
                                }
                            }
                            else
                            {
                                ratingBar.setEnabled(true);
                                MessageCode msg = (MessageCode) obj;
                                if (mActivity != null && ratingBar != null)
                                {
                                    // On a response code other than 200 the server's message is
                                    // shown and the bar is restored.
                                    if (msg.getResponseCode() != 200)
                                    {
                                        LargeToast.makeText(mActivity, msg.toString(), Toast.LENGTH_SHORT)
                                                .show();
                                        mRatingBar.setProgress(Math.round(oldProgress));
                                    }
                                    else
                                    {
                                        // On success the grade text shows twice the star rating,
                                        // e.g. 3.5 stars gives "7.0", and that value becomes the
                                        // restore point for later failures.
                                        LargeToast.makeText(mActivity, R.string.operate_success,
                                                Toast.LENGTH_SHORT).show();
                                        ( (TextView) mActivity.findViewById(R.id.point)).setText(String.format(
                                                "%.1f", 2 * ratingBar.getRating()));
                                        oldProgress = 2 * ratingBar.getRating();
                                    }
                                }
                            }
                        }

                        @Override
                        public Object loadData()
                        {
                            try
                            {
                                return mProvider.rateMovieScore.getData(info);
                            }
                            catch (ProviderException e)
                            {
                                e.printStackTrace();
                                // The exception's object is returned instead of thrown, so the
                                // completion handler can show its response code and message.
                                return e.getExceptionObject();
                            }
                        }
                    }.start();
                }
            }
        });

        mBtnPlay = (Button) mActivity.findViewById(R.id.buttonPlay);
        mBtnPlay.setOnClickListener(this);

        mBtnFav = (Button) mActivity.findViewById(R.id.buttonFav);
        mBtnFav.setOnClickListener(this);

        mActivity.findViewById(R.id.buttonReco).setOnClickListener(this);

        // Authority and favourite status are only queried for a logged-in user.
        if (UserOperateProvider.getInstance().isLogin())
        {
            if (mDataMovieInfo.getPoType() != 2)
            {
                movieAuthority(); // 鉴权，确定播放还是订购
            }
            else
            {
                mBtnPlay.setTag(true);
                mBtnPlay.setEnabled(true);
            }
            initFavor();
        }
        else
        {
            mBtnPlay.setEnabled(true);
        }

        // Must run before the tab selection below, because the radio listeners use mGridView.
        initGridWidget();

        RadioButton rb_relate = (RadioButton) mActivity.findViewById(R.id.rb_ralation_movie);
        rb_relate.setOnCheckedChangeListener(new OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The related and detail tabs switch between the grid and the summary text; only a
                // newly checked button acts.
                if (mGridView != null && isChecked)
                {
                    mGridView.setVisibility(View.VISIBLE);
                    tv_desc.setVisibility(View.GONE);
                }
            }
        });
        RadioButton rb_detail = (RadioButton) mActivity.findViewById(R.id.rb_movie_detail);
        rb_detail.setOnCheckedChangeListener(new OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (mGridView != null && isChecked)
                {
                    mGridView.setVisibility(View.GONE);
                    tv_desc.setVisibility(View.VISIBLE);
                }
            }
        });
        // Listeners are already attached, so checking a button here also sets the first
        // visibility. With packageType 2 and at least one episode, the related tab is relabelled
        // as episode selection and opened.
        if (mDataMovieInfo.getPackageType() == 2 && mDataMovieInfo.getCount() > 0)
        {
            rb_relate.setText(getResources().getString(R.string.episode_sel));
            rb_relate.setChecked(true);
        }
        else
        {
            rb_detail.setChecked(true);
        }
    }

    /**
     * Asks the server whether the movie may be played, showing a waiting dialog until the answer
     * arrives.
     */
    private void movieAuthority()
    {
        try
        {
            // The dialog is created once and reused; a failure to show it is only logged and the
            // request still goes ahead.
            if (dialog == null)
            {
                dialog = new WaitingDialog(mActivity);
                dialog.setBackground(android.R.color.transparent);
                dialog.hideMessage(true);
            }
            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        final DetailProvider.DetailInfo info = new DetailProvider.DetailInfo();
        info.info = mDataMovieInfo;
        new AbsLoadDataHelp()
        {
            @Override
            public void loadDataCompleted(Object obj)
            {
                try
                {
                    // The dialog is dismissed whatever the outcome, and failures while dismissing
                    // are only logged.
                    if (dialog != null)
                    {
                        dialog.dismiss();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (mBtnPlay != null)
                {
                    // Only a MessageCode with response code 200 updates the tag from subFlag (0
                    // means playable); otherwise the old tag stays.
                    if (obj != null && obj instanceof MessageCode)
                    {
                        MessageCode msg = (MessageCode) obj;
                        if (msg.getResponseCode() == 200)
                        {
                            OperationBeans bean = (OperationBeans) obj;
                            mBtnPlay.setTag(bean.getSubFlag() == 0);
                        }
                    }
                    // The button is enabled even when the check failed, leaving the tag to decide
                    // what a click does.
                    mBtnPlay.setEnabled(true);
                }
            }

            @Override
            public Object loadData()
            {
                try
                {
                    return mProvider.movieAuthority.getData(info);
                }
                catch (ProviderException e)
                {
                    e.printStackTrace();
                    return e.getExceptionObject();
                }
            }
        }.start();

    }

    /**
     * Loads whether the movie is already a favourite. A returned Bookmark switches the button to
     * the selected look and is kept as its tag, which onClick uses to delete it; a null result
     * leaves the button as it is. The button is enabled either way.
     */
    private void initFavor()
    {
        new AbsLoadDataHelp()
        {
            @Override
            public void loadDataCompleted(Object obj)
            {
                if (mBtnFav != null)
                {
                    Bookmark mark = (Bookmark) obj;
                    if (mark != null)
                    {
                        mBtnFav.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_fav_sel, 0, 0, 0);
                        mBtnFav.setText(R.string.btn_fav_sel);
                        mBtnFav.setTag(mark);
                    }
                    mBtnFav.setEnabled(true);
                }
            }

            @Override
            public Object loadData()
            {
                return ListOfImageProvider.getInstance().getMovieFavStatus(mDataMovieInfo);
            }
        }.start();
    }

    /**
     * Fills the grid either with numbered episodes or with related movies, each with its own click
     * behaviour.
     */
    private void initGridWidget()
    {
        mGridView = (GridView) mActivity.findViewById(R.id.gridViewEsp);
        if (mDataMovieInfo.getPackageType() == 2 && mDataMovieInfo.getCount() > 0)
        {
            // The episode adapter only needs the episode count; a click position is used as the
            // episode index for the player.
            mEpisodeAdapter = new EpisodeAdapter(mDataMovieInfo.getCount());
            mGridView.setAdapter(mEpisodeAdapter);
            mGridView.setOnItemClickListener(new OnItemClickListener()
            {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Logged-out clicks do nothing. A true play tag opens the player at that
                    // episode; otherwise the pay dialog opens with the order provider.
                    if (UserOperateProvider.getInstance().isLogin())
                    {
                        if (mBtnPlay.getTag() != null && (Boolean) mBtnPlay.getTag())
                        {
                            switchToPlayer(position);
                        }
                        else
                        {
                            AbsDataProvider<OperationBeans> provider = mProvider.orderMovie;
                            DetailProvider.DetailInfo info = new DetailProvider.DetailInfo();
                            info.info = mDataMovieInfo;
                            PayDialogIOS d = new PayDialogIOS(mActivity, false, null, info, provider);
                            d.show();
                        }
                    }
                }
            });
        }
        else
        {
            mHotAdapter = new RelaAdapter();
            mHotAdapter.setImageFetcher(fetcher);
            mGridView.setAdapter(mHotAdapter);
            mGridView.setOnItemClickListener(new OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Shows the related movie in a new DetailFragment that replaces this one in
                    // the same container. No back stack entry is added, so back does not return
                    // here.
                    DetailFragment fragment = new DetailFragment();
                    Bundle bdl = new Bundle();
                    bdl.putSerializable(DetailFragment.DATA_TRANSLATE, (Serializable) mRelatMovieList.get(position));
                    fragment.setArguments(bdl);
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(R.id.content, fragment);
                    ft.remove(DetailFragment.this);
                    ft.commit();
                }
            });

            // 相关电影列表服务
            new AbsLoadDataHelp()
            {
                @Override
                public void loadDataCompleted(Object obj)
                {
                    // Results are dropped once the activity is gone. A MessageCode means an error:
                    // only a response code other than 200 is shown, and any other object is taken
                    // as the related movie list.
                    if (mActivity != null && obj != null)
                    {
                        if (obj instanceof MessageCode)
                        {
                            MessageCode msg = (MessageCode) obj;
                            if (msg.getResponseCode() != 200)
                            {
                                LargeToast.makeText(mActivity, msg.toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            mRelatMovieList = (List<DataMovieInfo>) obj;
                            if (mHotAdapter != null)
                            {
                                mHotAdapter.setList(mRelatMovieList);
                            }
                        }
                    }
                }

                @Override
                public Object loadData()
                {
                    DetailProvider.DetailInfo info = new DetailProvider.DetailInfo();
                    info.info = mDataMovieInfo;
                    // The related-movie request also carries the movie node id from PortalDeal.
                    info.strParam = PortalDeal.getMovieNodeId();
                    try
                    {
                        return mProvider.relatedMovieListLoad.getList(info);
                    }
                    catch (ProviderException e)
                    {
                        e.printStackTrace();
                        return e.getExceptionObject();
                    }
                }
            }.start();
        }
    }

    /**
     * Handles the play, favourite and recommend buttons. Play handles login itself, while the
     * other two do nothing for a logged-out user. Favourite and recommend send a request through
     * the chosen provider, with the button disabled until the answer arrives.
     */
    @Override
    public void onClick(final View v)
    {
        if (v.getId() == R.id.buttonPlay)
        {
        }
        else
        {
            if (!UserOperateProvider.getInstance().isLogin())
            {
                return;
            }
        }
        AbsDataProvider<OperationBeans> provider = null;
        final DetailProvider.DetailInfo info = new DetailProvider.DetailInfo();

        switch (v.getId())
        {
            case R.id.buttonPlay:
                if (UserOperateProvider.getInstance().isLogin())
                {
                    // A true tag plays the first episode (index 0); otherwise the pay dialog opens
                    // and the method returns before any request is sent. A logged-out click leaves
                    // provider null, so nothing happens.
                    if (mBtnPlay.getTag() != null && (Boolean) mBtnPlay.getTag())
                    {
                        switchToPlayer(0);
                    }
                    else
                    {
                        provider = mProvider.orderMovie;
                        info.info = mDataMovieInfo;

                        PayDialogIOS d = new PayDialogIOS(mActivity, false, null, info, provider);
                        d.show();
                        return;
                    }
                }
                break;
            case R.id.buttonFav:
            {
                provider = mProvider.bookmarkMovie;
                info.info = mDataMovieInfo;

                // 已收藏则取消收藏
                Bookmark mark = (Bookmark) mBtnFav.getTag();
                // A stored Bookmark means the movie is already a favourite, so the request becomes
                // a delete of that bookmark id instead of an add.
                if (mark != null)
                {
                    info.strParam = "delete";
                    info.intParam = mark.getId();
                }
            }
                break;
            case R.id.buttonReco:
                provider = mProvider.recommanMovie;
                info.info = mDataMovieInfo;
                break;
            default:
                break;
        }
        if (provider != null)
        {
            v.setEnabled(false);

            // Copied into a final local so the anonymous loader below can use it.
            final AbsDataProvider<OperationBeans> prd = provider;

            new AbsLoadDataHelp()
            {
                @Override
                public void loadDataCompleted(Object obj)
                {
                    // Results that arrive after onDestroyView are dropped.
                    if (mActivity == null || mBtnFav == null)
                    {
                        return;
                    }
                    // A null result counts as a network failure and frees the button for another
                    // try.
                    if (obj == null)
                    {
                        NetworkErrDialog.showNetworkErrDialog(getActivity());
                        v.setEnabled(true);
                    }
                    else if (obj instanceof MessageCode)
                    {
                        MessageCode msg = (MessageCode) obj;
                        if (msg.getResponseCode() != 200)
                        {
                            LargeToast.makeText(mActivity, msg.toString(), Toast.LENGTH_SHORT).show();
                            v.setEnabled(true);
                        }
                        else
                        {
                            OperationBeans beans = (OperationBeans) obj;
                            // The favourite button's state comes from its text. Selected text
                            // after success means the delete worked, so the button goes back to
                            // unselected and its bookmark tag is dropped. Unselected text means an
                            // add worked, and initFavor reloads the new bookmark so a later click
                            // can delete it; initFavor also enables the button again.
                            if (v.getId() == R.id.buttonFav)
                            {
                                String strText = (String) mBtnFav.getText();
                                String s = getResources().getString(R.string.btn_fav_sel);
                                String s1 = getResources().getString(R.string.btn_fav);
                                if (s.equals(strText))
                                {
                                    mBtnFav.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_fav, 0, 0, 0);
                                    mBtnFav.setText(R.string.btn_fav);
                                    mBtnFav.setTag(null);
                                    v.setEnabled(true);
                                }
                                else if (s1.equals(strText))
                                {
                                    initFavor();
                                }
                                else
                                {
                                    v.setEnabled(true);
                                }
                            }
                            else
                            {
                                v.setEnabled(true);
                            }
                            // Shown after any successful request, whichever button was pressed.
                            LargeToast.makeText(mActivity, R.string.operate_success, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public Object loadData()
                {
                    try
                    {
                        return prd.getData(info);
                    }
                    catch (ProviderException e)
                    {
                        e.printStackTrace();
                        return e.getExceptionObject();
                    }
                }
            }.start();
        }

    }

    /**
     * Starts the player activity with the movie and the episode index, e.g. 0 from the play button
     * or the grid position from an episode click.
     */
    private void switchToPlayer(int index)
    {
        PlayerActivityIOS.VideoInfo info = new PlayerActivityIOS.VideoInfo();
        info.index = index;
        info.movieInfo = mDataMovieInfo;
        Intent intent = new Intent(mActivity, PlayerActivityIOS.class);
        intent.putExtra("VIDEO_INFO", info);
        intent.putExtra("FROM_POHNE", true);
        mActivity.startActivity(intent);
    }

    /**
     * Replaces this fragment with the login screen and adds the change to the back stack under
     * this class name, so back returns to the detail page.
     */
    private void startLogin() // 启动登录界面
    {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment logonFragment = new LogonFragment();
        ft.add(R.id.content, logonFragment);
        ft.remove(this);
        ft.addToBackStack(DetailFragment.class.getName());
        ft.commit();
    }
}
