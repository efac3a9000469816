/*
 * Callback for showing a login screen, given a cancel listener.
 */
package com.telritec.ott.live.fragment.phone;

import android.content.DialogInterface;

public interface LoginFragmentInf {
	/**显示登录画面*/
	public void showLoginFragment(DialogInterface.OnCancelListener listener);
}
