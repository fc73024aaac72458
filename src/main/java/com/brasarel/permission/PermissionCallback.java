/*
 * Callback fired only when every requested runtime permission was granted.
 */
package com.brasarel.permission;

/**
 * 功能：权限申请结果回调
 */
public interface PermissionCallback {
    void onGranted();
}
