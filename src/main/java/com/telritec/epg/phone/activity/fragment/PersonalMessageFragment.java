/*
 * Shows the user's message list, loaded through a shared list provider on a background loader,
 * with a delete mode toggled from the title bar. onActivityCreated binds the adapter and starts
 * the load. The result is either a MessageCode, which is shown as a toast with the empty tip, or a
 * list of messages. The title's search-button slot serves as the delete button. Entering delete
 * mode swaps it for a done label, and leaving delete mode restores it and rechecks whether any
 * messages remain. onDestroyView releases both the adapter and the provider.
 */
package com.telritec.epg.phone.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.ui.LargeToastDialog;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.operation.Messages;
import com.telritec.ott.data.provider.abs.AbsDataListProvider;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.personalcenter.ListOfMessageProvider;
import com.telritec.ott.log.AvitLog;
import com.telritec.ott.phone.R;
import com.telritec.ott.phone.personalcenter.adapter.ListMessageAdapter;

import java.util.List;

public class PersonalMessageFragment extends BaseFragment implements
		android.view.View.OnClickListener {
	private List<Messages> lstMsgs = null;
	private TextView nodata_tips;
	private Activity mActivity;
	private ImageButton ib_back, ib_delete;
	private TextView tv_title;
	private TextView tv_delete_done;
	private FragmentManager fm;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 把获得的Activity存到成员变量中
		if (mActivity == null) {
			mActivity = getActivity();
		}
		// Fetched before initListWidget because the adapter is built with this manager.
		fm = getFragmentManager();
		initListWidget();
		new AbsLoadDataHelp() {

			@SuppressWarnings("unchecked")
			@Override
			public void loadDataCompleted(Object obj) {
				// The adapter is null after onDestroyView, so a late result only shows the empty
				// tip.
				if (messageAdapter != null && obj != null) {
					if (obj instanceof MessageCode) {

						MessageCode msg = (MessageCode) obj;
						// Non-empty message text is logged and shown as a toast; the list area
						// then shows the empty tip either way.
						if (msg.toString().length() > 0
								&& !TextUtils.isEmpty(msg.toString())) {
							AvitLog.i("PersonalMessageFragment",
									msg.toString());
							new LargeToastDialog(mActivity, msg.toString(),
									1).show();
						}
						nodata_tips.setVisibility(View.VISIBLE);
						ib_delete.setVisibility(View.GONE);
					} else {
						List<Messages> list = (List<Messages>) obj;
						if (list != null && list.size() > 0) {
							messageAdapter.setList(list);
							ib_delete.setVisibility(View.VISIBLE);
							nodata_tips.setVisibility(View.GONE);
						} else {
							ib_delete.setVisibility(View.GONE);
							nodata_tips.setVisibility(View.VISIBLE);
						}
					}
				} else {
					nodata_tips.setVisibility(View.VISIBLE);
					ib_delete.setVisibility(View.GONE);
				}
			}

			@Override
			public Object loadData() {
				try {
					// 获得我的消息
					msgProvider.setUpdate(true);
					lstMsgs = msgProvider.getList();
				} catch (ProviderException e) {
					e.printStackTrace();
					// The exception's object becomes the load result, so the completion branch
					// that checks for MessageCode can show it.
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
		View v = inflater.inflate(R.layout.epg_personal_center_listview_layout,
				container, false);

		// 返回键
		ib_back = (ImageButton) v.findViewById(R.id.ibtn_back);
		ib_back.setImageResource(com.telritec.ott.live.R.drawable.title_icon_back_draw);
		ib_back.setOnClickListener(this);
		// 删除键
		ib_delete = (ImageButton) v.findViewById(R.id.ibtn_search);
		ib_delete.setVisibility(View.VISIBLE);
		ib_delete.setOnClickListener(this);
		ib_delete.setImageResource(R.drawable.icon_del_nor);

		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_title.setText(com.telritec.ott.live.R.string.personal_center_my_message);

		nodata_tips = (TextView) v.findViewById(R.id.no_data_tips);
		nodata_tips.setText(R.string.no_message);
		nodata_tips.setVisibility(View.GONE);
		// 完成键
		tv_delete_done = (TextView) v.findViewById(R.id.tv_delete_done);
		tv_delete_done.setVisibility(View.GONE);
		tv_delete_done.setOnClickListener(this);

		lv = (ListView) v.findViewById(R.id.personal_center_listview);
		return v;
	}

	/**
	 * listview对象
	 */
	private ListView lv;
	/**
	 * 我的消息adapter
	 */
	private ListMessageAdapter messageAdapter;
	private AbsDataListProvider<Messages> msgProvider;

	private void initListWidget() {
		// Takes the provider from the shared singleton. The reference is fetched again each time
		// the view is rebuilt, after onDestroyView has released it.
		msgProvider = ListOfMessageProvider.getInstance().msgProvider;
		messageAdapter = new ListMessageAdapter(fm);
		lv.setAdapter(messageAdapter);// 设置listview的adapter
	}

	@Override
	public void onDestroyView() {
		if (messageAdapter != null) {
			messageAdapter.release();
			messageAdapter = null;
		}

		// Released on every view teardown.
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
			// 返回
			super.onBackPress();
			break;
		case R.id.ibtn_search:
			// 进入删除模式
			messageAdapter.setDelMod();
			tv_delete_done.setVisibility(View.VISIBLE);
			ib_delete.setVisibility(View.GONE);
			break;
		case R.id.tv_delete_done:
			messageAdapter.cancelDelMod();
			tv_delete_done.setVisibility(View.GONE);
			ib_delete.setVisibility(View.VISIBLE);

			// The count is read after leaving delete mode and decides between the empty tip and
			// the list.
			int len_of_msgs = messageAdapter.getCount();
			if (len_of_msgs == 0) {
				nodata_tips.setVisibility(View.VISIBLE);
				ib_delete.setVisibility(View.GONE);
			} else {
				nodata_tips.setVisibility(View.GONE);
			}

			break;
		default:
			break;
		}
	}
}
