/*
 * Shows a list of Device objects by name and tracks one selected device through each Device's
 * state value. The constructor fills the inherited mList, getView binds rows from it, and
 * changIsSelect updates states and then asks the list to redraw.
 */
package com.syvovio.third.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telritec.ott.phone.R;
import com.syvovio.third.device.Device;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends ArrayListAdapter<Device> {

    /**
     * Builds a new list holding the same Device references, so state changes made by changIsSelect
     * are also seen through the caller's objects.
     */
    public DeviceAdapter(Activity context, List<Device> mListDevice) {
        super(context);
        mContext = context;
        mList = new ArrayList<Device>();
        for (int i = 0; i < mListDevice.size(); i++) {
            mList.add(mListDevice.get(i));
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.device_list_item, null);
            holder = new ViewHolder();
            holder.mTVName = (TextView) convertView.findViewById(com.telritec.ott.live.R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Only recycled rows get their position stored as the name view's tag; freshly
            // inflated rows leave it unset.
            holder.mTVName.setTag(position);
        }
        holder.mTVName.setText(mList.get(position).getDeviceName());
        return convertView;
    }

    // Marks only the device at pos as selected (state 1), clearing the previous one (state 0)
    public void changIsSelect(int pos) {
        // The loop stops at the first device in state 1, so it resets one device only, on the
        // basis that at most one is selected.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getState() == 1) {
                mList.get(i).setState(0);
                break;
            }
        }
        // pos must be a valid index, or ArrayList.get throws after the old selection has already
        // been cleared.
        mList.get(pos).setState(1);
        this.notifyDataSetChanged();
    }

    public class ViewHolder {
        TextView mTVName;
    }

}
