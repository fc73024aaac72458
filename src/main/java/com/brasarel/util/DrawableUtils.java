package com.brasarel.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * 功能：代码生成背景
 */
public final class DrawableUtils {
    /**
     * 圆角矩形背景
     *
     * @param radius 圆角半径, 单位px
     * @param color  填充色, 如"#F8A31A", 由Color.parseColor解析
     */
    public static Drawable createRoundDrawable(int radius, String color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        // Color.parseColor throws IllegalArgumentException for an unknown name or a hex value
        // without '#', e.g. "F8A31A".
        drawable.setColor(Color.parseColor(color));
        return drawable;
    }
}
