/*
 * Shows the logged-in user's account page and sends its buttons to other screens or to logout.
 * onCreateView inflates the layout and binds every view, so it must run before onActivityCreated,
 * which reads the user from the UserOperateProvider singleton and fills the avatar and text
 * fields. onClick either swaps a new fragment into R.id.content with a back-stack entry, or runs
 * the logout call through AbsLoadDataHelp, whose completion handler leaves the page and clears
 * alarms through ReserveReceiver.
 */
package com.telritec.ott.phone.personalcenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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

/**
 * 我的账户
 */
public class MyAccountFragment extends BaseFragment implements View.OnClickListener {
	private ImageView iv_head;// 头像
	private Button btn_head;// 修改头像
	private Button btn_logout;// 退出账户
	private Button btn_pwd;// 修改密码
	private Button btn_info;// 修改个人信息
	private TextView tv_hello;// 问候语
	private TextView tv_account;// 账户
	private TextView tv_sex;// 性别
	private TextView tv_nick_name;// 昵称
	private TextView tv_email;// 邮箱
	private ImageButton ib_back;
	private ImageButton ib_search;
	private TextView tv_title;
	/**
	 * Captured in onActivityCreated and used by onClick to commit fragment replacements.
	 */
	private FragmentManager fm;
	private Activity mActivity;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fm = getFragmentManager();
		if(mActivity == null){
			mActivity = getActivity();
		}
		UserOperateProvider opt = UserOperateProvider.getInstance();
		UserInfo user = opt.getUserInformation();
		// When nobody is logged in, only the male default avatar is set, and the text fields keep
		// their layout values.
		if (!(opt.isLogin())) {
			iv_head.setImageResource(R.drawable.myaccount_image_man);
		} else {
			// 读取用户保存的本地头像
			int logoId = OptPreferences.getInstance().getInt("user_logo", 0);
			// A stored id of 0, which is also the default when the key is absent, means no custom
			// avatar. Gender "2" after trimming picks the female drawable, and any other value,
			// including null, picks the male one.
			if (logoId == 0) {
				// 为0表示用户未曾改变头像，按性别使用默认头像
				if (user.getGender() != null && user.getGender().trim().equals("2")) {
					logoId = R.drawable.myaccount_image_woman;
				} else {
					logoId = R.drawable.myaccount_image_man;
				}
			}
			iv_head.setImageResource(logoId);
			// The greeting falls back to the user name when the nickname is null or empty. For
			// example, nickname "" and user name "tom" give hello + dot + "tom". With no user name
			// either, it is the hello string alone.
			if (user.getNickName() == null || user.getNickName().length() == 0) {
				String hint = getString(R.string.hello);
				if(user.getUserName() != null && user.getUserName().length() > 0){
					hint += getString(R.string.dot) + user.getUserName();
				}
				tv_hello.setText(hint);
			} else {
				tv_hello.setText(getString(R.string.hello) + getString(R.string.dot)
						 + user.getNickName());
			}

			tv_account.setText(getString(R.string.personal_accout)
					+ getString(R.string.colon) + user.getUserName()); // 账户

			// Only "1" and "2" replace the sex line, and other values or null leave the layout
			// text. Unlike the avatar check, no trimming is done here.
			if (user.getGender() != null) {
				if ("1".equals(user.getGender())) {
					tv_sex.setText(getString(R.string.personal_center_sex)
							 + getString(R.string.colon)
							 + getString(R.string.male)); // 性别
				}
				if ("2".equals(user.getGender())) {
					tv_sex.setText(getString(R.string.personal_center_sex)
							 + getString(R.string.colon)
							 + getString(R.string.female)); // 性别
				}
			}

			// Nickname and email are concatenated as they are, so a null value appears as the text
			// "null".
			tv_nick_name.setText(getString(R.string.personal_center_nike_name)
					+ getString(R.string.colon) + user.getNickName()); // 昵称
			tv_email.setText(getString(R.string.personal_center_email)
					+ getString(R.string.colon) + user.getEmail()); // 邮箱
		
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Existing children of the container are removed first. The inflated view is returned, not
		// attached, because attachToRoot is false.
		container.removeAllViews();
		View v = inflater.inflate(R.layout.personal_center_myaccount_layout,
				container, false);

		ib_back = (ImageButton) v.findViewById(R.id.ibtn_back);
		ib_back.setImageResource(R.drawable.title_icon_back_draw);

		ib_back.setOnClickListener(this);
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_title.setText(R.string.personal_center_my_account);

		ib_search = (ImageButton) v.findViewById(R.id.ibtn_search);
		ib_search.setVisibility(View.GONE);

		iv_head = (ImageView) v.findViewById(R.id.personal_center_head);
		btn_head = (Button) v.findViewById(R.id.personal_center_modify_head);
		btn_logout = (Button) v.findViewById(R.id.personal_center_logonout);
		btn_pwd = (Button) v.findViewById(R.id.personal_center_modify_password);
		btn_info = (Button) v.findViewById(R.id.personal_center_modify_info);

		// INVISIBLE keeps the buttons' space in the layout while hiding them. Their click
		// listeners are still registered below.
		btn_head.setVisibility(View.INVISIBLE);
		btn_logout.setVisibility(View.INVISIBLE);
		btn_pwd.setVisibility(View.INVISIBLE);
		btn_info.setVisibility(View.INVISIBLE);

		btn_head.setOnClickListener(this);// 修改头像
		btn_logout.setOnClickListener(this);// 退出账户
		btn_pwd.setOnClickListener(this);// 修改密码
		btn_info.setOnClickListener(this);// 修改个人信息

		tv_hello = (TextView) v.findViewById(R.id.personal_center_hello);
		tv_account = (TextView) v.findViewById(R.id.personal_center_account);
		tv_sex = (TextView) v.findViewById(R.id.personal_center_sex);
		tv_nick_name = (TextView) v
				.findViewById(R.id.personal_center_nikename);
		tv_email = (TextView) v.findViewById(R.id.personal_center_email);
		return v;
	}

