package com.android.bitmapfun.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

import com.android.bitmapfun.util.ImageFetcher;
import com.android.bitmapfun.util.Utils;

import java.lang.ref.WeakReference;

/**
 * A subclass of GridView that holds a reference to an ImageFetcher instance,
 * that has special functionality to disable disk cache reads during fling or
 * scroll events.
 */
public class RecyclingGridView extends GridView {
	/**
	 * Held weakly so the view does not keep the fetcher alive; once it is collected, scroll
	 * callbacks skip pausing.
	 */
	private WeakReference<ImageFetcher> reference;

	public RecyclingGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RecyclingGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclingGridView(Context context) {
		super(context);
	}

	/**
	 * Sets the ImageFetcher to handle pausing and unpausing of disk cache reads
	 * during scrolling.
	 * 
	 * @param imageFetcher the fetcher used by adapters for this view
	 */
	public void setImageFetcher(final ImageFetcher imageFetcher) {
		reference = new WeakReference<ImageFetcher>(imageFetcher);
		// This goes through the overridden setOnScrollListener below, so the listener is wrapped
		// and the wrapper applies the same pause rule.
		setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
				ImageFetcher fetcher = null;
				if (reference != null) {
					fetcher = reference.get();
				}

				if (fetcher != null) {
					// Pause fetcher to ensure smoother scrolling when flinging
					if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
						// Before Honeycomb pause image loading on scroll to
						// help with performance
						if (!Utils.hasHoneycomb()) {
							// Pausing happens only on fling and only before Honeycomb; on later
							// versions a fling leaves the pause state as it was.
							fetcher.setPauseWork(true);
						}
					} else {
						// Any state other than fling, such as idle or touch scroll, resumes work,
						// so a pause set by a fling ends when it stops.
						fetcher.setPauseWork(false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Intentionally blank
			}
		});
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setOnScrollListener(final OnScrollListener l) {

		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
				// The caller's listener runs before the fetcher state changes; l is called without
				// a check, so it must be non-null.
				l.onScrollStateChanged(absListView, scrollState);
				ImageFetcher fetcher = null;
				if (reference != null) {
					fetcher = reference.get();
				}

				if (fetcher != null) {
					// Pause fetcher to ensure smoother scrolling when flinging
					if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
						// Before Honeycomb pause image loading on scroll to
						// help with performance
						if (!Utils.hasHoneycomb()) {
							fetcher.setPauseWork(true);
						}
					} else {
						fetcher.setPauseWork(false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				l.onScroll(absListView, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
	}
}
