/*
 * Holds a result code and its message text as public fields.
 */
package com.dratatix.client.manage.service.msg;

public class MsgRsp {
    public int code;
    public String message;
}
