/*
 * Lists the user's messages with a delete mode. onCreateView inflates and binds the list, and
 * onActivityCreated relies on that. initListWidget sets the adapter on lv, built with the
 * FragmentManager captured just before. A background load then asks the message provider for a
 * fresh list, and the callback fills the adapter and puts the count in the title.
 */
package com.telritec.ott.phone.personalcenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.operation.Messages;
import com.telritec.ott.data.provider.abs.AbsDataListProvider;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.personalcenter.ListOfMessageProvider;
import com.telritec.ott.phone.R;
import com.telritec.ott.phone.personalcenter.adapter.ListMessageAdapter;

import java.util.List;

public class MyMessageFragment extends BaseFragment implements View.OnClickListener {
	private TextView tv_title;
	private FragmentManager fm;
	private ListMessageAdapter messageAdapter;
	private ListView lv;
	private ImageButton ib_back;
	private Activity mActivity;
	private ImageButton ib_delete;
	private ImageButton ib_delete_canle;
	private AbsDataListProvider<Messages> msgProvider;
	/**
	 * Set by the background load and returned to the callback.
	 */
	private List<Messages> lstMsgs = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(mActivity == null){
			mActivity = getActivity();
		}
		// Must be set before initListWidget, which passes it to the adapter.
		fm = getFragmentManager();
		initListWidget();
		new AbsLoadDataHelp() {

			@Override
			public void loadDataCompleted(Object obj) {
				// A null result, or an adapter already cleared by onDestroyView, sets the title to
				// a zero count.
				if (messageAdapter == null || obj == null) {
					tv_title.setText("消息中心 (0)");
					return;
				} else if (obj instanceof MessageCode) {
					MessageCode msg = (MessageCode) obj;
					if (msg.toString().length() > 0) {
						LargeToast.makeText(mActivity, msg.toString(),
								Toast.LENGTH_LONG).show();
					}
					return;
				} else {
					List<Messages> list = (List<Messages>) obj;
					// An empty list keeps the title from onCreateView. A list of 4 gives
					// "消息中心(4)".
					if (list == null || list.size() == 0) {
						return;
					}
					messageAdapter.setList(list);
					tv_title.setText("消息中心" + "(" + list.size() + ")");

				}
			}

			@Override
			public Object loadData() {

				try {
					// msgProvider was set by initListWidget, which runs before this load starts.
					msgProvider.setUpdate(true);
					lstMsgs = msgProvider.getList();
				} catch (ProviderException e) {
					e.printStackTrace();
					return e.getExceptionObject();
				}
				return lstMsgs;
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
		View v = inflater.inflate(R.layout.personal_center_listview_layout,
				container, false);

		ib_back = (ImageButton) v.findViewById(R.id.ibtn_back);
		ib_back.setImageResource(R.drawable.title_icon_back_draw);
		ib_back.setOnClickListener(this);

		ib_delete_canle = (ImageButton) v.findViewById(R.id.ibtn_search);
		ib_delete_canle.setVisibility(View.GONE);
		ib_delete_canle.setOnClickListener(this);
		ib_delete_canle.setImageResource(R.drawable.icon_del_sel);

		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_title.setText(R.string.personal_center_my_message);

		ib_delete = (ImageButton) v.findViewById(R.id.ibtn_delete);
		ib_delete.setVisibility(View.VISIBLE);
		ib_delete.setImageResource(R.drawable.icon_del_nor);
		ib_delete.setOnClickListener(this);

		lv = (ListView) v.findViewById(R.id.personal_center_listview);
		return v;
	}

	private void initListWidget() {
		ListOfMessageProvider provider = ListOfMessageProvider.getInstance();
		msgProvider = provider.msgProvider;
		messageAdapter = new ListMessageAdapter(fm);
		lv.setAdapter(messageAdapter);
	}

	@Override
	public void onDestroyView() {
		if (messageAdapter != null) {
			messageAdapter.release();
			messageAdapter = null;
		}
		// The adapter, then the provider, then the ListView's adapter are released before the base
		// class tears down the view.
		msgProvider.release();
		lv.setAdapter(null);
		super.onDestroyView();
		lv = null;
		mActivity = null;
		fm = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			// Back does nothing while the cancel button shows that delete mode is on.
			if (ib_delete_canle.getVisibility() != View.VISIBLE) {
				super.onBackPress();
			}
			break;
		case R.id.ibtn_delete:
			messageAdapter.setDelMod();
			ib_delete.setVisibility(View.GONE);
			ib_delete_canle.setVisibility(View.VISIBLE);
			break;
		// Leaving delete mode recounts the items and wraps the count in plain parentheses. For
		// example, 5 gives the title string + "(5)", and 0 gives the title alone.
		case R.id.ibtn_search:
			messageAdapter.cancelDelMod();
			ib_delete.setVisibility(View.VISIBLE);
			ib_delete_canle.setVisibility(View.GONE);
			int count = messageAdapter.getCount();
			if (count == 0) {
				tv_title.setText(R.string.personal_center_my_message);
			} else {
				tv_title.setText(getString(R.string.personal_center_my_message)
						+ "(" + count + ")");
			}
			break;
		default:
			break;
		}
	}
}
