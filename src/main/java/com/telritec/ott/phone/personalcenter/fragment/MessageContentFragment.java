/*
 * Shows one message's title, source and text, or, when given a message number of 0, an agreement
 * screen with the message body hidden. Delete mode exists only as the visibility of the second
 * title-bar button: the delete icon enters it, that button leaves it, back is ignored while in it,
 * and a tap on the message body in it deletes the message by id and closes the screen on code 200.
 * The values come from the constructor and are read back from the arguments in onCreate.
 */
package com.telritec.ott.phone.personalcenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.data.bean.operation.OperationBeans;
import com.telritec.ott.data.provider.personalcenter.ListOfMessageProvider;
import com.telritec.ott.phone.R;

public class MessageContentFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * A value of 0 switches the screen to the agreement layout; any other value is shown as the
	 * message count in the title.
	 */
	private int msg_num = 0;

	private ImageButton ib_back, ib_delete_canle,ib_delete;
	private TextView tv_title,tv_msg_title,tv_provide,tv_content;
	private Activity mActivity;

	private String msg_id;
	private String msg_content,msg_provide,msg_title;
	
	public MessageContentFragment() {
		
	}
	
	public MessageContentFragment(String titile, String msg_provide,
			String msg_content, int msg_num, String id) {
		this.msg_content = msg_content;
		this.msg_provide = msg_provide;
		this.msg_title = titile;
		this.msg_num = msg_num;
		this.msg_id = id;
		// A fragment that the system recreates keeps only its arguments.
		Bundle bundle = new Bundle();
		bundle.putString("title", titile);
		bundle.putString("provide", msg_provide);
		bundle.putString("content", msg_content);
		bundle.putInt("num", msg_num);
		bundle.putString("id", id);
		setArguments(bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reading the arguments here means a fragment rebuilt with the no-argument constructor
		// gets the same values as one built with the full constructor.
		if (getArguments() != null) {
			msg_title = getArguments().getString("title");
			msg_provide = getArguments().getString("provide");
			msg_content = getArguments().getString("content");
			msg_num = getArguments().getInt("num");
			msg_id = getArguments().getString("id");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mActivity == null)
			mActivity = getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Any views already in the container are removed before this layout is inflated.
		container.removeAllViews();

		View v=null;
			 v = inflater.inflate(R.layout.personal_center_msgcontent, container, false);
		
		ib_back = (ImageButton) v.findViewById(R.id.ibtn_back);
		ib_back.setImageResource(R.drawable.title_icon_back);
		ib_back.setOnClickListener(this);
		
		// The search-id button is reused as the exit from delete mode; it starts hidden, so the
		// screen opens outside delete mode.
		ib_delete_canle= (ImageButton)v.findViewById(R.id.ibtn_search);
		ib_delete_canle.setImageResource(R.drawable.icon_del_sel);
		ib_delete_canle.setOnClickListener(this);
		ib_delete_canle.setVisibility(View.GONE);
		
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		ib_delete = (ImageButton) v.findViewById(R.id.ibtn_delete);
		ib_delete.setImageResource(R.drawable.icon_del_nor);
		ib_delete.setOnClickListener(this);
		
		
		tv_msg_title = (TextView) v.findViewById(R.id.tv_message_center_title);
		tv_provide = (TextView) v.findViewById(R.id.tv_message_center_come_from);
		tv_content = (TextView) v.findViewById(R.id.tv_message_center_content);
		tv_content.setOnClickListener(this);
		
		v.findViewById(R.id.personal_msgcontent_layout).setOnClickListener(this);
		
		if (msg_num != 0) {
			// The title shows the my-message text followed by the count in brackets.
			tv_title.setText(getString(R.string.personal_center_my_message) + getString(R.string.left_small_bracket)+ msg_num + getString(R.string.right_small_bracket));
			
			ib_delete.setVisibility(View.VISIBLE);
			
			tv_msg_title.setText(msg_title);
			// With no source the source line keeps its text from the layout.
			if (msg_provide != null) {
				tv_provide.setText(getString(R.string.personal_msg_source)
						+ msg_provide);
			}
			// The four spaces indent the first line of the body.
			tv_content.setText("    " + msg_content);
		} else {
			tv_title.setText(getString(R.string.personal_user_agreement));
			
			ib_delete.setVisibility(View.GONE);
			
			// In agreement mode the whole message layout is hidden, so its click handler cannot
			// fire.
			v.findViewById(R.id.personal_msgcontent_layout).setVisibility(View.GONE);
			
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ibtn_back:
			// While the exit button is visible, back is swallowed so the user leaves delete mode
			// first.
			if (ib_delete_canle.getVisibility() != View.VISIBLE)
			super.onBackPress();
			break;
			
			
		case R.id.ibtn_delete:
			// Entering delete mode swaps the delete icon for the exit button; the body tap below
			// checks this visibility.
			ib_delete.setVisibility(View.GONE);
			ib_delete_canle.setVisibility(View.VISIBLE);
			
			
			break;
		case R.id.ibtn_search:

			ib_delete.setVisibility(View.VISIBLE);
			ib_delete_canle.setVisibility(View.GONE);
			
			break;
			
		case R.id.personal_msgcontent_layout:
			//在删除状态点击事件
			if (ib_delete_canle.getVisibility() == View.VISIBLE) {
			// The delete runs by message id through the load helper, and its result is cast to
			// OperationBeans.
			new AbsLoadDataHelp() {

				@Override
				public void loadDataCompleted(Object obj) {
					
					OperationBeans  opt =(OperationBeans)obj;
					if(opt.getResponseCode()!=200){
						// The duration 0 is Toast.LENGTH_SHORT; the screen stays open so the user
						// can try again.
						LargeToast.makeText(getActivity(),getString(R.string.personal_tips_delete_msg_failed),0).show();
					}else
					onBackPress();
				}

				@Override
				public Object loadData() {
					
					OperationBeans opt=ListOfMessageProvider.getInstance().deleteMessage(msg_id);
					return opt;

				}
			}.start();
			}
			break;

		default:
			break;
		}
		
	}

	

}