	@Override
	public void onClick(View v) {
		// The navigation cases set fragment. Logout and back leave it null, so the transaction at
		// the end is skipped for them.
		Fragment fragment = null;
		switch (v.getId()) {
		case R.id.personal_center_modify_head:
			fragment = new ModifyHeadPictureFragment();
			break;
		case R.id.personal_center_logonout:// 退出账户
			// Logout runs through AbsLoadDataHelp: loadData returns the provider's Boolean or an
			// exception object, and loadDataCompleted branches on that type.
			new AbsLoadDataHelp() {

				@Override
				public void loadDataCompleted(Object obj) {
					// A null result shows the network error dialog, and a MessageCode leaves the
					// page and clears alarms. A Boolean leaves the page only when true, but clears
					// alarms either way. Alarm failures are printed and swallowed.
					if (obj == null) {
						NetworkErrDialog
								.showNetworkErrDialog(getActivity());
					} else if (obj instanceof MessageCode) {
						onBackPress();
						try {
							ReserveReceiver.getAlarmService().clearAlarm();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (obj instanceof Boolean) {
						boolean flag = (Boolean) obj;
						if (flag) {
							onBackPress();
						}
						try {
							ReserveReceiver.getAlarmService().clearAlarm();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}

				@Override
				public Object loadData() {
					UserOperateProvider opt;
					boolean flag = false;
					try {
						opt = UserOperateProvider.getInstance();
						flag = opt.UserLogout();
					} catch (ProviderException e) {
						e.printStackTrace();
						// A ProviderException becomes its exception object, which
						// loadDataCompleted tests with instanceof.
						return e.getExceptionObject();
					}
					return flag;
				}
			}.start();

			break;
		case R.id.personal_center_modify_password:
			fragment = new ModifyPasswordFragment();
			break;
		case R.id.personal_center_modify_info:
			fragment = new ModifyUserinfoFragment();
			break;
		case R.id.ibtn_back:
			super.onBackPress();
			break;

		}
		// Using replace with addToBackStack(null) lets the back key return to this account page.
		if (fragment != null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content, fragment);
			ft.addToBackStack(null);
			ft.commit();
		}
	}
}
