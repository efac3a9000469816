/*
 * Shows the user's order records in a grid. onCreateView binds the views. onActivityCreated then
 * attaches a ListOrderingAdapter backed by ListOfImageProvider's ordering provider, and starts a
 * background load whose result fills the adapter and puts the count in the title. The ibtn_search
 * view is hidden and gets no listener, so back is the only click handled.
 */
package com.telritec.ott.phone.personalcenter.fragment;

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
import com.telritec.ott.data.bean.common.OrderRecord;
import com.telritec.ott.data.provider.abs.AbsDataListProvider;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.personalcenter.ListOfImageProvider;
import com.telritec.ott.phone.R;
import com.telritec.ott.phone.personalcenter.adapter.ListOrderingAdapter;

import java.util.List;

public class MyOrdingFragment extends BaseFragment implements View.OnClickListener {

	private GridView gv;
	private ImageButton ib_back;
	private TextView tv_title;
	private ListOrderingAdapter orderingAdapter;
	private AbsDataListProvider<OrderRecord> orderingProvider;
	private ImageButton ib_delete_canle;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run before the load so that orderingProvider is set when loadData uses it.
		initGridWidget();

		new AbsLoadDataHelp() {

			@Override
			public void loadDataCompleted(Object obj) {
				// Returns early on a null result, and once onDestroyView has cleared the adapter
				// or the title.
				if (orderingAdapter == null || obj == null || tv_title == null) {
					return;
				}
				if (obj instanceof MessageCode) {
					MessageCode msg = (MessageCode) obj;
					if (msg.toString().length() > 0) {
						LargeToast.makeText(getActivity(), msg.toString(),
								Toast.LENGTH_LONG).show();
					}
				} else {
					List<OrderRecord> list = (List<OrderRecord>) obj;

					// An empty list keeps the plain title. Two records give "订购中心(2)".
					if (list == null || list.size() == 0) {
						return;
					}
					if (orderingAdapter != null) {
						orderingAdapter.setList(list);
						tv_title.setText("订购中心" + "(" + list.size() + ")");
					}
				}
			}

			@Override
			public Object loadData() {
				List<OrderRecord> lstOrdering = null;
				try {
					// A ProviderException is returned as its exception object, which the callback
					// tests for MessageCode.
					orderingProvider.setUpdate(true);
					lstOrdering = orderingProvider.getList();
				} catch (ProviderException e) {
					e.printStackTrace();
					return e.getExceptionObject();
				}
				return lstOrdering;

			}
		}.start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Clears whatever the container holds before the grid layout is inflated.
		container.removeAllViews();
		View v = inflater.inflate(R.layout.personal_center_gridview_layout,
				container, false);

		ib_back = (ImageButton) v.findViewById(R.id.ibtn_back);
		ib_back.setImageResource(R.drawable.title_icon_back_draw);
		ib_back.setOnClickListener(this);
		ib_delete_canle = (ImageButton) v.findViewById(R.id.ibtn_search);
		ib_delete_canle.setVisibility(View.GONE);
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_title.setText(R.string.personal_center_my_ordering);
		gv = (GridView) v.findViewById(R.id.personal_gridview);
		return v;
	}

	private void initGridWidget() {

		ListOfImageProvider provider = ListOfImageProvider.getInstance();
		orderingProvider = provider.orderingProvider;
		orderingAdapter = new ListOrderingAdapter();
		gv.setAdapter(orderingAdapter);
	}

	@Override
	public void onDestroyView() {
		// The adapter is released first, then the grid's adapter and the provider, before the base
		// teardown. The view fields are nulled afterwards.
		if (orderingAdapter != null) {
			orderingAdapter.release();
			orderingAdapter = null;
		}
		gv.setAdapter(null);
		orderingProvider.release();
		super.onDestroyView();
		gv = null;
		ib_back = null;
		tv_title = null;
		ib_delete_canle = null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ibtn_back) {
			super.onBackPress();
		}
	}
}
