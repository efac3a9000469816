/*
 * Adapter for Demo items that shares the caller's list instead of copying it, so changes appear
 * after notifyDataSetChanged. Each row is a vertical layout with the name above the raw trigger
 * time in milliseconds.
 */
package com.telritec.alarm.demo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

class alarmAdapter extends BaseAdapter {
    /**
     * The context is held weakly, and rows are built from reference.get(), so it must still be
     * reachable whenever getView creates a row.
     */
    WeakReference<Context> reference;
    List<Demo> list;
    public alarmAdapter(Context ctx, List<Demo> list) {
        reference = new WeakReference<Context>(ctx);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives a count of zero, so no row is then requested.
        return list == null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder hld;
        // A row is built only when no recycled view is passed in. Its two TextViews are kept in a
        // ViewHolder stored as the tag, so a recycled row just has its texts replaced.
        if (convertView == null) {
            hld =  new ViewHolder();
            LinearLayout layout = new LinearLayout(reference.get());
            // AbsListView.LayoutParams is used because the row's parent is the list view.
            AbsListView.LayoutParams par = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(par);
            layout.setOrientation(LinearLayout.VERTICAL);
            hld.name = new TextView(reference.get());
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            hld.name.setLayoutParams(p);
            layout.addView(hld.name);
            hld.time = new TextView(reference.get());
            p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            hld.time.setLayoutParams(p);
            layout.addView(hld.time);
            convertView = layout;
            convertView.setTag(hld);
        } else {
            hld = (ViewHolder)convertView.getTag();
        }
        Demo demo = list.get(position);
        hld.name.setText(demo.getName());
        hld.time.setText("" + demo.getTime());
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView time;
    }
}
