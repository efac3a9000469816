/*
 * Runtime-retained method annotation binding a method to request codes, so reflection can find it
 * when those permission requests are denied.
 */
package com.telritec.ott.sdkutils.permissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 定义在用户拒绝请求某种权限的时候，需要执行的操作说明，可以通过requestCode定义多个操作，通过自定义的
 * requestCode在请求的时候区分执行哪种操作~
 *
 * 使用的时候如下:
 * <code>
 *     &#064;PermissionFail(requestCode = 100)
 *     private void userNoAllowCamera() {
 *     // 用户禁止获取camera权限的操作
 *     }
 * </code>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface PermissionFail {
    // Several codes let one method serve several requests.
    int[] requestCode();
}
