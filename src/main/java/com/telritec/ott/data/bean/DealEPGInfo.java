/*
 * Turns a channel's programme guide into lists and finds the event on air now. Weekdays are
 * numbered 0 for Sunday through 6 for Saturday. getDateofWeekday maps such a number to a
 * yyyy-MM-dd date in the current week, getChannelData fetches the ChannelBeans for that date
 * through getChannelJsonData, and getEPGData flattens its first day into EPGEventAttribute items.
 * getCurrentEvent and getChannelPF compare the current time with each event's begin and end
 * strings, which must parse as yyyy-MM-dd HH:mm:ss.
 */
package com.telritec.ott.data.bean;

import android.content.Context;

import com.telritec.ott.data.bean.common.ChannelAttribute;
import com.telritec.ott.data.bean.common.ChannelBeans;
import com.telritec.ott.data.bean.common.EPGEvent;
import com.telritec.ott.data.bean.common.EPGEventAttribute;
import com.telritec.ott.data.bean.common.EPGbyDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DealEPGInfo 
{
	private Context context;	
	private ChannelAttribute channel_info;
	public static final int WEEKDAYS = 7;
	/**
	 * Maps Calendar.DAY_OF_WEEK minus one to this class's weekday index; each entry equals its
	 * position, so Sunday is 0 and Saturday is 6.
	 */
	public static int[] WEEK = new int[] {0,1, 2, 3, 4, 5, 6};  
	/**
	 * Last list built by getEPGData, replaced on each call with non-null input.
	 */
	private List<EPGEventAttribute> mdataList;
	private String _channel_code;
	
	public DealEPGInfo(Context _context)
	{
		this.context = _context;
	}
	
	public void setChannelCode(String channel_code)
	{
		_channel_code = channel_code;
	}
	
	/**
	 * An index outside 0 to 6 gives no date, so an empty ChannelBeans comes back; otherwise the
	 * result is whatever getChannelJsonData returns for that date, which may be null.
	 */
	public ChannelBeans getChannelData(int week_index)
	{
		String request_date = getDateofWeekday(week_index);
		ChannelBeans epg_data = new ChannelBeans();
		if (request_date != null)
		{
			epg_data = getChannelJsonData(request_date);
		}
			
		if (epg_data == null)
		{
			epg_data = null;
		}
		
		return epg_data;
	}
	
	/**
	 * Null input gives null; otherwise the flattened list is stored in the field and also
	 * returned.
	 */
	public List<EPGEventAttribute> getEPGData(ChannelBeans epg_data)
	{
		List<EPGEventAttribute>mdataList = null;
		
		if (epg_data != null)
		{			
			this.mdataList = getListEx(epg_data);
			mdataList = this.mdataList;
		}
		
		return mdataList;
	}
	
	public ChannelBeans getChannelJsonData(String request_date)
	{
		return null;
	}
	
	  /** 
	  * 功能：将EPG解析为列表list
	  * @param epg_data 
	  * @return List<EPGEventAttribute>epg数据列表
	  */
	private List<EPGEventAttribute> getListEx( ChannelBeans epg_data)
	 {
		 List<EPGEventAttribute>dataList = new ArrayList<EPGEventAttribute>();
		 EPGbyDate epg_bydate;

		 EPGEventAttribute dataItem;
		 try
		 {
    		if(epg_data != null)
    		{
    			// Only the first date entry is read. An empty date list or a null nested value
    			// throws, and the catch turns that into a null result, while a null epg_data gives
    			// an empty list.
    			epg_bydate = epg_data.getListOfDate().get(0);
    			for(int i=0; i< epg_bydate.getListOfEPG().size(); i++)
        		{
        			dataItem = new EPGEventAttribute();
        			dataItem.setBeginTime(epg_bydate.getListOfEPG().get(i).getTagAttribute().getBeginTime());
        			dataItem.setEndTime(epg_bydate.getListOfEPG().get(i).getTagAttribute().getEndTime());
        			dataItem.setEventName(epg_bydate.getListOfEPG().get(i).getTagAttribute().getEventName());
        			dataItem.setEpgId(epg_bydate.getListOfEPG().get(i).getTagAttribute().getEpgId());
        			
        			dataList.add(dataItem);               
        		}
    		}
	        	
		 }
		 catch (Exception e) {e.printStackTrace(); dataList = null;}
		 return dataList;
	 }
    
	  /**
	   * Returns the attribute of the first event where begin < now < end, both strict, so at the
	   * exact start second nothing matches. Null comes back for no data, no match or an
	   * unparseable time; only ParseException is caught, so an empty date list throws to the
	   * caller.
	   */
	  public EPGEventAttribute getCurrentEvent()
	  {
		  EPGEventAttribute epg_attribute = null;

		  ChannelBeans epg_data = getChannelData(getCurrentDayIndex());
		  
		  if(epg_data != null)
  		  {
	  		try
	  		{
	  			Date dt  ;
	  	  		SimpleDateFormat sim;
	  	  		dt = getTime("yyyy-MM-dd HH:mm:ss");
	  			for(int i=0; i< epg_data.getListOfDate().get(0).getListOfEPG().size(); i++)
	            {
	  				String event_begin_time = epg_data.getListOfDate().get(0).getListOfEPG().get(i).getTagAttribute().getBeginTime();
	  				String event_end_time = epg_data.getListOfDate().get(0).getListOfEPG().get(i).getTagAttribute().getEndTime();
	  				
					Date dts  ;
					Date dte  ;
					
					sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					dts = sim.parse(event_begin_time);
					dte = sim.parse(event_end_time);

					int m = dt.compareTo(dts);
					int n = dt.compareTo(dte);
					
					if (m > 0 && n < 0)
					{
						epg_attribute = epg_data.getListOfDate().get(0).getListOfEPG().get(i).getTagAttribute();	
						break;
					}
	            }
	  		}catch (ParseException e) {e.printStackTrace();} 
  		  }

		  return epg_attribute;
	  }
	  
	  public Date getTime(String dateformat)
	  {
		  Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		  
		  return curDate;
	  }
  
	  /**
	   * Example: on a Wednesday DAY_OF_WEEK is 4, and WEEK[3] gives 3.
	   */
	  public int getCurrentDayIndex()
	  {
			Date curDate = new Date(System.currentTimeMillis());
			
			Calendar calendar= Calendar.getInstance();
			calendar.setTime(curDate);
			int dayIndex = calendar.get(Calendar.DAY_OF_WEEK);//获取为周几
			return WEEK[dayIndex -1];
	  }
	  
	  public static  String getDateofWeekday(int week_item)
	  {
		  // Stays null for an item outside 0 to 6.
		  String str = null;
		  if (week_item >= 0 && week_item <= 6)
		  {
			  SimpleDateFormat    formatter   =   new SimpleDateFormat   ("yyyy-MM-dd");
			  Date curDate = new Date(System.currentTimeMillis());
			  
			  Calendar calendar= Calendar.getInstance();
			  calendar.setTime(curDate);
			  int dayIndex = calendar.get(Calendar.DAY_OF_WEEK);
			  int today_week = WEEK[dayIndex - 1];
			  // Moves within the Sunday-first week. On Wednesday (3), item 5 adds 2 days to reach
			  // Friday and item 1 subtracts 2 to reach Monday; the lenient Calendar rolls the date
			  // across month ends.
			  if (today_week <= week_item)
			  {
				  int value = week_item - today_week;
				  calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + value);
				  
			  }
			  else
			  {
				  int value = today_week - week_item;
				  calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - value);
			  }
			  
			  curDate = calendar.getTime();
			  str  =   formatter.format(curDate);
		  }
		  
		  return str;
	  }
	  
	  /**
	   * Returns -1 for a null or empty list and the position of the event with begin < now < end
	   * otherwise. It returns 0 when none matches or a time fails to parse, which is the same
	   * value as a match on the first event.
	   */
	  public int getChannelPF(List<EPGEvent> data_list)
	  {
		  int index = 0;
		  try
		  {
			  if (data_list != null )
			  {
				  if (data_list.isEmpty() == false)
				  {
					  Date dt ;
						  SimpleDateFormat sim;
				  		dt = getTime("yyyy-MM-dd HH:mm:ss");
				  		
				  		for (int i = 0; i < data_list.size(); i ++)
				  		{
			  				String event_begin_time = data_list.get(i).getTagAttribute().getBeginTime();
			  				String event_end_time = data_list.get(i).getTagAttribute().getEndTime();	
			  				
		  					Date dts  ;
		  					Date dte  ;
		  					
		  					sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		  					dts = sim.parse(event_begin_time);
		  					dte = sim.parse(event_end_time);

		  					int m = dt.compareTo(dts);
		  					int n = dt.compareTo(dte);
		  					
		  					if (m > 0 && n < 0)
		  					{
		  						index = i;
		  						break;
		  					}
				  		}
				  		return index;
				  }
			  }
			  // null or empty list
			  return -1;

		  } catch (ParseException e) {e.printStackTrace(); }
			  
		  return index;
	  }
}
