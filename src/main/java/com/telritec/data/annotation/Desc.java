/*
 * Marks a field as the description part of the data, with an optional string value kept at
 * runtime.
 */
package com.telritec.data.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据的描述部分
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Desc {

    public String value() default "";
}
