/*
 * Builds a grid of replay categories from a string array and two parallel icon arrays, then routes
 * each tap by the tile's title. Three titles launch a third-party app. If the app is installed, a
 * confirm dialog starts its activity; if not, a prompt opens that app's download page through a
 * chooser. The title "news" opens HotMsgFragment, and every other title opens VideoListFragment
 * with the title as its category. Install state is read once, in onActivityCreated, into three
 * flags that later taps use. The view is built in onCreateView before onActivityCreated fills the
 * grid.
 */
package com.telritec.epg.phone.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.telritec.epg.data.common.PlayCategory;
import com.telritec.epg.phone.activity.fragment.adapter.LookBackAdapter;
import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.dialog.DialogFactory;
import com.telritec.ott.common.dialog.EPGJumpAppDialog;
import com.telritec.ott.common.utils.MLog;
import com.telritec.ott.common.utils.Utils;
import com.telritec.ott.phone.R;

import java.util.ArrayList;
import java.util.List;

public class LookBackFragment extends BaseFragment{
	private Activity mActivity;
	private LookBackAdapter mAdapter;
	/**
	 * Backs the grid adapter by reference; onActivityCreated appends to it and onDestroyView
	 * empties it.
	 */
	private List<PlayCategory>  dataList = new ArrayList<PlayCategory>();
	private GridView gv;
	private FragmentManager fm;
	private Fragment fragment;
	private DialogFactory mDialogFactory;
	private Dialog mDialog;
	/**
	 * Shared by the click paths: Switch2RecommendList leaves it null when the chosen app is not
	 * installed, and the download and login dialogs overwrite it with a VIEW intent.
	 */
	private Intent intent;
	private ComponentName component;
	
	private String PACKNAME_TENCENT;//腾讯视频
	private String PACKNAME_LESTV;//乐视
	private String PACKNAME_SOHU;//搜狐
	
