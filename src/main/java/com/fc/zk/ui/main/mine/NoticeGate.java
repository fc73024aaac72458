/*
 * Decides whether a notice is shown: never under one specific package name, otherwise only when
 * the shared showZkData reports IsNotice as 1.
 */
package com.fc.zk.ui.main.mine;

import com.fc.zk.common.AppState;
import com.brasarel.base.AppContext;

public final class NoticeGate {

    public static boolean shouldShowNotice() {
        // 该包名下不显示通知
        if (AppContext.getContext().getPackageName().equals("cn.zhuanke.zhuankeAPP")) {
            return false;
        }

        // Null data or any IsNotice other than 1 gives false.
        if (AppState.showZkData != null
                && AppState.showZkData.IsNotice == 1) {
            return true;
        }

        return false;
    }
}
