/*
 * Holds the views of one list row so adapters in this package look them up once and reuse them
 * through the row's tag.
 */
package com.telritec.ott.phone.personalcenter.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	protected ImageView poster;
	protected TextView name, program_name;
	protected TextView desc;
	protected TextView grade;
	protected ImageButton delete;
}
