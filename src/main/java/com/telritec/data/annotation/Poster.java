/*
 * Runtime annotation for methods or fields, with a size key from KEY that is DEFAULT unless given,
 * plus an optional string value.
 */
package com.telritec.data.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface Poster {

    public static enum KEY {
        MIN, NORMAL, LARGE, DEFAULT
    };
    public KEY key() default KEY.DEFAULT;

    public String value() default "";
}
