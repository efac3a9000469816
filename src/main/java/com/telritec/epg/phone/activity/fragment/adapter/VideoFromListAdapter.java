package com.telritec.epg.phone.activity.fragment.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telritec.epg.data.common.Program;
import com.telritec.ott.phone.R;
import com.telritec.ui.core.adapter.CoreBaseAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The look-back programmes of one channel: a row shows the date, the weekday, the start time and
 * the title. The list is the caller's own, so notifyDataSetChanged shows its changes.
 */
public class VideoFromListAdapter extends CoreBaseAdapter<Program> {
    private static final int[] WEEKDAYS = { R.string.epg_sunday, R.string.epg_monday, R.string.epg_tuesday,
            R.string.epg_wednesday, R.string.epg_thursday, R.string.epg_friday, R.string.epg_saturday };

    private LayoutInflater mInflater;

    /**
     * @param model the wiki's model; every model shows the same row
     */
    public VideoFromListAdapter(FragmentActivity activity, List<Program> list, String model) {
        super(activity);
        mList = list;
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.epg_detail_tab_chanel_paly_item, parent, false);
        }
        Program program = mList.get(position);
        ((TextView) convertView.findViewById(R.id.channel_res_des)).setText(label(program.getStartTime()) + "  " + program.getTitle());
        return convertView;
    }

    /** "2024-05-01 20:00:00" gives "05-01 星期三 20:00"; a time in another form is shown as it is. */
    private String label(String startTime) {
        try {
            Calendar day = Calendar.getInstance();
            day.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(startTime));
            return new SimpleDateFormat("MM-dd", Locale.CHINA).format(day.getTime()) + " "
                    + mContext.get().getString(WEEKDAYS[day.get(Calendar.DAY_OF_WEEK) - 1]) + " "
                    + new SimpleDateFormat("HH:mm", Locale.CHINA).format(day.getTime());
        } catch (ParseException | NullPointerException e) {
            return startTime == null ? "" : startTime;
        }
    }
}
