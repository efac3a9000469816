/*
 * Shows one icon per PlayCategory. The icon strings are parsed as integer drawable resource ids
 * and loaded through Glide. The position stored in the static select_tmp shows its selected icon,
 * and every other position shows its normal one.
 */
package com.telritec.epg.phone.activity.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telritec.epg.data.common.PlayCategory;
import com.telritec.ott.phone.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class LookBackAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<PlayCategory> mListData;
    private Context mContext;
    /**
     * Static, so one selection is shared by every LookBackAdapter. It starts at 0, highlighting
     * the first item, and callers must refresh the adapter after changing it.
     */
    public static int select_tmp;

    public LookBackAdapter(Context context, List<PlayCategory> list) {
        mInflater = LayoutInflater.from(context);
        mListData = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        if (mListData == null) {
            return 0;
        }
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        if (mListData == null) {
            // With no list it returns the boxed integer 0, not null.
            return 0;
        }
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder hld;
        if (null == convertView) {
            // Inflated without a parent, so the root's layout attributes come from the list rather
            // than the XML.
            convertView = mInflater.inflate(R.layout.epg_recommend_grid_item, null);
            hld = new ViewHolder();
            hld.img = (ImageView) convertView.findViewById(R.id.iv_recommend_item_image);
            convertView.setTag(hld);
        } else {
            hld = (ViewHolder) convertView.getTag();
        }
        if (select_tmp == position) {
            // The icon string must be a decimal integer, or parseInt throws NumberFormatException.
            // The value is loaded as a resource id.
            Glide.with(mContext).load(Integer.parseInt(mListData.get(position).getIcon_sel())).into(hld.img);
        } else {
            Glide.with(mContext).load(Integer.parseInt(mListData.get(position).getIcon())).into(hld.img);
        }

        return convertView;
    }

    /**
     * Holds only the icon view, looked up once per inflated row.
     */
    class ViewHolder {
        public ImageView img;
    }
}
