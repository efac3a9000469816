/*
 * Holds a response code and message, both left null until assigned.
 */
package com.telritec.ott.playshift.data;

public class MessageCode {

    public Integer responseCode; // 错误码
    public String message; // 错误消息
}
