package com.fc.zk.ui.main.mine;

import com.fc.zk.app.AppState;
import com.brasarel.base.AppContext;

public final class NoticeGate {

    public static boolean shouldShowNotice() {
        // 该包名下不显示通知
        if (AppContext.getInstance().getPackageName().equals("cn.zhuanke.zhuankeAPP")) {
            return false;
        }

        if (AppState.config != null
                && AppState.config.IsNotice == 1) {
            return true;
        }

        return false;
    }
}
