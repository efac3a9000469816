/*
 * Callback for showing a login dialog with a cancel listener.
 */
package com.telritec.ott.live.fragment.pad;

import android.content.DialogInterface;

public interface LoginDialogInf {
	/**显示登录画面*/
	public void showLoginDialog(DialogInterface.OnCancelListener listener);
}
