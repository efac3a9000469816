/*
 * Hosts the phone app's main screen: a four-tab radio bar whose clicks put a new fragment into the
 * content container, plus the start-up work. On a fresh create, appStart applies the saved portal
 * address and loads network data through an AbsLoadDataHelp. Its completion calls switch2fragment,
 * which uses the network and FlyTV status codes to pick the opening tab or to show a
 * non-cancellable exit dialog. Choosing the channel tab registers ManageService message callbacks
 * that refresh that tab's fragment, and every tab click first clears the callbacks already
 * registered. Destroy stops the service, unregisters the reserve receiver and ends the process.
 */
package com.telritec.ott.phone.frame;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.base.BaseFragmentActivity;
import com.telritec.ott.common.dialog.NetworkErrDialog;
import com.telritec.ott.common.ui.AvitIOSInputDialog;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.common.utils.MLog;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.operation.ReserveInfo;
import com.telritec.ott.data.bean.user.UserBeans;
import com.telritec.ott.data.portal.PortalDeal;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.home.HomeProvider;
import com.telritec.ott.data.provider.live.EpgReserveProvider;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.data.provider.start.NetWorkProvider;
import com.telritec.ott.flytv.FlyTVProvider;
import com.telritec.ott.live.broadcast.ReserveReceiver;
import com.telritec.ott.live.fragment.pad.LiveFragmentNew;
import com.telritec.ott.live.fragment.phone.ChannelFragmentNew;
import com.telritec.ott.live.fragment.phone.EpgFragmentNew;
import com.telritec.ott.live.fragment.phone.LoginFragmentInf;
import com.telritec.ott.log.AvitLog;
import com.telritec.ott.phone.ManageService;
import com.telritec.ott.phone.R;
import com.telritec.ott.phone.dialog.ExitDialogIOS;
import com.telritec.ott.phone.frame.fragment.HomePageFragment;
import com.telritec.ott.phone.frame.fragment.MovieFragment;
import com.telritec.ott.phone.frame.fragment.PersonalCenterFragment;
import com.telritec.ott.phone.reciever.WlanStateChangedReceiver;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PhoneFrameActivity extends BaseFragmentActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Support fragment manager, assigned near the end of onCreate; onClick and cleanStack both
	 * depend on it, so they must not run before that point.
	 */
	private FragmentManager fm;

	private AtomicBoolean isLoadFinish = new AtomicBoolean(false);

	/**
	 * Set in onDestroy and checked by onClick, so a load that completes late cannot commit a
	 * fragment transaction on a destroyed activity.
	 */
	private AtomicBoolean isDestroy = new AtomicBoolean(false);

	private Activity mActivity;

	/**
	 * View ids of the previously and currently clicked tabs; 0 means no tab has been clicked yet,
	 * which leaves the first switch without a slide animation.
	 */
	private int oldTab = 0;
	private int curTab = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The service is initialised on every create, including a restore from saved state.
		ManageService.getInstance(this).init();
		mActivity = this;
		ReserveReceiver.registerReceiver(this);
		WlanStateChangedReceiver.registerReceiver(this);

		// Store screen metrics, with WIDTH always the shorter side
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		AvitApplication.DENDPI = dm.densityDpi;
		// Height goes into WIDTH and width into HEIGHT, then the swap below fixes the order: a
		// 1080x1920 portrait screen first gives WIDTH=1920 and HEIGHT=1080, and the swap makes
		// WIDTH=1080.
		AvitApplication.WIDTH = dm.heightPixels;
		AvitApplication.HEIGHT = dm.widthPixels;
		if (AvitApplication.WIDTH > AvitApplication.HEIGHT) {
			int temp = AvitApplication.WIDTH;
			AvitApplication.WIDTH = AvitApplication.HEIGHT;
			AvitApplication.HEIGHT = temp;
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_frame_layout);
		FragmentManager.enableDebugLogging(false);
		// Swallow multi-touch gestures on the tab bar
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		// Returning true for two or more pointers consumes the event so the buttons never see it;
		// a single touch returns false and reaches them normally.
		radioGroup.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getPointerCount() > 1) {
					return true;
				} else {
					return false;
				}
			}
		});

		RadioButton rbtn0 = (RadioButton) findViewById(R.id.radioButton0);
		// The checked-change handler is empty, so checking a tab does not switch fragments; only
		// onClick does.
		rbtn0.setOnCheckedChangeListener(this);
		// Long press on the first tab opens a dialog for editing the portal address
		rbtn0.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				final AvitIOSInputDialog dlg = new AvitIOSInputDialog(PhoneFrameActivity.this);

				LinearLayout linearLayout = new LinearLayout(PhoneFrameActivity.this);
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				final EditText tv = new EditText(PhoneFrameActivity.this);
				// Starts with the stored "ipAddress", falling back to the portal address currently
				// in use.
				tv.setText(OptPreferences.getInstance().getString("ipAddress", PortalDeal.getPortalAddr()));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dlgFontCtx));
				tv.setBackgroundResource(R.drawable.dlg_edt_full_bg);

				android.widget.LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.edit_horizontal_margin);
				lparams.rightMargin = dimensionPixelSize;
				lparams.leftMargin = dimensionPixelSize;
				lparams.topMargin = dimensionPixelSize;
				lparams.bottomMargin = dimensionPixelSize;

				int padding = getResources().getDimensionPixelSize(R.dimen.edit_horizontal_padding);
				tv.setPadding(padding, padding, padding, padding);
				linearLayout.addView(tv, lparams);

				CheckBox cb = new CheckBox(PhoneFrameActivity.this);
				cb.setText(OptPreferences.getInstance().getString("ipAddress", PortalDeal.getPortalAddr()));
				cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dlgFontCtx));
				cb.setText("use huan EPG");
				cb.setTextColor(Color.BLACK);
				cb.setBackgroundResource(R.drawable.dlg_edt_full_bg);
				// Defaults to checked when nothing is stored, and each toggle is written at once,
				// without waiting for the confirm button.
				cb.setChecked(OptPreferences.getInstance().getBoolean("use_EPG_server", true));
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						OptPreferences.getInstance().setBoolean("use_EPG_server", isChecked);

					}
				});
				android.widget.LinearLayout.LayoutParams lparams1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				int dimensionPixelSize1 = getResources().getDimensionPixelSize(R.dimen.edit_horizontal_margin);
				lparams1.rightMargin = dimensionPixelSize1;
				lparams1.leftMargin = dimensionPixelSize1;
				lparams1.topMargin = dimensionPixelSize1;
				lparams1.bottomMargin = dimensionPixelSize1;

				cb.setPadding(padding, padding, padding, padding);
				linearLayout.addView(cb, lparams1);

				FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				int dimensionPixelSize2 = getResources().getDimensionPixelSize(R.dimen.edit_horizontal_margin);
				fparams.rightMargin = dimensionPixelSize2;
				fparams.leftMargin = dimensionPixelSize2;
				fparams.topMargin = dimensionPixelSize2;
				fparams.bottomMargin = dimensionPixelSize2;
				dlg.setContentView(linearLayout, fparams);
				dlg.setRightButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Saves the trimmed text both to preferences and to PortalDeal, so the new
						// address applies now and on later starts; an empty entry is saved as it
						// is.
						String ipAddress = tv.getText().toString().trim();
						OptPreferences.getInstance().setString("ipAddress", ipAddress);
						PortalDeal.setPortalAddr(ipAddress);
						dlg.dismiss();
					}
				});
				dlg.show();
				// Returning false leaves the long press unconsumed, so the ordinary click on the
				// first tab may still fire on release.
				return false;
			}
		});
		RadioButton rbtn1 = (RadioButton) findViewById(R.id.radioButton1);
		rbtn1.setOnCheckedChangeListener(this);
		RadioButton rbtn2 = (RadioButton) findViewById(R.id.radioButton2);
		rbtn2.setOnCheckedChangeListener(this);
		RadioButton rbtn3 = (RadioButton) findViewById(R.id.radioButton3);
		rbtn3.setOnCheckedChangeListener(this);

		fm = getSupportFragmentManager();

		// Only a fresh start runs the start-up load; on restore the fragment manager brings back
		// the previous fragment itself.
		if (savedInstanceState == null) {
			appStart();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	/**
	 * Maps the clicked tab to a tag and a new fragment; the channel tab's tag "3" is also used by
	 * onActivityResult to find that fragment.
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();
		String tag = null;
		Fragment currentFragment = null;
		// The tab ids are updated before the switch, even for an id that matches no case.
		oldTab = curTab;
		curTab = v.getId();
		final ManageService service = ManageService.getInstance(this);
		// Dropping every earlier callback means only the channel fragment created in this click
		// receives messages; other tabs register none.
		service.clearCallback();
		switch (id) {
		case R.id.radioButton0:
			tag = "1";
			currentFragment = new HomePageFragment();
			break;
		case R.id.radioButton1:
			tag = "2";
			currentFragment = new MovieFragment();
			break;
		case R.id.radioButton2:
			tag = "3";
			final ChannelFragmentNew fragment = new ChannelFragmentNew();
			fragment.setLoginFragment(new LoginFragmentInf() {
				@Override
				public void showLoginFragment(DialogInterface.OnCancelListener onCancelListener) {
					MLog.testTaskPrintlf();
				}
			});
			// One message code merges the FlyTV list; the shared callback below is registered for
			// four other codes and clears the channels before merging the portal list.
			service.registerMsgCallback(12288, new ManageService.MsgCallback() {
				@Override
				public void callback() {
					fragment.setCableShareIsReady(service.cableShareIsReady());
					fragment.mergeFlyTvList();
				}
			});
			ManageService.MsgCallback callback = new ManageService.MsgCallback() {
				@Override
				public void callback() {
					fragment.setCableShareIsReady(service.cableShareIsReady());
					fragment.clearChannel();
					fragment.mergePortalList();
				}
			};
			service.registerMsgCallback(12289, callback);
			service.registerMsgCallback(12290, callback);
			service.registerMsgCallback(4098, callback);
			service.registerMsgCallback(4101, callback);

			// Gives the fragment the current readiness at once, before any message arrives.
			fragment.setCableShareIsReady(service.cableShareIsReady());
			currentFragment = fragment;
			break;
		case R.id.radioButton3:
			tag = "4";
			currentFragment = new PersonalCenterFragment();
			break;
		default:
			break;
		}

		try {
			if (currentFragment != null && !isDestroy.get()) {
				cleanStack();
				FragmentTransaction ft = fm.beginTransaction();
				// With ascending ids, going from radioButton0 to radioButton2 gives oldTab <
				// curTab, so the new fragment slides in from the right; going back slides from the
				// left.
				if ((oldTab != 0) && (oldTab != curTab)) {
					if (oldTab < curTab) {
						ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.fade_out,
								R.anim.fade_in);

					} else {
						ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.fade_out,
								R.anim.fade_in);
					}
				}
				// The shared top fragment is removed in the same transaction as the replace.
				if (BaseFragment.TOP_FRAGMENT != null) {
					ft.remove(BaseFragment.TOP_FRAGMENT);
				}
				ft.replace(R.id.content, currentFragment, tag);
				// Allowing state loss lets a switch requested by a late load complete after the
				// state is saved, without throwing; such a change may not survive a restore.
				ft.commitAllowingStateLoss();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDumpClick(View v) {
		AvitLog.d(LOG_TAG, "dump click");
	}

	/**
	 * Detaches the top fragment unless it is one of four tab-root types, compared by simple name
	 * ignoring case, then pops the back stack. The count is read once and each call queues one
	 * pop, so every entry present at the start is removed.
	 */
	public void cleanStack() {
		if (BaseFragment.TOP_FRAGMENT != null) {
			String fgName = BaseFragment.TOP_FRAGMENT.getClass().getSimpleName();
			if (!fgName.equalsIgnoreCase(LiveFragmentNew.class.getSimpleName())
					&& !fgName.equalsIgnoreCase(HomePageFragment.class.getSimpleName())
					&& !fgName.equalsIgnoreCase(MovieFragment.class.getSimpleName())
					&& !fgName.equalsIgnoreCase(PersonalCenterFragment.class.getSimpleName())) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.detach(BaseFragment.TOP_FRAGMENT);
				ft.commit();
			}
		}
		int size = fm.getBackStackEntryCount();
		for (int i = 0; i < size; i++) {
			fm.popBackStack();
		}
	}

	/**
	 * On success marks loading done and repeats onClick with the same view; a null result shows
	 * the network error dialog, and a MessageCode other than 200 shows it as a toast.
	 */
	@SuppressWarnings("unused")
	private void loadNodeInfo(final View v) {
		AbsLoadDataHelp absLoadDataHelp = new AbsLoadDataHelp() {

			@Override
			public void loadDataCompleted(Object obj) {
				if (obj == null) {
					NetworkErrDialog.showNetworkErrDialog(mActivity);
				} else if (obj instanceof MessageCode) {
					MessageCode msg = (MessageCode) obj;
					if (msg.getResponseCode() != 200)
						LargeToast.makeText(mActivity, msg.toString(), Toast.LENGTH_SHORT).show();
				} else {
					isLoadFinish.set(true);
					onClick(v);
				}
			}

			@Override
			public Object loadData() {
				Object list;
				try {
					list = HomeProvider.getInstance().nodeInfosPrdLoad.getList();
				} catch (ProviderException e) {
					e.printStackTrace();
					// A ProviderException supplies its own object as the result, which the
					// completion handler then sorts by type.
					list = e.getExceptionObject();
				}
				return list;
			}
		};
		absLoadDataHelp.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			Fragment fm = null;

			// Result code 258 goes to the channel tab's fragment, tagged "3"; every other code goes
			// to the fragment tagged with EpgFragmentNew's simple name. If no fragment has the tag,
			// the call throws and the catch below logs it.
			if(resultCode != 258){
				fm = getSupportFragmentManager().findFragmentByTag(EpgFragmentNew.class.getSimpleName());
				fm.onActivityResult(requestCode, resultCode, data);
			}else{
				fm = getSupportFragmentManager().findFragmentByTag("3");
				fm.onActivityResult(requestCode, resultCode, data);
			}


		} catch (Exception e) {
			MLog.e(Thread.currentThread().getStackTrace(), e);
		}
	}

	/**
	 * First-run defaults are written synchronously, before any loading starts.
	 */
	private void appStart() {
		appFirstStart();

		AbsLoadDataHelp absLoadDataHelp = new AbsLoadDataHelp() {

			@Override
			public void loadDataCompleted(Object obj) {
				// The loaded object is ignored; switch2fragment reads status codes from the
				// providers instead.
				switch2fragment();
			}

			@Override
			public Object loadData() {
				Object data;
				try {
					// The saved address is applied before the network request, so the request goes
					// to the address set in the long-press dialog.
					PortalDeal.setPortalAddr(OptPreferences.getInstance().getString("ipAddress",
							PortalDeal.getPortalAddr()));
					data = NetWorkProvider.getInstance().getData();

				} catch (ProviderException e) {
					e.printStackTrace();
					data = e.getExceptionObject();
				}
				return data;
			}
		};
		absLoadDataHelp.start();

	}

	/**
	 * Runs the FlyTV match and then decides the opening tab again through switch2fragment,
	 * ignoring the returned object.
	 */
	private void matchFlyTv() {
		AbsLoadDataHelp absLoadDataHelp = new AbsLoadDataHelp() {
			@Override
			public void loadDataCompleted(Object obj) {
				switch2fragment();
			}

			@Override
			public Object loadData() {
				Object object = FlyTVProvider.getInstance().matchFlyTv();
				return object;
			}
		};
		absLoadDataHelp.start();
	}

	/**
	 * Sets the default settings the first time the app is opened.
	 */
	private void appFirstStart() {

		OptPreferences prefrence = OptPreferences.getInstance();
		boolean firstTime = prefrence.getBoolean("first_time_open_app", true);
		if (firstTime) {
			prefrence.setBoolean("CHB_SETTING_AUTO_LOGIN", true);
			prefrence.setBoolean("CHB_SETTING_AUTO_NEXT", true);

			prefrence.setBoolean("first_time_open_app", false);
		}

	}

	/**
	 * Logs the user in automatically and loads the reserve list on success.
	 */
	private void logonAuto() {
		final UserOperateProvider userOperProvider = UserOperateProvider.getInstance();

		AbsLoadDataHelp absLoadDataHelp = new AbsLoadDataHelp() {

			@Override
			public void loadDataCompleted(Object obj) {
				// A null result shows the network error dialog, a UserBeans with a code other than
				// 200 shows a failure toast, and any other type is ignored.
				if (obj == null) {
					NetworkErrDialog.showNetworkErrDialog(mActivity);
				} else if (obj instanceof UserBeans) {
					UserBeans beans = (UserBeans) obj;
					if (beans.getResponseCode() != 200)
						LargeToast.makeText(PhoneFrameActivity.this, getString(R.string.start_logonauto_defeat),
								Toast.LENGTH_SHORT).show();
					else {
						getReserveList();
					}
				}
			}

			@Override
			public Object loadData() {
				Object o;
				try {
					// Logs in with null as the first argument and the "android_phone" device
					// string.
					o = userOperProvider.UserLogin(null, "android_phone");
				} catch (ProviderException e) {
					e.printStackTrace();
					o = e.getExceptionObject();
				}
				return o;
			}
		};
		absLoadDataHelp.start();

	}

	/**
	 * Loads the reserved programmes and hands them to the alarm service.
	 */
	private void getReserveList() {
		AbsLoadDataHelp absLoadDataHelp = new AbsLoadDataHelp() {

			@Override
			public void loadDataCompleted(Object obj) {
				if (obj != null) {
					try {
						// If the result is not a List, the cast throws and the catch below only
						// prints it, so the alarm list is left unchanged.
						ReserveReceiver.getAlarmService().setAlarmList((List<ReserveInfo>) obj);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public Object loadData() {
				final EpgReserveProvider epgReserveProvider = EpgReserveProvider.getInstance();
				List<ReserveInfo> reserveList = epgReserveProvider.getmReserveList();
				return reserveList;
			}
		};
		absLoadDataHelp.start();
	}

	/**
	 * Both codes -1 shows the exit dialog; network -1 with FlyTV 0 opens the channel tab; network
	 * 0 opens the home tab. Any other combination leaves the screen without a tab.
	 */
	private void switch2fragment() {
		int isMatchFlyTv = FlyTVProvider.getInstance().isMatchFlyTv();
		int isGetAsg = NetWorkProvider.getInstance().isGetAsg();

		if (isGetAsg == -1 && isMatchFlyTv == -1) {
			ExitDialogIOS exit_dialog = new ExitDialogIOS(PhoneFrameActivity.this, false, null);
			exit_dialog.setCancelable(false);
			exit_dialog.show();
		} else if (isGetAsg == -1 && isMatchFlyTv == 0) {
			((RadioButton) findViewById(R.id.radioButton2)).setChecked(true);
			onClick(findViewById(R.id.radioButton2));
		} else if (isGetAsg == 0) {
			((RadioButton) findViewById(R.id.radioButton0)).setChecked(true);
			onClick(findViewById(R.id.radioButton0));
			boolean autoFlag = OptPreferences.getInstance().getBoolean("CHB_SETTING_AUTO_LOGIN", true);

			String device_id = OptPreferences.getInstance().getString("device_id", "");
			// Auto login runs only when the setting is on and a device id is stored; an empty id
			// skips it.
			if (autoFlag && !device_id.equals("")) {
				logonAuto();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back finishes the activity at once and reports the key as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	@Override
	protected void onDestroy() {
		isDestroy.set(true);
		ManageService.getInstance(this).uninit();
		ReserveReceiver.unregisterReceiver(this);
		super.onDestroy();
		// Exiting the process after destroy also discards all static state, including the stored
		// screen sizes and the top fragment.
		System.exit(0);
	}

}
