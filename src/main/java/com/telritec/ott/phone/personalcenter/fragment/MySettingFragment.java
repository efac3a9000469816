/*
 * Builds the personal settings screen: two preference checkboxes, the app's version name, and a
 * line describing the bound set-top box. Checkbox states are read from and written to
 * OptPreferences under fixed keys. The box line is drawn once when the view is created and redrawn
 * by a callback registered with ManageService for six message codes. Tapping the box row starts a
 * search and opens the selection dialog, and onDestroyView unregisters the callback.
 */
package com.telritec.ott.phone.personalcenter.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.log.AvitLog;
import com.telritec.ott.phone.ManageService;
import com.telritec.ott.phone.R;
import com.dratatix.client.manage.data.StbInfo;

public class MySettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener,View.OnClickListener {
	private ImageButton ib_back;
	private ImageButton ib_search;
	private TextView tv_title;
	private ManageService.MsgCallback callback;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		container.removeAllViews();
		View root = inflater.inflate(R.layout.personal_center_setting_layout, container, false);
		
		ib_back = (ImageButton) root.findViewById(R.id.ibtn_back);
		ib_back.setImageResource(R.drawable.title_icon_back_draw);
		ib_back.setOnClickListener(this);
		
		tv_title = (TextView) root.findViewById(R.id.tv_title);
		tv_title.setText(R.string.personal_center_my_setting);
		
		//REMOVE：被删除搜索按钮
		ib_search = (ImageButton) root.findViewById(R.id.ibtn_search);
		ib_search.setVisibility(View.GONE);
		//END：被删除搜索按钮
		
		OptPreferences prefrence = OptPreferences.getInstance();
		CheckBox chb_auto_login = (CheckBox) root.findViewById(R.id.chb_setting_auto_login);
		// The listener is attached before setChecked, so when the stored value differs from the
		// layout's initial state, the change fires onCheckedChanged and writes the same value
		// back.
		chb_auto_login.setOnCheckedChangeListener(this);
		// Both preferences default to true when nothing has been stored.
		chb_auto_login.setChecked(prefrence.getBoolean("CHB_SETTING_AUTO_LOGIN", true));
		/*
		视频播放完成是否自动播放下一个
		*/
		CheckBox chb_auto_next = (CheckBox) root.findViewById(R.id.chb_setting_auto_next);
		chb_auto_next.setOnCheckedChangeListener(this);
		chb_auto_next.setChecked(prefrence.getBoolean("CHB_SETTING_AUTO_NEXT", true));

		/*
		版本号
		*/

		TextView version_tv = (TextView) root.findViewById(R.id.chb_setting_version);
		PackageManager manager;
		PackageInfo info = null;
		try {
			manager = getContext().getPackageManager();
			info = manager.getPackageInfo(getContext().getPackageName(), 0);
			// The version name comes from the app's own package info; if the lookup fails, the
			// text view is left unchanged.
			version_tv.setText(info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}


		/*
		绑定的机顶盒
		*/
		final TextView chb_stb_tx = (TextView) root.findViewById(R.id.chb_setting_bind_stb);
		StbInfo stbinfo = ManageService.getInstance(getActivity()).getBindStb();
		if(stbinfo!=null){
			StringBuffer sb = new StringBuffer(stbinfo.name);
			sb.append(stbinfo.ip.substring(stbinfo.ip.lastIndexOf('.'))).append("    ");
			// The box counts as online only when both isOnline and isSelect are positive; anything
			// else shows the offline text.
			if(stbinfo.isOnline>0 && stbinfo.isSelect>0){
				sb.append(getResources().getString(R.string.chb_setting_stb_online));
			}else{
				sb.append(getResources().getString(R.string.chb_setting_stb_offline));
			}
			chb_stb_tx.setText(sb);
		}else{
			chb_stb_tx.setText("");
		}
		root.findViewById(R.id.stb_item).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				ManageService.getInstance(getActivity()).searchStb();
				ManageService.getInstance(getActivity()).showSelectDialog();
			}
		});

		callback = new ManageService.MsgCallback(){
			@Override
			public void callback() {
				// The callback can fire after the fragment is detached, so it returns early when
				// there is no activity.
				if (getActivity() == null) {
					return;
				}
				StbInfo stbin = ManageService.getInstance(getActivity()).getBindStb();
				if(stbin!=null){
					StringBuffer sb = new StringBuffer(stbin.name);
					sb.append(stbin.ip.substring(stbin.ip.lastIndexOf('.'))).append("    ");
					if(stbin.isOnline>0 && stbin.isSelect>0){
						sb.append(getActivity().getResources().getString(R.string.chb_setting_stb_online));
					}else{
						sb.append(getActivity().getResources().getString(R.string.chb_setting_stb_offline));
						// Unlike the first draw, an offline result here also reports offline to
						// the service; the RemoteException from either remote call is only
						// printed.
						try {
							ManageService.getInstance(getActivity()).getService().offline("","", AvitApplication.getAppInstance().getPackageName());
							AvitLog.i(LOG_TAG,"~~~settingframent_callback:"+ManageService.getInstance(getActivity()).getService().getBindStb().toString());
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
					chb_stb_tx.setText(sb);
				}else{
					chb_stb_tx.setText("");
				}

			}
		};
		// Existing callbacks are cleared first, so only this fragment's callback is registered for
		// the codes below.
		ManageService.getInstance(getActivity()).clearCallback();
		ManageService.getInstance(getActivity()).registerMsgCallback(4099,callback);
		ManageService.getInstance(getActivity()).registerMsgCallback(4100,callback);
		ManageService.getInstance(getActivity()).registerMsgCallback(4101,callback);
		ManageService.getInstance(getActivity()).registerMsgCallback(4097,callback);
		ManageService.getInstance(getActivity()).registerMsgCallback(4096,callback);
		ManageService.getInstance(getActivity()).registerMsgCallback(4098,callback);
		return root;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A checkbox not matched below keeps the empty key, and its value is still written under
		// that key.
		String key = "";
		switch(buttonView.getId()){
			case R.id.chb_setting_auto_login:
				key = "CHB_SETTING_AUTO_LOGIN";
				break;
			case R.id.chb_setting_auto_next:
				key = "CHB_SETTING_AUTO_NEXT";
				break;
			default:
				break;
		}
		OptPreferences.getInstance().setBoolean(key, isChecked);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			super.onBackPress();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroyView() {
		// This removes the callback registered in onCreateView, so the service no longer calls
		// into a fragment without a view.
		ManageService.getInstance(getActivity()).unregisterMsgCallback(callback);
		super.onDestroyView();
	}
}
