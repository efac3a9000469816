/*
 * Adds pull-to-refresh and load-more paging to a ListView through a header and a footer hint view.
 * Releasing or coming to rest at the top, or clicking the header, loads newer items via the
 * listener's updateLatest; reaching the bottom or clicking the footer loads older items via
 * updatePastest. Each load returns a count: above zero refreshes the adapter, -1 shows an error
 * hint, and zero from the older side marks the end. The shared isUpdating flag lets only one load
 * run at a time, and the listener and adapter must be set before any load.
 */
package com.telritec.ott.common.utils.pageload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telritec.ott.common.R;
import com.telritec.ott.common.utils.AbsLoadDataHelp;

public class ListViewPageLoad {
	/**
	 * isPastestFinish is set once an older-page load adds nothing; nothing in this class clears
	 * it, so bottom loads stop for good.
	 */
	private boolean isPastestFinish,isUpdating;
	private Context mContext;
	private ListView mListView;
	private View mListHeadView;
	private View mListFootView;
	private BaseAdapter mAdapter;
	private PageUpdateListener mListener;
	public ListViewPageLoad(Context context,ListView listView,BaseAdapter adapter) {
		this(context, listView);
		setOnUpdateAdpater(adapter);
	}
	
	public ListViewPageLoad(Context context, ListView listView) {
		this.mListView = listView;
		this.mContext = context;
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		// Header and footer come from the same layout, each with its own progressBar and
		// hintTextView found by id; the header is list position 0, which is why loads end by
		// selecting position 1 to scroll it out of view.
		mListHeadView = layoutInflater.inflate(R.layout.list_load_hint, null);
		mListFootView = layoutInflater.inflate(R.layout.list_load_hint, null);
		mListView.addHeaderView(mListHeadView,null,true);
		initHeadView();
		mListView.addFooterView(mListFootView,null,true);
		initFootView();
		// 监听listview拉出屏幕外
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A drag while the top is showing only previews the loading hint; the load itself
				// starts on release. Returning false leaves the ListView's own scrolling intact.
				if (event.getAction() == MotionEvent.ACTION_MOVE
						&& mListView.getFirstVisiblePosition() == 0) {
					if (isUpdating) {
						return false;
					}
					ProgressBar progressBar = (ProgressBar) mListHeadView
							.findViewById(R.id.progressBar);
					TextView textView = (TextView) mListHeadView
							.findViewById(R.id.hintTextView);
					progressBar.setVisibility(View.VISIBLE);
					textView.setText("正在加载。。。");
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					final ProgressBar progressBar = (ProgressBar) mListHeadView
							.findViewById(R.id.progressBar);
					final TextView textView = (TextView) mListHeadView
							.findViewById(R.id.hintTextView);
					// A running load keeps its hint; released away from the top: reset the hint
					// instead of loading.
					if (isUpdating) {
						return false;
					}
					if (mListView.getFirstVisiblePosition() != 0) {
						textView.setText("点击更新！");
						progressBar.setVisibility(View.INVISIBLE);
						return false;
					}
					// Set before the load starts so the scroll-idle handler and the header click,
					// which check the same flag, cannot start a second top load.
					isUpdating = true;
					new AbsLoadDataHelp() {
						
						@Override
						public Object loadData() {
							return mListener.updateLatest();
						}
						
						@Override
						public void loadDataCompleted(Object result) {
							// result is the Integer count from updateLatest: 5 new items refresh
							// the adapter, -1 swaps in the error text, and 0 only restores the
							// hint.
							int number = (Integer) result;
							isUpdating = false;
							textView.setText("点击更新！");
							progressBar.setVisibility(View.INVISIBLE);
							if(number > 0) {
								mAdapter.notifyDataSetChanged();
							} else if (number == -1) {
								textView.setText("加载出错，再试一下！");
							}
							mListView.setSelectionFromTop(1, 0);
						}
					}.start();
				}
				return false;
			}
		});
		// 监听listview滚动到顶
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Coming to rest with the header visible also starts a top load, so a fling back
				// to the top refreshes without a release; the isUpdating check keeps it from
				// doubling a load the touch release already began.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& mListView.getFirstVisiblePosition() == 0 && !isUpdating) {
					isUpdating = true;
					final ProgressBar progressBar = (ProgressBar) mListHeadView
							.findViewById(R.id.progressBar);
					final TextView textView = (TextView) mListHeadView
							.findViewById(R.id.hintTextView);
					progressBar.setVisibility(View.VISIBLE);
					textView.setText("正在加载。。。");
					new AbsLoadDataHelp() {
						
						@Override
						public Object loadData() {
							return mListener.updateLatest();
						}
						
						@Override
						public void loadDataCompleted(Object result) {
							int number = (Integer) result;
							isUpdating = false;
							textView.setText("点击更新！");
							progressBar.setVisibility(View.INVISIBLE);
							if(number > 0) {
								mAdapter.notifyDataSetChanged();
							} else if (number == -1) {
								textView.setText("加载出错，再试一下！");
							}
							mListView.setSelectionFromTop(1, 0);
						}
					}.start();
					
				}
			}

			@Override
			public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// 监听listview滚动到底
				if (isUpdating) {
					return;
				}

				// totalItemCount includes header and footer, so reaching it means the footer is on
				// screen; e.g. 1 header, 30 items and 1 footer give 32, reached when the first
				// visible is 25 and 7 are visible. An empty adapter still counts 2, so it triggers
				// a bottom load as well.
				if (totalItemCount > 0
						&& firstVisibleItem + visibleItemCount == totalItemCount
						&& !isPastestFinish) {// 滚动到底
					isUpdating = true;
					final ProgressBar progressBar = (ProgressBar) mListFootView
							.findViewById(R.id.progressBar);
					final TextView textView = (TextView) mListFootView
							.findViewById(R.id.hintTextView);
					progressBar.setVisibility(View.VISIBLE);
					textView.setText("正在加载。。。");
					new AbsLoadDataHelp() {
						
						@Override
						public Object loadData() {
							return mListener.updatePastest();
						}
						
						@Override
						public void loadDataCompleted(Object result) {
							// Here 0 is the end signal: updatePastest returns 0 once no older page
							// remains, so the footer shows the end hint and isPastestFinish blocks
							// later bottom loads.
							int number = (Integer) result;
							if(number > 0) {
								mAdapter.notifyDataSetChanged();
								textView.setText("点击更新！");
							} else if (number == -1){
								textView.setText("加载出错，再试一下！");
							} else {
								isPastestFinish = true; // 显示没有更多
								textView.setText("没有了！");
							}
							isUpdating = false;
							progressBar.setVisibility(View.INVISIBLE);
							// firstVisibleItem was captured when the load began; 0 means the
							// header was on screen too, as with a short list, so it is scrolled
							// away. Otherwise the position is left so the reader stays in place.
							if (firstVisibleItem == 0)
								mListView.setSelectionFromTop(1, 0);
						}
					}.start();
				}
			}
		});
	}

	private void initHeadView() {
		final ProgressBar progressBar = (ProgressBar) mListHeadView
				.findViewById(R.id.progressBar);
		final TextView textView = (TextView) mListHeadView
				.findViewById(R.id.hintTextView);
		mListHeadView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isUpdating) {
					return;
				}
				isUpdating = true;
				progressBar.setVisibility(View.VISIBLE);
				textView.setText("正在加载。。。");
				new AbsLoadDataHelp() {
					@Override
					public Object loadData() {
						return mListener.updateLatest();
					}
					
					@Override
					public void loadDataCompleted(Object result) {
						int number = (Integer) result;
						isUpdating = false;
						textView.setText("点击更新！");
						progressBar.setVisibility(View.INVISIBLE);
						if (number > 0)
							mAdapter.notifyDataSetChanged();
						else if (number == -1)
							textView.setText("加载出错，再试一下！");
						mListView.setSelectionFromTop(1, 0);
					}
				}.start();
			}
		});
	}

	/**
	 * Clicking the footer continues or retries the older-items load; unlike the scroll path it
	 * never repositions the list, and it does nothing once the end was reached.
	 */
	private void initFootView() {
		final ProgressBar progressBar = (ProgressBar) mListFootView
				.findViewById(R.id.progressBar);
		final TextView textView = (TextView) mListFootView
				.findViewById(R.id.hintTextView);
		mListFootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isPastestFinish || isUpdating) {
					return;
				}
				isUpdating = true;
				progressBar.setVisibility(View.VISIBLE);
				textView.setText("正在加载。。。");
				new AbsLoadDataHelp() {
					@Override
					public Object loadData() {
						return mListener.updatePastest();
					}
					
					@Override
					public void loadDataCompleted(Object result) {
						int number = (Integer) result;
						isUpdating = false;
						progressBar.setVisibility(View.INVISIBLE);
						if(number > 0) {
							mAdapter.notifyDataSetChanged();
							textView.setText("点击更新！");
						} else if (number == -1) {
							textView.setText("加载出错，再试一下！");
						} else {
							isPastestFinish = true; // 显示没有更多
							textView.setText("没有了！");
						}
					}
				}.start();
			}

		});
	}

	public void setOnUpdateAdpater(BaseAdapter adapter) {
		mAdapter = adapter;
	}

	public void setOnPageUpdateListener(PageUpdateListener interfaz) {
		mListener = interfaz;
	}

	/**
	 * Each returns the number of items added, -1 on failure, or 0 when nothing was added.
	 */
	public interface PageUpdateListener {
		int updatePastest();
		int updateLatest();
	}
}
