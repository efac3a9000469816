/*
 * Shows the user's programme reservations in a two-column grid and lets them switch the grid into
 * and out of delete mode. The reservation list is loaded asynchronously from EpgReserveProvider.
 * Each non-null result is handed to the alarm service before it fills the grid and the title
 * count. The delete button and the reused search button act as a toggle pair: exactly one of them
 * is visible, and while the cancel button shows, Back is suppressed.
 */
package com.telritec.ott.phone.personalcenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.operation.ReserveInfo;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.live.EpgReserveProvider;
import com.telritec.ott.live.broadcast.ReserveReceiver;
import com.telritec.ott.phone.R;
import com.telritec.ott.phone.personalcenter.adapter.ListReserveAdapter;

import java.util.List;

public class MyReserveFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * 返回按钮
	 */
	private ImageButton ib_back;
	/**
	 * 删除控制按钮
	 */
	private ImageButton ib_delete;
	/**
	 * 删除取消按钮
	 */
	private ImageButton ib_delete_canle;
	/**
	 * 显示标题
	 */
	private TextView tv_title;
	/**
	 * 直播gridview组件
	 */
	private GridView gv;

	private ListReserveAdapter reserveAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Uses gv, so it depends on onCreateView having run first.
		initGridWidget();
		new AbsLoadDataHelp() {
			@Override
			public void loadDataCompleted(Object result) {
				final Activity activity = getActivity();
				// Results that arrive after detach, or after onDestroyView has nulled the adapter,
				// are dropped.
				if (reserveAdapter != null && result != null && activity != null) {
					if (result instanceof MessageCode) {
						MessageCode msc = (MessageCode) result;
						if (msc.toString().length() > 0) {
							LargeToast.makeText(getActivity(),msc.toString(),Toast.LENGTH_LONG).show();
						}
					} else {
						List<ReserveInfo> lstSource = (List<ReserveInfo>) result;
						// The alarm service receives any non-null list, including an empty one, so
						// its alarms follow the latest reservations even when none remain.
						if(lstSource!=null){
							try {
								ReserveReceiver.getAlarmService().setAlarmList(lstSource);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// An empty list leaves the plain title set in onCreateView.
						if (lstSource != null && lstSource.size() != 0) {
							reserveAdapter.setList(lstSource);
							tv_title.setText(getString(R.string.personal_center_my_reserve)+ "(" + lstSource.size() + ")");
						}
					}
				}
			}
			@Override
			public Object loadData() {
				try {
					// The true argument is passed on every load; a ProviderException's MessageCode
					// is returned in place of a list.
					return EpgReserveProvider.getInstance().getReserveList(true);
				} catch (ProviderException e) {
					e.printStackTrace();
					return e.getExceptionObject();
				}
			}
		}.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Whatever views the container already holds are removed before the layout is inflated
		// without attaching, leaving the attach to the fragment framework.
		container.removeAllViews();
		View root = inflater.inflate(R.layout.personal_center_gridview_layout,container, false);

		ib_back = (ImageButton) root.findViewById(R.id.ibtn_back);
		ib_back.setImageResource(R.drawable.title_icon_back_draw);
		ib_back.setOnClickListener(this);

		// The title bar's search button is reused here as the cancel-delete button and starts
		// hidden.
		ib_delete_canle = (ImageButton) root.findViewById(R.id.ibtn_search);
		ib_delete_canle.setVisibility(View.GONE);
		ib_delete_canle.setImageResource(R.drawable.icon_del_sel);
		ib_delete_canle.setOnClickListener(this);

		tv_title = (TextView) root.findViewById(R.id.tv_title);
		tv_title.setText(R.string.personal_center_my_reserve);

		ib_delete = (ImageButton) root.findViewById(R.id.ibtn_delete);
		ib_delete.setVisibility(View.VISIBLE);
		ib_delete.setImageResource(R.drawable.icon_del_nor);
		ib_delete.setOnClickListener(this);

		gv = (GridView) root.findViewById(R.id.personal_gridview);
		// The grid is fixed at two columns.
		gv.setNumColumns(2);
		return root;
	}

	private void initGridWidget() {
		reserveAdapter = new ListReserveAdapter();
		gv.setAdapter(reserveAdapter);
	}

	@Override
	public void onDestroyView() {
		// The adapter is detached from the grid before it is released.
		gv.setAdapter(null);
		if(reserveAdapter != null) {
			reserveAdapter.release();
			reserveAdapter = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			if (ib_delete_canle.getVisibility() != View.VISIBLE) {
				super.onBackPress();
			}
			break;
		// Leaving delete mode: the adapter drops its delete state and the buttons swap back.
		case R.id.ibtn_search:
			reserveAdapter.cancelDelMod();
			ib_delete.setVisibility(View.VISIBLE);
			ib_delete_canle.setVisibility(View.GONE);
			// The title is rebuilt from the adapter's current count, because items may have been
			// removed in delete mode: with 3 left it reads "我的预约(3)", and with 0 it falls back to
			// the plain resource title.
			int picount = reserveAdapter.getCount();
			if (picount != 0) {
				tv_title.setText("我的预约" + "(" + picount + ")");
			} else {
				tv_title.setText(R.string.personal_center_my_reserve);
			}
			break;
		// Entering delete mode hides this button and shows the cancel button, which also makes
		// Back inert until delete mode is cancelled.
		case R.id.ibtn_delete:
			reserveAdapter.setDelMod();
			ib_delete.setVisibility(View.GONE);
			ib_delete_canle.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
