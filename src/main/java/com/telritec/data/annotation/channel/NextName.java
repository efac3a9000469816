/*
 * Marks a field as the name of the channel's next program, with an optional string retained at
 * runtime.
 */
package com.telritec.data.annotation.channel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 直播频道的下一个节目的名字
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NextName {

    String value() default "";
}
