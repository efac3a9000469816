/*
 * Loads program-guide events for a channel on a chosen day and finds the event airing now. A day
 * is picked either by weekday index (0 Sunday to 6 Saturday) within the current Sunday-to-Saturday
 * week, or by a day offset back from today, and is formatted as yyyy-MM-dd. getEpgData and
 * getEpgDataoffDate fetch through the portal request in getChannelJsonData and flatten the first
 * date's events. getEpgByDate goes through the EpgLiveProvider program loader and maps Program
 * records instead. The lookup methods compare the device clock with each event's begin and end
 * strings, and svrDatas2ChannelInfo turns Program records into channel summaries.
 */
package com.telritec.ott.live.provider;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.telritec.data.core.SrvData;
import com.telritec.data.core.UISrvData;
import com.telritec.epg.data.common.Program;
import com.telritec.epg.provider.EpgLiveProvider;
import com.telritec.ott.data.bean.common.ChannelAttribute;
import com.telritec.ott.data.bean.common.ChannelBeans;
import com.telritec.ott.data.bean.common.CommonChannelInfo;
import com.telritec.ott.data.bean.common.DateBean;
import com.telritec.ott.data.bean.common.EPGEvent;
import com.telritec.ott.data.bean.common.EPGEventAttribute;
import com.telritec.ott.data.bean.common.EPGbyDate;
import com.telritec.ott.data.bean.common.ListChannelBeans;
import com.telritec.ott.data.portal.PortalDeal;
import com.telritec.ott.data.portal.req.json_get_channel;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.log.AvitLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpgOperation {

    private Context context;
    private ChannelAttribute channel_info;
    DateBean dateBean=null;
    /**
     * 一周天数
     */
    public static final int WEEKDAYS = 7;
    /**
     * 按 Calendar.DAY_OF_WEEK - 1 索引的星期值（0 为星期日）
     */
    public static int[] WEEK = {0, 1, 2, 3, 4, 5, 6};

    public EpgOperation(Context context){
        this.context=context;
    }
    public EpgOperation(){}

    /**
     * Returns null when week_index is outside 0..6; a ProviderException from the portal lookup
     * propagates to the caller.
     */
    public List<EPGEventAttribute> getEpgData(int week_index,String channel_code) throws  ProviderException{
        List<EPGEventAttribute> event_list = null;
        String request_date = getDateofWeekday(week_index);
        if (request_date != null) {
            ChannelBeans epg_data = getChannelJsonData(request_date, channel_code);
            if (epg_data != null) {
                event_list = getListEx(epg_data);
            }
        }
        return event_list;
    }

    /**
     * A positive offset counts days back from today; a negative one moves forward.
     */
    public List<EPGEventAttribute> getEpgDataoffDate(int offset,String channel_code) throws  ProviderException{
        List<EPGEventAttribute> event_list = null;
        String request_date = getDateOffHistory(offset);
        if (request_date != null) {
            ChannelBeans epg_data = getChannelJsonData(request_date, channel_code);
            if (epg_data != null) {
                event_list = getListEx(epg_data);
            }
        }

        return event_list;
    }

    /**
     * getDateOffHistory always returns a string, so a null result here comes only from a null
     * provider response or a null mList.
     */
    public List<EPGEventAttribute> getEpgByDate(int offset,String channel_id) throws  ProviderException{


        String request_date = getDateOffHistory(offset);
        UISrvData mUiSrvData = null;
        Map<String, Object> request_params = new HashMap<String, Object>();
        request_params.put("channelId", channel_id);
        request_params.put("date", request_date);

        EpgLiveProvider.getInstance().programListLoadByDate.setUpdate(true);
        mUiSrvData = EpgLiveProvider.getInstance().programListLoadByDate.get(request_params);

        List<SrvData> mSrvDatas = null;
        if(mUiSrvData==null)
            return null;
        else
            mSrvDatas = mUiSrvData.mList;
        List<EPGEventAttribute> event_list = null;
        if (request_date != null&&mSrvDatas != null) {
                event_list = getListExOfEPG(mSrvDatas);
            }
        return event_list;
    }
    /**
     * Asks the portal for one channel's data with programs included ("Y") and keeps only the first
     * channel returned.
     */
    public ChannelBeans getChannelJsonData(String request_date,String channel_code)throws  ProviderException
    {
        ChannelBeans channel_beans = null;
        json_get_channel j_channel=new json_get_channel();
        j_channel.setDate(request_date);
        j_channel.setChannel_code(channel_code);
        j_channel.setGet_program("Y");

        ListChannelBeans channel_list = PortalDeal.getDataObject(j_channel,ListChannelBeans.class);
        if(channel_list==null||channel_list.getListOfData()==null||channel_list.getListOfData().isEmpty())
        {
            // channel_beans is still null at this point, so the exception always carries null.
            throw new ProviderException(channel_beans);
        }
        else
        {
            channel_beans = channel_list.getListOfData().get(0);
        }

        return channel_beans;
    }
    private List<EPGEventAttribute> getListEx(ChannelBeans epg_data) {

        List<EPGEventAttribute> dataList = new ArrayList<EPGEventAttribute>();
        if(epg_data!=null)
        {
            try{
                // Only the first date entry is read; a missing date list or a bad entry is caught
                // below, and the events copied so far are returned.
                EPGbyDate epg_bydate = epg_data.getListOfDate().get(0);
                for (int i = 0; i < epg_bydate.getListOfEPG().size(); i++)
                {
                    EPGEventAttribute dataItem = new EPGEventAttribute();
                    dataItem.setBeginTime(epg_bydate.getListOfEPG().get(i).getTagAttribute().getBeginTime());
                    dataItem.setEndTime(epg_bydate.getListOfEPG().get(i).getTagAttribute().getEndTime());
                    dataItem.setEventName(epg_bydate.getListOfEPG().get(i).getTagAttribute().getEventName());
                    dataItem.setEpgId(epg_bydate.getListOfEPG().get(i).getTagAttribute().getEpgId());
                    dataList.add(dataItem);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return dataList;
    }
    private List<EPGEventAttribute> getListExOfEPG(List<SrvData> mSrvDatas) {

        List<EPGEventAttribute> dataList = new ArrayList<EPGEventAttribute>();
        if(mSrvDatas!=null)
        {
            try{
                for(SrvData mData :mSrvDatas)
                {
                    // Each record must be a Program; a failed cast or other error is caught below
                    // and ends the list at the items already added.
                    Program mProgram = (Program)(mData);

                    EPGEventAttribute dataItem = new EPGEventAttribute();
                    dataItem.setBeginTime(mProgram.getStartTime());
                     dataItem.setEndTime(mProgram.getEndTime());
                    dataItem.setEventName( mProgram.getTitle());
                    // The EPG id is filled from the program's channel id.
                    dataItem.setEpgId(mProgram.getChannelId());
                    // A poster is set only with two or more covers and uses the last one, e.g.
                    // three covers give index 2; a single cover gives none.
                    if(mProgram.getWikiCovers()!=null
                            && mProgram.getWikiCovers().length >1) {
                        dataItem.setEventPoster(mProgram.getWikiCovers()[mProgram.getWikiCovers().length-1].getUrl());
                    }
                    dataList.add(dataItem);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return dataList;
    }
    /**
     * Returns the first event whose begin is strictly before now and whose end is strictly after
     * it. An event beginning at this exact second is not matched, and a ParseException ends the
     * scan with null.
     */
    public EPGEventAttribute getCurrentEvent(List<EPGEventAttribute> epg_list){

        EPGEventAttribute epg_attribute=null;
        try {
            if(epg_list!=null&&!epg_list.isEmpty()) {
                Date time_now = getTime("yyyy-MM-dd HH:mm:ss");
                for (int i = 0; i < epg_list.size(); i++) {
                    String event_begin_time = epg_list.get(i).getBeginTime();
                    String event_end_time = epg_list.get(i).getEndTime();
                    // Times are parsed as yyyy-MM-dd HH:mm:ss in the device's default time zone.
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    Date date_time_begin = dateFormat.parse(event_begin_time);
                    Date date_time_end = dateFormat.parse(event_end_time);
                    int m = time_now.compareTo(date_time_begin);
                    int n = time_now.compareTo(date_time_end);
                    if (m > 0 && n < 0) {
                        epg_attribute = epg_list.get(i);
                        return epg_attribute;
                    }
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return epg_attribute;

    }
    /**
     * The result is the current device time; it is only logged here.
     */
    public Date getTime(String dateformat) {

        //获取系统时间
        Date curdate=new Date(System.currentTimeMillis());
        AvitLog.i("curdate_day:"+ curdate.toString());

        return curdate;

    }
    /**
     * When the bean is in test mode with a numeric day, the given Date is changed in place and
     * returned. The day rolls over, so day 32 in a 31-day month gives the 1st of the next month; a
     * non-numeric day leaves the date as it was.
     */
    public Date testEpg(Date curdate,DateBean date_bean){

        Log.i("dateBean:", String.valueOf(date_bean));

        if(date_bean!=null&&date_bean.isTest()&&!TextUtils.isEmpty(date_bean.getDay()))
        {
            try {
                int day=Integer.parseInt(date_bean.getDay());
                curdate.setDate(day);
                AvitLog.i("curdate_day:"+curdate.getDate()+"---day:"+day);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return curdate;

    }

    /**
     * DAY_OF_WEEK runs 1 (Sunday) to 7, so subtracting 1 indexes WEEK, e.g. Wednesday, 4, gives 3.
     */
    public int getCurrentDayIndex(){

        Date curdate=new Date(System.currentTimeMillis());
        Calendar cal=Calendar.getInstance();
        cal.setTime(curdate);
        int weekday_tmp= cal.get(Calendar.DAY_OF_WEEK);
        int weekday= WEEK[weekday_tmp-1];
        return weekday;
    }
    /**
     * Gives the weekday index of the day off days before today, e.g. off 5 on a Wednesday (3)
     * gives Friday (5).
     */
    public static int getCurrentWeekIndex(int off){

        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd");

        Date curdate=new Date(System.currentTimeMillis());
        Calendar cal=Calendar.getInstance();
        cal.setTime(curdate);
        Log.d("EpgDebug","----:"+ dateFormat.format(cal.getTime()));
        cal.add(Calendar.DATE,  -off);
        Log.d("EpgDebug","--:"+ dateFormat.format(cal.getTime()));
        int weekday_tmp= cal.get (Calendar.DAY_OF_WEEK);
        int weekday= WEEK[weekday_tmp-1];
        return weekday;
    }
    /**
     * Shifts today to the requested weekday within the same Sunday-based week and returns null
     * outside 0..6. For example, on a Wednesday (3), item 1 gives two days earlier and item 5 two
     * days later.
     */
    public static String getDateofWeekday(int week_item){
        String request_format_date=null;
        if (week_item >= 0 && week_item <= 6) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd");

            int today_week = 0;
            Date curdate=new Date(System.currentTimeMillis());
            Calendar cal=Calendar.getInstance();
            cal.setTime(curdate);
            int weekday_tmp = cal.get (Calendar.DAY_OF_WEEK);
            today_week = WEEK[weekday_tmp-1];


            if(today_week>week_item){
                int cal_p= today_week-week_item;
                // The calendar is lenient, so a day below 1 rolls into the previous month, e.g.
                // the 1st minus 2 gives the second-to-last day of that month.
                cal.set(Calendar.DATE, cal.get(Calendar.DATE) -cal_p);
                curdate = cal.getTime();

            }else{
                int cal_p= week_item-today_week;
                cal.set(Calendar.DATE, cal.get(Calendar.DATE) +cal_p);
                curdate = cal.getTime();
            }
            request_format_date = dateFormat.format(curdate);

        }
        return request_format_date;
    }
    /**
     * cal.add carries across month and year ends, so any offset yields a valid yyyy-MM-dd string.
     */
    public static String getDateOffHistory(int offset){
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd");
        Date curdate=new Date(System.currentTimeMillis());
        Calendar cal=Calendar.getInstance();
        cal.setTime(curdate);
        cal.add(Calendar.DATE,  -offset);
        Log.d("EpgDebug","getSimpleDateoffHistory----:"+ dateFormat.format(cal.getTime()));
        String   request_simple_date = dateFormat.format(cal.getTime());
        return request_simple_date;
    }
    /**
     * Drops the year part, so the yyyy-MM-dd result becomes MM-dd.
     */
    public static String getSimpleDateOffHistory(int offset){
        String simple_date=getDateOffHistory(offset);
        if(simple_date.contains("-"))
            simple_date=simple_date.substring(simple_date.indexOf("-")+1);

        return simple_date;
    }
    /**
     * Uses the same strict begin and end test as getCurrentEvent on each event's tag attribute and
     * returns the matching index. It returns -1 for a null or empty list, no match, or a parse
     * failure.
     */
    public int getChannelPF(List<EPGEvent> data_list){
        int index=-1;
        try {
            if(data_list!=null&&!data_list.isEmpty()) {
                Date time_now = getTime("yyyy-MM-dd HH:mm:ss");
                for (int i = 0; i < data_list.size(); i++) {
                    String event_begin_time = data_list.get(i).getTagAttribute().getBeginTime();
                    String event_end_time = data_list.get(i).getTagAttribute().getEndTime();
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    Date date_time_begin = dateFormat.parse(event_begin_time);
                    Date date_time_end = dateFormat.parse(event_end_time);
                    int m = time_now.compareTo(date_time_begin);
                    int n = time_now.compareTo(date_time_end);
                    if (m > 0 && n < 0) {
                        Log.i("EpgOperation", "~锟斤拷前时锟戒：" + time_now + "   ,epg_start_time:" + event_begin_time +"   ,epg_end_time:"+ event_end_time );
                        return i;
                    }
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return index;
    }

    /**
     * Unlike getChannelPF, a non-empty list with no match or a parse failure returns 0; -1 means
     * only a null or empty list.
     */
    public int getChannelPFEx(List<EPGEventAttribute> data_list){
        int index=0;
        try {
            if(data_list!=null&&!data_list.isEmpty()) {
                Date time_now = getTime("yyyy-MM-dd HH:mm:ss");
                for (int i = 0; i < data_list.size(); i++) {
                    String event_begin_time = data_list.get(i).getBeginTime();
                    String event_end_time = data_list.get(i).getEndTime();
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    Date date_time_begin = dateFormat.parse(event_begin_time);
                    Date date_time_end = dateFormat.parse(event_end_time);
                    int m = time_now.compareTo(date_time_begin);
                    int n = time_now.compareTo(date_time_end);
                    if (m > 0 && n < 0) {
                        return i;
                    }
                }
            }else
            {
                index = -1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return index;
    }

    /**
     * Needs a non-null list whose elements are all Program. A non-numeric service id throws
     * NumberFormatException out of this method.
     */
    public List<CommonChannelInfo> svrDatas2ChannelInfo(List<SrvData> mSrvDatas){
        List<CommonChannelInfo> channel_list=new ArrayList<CommonChannelInfo>();
        for(SrvData mData:mSrvDatas){
        CommonChannelInfo mChannelInfo=new CommonChannelInfo();
        String channel_code =  ((Program) mData).getChannelCode();
        //测试数据先写成 C1H
            if(TextUtils.isEmpty(channel_code))
                channel_code = "C1H";
        // The value stored is the program's code or, when that is empty, the fixed code above.
        mChannelInfo.setChannelCode(channel_code);
        // set  ChannelId
        mChannelInfo.setChannelId(((Program) mData).getChannelId());
        // set channel name
        mChannelInfo.setCaption(((Program) mData).getChannelName());
        // set channel logo
        mChannelInfo.setLogo(  ((Program) mData).getChannelLogo());
        // set channel service id
        mChannelInfo.setServiceId(Integer.valueOf(((Program) mData).getServiceId()));
        // set current program information
        EPGEventAttribute currentEventInfo = new EPGEventAttribute();
        currentEventInfo.setEventName( ((Program) mData).getTitle() );
        // The current event holds only the program title; no times are set on it.
        mChannelInfo.setCurrentEvent(currentEventInfo);

        // set next program information
        EPGEventAttribute nextEventInfo = new EPGEventAttribute();
        // The next event starts at the current program's end and gets the next program's name, but
        // no end time.
        nextEventInfo.setBeginTime( ((Program) mData).getEndTime() );
        nextEventInfo.setEventName(  ((Program) mData).getNextName() );
        mChannelInfo.setNextEvent(nextEventInfo);
            channel_list.add(mChannelInfo);
        }

        return channel_list;
    }
}
