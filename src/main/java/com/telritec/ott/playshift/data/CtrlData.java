/*
 * Carries one playback-control event: a numeric type, an optional value and a description.
 * CtrlEvent provides preset type and description pairs with value 0. isValid decides whether
 * CtrlBuild will serialize the object.
 */
package com.telritec.ott.playshift.data;

import com.telritec.ott.log.AvitLog;

public class CtrlData implements BaseData {

    public Integer type = 0; // [Required] [Integer>0] 事件类型，参考EventType 定义
    public Integer value = 0; // [Optional] [Integer>0] 值

    public String description; // [Optional] [String] 说明

    /**
     * Enum constants are single shared instances, so setValue changes the value seen by every
     * later user of that constant.
     */
    public enum CtrlEvent {
        PLAY(EventType.PLAY, 0, "play"), PAUSE(EventType.PAUSE, 0, "pause"), RESUME(
                EventType.RESUME, 0, "resume"), STOP(EventType.STOP, 0,
                "stop"), NEXT(EventType.NEXT, 0, "next"), FINISH(
                EventType.FINISH, 0, "finish"), VOLSEEK(EventType.VOLSEEK, 0,
                "volseek"), VOLUP(EventType.VOLUP, 0, "volup"), VOLDOWN(
                EventType.VOLDOWN, 0, "voldown"), PROSEEK(EventType.PROSEEK, 0,
                "progress seek"), FORWARD(EventType.FORWARD, 0,
                "forward"), BACKWARD(EventType.BACKWARD, 0,
                "backward"), SYNCEVENT(EventType.SYNCEVENT, 0,
                "synchronize play position"), RELEASE(EventType.RELEASE, 0,
                "release");

        public Integer type = 0; // [Required] [Integer>0] 事件类型，参考EventType 定义
        public Integer value = 0; // [Optional] [Integer>0] 值
        public String description; // [Optional] [String] 说明

        CtrlEvent(int type, int value, String description) {
            this.type = type;
            this.value = value;
            this.description = description;
        }

        public CtrlEvent setValue(int value) {
            this.value = value;
            return this;
        }

        @Override
        public String toString() {
            return "[<type , " + type + "><value , " + value + "><description , " + description + ">]";
        }
    }

    public interface EventType {
        /* 状态类事件 */
        final static int PLAY = 0x10; // 播放
        final static int PAUSE = 0x11; // 暂停
        final static int RESUME = 0x12; // 恢复
        final static int STOP = 0x13; // 停止

        /* 操作类 */
        final static int NEXT = 0x1E; // 下一首
        final static int FINISH = 0x1F; // 完成（播放完毕）

        /* 扩展事件 */
        final static int VOLSEEK = 0x20; // 跳转到指定音量，音量通过“value” 字段传递
        final static int VOLUP = 0x21; // 增加音量
        final static int VOLDOWN = 0x22; // 降低音量
        final static int PROSEEK = 0x30; // 跳转到指定进度 ，进度通过“value”字段传递
        final static int FORWARD = 0x31; // 快进
        final static int BACKWARD = 0x32; // 快退
        final static int SYNCEVENT = 0x40;  // 进度同步消息
        final static int RELEASE = 0xEF;
    }

    /**
     * 数据有效性验证
     */
    @Override
    public boolean isValid() {
        // Type and value are Integer, so comparisons against EventType unbox to numbers. For
        // example, type 0x30 (PROSEEK) with a null value fails and is logged. A value of 0, the
        // default, passes.
        if (type == null) {
            AvitLog.e("CtrlData", "ERRIR: type is null!!!");
            return false;
        } else if ((type == EventType.VOLSEEK) || (type == EventType.PROSEEK) || (type == EventType.SYNCEVENT)) {
            if (value != null) {
                return true;
            } else {
                AvitLog.e("CtrlData", "ERROR: type = " + type + " requires value must not be null!!!");
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public String toString() {
        return "[<type , " + type + "><value , " + value + "><description , " + description + ">]";
    }

}
