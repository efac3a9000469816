/*
 * Alarm bean for the demo: each instance gets a sequential name and a trigger time a few seconds
 * ahead, which getValidTime reports and compareTo orders by.
 */
package com.telritec.alarm.demo;

import com.telritec.alarm.abs.AbsAlarmBean;

import java.util.Random;

public class Demo extends AbsAlarmBean implements Cloneable {


    private static final long serialVersionUID = 7609488954718980889L;
    private static transient int idx = 0;
    private String name;
    private long time = 0;
    public Demo() {
        StringBuffer buffer = new StringBuffer("demo#");
        buffer.append(idx);
        name = buffer.toString();
        long curTime = System.currentTimeMillis();
        time = curTime + randomDuration();  // 拿到当前系统时间, 并增加 5~30秒得到一个触发时间
        ++idx;
    }

    public String getName() {
        return this.name;
    }

    public long getTime() {
        return time;
    }

    /**
     * Draws from 0 to 29999 ms and redraws anything under 5000, so the result lies in 5000..29999;
     * a draw of 3000 is rejected, a draw of 12000 is kept.
     */
    private long randomDuration() {
        Random rand = new Random();
        long t = 0;
        do {
            t = rand.nextInt(30 * 1000);
        } while (t < 5 * 1000);
        return t;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer(Demo.class.getSimpleName() + "@" +hashCode() +"[name = ");
        buffer.append(name).append(" , time = ").append(time).append("]");
        return buffer.toString();
    }

    /**
     * Orders by trigger time with earlier first, then by name when times match. A null or non-Demo
     * argument gives 1, and the same object or an equal hash code gives 0.
     */
    @Override
    public int compareTo(AbsAlarmBean another) {
        int re = 1;
        if (another == null || !(another instanceof Demo)) return re;
        if (another == this || another.hashCode() == this.hashCode()) {
            re = 0;
        } else {
            Demo d = (Demo)another;
            // 时间相同就比较名字
            if (time == d.time) {
                // Names compare as strings, so demo#10 sorts before demo#9.
                re = name.compareTo(d.name);
            } else {
                if (time < d.time) re = -1;
            }
        }
        return re;
    }

    @Override
    public long getValidTime() {
        return time;
    }

    /**
     * The copy keeps the original trigger time but takes the next name from idx, advancing it.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        Demo demo = (Demo)super.clone();
        StringBuffer buffer = new StringBuffer("demo#");
        buffer.append(idx++);
        demo.name = buffer.toString();
        return demo;
    }
}
