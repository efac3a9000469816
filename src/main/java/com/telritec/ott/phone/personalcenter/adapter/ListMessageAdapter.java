/*
 * Adapter for the message list: each row shows a title, time and source, a summary, and either a
 * show-content or a delete button, depending on delete mode. Tapping the row or the show-content
 * button fetches the full text through AbsLoadDataHelp and replaces R.id.content with
 * MessageContentFragment. Deleting removes the row at once, calls the server on a new thread, and
 * on failure restores the row and toasts the server message. Opening content uses fm, which only
 * the FragmentManager constructor sets.
 */
package com.telritec.ott.phone.personalcenter.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.ott.common.base.AbsBaseAdapter;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.data.bean.operation.Messages;
import com.telritec.ott.data.bean.operation.OperationBeans;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.personalcenter.ListOfMessageProvider;
import com.telritec.ott.phone.R;
import com.telritec.ott.phone.personalcenter.fragment.MessageContentFragment;

import java.util.List;

public class ListMessageAdapter extends AbsBaseAdapter<Messages> {

	private boolean delMod;
	private static final int MSG_FAIL = 0;
	private FragmentManager fm;
	/**
	 * Set to getCount() on each bind and passed to MessageContentFragment; a value of 0 stops the
	 * content screen from opening.
	 */
	private int msg_num = 0;
	private Handler mInnerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// MSG_FAIL toasts the server message ("" + makes a null message print as "null"); the
			// duration 0 equals Toast.LENGTH_SHORT. Other codes go to the default Handler.
			if (msg.what == MSG_FAIL) {
				OperationBeans opt = (OperationBeans) msg.obj;
				LargeToast.makeText(mContext, "" + opt.getMessage(), 0).show();

			} else {
				super.handleMessage(msg);
			}
		}
	};

	public ListMessageAdapter() {

	}

	public ListMessageAdapter(Activity activity, List<Messages> list) {
	}

	public ListMessageAdapter(FragmentManager fm) {
		this.fm = fm;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		msg_num = getCount();
		MessageViewHolder holder;
		if (convertView == null) {
			holder = new MessageViewHolder();
			convertView = mInflater.inflate(R.layout.personal_center_message_item,parent, false);

			holder.title = (TextView) convertView.findViewById(R.id.tv_message_center_title);
			holder.from = (TextView) convertView.findViewById(R.id.tv_message_center_come_from);
			holder.content = (TextView) convertView.findViewById(R.id.tv_message_center_content);
			holder.showContent = (ImageButton) convertView.findViewById(R.id.ibtn_user_message_center_show_content);
			holder.delete = (ImageButton) convertView.findViewById(R.id.ibtn_user_message_center_del);

			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}

		// Listeners are set again on every bind, so a recycled row acts on its current position.
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The message leaves the list and the view at once, before the server call. If the
				// server delete fails, the item is put back and MSG_FAIL is posted. The
				// thread is named by the message id.
				final String id = "" + ((Messages) mList.get(position)).getId();
				final Messages removed = mList.remove(position);
				notifyDataSetChanged();
				new Thread(new Runnable() {

					@Override
					public void run() {

						// Only the failure case needs work here, since the row was already removed
						// before the call.
						OperationBeans opt = ListOfMessageProvider.getInstance().deleteMessage(id);

						if (opt.getResponseCode() != 200) {
							mInnerHandler.post(new Runnable() {
								@Override
								public void run() {
									// Math.min clamps the index if the list shrank meanwhile, e.g.
									// position 5 with 3 items left re-inserts at index 3, the end.
									mList.add(Math.min(position, mList.size()), removed);
									notifyDataSetChanged();
								}
							});
							android.os.Message msg = new android.os.Message();
							msg.what = MSG_FAIL;
							msg.obj = opt;
							mInnerHandler.sendMessage(msg);

						}
					}
				}, id).start();

			}
		});

		// The row click and the show-content button run the same load and open logic.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AbsLoadDataHelp() {
					@Override
					public void loadDataCompleted(Object obj) {
						if (obj == null) {
							LargeToast.makeText(mContext,
									mContext.getString(R.string.personal_get_msg_content_failed), Toast.LENGTH_SHORT).show();
						} else {
							String msgContent = (String) obj;
							// The message is read again by position when the load completes, not
							// captured at tap time.
							Messages msg = mList.get(position);
							String msg_id = "" + msg.getId();
							FragmentTransaction ft = fm.beginTransaction();
							if (msg_num != 0) {
								MessageContentFragment messageContentFragment = new MessageContentFragment(
										msg.getTitleBrief(), msg.getProvide(), msgContent, msg_num, msg_id);
								ft.replace(R.id.content, messageContentFragment);
								ft.addToBackStack(null);
								ft.commit();
							}

						}
					}

					@Override
					public Object loadData() {
						// Runs in loadData, so the content request stays off the UI thread.
						Messages msg = mList.get(position);
						String msgId = "" + msg.getId();

						try {

							String msgContent = ListOfMessageProvider.getInstance().getMessageContent(msgId);
							return msgContent;
						} catch (ProviderException e) {
							e.printStackTrace();
							return e.getExceptionObject();
						}

					}
				}.start();

			}
		});

		holder.showContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AbsLoadDataHelp() {
					@Override
					public void loadDataCompleted(Object obj) {
						if (obj == null) {
							LargeToast.makeText(mContext,
									mContext.getString(R.string.personal_get_msg_content_failed), Toast.LENGTH_SHORT).show();
						} else {
							String msgContent = (String) obj;
							Messages msg = mList.get(position);
							String msg_id = "" + msg.getId();
							FragmentTransaction ft = fm.beginTransaction();
							if (msg_num != 0) {
								MessageContentFragment messageContentFragment = new MessageContentFragment(
										msg.getTitleBrief(), msg.getProvide(), msgContent, msg_num, msg_id);
								ft.replace(R.id.content, messageContentFragment);
								ft.addToBackStack(null);
								ft.commit();
							}

						}
					}

					@Override
					public Object loadData() {
						Messages msg = mList.get(position);
						String msgId = "" + msg.getId();

						try {
							String msgContent = ListOfMessageProvider.getInstance().getMessageContent(msgId);
							return msgContent;
						} catch (ProviderException e) {
							e.printStackTrace();
							return e.getExceptionObject();
						}

					}
				}.start();

			}
		});

		// Delete mode swaps the show-content button for the delete button in the same slot.
		if (delMod) {
			holder.showContent.setVisibility(View.GONE);
			holder.delete.setVisibility(View.VISIBLE);
		} else {
			holder.showContent.setVisibility(View.VISIBLE);
			holder.delete.setVisibility(View.GONE);
		}
		Messages msg = mList.get(position);
		holder.title.setText(msg.getTitleFull());
		// A time longer than 10 characters keeps only its first 10, then a tab and the provider; a
		// time of 10 or fewer is dropped and only the provider shows.
		if (msg.getMsgTime().length() > 10) {
			holder.from.setText(msg.getMsgTime().substring(0, 10) + "\t" + msg.getProvide());
		} else {
			holder.from.setText(msg.getProvide());

		}
		holder.content.setText(msg.getSummaryMedium());

		return convertView;
	}

	public void setDelMod() {
		delMod = true;
		notifyDataSetChanged();
	}

	public void cancelDelMod() {
		delMod = false;
		notifyDataSetChanged();
	}

	/** 消息列表项的控件 **/
	class MessageViewHolder {
		private TextView title;
		private TextView from;
		private TextView content;
		private ImageButton showContent;
		private ImageButton delete;
	}

}
