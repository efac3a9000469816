/*
 * Shows a list of strings in a dialog placed over an anchor view. The adapter keeps its own copy
 * of the strings and paints the row at the selected index gray.
 */
package com.telritec.ott.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telritec.ott.common.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseRateDialog extends Dialog {
	private final View conentView;
	private final ListView listView;
	private final Adapter adapter;

	public ChooseRateDialog(Context context) {
		super(context, R.style.DialogStyle1);
		LayoutInflater inflater = LayoutInflater.from(context);
		conentView = inflater.inflate(R.layout.choose_rate_dialog, null);
		setContentView(conentView);
		listView = (ListView) conentView.findViewById(R.id.listView);
		adapter = new Adapter(context);
		listView.setAdapter(adapter);
	}

	/**
	 * Takes the anchor's screen position and width, so the anchor must already be laid out, or
	 * both are zero.
	 */
	public void show(View v) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = v.getWidth();
		lp.x = location[0];
		lp.y = location[1];
		dialogWindow.setAttributes(lp);
		show();
	}

	public void setData(List<String> list) {
		adapter.setData(list);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public static class Adapter extends BaseAdapter {
		private List<String> list = new ArrayList<String>();
		/**
		 * -1 means no row is highlighted.
		 */
		private int selectIdx = -1;

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}
		private Context context;
		private final LayoutInflater inflater;

		public Adapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and the background is set on every call so a recycled row
			// doesn't keep an old highlight. The rate_item root must be a TextView.
			String s = list.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.rate_item, null);
			}
			TextView rate = (TextView) convertView;
			rate.setText(s);
			if (position == selectIdx) {
				rate.setBackgroundResource(R.color.gray);
			} else {
				rate.setBackgroundResource(android.R.color.transparent);
			}
			return convertView;
		}

		/**
		 * Copies the items, so later changes to the caller's list are not seen until setData is
		 * called again.
		 */
		public void setData(List<String> list) {
			this.list.clear();
			this.list.addAll(list);
			notifyDataSetChanged();
		}

		public void setSelectIdx(int selectIdx) {
			this.selectIdx = selectIdx;
			notifyDataSetChanged();
		}

	}

}
