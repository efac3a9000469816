/*
 * Adapts the paging list view so subclasses write the two load methods directly; setup() installs
 * a listener that forwards to them, and it must run before any load starts.
 */
package com.telritec.ott.common.utils.pageload;

import android.content.Context;
import android.widget.ListView;

public abstract class AbsListViewPageLoad extends ListViewPageLoad {

	public AbsListViewPageLoad(Context context, ListView listView) {
		super(context, listView);
	}
	
	public AbsListViewPageLoad setup() {
		super.setOnPageUpdateListener(new PageUpdateListener() {
			@Override
			public int updatePastest() {
				return AbsListViewPageLoad.this.updatePastest();
			}
			
			@Override
			public int updateLatest() {
				return AbsListViewPageLoad.this.updateLatest();
			}
		});
		return this;
	}
	
	public abstract int updateLatest();
	public abstract int updatePastest();
}
