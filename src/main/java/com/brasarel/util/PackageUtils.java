/*
 * Asks the PackageManager about a package by name: getAppInfo turns NameNotFoundException into
 * null, and isInstalled only tests that result for null.
 */
package com.brasarel.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brasarel.base.AppContext;

/**
 * 功能：查询已安装的应用
 */
public final class PackageUtils {
    /**
     * @return 包名对应的应用是否已安装
     */
    public static boolean isInstalled(String packageName) {
        return getAppInfo(packageName) != null;
    }

    /**
     * @return 包信息, 未安装时为null
     */
    public static PackageInfo getAppInfo(String packageName) {
        try {
            // Flags 0 asks for the basic PackageInfo without activities, permissions or
            // signatures.
            return AppContext.getContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
