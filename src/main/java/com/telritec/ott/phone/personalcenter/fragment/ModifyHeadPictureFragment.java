/*
 * Shows a two-row list of head pictures, one male and one female, and saves the tapped one as the
 * user's logo. onCreateView inflates the layout and keeps the list view, and onActivityCreated
 * then fills the shared data list and binds it to that view, so the two must run in that order. A
 * tap stores the drawable id in preferences and sends the same id as the logo URL through
 * UserOperateProvider. The reply either shows a network error dialog, shows a toast with the
 * server message, or goes back. onDestroyView empties the data list again.
 */
package com.telritec.ott.phone.personalcenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.dialog.NetworkErrDialog;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.user.UserInfo;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.phone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModifyHeadPictureFragment extends BaseFragment implements
		OnClickListener {
	private ImageButton ib_back, ib_search;
	private TextView tv_title;
	private ListView lv;
	private Activity mActivity;
	/**
	 * Rows shared by the adapter and the click handler; each row maps "picture" to a drawable id
	 * and "text" to its label.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mActivity == null) {
			mActivity = getActivity();
		}

		// build the male and female head picture options
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("picture", R.drawable.myaccount_image_man);
		map.put("text", getString(R.string.male));
		data.add(map);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("picture", R.drawable.myaccount_image_woman);
		map2.put("text", getString(R.string.female));
		data.add(map2);

		// make up adapter
		String[] from = { "picture", "text" };
		// The from keys pair by index with the target ids, so "picture" fills the preview image
		// and "text" fills the label view.
		SimpleAdapter adapter = new SimpleAdapter(mActivity, data,
				R.layout.personal_change_head_item, from, new int[] {
						R.id.iv_head_picture_mini_preview,
						R.id.tv_check_head_picture });
		// set adapter
		lv.setAdapter(adapter);

		lv.setFocusableInTouchMode(true);

		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes data directly, so position 0 is the male row and 1 is the
				// female row.
				Map<String, Object> map = data.get(position);
				Message message = new Message();
				message.what = 4388;
				// The drawable id is sent as text, for example an id of 2130837600 becomes
				// "2130837600".
				final String id1 = "" + (Integer) map.get("picture");
				message.obj = map.get("picture");
				// The local preference is written before the request runs, so it keeps the new
				// choice even when the server call later fails.
				OptPreferences.getInstance().setInt("user_logo",
						(Integer) map.get("picture"));
				new AbsLoadDataHelp() {

					@Override
					public void loadDataCompleted(Object obj) {
						// A null result leads to the network error dialog, a MessageCode result to
						// a toast of its text, and any other result counts as success and leaves
						// the screen.
						if (obj == null) {
							NetworkErrDialog
									.showNetworkErrDialog(getActivity());
						} else {
							if (obj instanceof MessageCode) {
								LargeToast.makeText(mActivity, obj.toString(),
										Toast.LENGTH_SHORT).show();
							} else {
								onBackPress();
							}
						}
					}

					@Override
					public Object loadData() {
						Object result = null;
						try {
							UserInfo userinfo = new UserInfo();
							userinfo.setLogoUrl(id1);
							result = UserOperateProvider.getInstance()
									.ModifyUserInfo(userinfo);
						} catch (ProviderException e) {
							e.printStackTrace();
							// The exception's own object becomes the result, so a failure reported
							// by the provider reaches loadDataCompleted as data and does not
							// escape.
							result = e.getExceptionObject();
						}
						return result;
					}
				}.start();

			}

		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Any views still in the container are removed before inflating, and the layout is
		// inflated without attaching and returned.
		container.removeAllViews();
		View v = inflater.inflate(R.layout.personal_center_listview_layout,
				container, false);

		lv = (ListView) v.findViewById(R.id.personal_center_listview);
		// 后退键
		ib_back = (ImageButton) v.findViewById(R.id.ibtn_back);
		ib_back.setImageResource(R.drawable.title_icon_back_draw);
		ib_back.setOnClickListener(this);
		// 标题
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.personal_center_modify_head));
		// 搜索键
		ib_search = (ImageButton) v.findViewById(R.id.ibtn_search);
		ib_search.setVisibility(View.GONE);

		return v;
	}

	@Override
	public void onDestroyView() {
		lv.setAdapter(null);
		// onActivityCreated adds both rows to this field each time it runs, so without this clear
		// a recreated view would list male and female twice.
		data.clear();
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.ibtn_back: {
			super.onBackPress();
		}
			break;
		default:
			break;
		}
	}
}
