package com.telritec.ott.phone.recommend.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telritec.ott.phone.R;

/**
 * Episode grid of a package: one cell per episode, labelled 1 to count. The cell position is the
 * episode index DetailFragment hands to the player.
 */
public class EpisodeAdapter extends BaseAdapter {
	private int count;

	public EpisodeAdapter(int count) {
		this.count = count;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position + 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.player_esp_item, parent, false);
		}
		textView.setText(String.valueOf(position + 1));
		return textView;
	}
}