	/**
	 * Set only by checkapp; they decide whether a tap gets a launch intent or the download prompt.
	 */
	private boolean isExistTencent;
	private boolean isExistLestv;
	private boolean isExistSohu;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mActivity == null) {
			mActivity = getActivity();
		}
		fm = getFragmentManager();
		// Each name is paired by index with the two eight-entry icon arrays, so the array must not
		// have more than eight entries or the loop overruns them.
		String[] lookbackNames = getResources().getStringArray(R.array.tag_lookback);
		int[] lookbackIcos = { R.drawable.epg_icon_teleplay, R.drawable.epg_icon_fun, R.drawable.epg_icon_complex, R.drawable.epg_icon_movie, R.drawable.epg_icon_children,
				R.drawable.epg_icon_sport, R.drawable.epg_icon_science, R.drawable.epg_icon_finance };
		int[] lookbackIcos_sel = { R.drawable.epg_icon_teleplay_sel, R.drawable.epg_icon_fun_sel, R.drawable.epg_icon_complex_sel, R.drawable.epg_icon_movie_sel, 
				R.drawable.epg_icon_children_sel, R.drawable.epg_icon_sport_sel, R.drawable.epg_icon_science_sel, R.drawable.epg_icon_finance_sel };
		for (int i = 0; i < lookbackNames.length; i++) {
			PlayCategory mData = new PlayCategory();
			// Icons are stored as resource ids turned into decimal strings, because PlayCategory
			// holds them as text.
			mData.setIcon(String.valueOf(lookbackIcos[i]));
			mData.setIcon_sel(String.valueOf(lookbackIcos_sel[i]));
			mData.setTitle(lookbackNames[i]);
			dataList.add(mData);
		}
		mAdapter = new LookBackAdapter(getActivity(), dataList);
		// gv is already set here because onCreateView runs before onActivityCreated.
		gv.setAdapter(mAdapter);
		
		PACKNAME_TENCENT = getString(com.telritec.epg.data.R.string.app_tencent_package_name);
		PACKNAME_LESTV = getString(com.telritec.epg.data.R.string.app_lestv_package_name);
		PACKNAME_SOHU = getString(com.telritec.epg.data.R.string.app_sohu_package_name);
		// Must come after the three package names are read, since checkapp passes them to
		// Utils.checkApp.
		checkapp();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@SuppressWarnings("static-access")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.epg_recommend_grid, container, false);
		gv = (GridView) v.findViewById(R.id.gv_recommend_grid);
		// A colour of 0 is fully transparent, which hides the grid's default selection highlight.
		gv.setSelector(new ColorDrawable(0));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Records the tapped position in the adapter before navigating.
				mAdapter.select_tmp = position;
				PlayCategory node = dataList.get(position);
				Switch2RecommendList(node);
			}
		});
		
		((TextView)v.findViewById(R.id.tv_title)).setText(R.string.main_lookback);
		v.findViewById(R.id.ibtn_back).setVisibility(View.GONE);
		v.findViewById(R.id.iv_logo).setVisibility(View.VISIBLE);
		return v;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// onActivityCreated appends to this list each time a view is created, so emptying it here
		// keeps a recreated grid from showing every tile twice.
		if(dataList!=null && !dataList.isEmpty()){
			dataList.clear();
		}
		super.onDestroyView();
		fm = null;
		mActivity = null;
		gv = null;
	}


	private void Switch2RecommendList(PlayCategory node) {
		try {
			if (node != null && !TextUtils.isEmpty(node.getTitle())) {
				// Reset so that an app that is not installed reaches jumpApp with null, which
				// selects the download prompt.
				intent = null;
				// Routing depends on exact, case-sensitive title strings, so the entries in
				// tag_lookback must match these literals.
				if (node.getTitle().equals("lestv")) {
					if(isExistLestv){
						intent = new Intent();
						component = new ComponentName(getString(com.telritec.epg.data.R.string.app_lestv_package_name), getString(com.telritec.epg.data.R.string.app_lestv_activity_name));
						intent.setComponent(component);
					}
					jumpApp(getString(com.telritec.epg.data.R.string.les), intent);
				}else if(node.getTitle().equals("tencent")){
					if(isExistTencent){
						intent = new Intent();
						component = new ComponentName(getString(com.telritec.epg.data.R.string.app_tencent_package_name), getString(com.telritec.epg.data.R.string.app_tencent_activity_name));
						intent.setComponent(component);
					}
					jumpApp(getString(com.telritec.epg.data.R.string.tencent), intent);
				}else if(node.getTitle().equals("souhu")){
					if(isExistSohu){
						intent = new Intent();
						component = new ComponentName(getString(com.telritec.epg.data.R.string.app_sohu_package_name), getString(com.telritec.epg.data.R.string.app_sohu_activity_name));
						intent.setComponent(component);
					}
					jumpApp(getString(com.telritec.epg.data.R.string.sohu), intent);
				}else if (node.getTitle().equals("news")) {
					fragment = new HotMsgFragment();
					FragmentTransaction ft = fm.beginTransaction();
					// Replacing into the content container under the tag "TOP" takes this grid off
					// the screen.
					ft.replace(com.telritec.epg.data.R.id.content, fragment, "TOP");
					// Adding to the back stack lets Back pop the new fragment and bring this grid
					// back.
					ft.addToBackStack(LookBackFragment.class.getName());
					ft.commit();
				} else {
					fragment = new VideoListFragment();
					Bundle bdl = new Bundle();
					// For example, a tile titled "movie" would open VideoListFragment with
					// category "movie".
					bdl.putString("category", node.getTitle());
					fragment.setArguments(bdl);
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(com.telritec.epg.data.R.id.content, fragment, "TOP");
					ft.addToBackStack(LookBackFragment.class.getName());
					ft.commit();
				}
			} else {
				MLog.e(Thread.currentThread().getStackTrace(), "node is null ...");
			}
		} catch (Exception e) {
			// Any failure here, such as fm being null after onDestroyView, is logged and the tap
			// is otherwise ignored.
			MLog.e(Thread.currentThread().getStackTrace(), e.getMessage(), e);
		}
	}

	/**
	 * Shows a one-button dialog. The button compares the dialog title with three known title
	 * strings and opens the matching download page through a chooser; a title that matches none of
	 * them just closes the dialog.
	 */
	public void showLoginDialog(final String title, String msg) {
		DialogFactory.DialogListener dialogListener = new DialogFactory.DialogListener() {

			@Override
			public void onCreate(ViewGroup rootView, ViewGroup dialogContext) {

			}

			@Override
			public void onButtonClick(Dialog dialog, View view, String code) {
				if (getString(com.telritec.epg.data.R.string.dialog_tencent_title).equals(title)) {
					intent = new Intent(
							"android.intent.action.VIEW");
					intent.setData(Uri
							.parse(getString(com.telritec.epg.data.R.string.index_tencent_path)));
					startActivityForResult(Intent.createChooser(intent,
							getString(com.telritec.epg.data.R.string.index_tencent_path)), 3);
				} else if (getString(com.telritec.epg.data.R.string.dialog_lestv_title).equals(title)) {
					intent = new Intent("android.intent.action.VIEW");
					intent.setData(Uri
							.parse(getString(com.telritec.epg.data.R.string.index_lestv_path)));
					startActivityForResult(Intent.createChooser(intent,
							getString(com.telritec.epg.data.R.string.index_lestv_path)), 3);
				} else if (getString(com.telritec.epg.data.R.string.dialog_sohu_title).equals(title)) {
					intent = new Intent("android.intent.action.VIEW");
					intent.setData(Uri
							.parse(getString(com.telritec.epg.data.R.string.index_sohu_path)));
					startActivityForResult(Intent.createChooser(intent,
							getString(com.telritec.epg.data.R.string.index_sohu_path)), 3);
				}
				// Runs after every branch, so the dialog closes even when no title matched.
				mDialog.dismiss();
			}
		};
		mDialogFactory = DialogFactory.getInstance(getActivity());
		mDialogFactory.setButtonStyle(24, 300, 150);
		mDialog = mDialogFactory.getDialog(title, msg,dialogListener, getString(com.telritec.epg.data.R.string.dowload));
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning false leaves every key, Back included, to the dialog's default
				// handling.
				return false;
			}
		});

		mDialog.show();
	}

	/**
	 * 检查该三方应用是否安装
	 */
	private void checkapp() {
		// The bits follow the argument order: 0x1 for the first package, 0x2 for the second, 0x4
		// for the third. For example, rets = 5 sets isExistLestv and isExistSohu and clears
		// isExistTencent.
		long rets = Utils.checkApp(mActivity,PACKNAME_LESTV,PACKNAME_TENCENT,PACKNAME_SOHU);
		isExistLestv = (rets & 0x1) != 0;
		isExistTencent = (rets & 0x2) != 0;
		isExistSohu = (rets & 0x4) != 0;
	}
	
	/**
	 * 启动第三方应用
	 * @param appname
	 * @param intent
	 */
	private void jumpApp(final String appname,final Intent intent){
		// A null intent means the app was not found at check time, so the user is offered the
		// download instead.
		if(intent == null){
			JumpDowlodApp(appname);
		}else{
			final EPGJumpAppDialog mJumpAppDialog = new EPGJumpAppDialog(getActivity(), null);
			mJumpAppDialog.setTitle(String.format(getString(com.telritec.epg.data.R.string.dialog_jump_app_title), appname));
			mJumpAppDialog.setContent(String.format(getString(com.telritec.epg.data.R.string.dialog_jump_app_content), appname));
			mJumpAppDialog.setPositiveBtnOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Uses the final parameter captured by the listener, not the shared intent
					// field, which other paths may overwrite before the click.
					startActivityForResult(intent, 3);
					mJumpAppDialog.dismiss();
				}
			});
			mJumpAppDialog.setNegativeBtnOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mJumpAppDialog.dismiss();
				}
			});
			mJumpAppDialog.show();
		}
	}
	
	/**
	 * 提示用户安装第三方应用
	 * @param appname
	 */
	private void JumpDowlodApp(final String appname){
		final EPGJumpAppDialog mJumpDoloadAppDialog = new EPGJumpAppDialog(getActivity(), null);
		mJumpDoloadAppDialog.setTitle(String.format(getString(com.telritec.epg.data.R.string.dialog_dowload_app_title), appname));
		mJumpDoloadAppDialog.setContent(String.format(getString(com.telritec.epg.data.R.string.dialog_dowload_app_content), appname));
		mJumpDoloadAppDialog.setPositiveBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					// appname is the display-name string that Switch2RecommendList passed, so the
					// same resource strings are compared here to choose the download page.
					if (getString(com.telritec.epg.data.R.string.tencent).equals(appname)) {
						intent = new Intent("android.intent.action.VIEW");
						intent.setData(Uri.parse(getString(com.telritec.epg.data.R.string.index_tencent_path)));
						startActivityForResult(Intent.createChooser(intent,getString(com.telritec.epg.data.R.string.index_tencent_path)), 3);
					} else if (getString(com.telritec.epg.data.R.string.les).equals(appname)) {
						intent = new Intent(
								"android.intent.action.VIEW");
						intent.setData(Uri
								.parse(getString(com.telritec.epg.data.R.string.index_lestv_path)));
						startActivityForResult(Intent.createChooser(intent,
								getString(com.telritec.epg.data.R.string.index_lestv_path)), 3);
					} else if (getString(com.telritec.epg.data.R.string.sohu).equals(appname)) {
						intent = new Intent("android.intent.action.VIEW");
						intent.setData(Uri.parse(getString(com.telritec.epg.data.R.string.index_sohu_path)));
						startActivityForResult(Intent.createChooser(intent,getString(com.telritec.epg.data.R.string.index_sohu_path)), 3);
					}
					// Dismissed whether or not a name matched; an unmatched name opens nothing.
					mJumpDoloadAppDialog.dismiss();
			}
		});
		mJumpDoloadAppDialog.setNegativeBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mJumpDoloadAppDialog.dismiss();
			}
		});
		mJumpDoloadAppDialog.show();
	}
	
}
