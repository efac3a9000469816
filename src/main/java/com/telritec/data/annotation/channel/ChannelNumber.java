/*
 * Marks a field as the live channel's number, with an optional string value retained at runtime.
 */
package com.telritec.data.annotation.channel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 直播频道的编号
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ChannelNumber {

    String value() default "";
}
