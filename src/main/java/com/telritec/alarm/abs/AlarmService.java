/*
 * Keeps a synchronized, time-ordered list of alarm beans and at most one AlarmManager alarm, set
 * for the earliest bean not yet past its cutoff. The mutators end in updateAlarm, which sorts when
 * asked, drops expired beans from the front, reschedules a broadcast to the receiver class when
 * the head changed, and hands the list to the UI listener. The constructor registers with
 * AbsAlarmReceiver, whose onReceive calls removeTop when the alarm fires; release undoes the
 * registration.
 */
package com.telritec.alarm.abs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("rawtypes")
public class AlarmService<T extends AbsAlarmBean> {
	/**
	 * 与setOnUIRefershListener相关联的监听器接口。UI界面需要实现<p>
	 * 其接口中的方法以获取最新的UI数据。
	 */
	public interface UIRefeshListener<T extends AbsAlarmBean> {
		void OnUIRefreshListener(List<T> alarmBeans);
	}
	
	private List<T> alarmList = Collections.synchronizedList(new ArrayList<T>());
	private Context context;
	private Class<? extends AbsAlarmReceiver<T>> cls;
	private UIRefeshListener<T> mOnUIRefeshLisenter;
	
	/**
	 * 构造一个与指定AbsAlarmReceiver关联的AlarmService实例，并向AbsAlarmReceiver注册。
	 * @param context 传入应用最顶级Application即可。
	 * @param cls 注意此类需要在清单文件中注册后才能正常使用，子类实现时首先必须采用泛型规定与哪一个AlarmService关联，否则无法正常工作。
	 */
	public AlarmService(Context context, Class<? extends AbsAlarmReceiver<T>> cls){
		this.context = context;
		this.cls     = cls;
		am           = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		AbsAlarmReceiver.registerService(this);
	}
	/**
	 * 用新的集合替换当前AlarmService绑定的闹钟集合
	 * @param list
	 */
	public final void setAlarmList(List<T> list){
		alarmList.clear();
		if(list != null){
			alarmList.addAll(list);
			// Clearing curBean makes updateAlarm cut off at the current time and reschedule for
			// the new head. A null list leaves the list empty but curBean as it was.
			curBean = null;
			Log.i("AlarmService", "setalarm list< size = "+list.size()+">");
		}else{
			Log.e("AlarmService", "ERROR : setalarm list< null > !!!!");
		}		
		updateAlarm(true);
		
	}
	/**
	 * 获取当前AlarmService所管理的闹钟集合。
	 * @return
	 */
	public final List<T> getAlarmList(){
		Log.i("AlarmService", "getalarm list< size = "+alarmList.size()+">");
		// Returns the live synchronized list, not a copy: iterating it needs a synchronized block
		// on it, and changes made through it skip updateAlarm, so no alarm is rescheduled.
		return alarmList;
	}
	/**
	 * 添加日程或闹钟进当前集合，并触发AlarmService更新
	 * @param alarmBean
	 */
	public final void addAlarm(T alarmBean){
		if (alarmBean == null) {
			Log.e("AlarmService", "ERROR : addAlarm object< null > !!!!");
			return;
		} else {
			alarmList.add(alarmBean);
			Log.i("AlarmService", "addAlarm object< " + alarmBean + " >");
		}
		updateAlarm(true);
	}
	/**
	 * 从当前集合中移除指定的日程或闹钟，并触发AlarmService更新
	 * @param alarmBean
	 */
	public final void removeAlarm(T alarmBean){
		if(alarmBean != null){
			alarmList.remove(alarmBean);
			Log.i("AlarmService", "removeAlarm object< "+alarmBean+" >");
			updateAlarm(false);
		}else{
			Log.e("AlarmService", "ERROR : removeAlarm object< null > !!!!");
		}
	}
	/**注意：此函数为final型,禁止修改或覆写。
	 */
	final void removeTop(){
		// Called from onReceive after the alarm for curBean fired. curBean stays set, so
		// updateAlarm uses its time as the cutoff: with beans at 200 (current) and 300, 200 is
		// removed, nothing before 200 remains, and 300 is scheduled because it differs from
		// curBean.
		if( curBean != null){
			boolean ret = alarmList.remove(curBean);
			if(ret){
				Log.i("AlarmService", "removeTop object< "+curBean+" >");
			}else{
				Log.i("AlarmService", "removeTop nothing >");
			}			
			updateAlarm(false);
		}else{
			Log.e("AlarmService", "ERROR : removeTop object< null > !!!!");
		}
	}
	/**
	 * 清除当前AlarmService绑定的AbsAlarmBean对象集合,并将UI线程可分配的数据设置为空。
	 */
	public final void clearAlarm(){
		alarmList.clear();
		Log.i("AlarmService", "alarmList clear");
		updateAlarm(false);
	}
	/**
	 * 当不再使用此AlarmService时，请调用此方法释放资源。
	 */
	public void release(){
		// Only removes the registration; an alarm already set stays with AlarmManager, and when it
		// fires onReceive finds no service and skips dealAlarm.
		AbsAlarmReceiver.unregisterService(this);
	}

