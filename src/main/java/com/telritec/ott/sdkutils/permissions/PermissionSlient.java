/*
 * Runtime-retained method annotation binding a method to request codes, so reflection can find it
 * for the first-request dialog case.
 */
package com.telritec.ott.sdkutils.permissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 定义在用户是第一次请求这个权限之隐私弹出权限要求的对话框的时候，此时用户操作的响应，类似用户选择权限以后点击返回的
 * 时候需要做的操作的定义。
 *
 * 使用的时候:
 * <code>
 *     &#064;PermissionSlient(requestCode = 100)
 *     private void openCamera() {
 *     // 这个操作应该是用户点击请求相机权限触发权限请求的动作
 *     }
 * </code>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface PermissionSlient {
    // Several codes let one method serve several requests.
    int[] requestCode();
}
