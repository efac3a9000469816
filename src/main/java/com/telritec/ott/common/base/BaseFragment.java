/*
 * Every lifecycle callback of this Fragment subclass is reported through AvitLog under a
 * per-instance tag and then handed to the superclass unchanged, so subclasses inherit the tracing.
 * A static TOP_FRAGMENT is set in onActivityCreated and cleared in onDestroy, but only by the
 * instance that still holds it. showDialog swaps out any fragment already under the same tag
 * before showing a dialog. onBackPress pops the fragment back stack or finishes the host activity,
 * then calls the empty onBackStack hook that subclasses may override.
 */
package com.telritec.ott.common.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telritec.ott.log.AvitLog;

public class BaseFragment extends Fragment {

	/**
	 * The default is replaced in the constructor, so it is only seen if a subclass reassigns the
	 * field.
	 */
	protected String LOG_TAG = "BaseFragment";

	public BaseFragment() {
		// Uses the runtime subclass's simple name plus the hash, so two instances of one class log
		// apart, e.g. a PlayerFragment with hash 42 logs as "PlayerFragment@42"; an anonymous
		// subclass has an empty simple name, so its tag starts with "@".
		LOG_TAG = getClass().getSimpleName() + "@" + hashCode();
	}

	@Override
	public boolean getUserVisibleHint() {
		AvitLog.v(LOG_TAG, "getUserVisibleHint()");
		return super.getUserVisibleHint();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		AvitLog.v(LOG_TAG, "onHiddenChanged(boolean hidden<" + hidden
				+ ">)");

		super.onHiddenChanged(hidden);
	}

	@Override
	public void setInitialSavedState(SavedState state) {
		AvitLog.v(LOG_TAG, "setInitialSavedState(SavedState state<"
				+ state + ">)");
		super.setInitialSavedState(state);
	}

	@Override
	public void setRetainInstance(boolean retain) {
		AvitLog.v(LOG_TAG, "setRetainInstance(boolean retain<" + retain
				+ ">)");
		super.setRetainInstance(retain);
	}

	@Override
	public void setTargetFragment(Fragment fragment, int requestCode) {
		AvitLog.v(LOG_TAG, "setTargetFragment(Fragment fragment<"
				+ fragment + ">, int requestCode<" + requestCode + ">)");

		super.setTargetFragment(fragment, requestCode);
	}

	@Override
	public View getView() {
		// Unlike the other overrides this one does not log, so calling it often adds nothing to
		// the trace.
		View view = super.getView();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		AvitLog.v(LOG_TAG, "onActivityCreated(Bundle <"
				+ savedInstanceState + ">)");
		// This field is static and shared. Whichever fragment last reached onActivityCreated
		// becomes TOP_FRAGMENT, until it is destroyed (onDestroy clears it).
		TOP_FRAGMENT = this;
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AvitLog.v(LOG_TAG, "onActivityResult(requestCode<" + requestCode
				+ ">, resultCode<" + resultCode + ">, Intent<" + data + ">)");

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		AvitLog.v(LOG_TAG, "onAttach(Activity <" + activity + ">)");

		super.onAttach(activity);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		AvitLog.v(LOG_TAG, "onConfigurationChanged(Configuration <"
				+ newConfig + ">)");

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AvitLog.v(LOG_TAG, "onCreate(Bundle <" + savedInstanceState
				+ ">)");

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AvitLog.v(LOG_TAG, "onCreateView(inflater<" + inflater
				+ ">, container<" + container + ">, savedInstanceState<"
				+ savedInstanceState + ">)");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		AvitLog.v(LOG_TAG, "onDestroy()");
		// The identity check matters when fragments overlap: if A became top, then B reached
		// onActivityCreated, destroying A leaves B in place instead of nulling it. Readers of
		// TOP_FRAGMENT must allow null, both before any fragment reaches onActivityCreated and
		// after the top one is destroyed.
		if (TOP_FRAGMENT == this) {
			TOP_FRAGMENT = null;
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		AvitLog.v(LOG_TAG, "onDestroyView()");

		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		AvitLog.v(LOG_TAG, "onDetach()");
		super.onDetach();
	}

	@Override
	public void onInflate(Activity activity, AttributeSet attrs,
			Bundle savedInstanceState) {
		AvitLog.v(LOG_TAG, "onInflate(activity<" + activity +
				">, attrs<" + attrs + ">, savedInstanceState<" + savedInstanceState + ">)");
		super.onInflate(activity, attrs, savedInstanceState);
	}

	@Override
	public void onLowMemory() {
		AvitLog.v(LOG_TAG, "onLowMemory()");
		super.onLowMemory();
	}

	@Override
	public void onPause() {
		AvitLog.v(LOG_TAG, "onPause()");
		super.onPause();
	}

	@Override
	public void onResume() {
		AvitLog.v(LOG_TAG, "onResume()");

		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		AvitLog.v(LOG_TAG, "onSaveInstanceState(Bundle outState<"
				+ outState + ">)");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		AvitLog.v(LOG_TAG, "onStart()");

		super.onStart();
	}

	@Override
	public void onStop() {
		AvitLog.v(LOG_TAG, "onStop()");

		super.onStop();
	}

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		AvitLog.v(LOG_TAG, "onViewCreated(view<" + view
				+ ">, savedInstanceState<" + savedInstanceState + ">)");
    	super.onViewCreated(view, savedInstanceState);
    }
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		AvitLog.v(LOG_TAG, "onViewStateRestored(Bundle savedInstanceState<"
				+ savedInstanceState +">)");
		super.onViewStateRestored(savedInstanceState);
	}
	
	/**
	 * @category 栈顶Fragment
	 */
	public static BaseFragment TOP_FRAGMENT = null;
	
	/**
	 * @category dialog fragment 
	 */
	public void showDialog(DialogFragment dialogFragment, String tag) {
		// Uses this fragment's own manager, so the fragment must be attached when this is called.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag(tag);
	    // The removal happens in the same transaction that show() commits, so the old dialog and
	    // the new one are never both present under one tag.
	    if (prev != null) {
	        ft.remove(prev);
	    }
		// Unlike BaseFragmentActivity.showDialog, nothing is added to the back stack here, so this
		// transaction is not recorded for a back press to undo.
		dialogFragment.show(ft, tag);
	}
	
	/**
	 * @category back press
	 */
	public void onBackPress() {
		// Any exception, such as a null activity or a pop refused after state is saved, is printed
		// and swallowed, and onBackStack is then skipped.
		try {
			// popBackStackImmediate returns false when there is nothing to pop; only then is the
			// host activity finished.
			if (!getFragmentManager().popBackStackImmediate()) {
				getActivity().finish();
			}
			// Runs after either branch, whether an entry was popped or the activity was asked to
			// finish.
			onBackStack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * No-op by default; subclasses override it to react once onBackPress has handled the back
	 * stack.
	 */
	protected void onBackStack() {}
}
