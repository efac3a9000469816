/*
 * Runtime-retained method annotation binding a method to request codes, so reflection can call it
 * once those permissions are granted.
 */
package com.telritec.ott.sdkutils.permissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 定义在用户同意特定权限以后应该执行的操作,可以定一个函数里面处理不同权限所需要执行的操作。
 *
 * 使用的时候:
 * <code>
 *     &#064;PermissionSuccess(requestCode = 200)
 *     private void exportPicture() {
 *     // 执行导出图片操作
 *     }
 * </code>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface PermissionSuccess {
    // One method may list several codes.
    int[] requestCode();
}
