package com.telritec.ott.playshift.data;

public final class RemoteConst {

    /**
     * This is a different start marker from the "HN" header that BaseBuild writes.
     */
    public static final byte[] BEGIN_SYMBOL = new byte[] { 0x7e, 0x23 };
    // playshift 服务器地址，Socket Server地址
    public static String REMOTE_ADDRESS = "";
    public static final int REMOTE_PORT = 6666; // 远端端口

    /**
     * Replies set bit 0x80 of the request: 0x01 gets 0x81 and 0x0f gets 0x8f. Values above 0x7F
     * are negative bytes in Java.
     */
    public interface CMD_TYPE {
        byte CMD_SWITCH_TO_TB = 0x01; // 手机通知电视端消息 换台
        byte CMD_SWITCH_TO_TB_RETRUN = (byte)0x81;  //电视确认消息
        byte CMD_KEYCODE = 0x02;      //发送keycode消息
        byte CMD_INPUT = 0x03;        //输入文本消息       
        byte CMD_SENSOR = 0x04;       //重力传感器动作消息 
        byte CMD_MOUSE = 0x05;        //鼠标位置信息消息      
        byte CMD_SWITCH_TO_MC = 0x07; //电视通知手机消息 换台
        byte CMD_MATCH = (byte) 0xEF;
        byte CMD_MATCH_RETRUN =(byte)0xff;
        byte CMD_PLAY_CTRL = 0x0f;   // 手机推送 媒资控制
        byte CMD_PLAY_CTRL_RSP = (byte) 0x8f;   //播控状态回执 

    }

    /**
     * Numbering starts at 1, so 0 matches no play type.
     */
    public interface PLAY_TYPE {

        int PLAY_LIVE = 1; // 直播
        int PLAY_RECD = 2; // 录播
        int PLAY_BACK = 3; // 回放
    }


    /**
     * Numbering starts at 1, so 0 matches no command.
     */
    public interface APP_CMD_TYPE {

        int MC_TO_TB = 1; // 手机切台电视
        int TB_TO_MC = 2; // 电视切台手机
        int PLAY_VOD = 3; // 手机播放点播媒资
    }
    public interface VK_CODE {



        int VK_PAGEUP = 0x132;              // 上翻一页
        int VK_PAGEDOWN = 0x133;            // 下翻一页
        int VK_RED = 0x140;                 // 红色按键
        int VK_GREEN = 0x141;               // 绿色按键
        int VK_YELLOW = 0x142;              // 黄色按键
        int VK_BLUE = 0x143;                // 蓝色按键
        int VK_PROGRAM_LIST = 0x281;        // 节目单
        /**
         * 字符键定义
         */

        int VK_UP = 87;             // W
        int VK_LEFT = 65;           // A
        int VK_DOWN = 83;           // S
        int VK_RIGHT = 68;          // D
        int VK_HOME = 72;           // H主页键
        /**
         * Equal to VK_HOME, so the two cannot be told apart by value. Both cannot appear as cases
         * in one switch.
         */
        int VK_MENU = 72;           // H菜单
        int VK_INFO = 73;           // I时间与信息键
        int VK_STOP = 47;           // / 停止键
        int VK_FASTFORWARD = 46;    // . 快进键
        int VK_FASTBACK = 44;       // , 快退键
        int VK_PLAY = 39;           // ' 播放键
        int VK_PAUSE = 59;          // ; 暂停键
        int VK_VOL_UP = 61;         // =
        int VK_VOL_DOWN = 45;       // -
        int VK_MUTE = 67;           // C 静音
        int VK_EPGINFO = 69;        // E 电视指南/帮助
        int VK_RECORD = 82;         // R 录像
        int VK_ENTER = 13;          // Enter 键
        int VK_BACKSPACE = 8;       // 退格键
        /**
         * Equal to VK_BACKSPACE, with the same limitation as VK_HOME and VK_MENU.
         */
        int VK_BACK = 8;            // 后退键

    }
	
	

}
