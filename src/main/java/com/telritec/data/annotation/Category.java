/*
 * Runtime-retained field annotation carrying an optional string value, empty by default and
 * readable through reflection.
 */
package com.telritec.data.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Category {

    public String value() default "";
}
