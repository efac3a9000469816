package com.telritec.epg.provider;

/**
 * 提供有关请求的接口
 */
public final class Constants {

    //定义EPG接口路径
    public static final String EPG_SERVER = "http://epg.example:8080/Epg";
}
