/*
 * Converts a page image's pixel size to millimetres as pixels times 25.4 mm per inch over dpi, so
 * 2480 px at 300 dpi is about 210 mm.
 */
package com.fenteto.smartpen.utils;

import android.graphics.Bitmap;

/**
 * 点阵本相关计算
 */
public class DotUtils {

    /**
     * 根据图片像素和分辨率算出本子的宽高, 单位mm
     *
     * @return {宽, 高}
     */
    public static Double[] calculateBookSize(Bitmap bitmap, int dpi) {
        double width = bitmap.getWidth() * 25.4 / dpi;
        double height = bitmap.getHeight() * 25.4 / dpi;
        return new Double[]{width, height};
    }
}
