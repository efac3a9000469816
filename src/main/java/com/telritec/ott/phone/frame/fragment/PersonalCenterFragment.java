/*
 * Shows the personal-center screen: a header with avatar, greeting and logon/logout buttons, and a
 * seven-entry grid that opens sub-screens by replacing the R.id.content container and pushing onto
 * the back stack. onCreateView inflates the layout, binds the view fields and wires the grid and
 * buttons. onActivityCreated then reads login state from UserOperateProvider and fills the header,
 * so it relies on those fields already being bound. Logout runs through AbsLoadDataHelp: loadData
 * calls the provider off the UI, and loadDataCompleted resets the header to the logged-out look
 * and clears local reservation alarms.
 */
package com.telritec.ott.phone.frame.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.dialog.NetworkErrDialog;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.user.UserInfo;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.live.broadcast.ReserveReceiver;
import com.telritec.ott.phone.R;
import com.telritec.ott.phone.personalcenter.fragment.LogonFragment;
import com.telritec.ott.phone.personalcenter.fragment.MyAccountFragment;
import com.telritec.ott.phone.personalcenter.fragment.MyBookMarkFragment;
import com.telritec.ott.phone.personalcenter.fragment.MyMessageFragment;
import com.telritec.ott.phone.personalcenter.fragment.MyOrdingFragment;
import com.telritec.ott.phone.personalcenter.fragment.MyPlayFragment;
import com.telritec.ott.phone.personalcenter.fragment.MyReserveFragment;
import com.telritec.ott.phone.personalcenter.fragment.MySettingFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener {

	private GridView gv_fragment;
	/**
	 * Set in onActivityCreated and nulled in onDestroyView; the grid and button click handlers all
	 * begin their transactions on it.
	 */
	private FragmentManager fm;
	/**
	 * Provider singleton fetched in onActivityCreated; the grid listener asks it for login state
	 * on every click rather than caching it.
	 */
	private UserOperateProvider opt;
	private ImageView iv_head;
	private Button btn_logon, btn_logout;
	private TextView tv_hello, tv_recommand;
	private ImageButton ib_search;
	private TextView tv_title;

	/**
	 * Used by the back button to finish the host activity; assigned once in onActivityCreated and
	 * cleared in onDestroyView.
	 */
	private Activity mActivity;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		/**
		 * 获取fragment的支持管理器
		 */
		fm = getFragmentManager();
		// Keeps the first activity seen; because onDestroyView nulls it, a recreated view picks up
		// the current activity again.
		if (mActivity == null) {
			mActivity = getActivity();
		}
		opt = UserOperateProvider.getInstance();
		// Read before the login check but only dereferenced in the logged-in branch.
		UserInfo user = opt.getUserInformation();
		// The logged-out branch only sets the default avatar; greeting, reminder text and button
		// visibility keep their layout defaults.
		if (!opt.isLogin()) {
			iv_head.setImageResource(R.drawable.myaccount_image_man);
		} else {
			// 获取头像系统保存的ID
			int logoId = OptPreferences.getInstance().getInt("user_logo", 0);
			// A stored value of 0 means no avatar was saved, so gender decides: "2" after trimming
			// gives the woman drawable, any other value the man drawable.
			if (logoId == 0) {
				// 设置用户性别头像
				if (user.getGender().trim().equals("2")) {
					logoId = R.drawable.myaccount_image_woman;
				} else {

					logoId = R.drawable.myaccount_image_man;
				}
			}
			// Greeting falls back in order: nickname, then user name, then the bare hello string;
			// e.g. empty nickname and user name "tom" gives hello + dot + "tom".
			if (user.getNickName() != null && user.getNickName().length() > 0) {
				tv_hello.setText(getString(R.string.hello) + getString(R.string.dot) + user.getNickName());
			} else {
				String name = getString(R.string.hello);
				if (user.getUserName() != null && user.getUserName().length() > 0) {
					name += getString(R.string.dot) + user.getUserName();
				}
				tv_hello.setText(name);
			}
			// Logged in: hide the reminder, keep the logout button's space visible and hide logon
			// without collapsing its layout slot.
			tv_recommand.setVisibility(View.GONE);

			btn_logon.setVisibility(View.INVISIBLE);
			btn_logout.setVisibility(View.VISIBLE);
			iv_head.setImageResource(logoId);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Clears whatever the container holds first; inflating with attachToRoot false leaves
		// attaching the returned view to the fragment manager.
		if (container != null) {
			container.removeAllViews();
		}
		View v = inflater.inflate(R.layout.personal_center_main_layout, container, false);

		// Shows the back button and hides the logo; back finishes the activity through mActivity,
		// which is set later in onActivityCreated.
		v.findViewById(R.id.ibtn_back).setVisibility(View.VISIBLE);
		v.findViewById(R.id.iv_logo).setVisibility(View.GONE);
		v.findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});

		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_title.setText(R.string.personal_center_title);

		ib_search = (ImageButton) v.findViewById(R.id.ibtn_search);
		ib_search.setVisibility(View.GONE);

		btn_logon = (Button) v.findViewById(R.id.personal_center_logon);
		btn_logon.setOnClickListener(this);

		tv_hello = (TextView) v.findViewById(R.id.personal_center_hello);

		tv_recommand = (TextView) v.findViewById(R.id.personal_center_recommend);

		btn_logout = (Button) v.findViewById(R.id.personal_center_logout);
		btn_logout.setOnClickListener(this);

		iv_head = (ImageView) v.findViewById(R.id.personal_center_head);

		ArrayList<HashMap<String, Object>> fragment_list = new ArrayList<HashMap<String, Object>>();

		// Icons and names are parallel arrays; index i becomes one map whose "id" and "name" keys
		// SimpleAdapter binds to R.id.image and R.id.text. This order fixes the positions the
		// click switch relies on.
		int[] fragment_id = {R.drawable.icon_fav_draw, R.drawable.icon_alarm_draw,
				R.drawable.icon_history_draw, R.drawable.icon_account_draw, R.drawable.icon_buy_draw,
				R.drawable.icon_message_draw, R.drawable.icon_setting_draw};
		String[] fragment_name = {"我的收藏", "我的预约", "最近播放", "我的账号", "订购中心", "消息中心", "设置"};
		for (int i = 0; i < fragment_id.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", fragment_id[i]);
			map.put("name", fragment_name[i]);
			fragment_list.add(map);
		}

		SimpleAdapter fragment_adapter = new SimpleAdapter(getActivity(), //
				fragment_list, R.layout.personal_main_grid_item, new String[] {"id", "name"}, new int[] {
						R.id.image, R.id.text});

		gv_fragment = (GridView) v.findViewById(R.id.personal_main_gridview);
		gv_fragment.setAdapter(fragment_adapter);
		// A transparent selector removes the grid's default press highlight.
		gv_fragment.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// 列表项被单击的监听器
		gv_fragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Fragment fragment = null;

				// Positions 0 to 5 only build a fragment; position 6 opens settings at once and
				// returns, so settings is the one entry reachable without login.
				switch (position) {
					case 0:// 收藏
						fragment = new MyBookMarkFragment();
						break;
					case 1:// 预约
						fragment = new MyReserveFragment();
						break;
					case 2:// 最近播放
						fragment = new MyPlayFragment();
						break;
					case 3:// 我的账号
						fragment = new MyAccountFragment();
						break;
					case 4:// 订购中心
						fragment = new MyOrdingFragment();
						break;
					case 5:// 消息中心
						fragment = new MyMessageFragment();
						break;
					case 6:// 设置
						Fragment settingFragment = new MySettingFragment();
						FragmentTransaction ft = fm.beginTransaction();
						ft.replace(R.id.content, settingFragment);
						ft.addToBackStack(null);
						ft.commit();
						return;
					default:
						break;
				}

				// When logged out, taps on positions 0 to 5 do nothing.
				if (fragment != null && opt.isLogin()) {
					/**
					 * 通过fragment的支持管理器开启一个事务
					 */
					FragmentTransaction ft = fm.beginTransaction();
					/**
					 * 事务方式为替换，替换范围为 R.id.content
					 */
					ft.replace(R.id.content, fragment);
					// Adding to the back stack lets the back key pop the sub-screen and return to
					// this grid.
					ft.addToBackStack(null);
					ft.commit();
				}
			}
		});

		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops references to the grid, manager and activity with the view; onActivityCreated
		// assigns fm and mActivity again when the view is recreated.
		gv_fragment = null;
		fm = null;
		mActivity = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.personal_center_logon:
				// Logon swaps LogonFragment into the same container with a back-stack entry.
				LogonFragment fragment = new LogonFragment();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.content, fragment);
				ft.addToBackStack(null);
				ft.commit();
				break;
			case R.id.personal_center_logout:
				// Whatever loadData returns is what loadDataCompleted inspects: null shows the
				// network error dialog, a MessageCode or a Boolean leads to the logged-out reset.
				new AbsLoadDataHelp() {
					@Override
					public void loadDataCompleted(Object obj) {
						if (obj == null) {
							NetworkErrDialog.showNetworkErrDialog(getActivity());
						} else {
							// A MessageCode comes from the provider exception path, yet the header
							// is still reset to logged out and alarms are cleared.
							if (obj instanceof MessageCode) {
								iv_head.setImageResource(R.drawable.myaccount_image_man);
								tv_hello.setText(R.string.personal_center_login_nor);
								tv_recommand.setText(R.string.personal_center_unlogin_remind);
								tv_recommand.setVisibility(View.VISIBLE);
								btn_logon.setVisibility(View.VISIBLE);
								btn_logout.setVisibility(View.INVISIBLE);
								try {
									ReserveReceiver.getAlarmService().clearAlarm();// 用户退出时清除该用户本地的预约 闹钟
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								// For a Boolean, only true resets the header, while the alarm
								// clearing below runs for true and false alike.
								boolean flag = (Boolean) obj;
								if (flag) {
									// 用户登出
									iv_head.setImageResource(R.drawable.myaccount_image_man);
									tv_hello.setText(R.string.personal_center_login_nor);
									tv_recommand.setText(R.string.personal_center_unlogin_remind);
									tv_recommand.setVisibility(View.VISIBLE);
									btn_logon.setVisibility(View.VISIBLE);
									btn_logout.setVisibility(View.INVISIBLE);
								}
								// Failures in clearing alarms are only printed, so the header
								// reset already applied stays in place.
								try {
									ReserveReceiver.getAlarmService().clearAlarm();// 用户退出时清除该用户本地的预约 闹钟
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

						}
					}

					@Override
					public Object loadData() {
						try {
							// This local opt shadows the field and fetches the singleton again.
							UserOperateProvider opt = UserOperateProvider.getInstance();
							boolean loggedOut = opt.UserLogout();
							return loggedOut;
						} catch (ProviderException e) {
							// On failure the exception's carried object is returned instead of the
							// Boolean, which is how a MessageCode or null reaches
							// loadDataCompleted.
							return e.getExceptionObject();
						}
					}
				}.start();

				break;

			default:
				break;
		}

	}
}
