/*
 * Runtime-retained annotation for types whose value lists permission strings, read back through
 * reflection.
 */
package com.telritec.ott.sdkutils.permissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 允许的权限的请求说明
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface AllowPermissions {
    String[] value();
}