	private PendingIntent curPendingIntent;
	private T curBean;
	private AlarmManager am;
    
	/*
	 * 因考虑可能存在时区的影响，直接将系统时间的毫秒直接作为参数传入alarm中
	 * 并未对时区信息作太多的关注。所以在使用时需要特别注意系统时区的变化。
	 */
	@SuppressWarnings("unchecked")
	final void updateAlarm(boolean isNeedSort) {
        // Collections.synchronizedList locks on itself, so holding this lock makes the sort, scan
        // and trim atomic against other list calls; the UI callback also runs under it.
        synchronized (alarmList) {
        	if(isNeedSort){
        		Collections.sort(alarmList);
        	}
        	int alarmListSize = alarmList.size();
        	int nLoop    = 0;
        	for (T alarmBean : alarmList) {
        		/*
        		 * 遵循过期不应进行提醒的原则，若当前为null则当前的时间
        		 * 之前的数据将被抛弃。
        		 */
        		long curTime = System.currentTimeMillis();
        		// Beans earlier than the cutoff (now, or the current bean's time) are counted at
        		// the front. With times 100, 200, 300, no curBean and now at 250, nLoop ends at 2.
        		if(curBean!=null){
        			curTime = curBean.getValidTime();
        		}
        		if(alarmBean.getValidTime() < curTime){
        			nLoop ++;
        			continue;
        		}
        		break ;
        	}
        	//删除当前时间之前的数据
        	alarmListSize = alarmList.size();
        	if(alarmListSize>nLoop){
                List<T> list = new ArrayList<T>(alarmList.subList(nLoop, alarmListSize));
                // retainAll keeps by equals, so a dropped bean equal to one in the kept tail stays
                // in the list.
                alarmList.retainAll(list);        	            		
        	}else{
        		alarmList.clear();
        	}
        	if(alarmList.size()>0){
        		T tmpBean = alarmList.get(0);
        		// The alarm is replaced only when the head changed by equals; an unchanged head
        		// keeps its existing PendingIntent.
        		if(curBean ==null || !tmpBean.equals(curBean)){
            		if (curPendingIntent != null) {
    					am.cancel(curPendingIntent);
    					curPendingIntent = null;
    				}
    				curBean = tmpBean;
    				Intent intent = new Intent(context, cls);
    				// onReceive reads this extra back under its receiver's type argument name, so
    				// the bean's runtime class must be that exact class.
    				intent.putExtra(curBean.getClass().getName(), curBean);
    				// Request code 0 with FLAG_UPDATE_CURRENT gives one PendingIntent per receiver
    				// class whose extras are replaced; SDK 31+ demands FLAG_IMMUTABLE or FLAG_MUTABLE.
    				curPendingIntent = PendingIntent.getBroadcast(context, 0,
    						intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    				am.set(AlarmManager.RTC_WAKEUP, curBean.getValidTime(),
    						curPendingIntent);
    				try {
        				SimpleDateFormat smf = new SimpleDateFormat(
        						"yyyy-MM-dd HH:mm:ss",Locale.CHINESE);
    					Log.i("AlarmService",
    							"CURRENT alarm time = "
    									+ smf.format(new Date(curBean.getValidTime())));
    					Log.i("AlarmService", "CURRENT alarm bean " + curBean);
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
            	}	
        	}else{
        		// With no beans left the alarm is cancelled and curBean cleared, so a later add
        		// cuts off at the current time again.
        		if(curPendingIntent != null){
        			am.cancel(curPendingIntent);
        			curPendingIntent = null;
        			curBean = null;
        		}
        	}
        	//通知UI进行更新 
        	updateUIThread(alarmList);
        }
    }
	/**
	 * 将最新的闹钟集合回调给已设置的UIRefeshListener
	 * @param alarmBeans
	 */
	public void updateUIThread(List<T> alarmBeans) {
		// Runs on the caller's thread, from updateAlarm while the list lock is held, and passes
		// the live list.
		if(mOnUIRefeshLisenter != null){
			Log.i("AlarmService", "INVOKE OnUIRefershListener");
			mOnUIRefeshLisenter.OnUIRefreshListener(alarmBeans);
		}
	}
	/**
	 * 只支持单向关联，请自行设置一个类去关联一个UIRefeshListener。并在UIRefeshListener<p>接口的OnUIRefreshListener方法内进行UI更新.
	 * UIRefeshListener<br>interface用于将UI与后台数据管理进行分离，<p><b> 注意UIRefeshListener接口中的方法在调用更新的线程中回调，请将耗时操作自行放入handler中去处理。用以不影响UI界面的事件</b>
	 * @param listener
	 */
	public void setOnUIRefershListener(UIRefeshListener<T> listener){
		Log.i("AlarmService", "setOnUIRefershListener");
		this.mOnUIRefeshLisenter = listener;
	}
}
