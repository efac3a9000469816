package com.android.bitmapfun.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.bitmapfun.util.ImageFetcher;
import com.android.bitmapfun.util.Utils;

import java.lang.ref.WeakReference;

/**
 * A subclass of ListView that holds a reference to an ImageFetcher instance, that
 * has special functionality to disable disk cache reads during fling or scroll events.
 */
public class RecyclingListView extends ListView{
    /**
     * Held weakly so the view does not keep the fetcher alive; callbacks skip pausing once it is
     * collected.
     */
    private WeakReference<ImageFetcher> reference = null;

    public RecyclingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RecyclingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclingListView(Context context) {
        super(context);
    }


    /**
     * Sets the ImageFetcher that will handle the loading of the images for this View.
     * When flinging before Honeycomb, tell the fetcher to pause.
     * When the fling is finished, return the fetcher to its normal mode.
     *
     * @param fetcher the fetcher used by adapters for this view
     */
    public void setImageFetcher(final ImageFetcher fetcher) {
        // Replaces any earlier reference, so a previously set fetcher stops receiving pause calls.
        reference = new WeakReference<>(fetcher);
        // This calls super directly, so it is not wrapped. It replaces any listener given to
        // setOnScrollListener before, and a later setOnScrollListener call replaces this one,
        // though the wrapper keeps pausing through the reference.
        super.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                ImageFetcher fetcher = null;
                if (reference != null) {
                    fetcher = reference.get();
                }

                if (fetcher != null) {
                    // Pause fetcher to ensure smoother scrolling when flinging
                    if (scrollState == SCROLL_STATE_FLING) {
                        // Before Honeycomb pause image loading on scroll to help with performance
                        if (!Utils.hasHoneycomb()) {
                            // Pausing happens only on fling and only before Honeycomb.
                            fetcher.setPauseWork(true);
                        }
                    } else {
                        // Any non-fling state resumes work, so a pause set during a fling ends
                        // when scrolling settles or stops.
                        fetcher.setPauseWork(false);
                    }
                }
            }

            // No per-frame work is needed; only state changes matter.
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
        });
    }

    /**
     * Wraps the given listener so the fetcher is also paused or resumed on scroll state changes.
     * @param scrollListener the OnScrollListener object used to track scroll callbacks
     */
    @Override
    public void setOnScrollListener(final OnScrollListener scrollListener) {

        // Wrapper: the caller's listener is notified first, then the fetcher is paused or resumed.
        // scrollListener is called without a check and must be non-null.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                scrollListener.onScrollStateChanged(absListView, scrollState);
                ImageFetcher fetcher = null;
                if (reference != null) {
                    fetcher = reference.get();
                }

                if (fetcher != null) {
                    // Pause fetcher to ensure smoother scrolling when flinging
                    if (scrollState == SCROLL_STATE_FLING) {
                        // Before Honeycomb pause image loading on scroll to help with performance
                        if (!Utils.hasHoneycomb()) {
                            fetcher.setPauseWork(true);
                        }
                    } else {
                        fetcher.setPauseWork(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Forwarded unchanged; the fetcher does not react to scroll positions.
                scrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }
}
