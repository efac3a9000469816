/*
 * Runtime-retained field annotation holding an array of strings, empty by default.
 */
package com.telritec.data.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Tag {

    public String[] value() default {};
}
