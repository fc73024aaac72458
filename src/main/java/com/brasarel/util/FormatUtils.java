/*
 * Converts dp to whole pixels with the current display density; for example, 10dp at density 2.75
 * gives 27.5, which rounds to 28.
 */
package com.brasarel.util;

import com.brasarel.base.AppContext;

/**
 * 功能：尺寸转换
 */
public final class FormatUtils {
    /**
     * @return dp乘以屏幕密度, 四舍五入后的像素值
     */
    public static int dpToPx(float dp) {
        float density = AppContext.getContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
