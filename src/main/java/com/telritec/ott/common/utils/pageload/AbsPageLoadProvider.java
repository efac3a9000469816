/*
 * Lets subclasses write page fetching as plain methods: the constructor registers a listener that
 * forwards each page request and each completion notice to the two abstract methods.
 */
package com.telritec.ott.common.utils.pageload;

public abstract class AbsPageLoadProvider<E> extends PageLoadProvider<E> {

	public AbsPageLoadProvider() {
		setOnUpdateListener(new PageUpdateListener<E>() {
			@Override
			public PageLoad<E> onPageUpdate(int current_page, int page_size) {
				return AbsPageLoadProvider.this.onPageUpdate(current_page, page_size);
			}
			
			@Override
			public void onPageUpdateDone() {
				AbsPageLoadProvider.this.onPageUpdateDone();
			}
		});
	}

	public abstract PageLoad<E> onPageUpdate(int current_page, int page_size);
	public abstract void onPageUpdateDone();
}
