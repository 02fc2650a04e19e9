/*
 * Converts bitmaps to encoded bytes, scales them to a given size, blurs them with two box-blur
 * passes over a pixel array, and saves them to the system gallery. The blur reads the source into
 * an int ARGB array and blurs each row into a transposed buffer. It then blurs that buffer's rows,
 * which are the original columns, back into the first array, so one row routine serves both
 * directions.
 */
package com.fenteto.smartpen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具
 */
public class BitmapUtils {

    /**
     * PNG is lossless, so the quality of 100 passed on matters only to the lossy formats the
     * three-argument overload accepts.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        return Bitmap2Bytes(bm, Bitmap.CompressFormat.PNG, 100);
    }

    public static byte[] Bitmap2Bytes(Bitmap bm, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(format, quality, baos);
        return baos.toByteArray();
    }

    /**
     * 缩放到指定宽高
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        // Each axis is scaled by target over source, so a 200x100 bitmap zoomed to 100x100 gets
        // 0.5 horizontally and 1.0 vertically and loses its aspect ratio; the final true enables
        // filtering.
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 模糊图片: 横向和纵向各做一次半径为 radius 的均值 (box) 模糊, 返回新图
     */
    public static Bitmap rsBlur(Context context, Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        // A radius of 0 or less skips both passes and returns an unblurred copy of the pixels.
        if (radius > 0) {
            int[] tmp = new int[w * h];
            blurRows(pixels, tmp, w, h, radius);  // 结果转置为 h 列 w 行
            blurRows(tmp, pixels, h, w, radius);  // 再转置回来
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * 对 in (w 宽 h 高) 的每一行做均值模糊, 转置写入 out (h 宽 w 高)
     */
    private static void blurRows(int[] in, int[] out, int w, int h, int radius) {
        // Each output pixel is the truncated average of 2*radius+1 samples, so radius 1 gives div
        // 3; indices outside the row are clamped to the first or last pixel, so the edges repeat
        // their border colour.
        int div = radius * 2 + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, r = 0, g = 0, b = 0;
            // Preloads the window for x = 0: with radius 2 it sums positions -2..2, clamped to
            // 0,0,0,1,2, so the first pixel counts three times.
            for (int i = -radius; i <= radius; i++) {
                int p = in[row + Math.min(Math.max(i, 0), w - 1)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                // Writes to column x, row y of the transposed output. The window then slides by
                // dropping the pixel at x - radius and adding the one at x + radius + 1, both
                // clamped, so each row costs O(w) whatever the radius.
                out[x * h + y] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                int pOut = in[row + Math.max(x - radius, 0)];
                int pIn = in[row + Math.min(x + radius + 1, w - 1)];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    /**
     * 保存图片到系统相册, 成功返回 true
     */
    public static boolean saveImageToGallery(Context context, Bitmap bmp) {
        if (bmp == null) {
            return false;
        }
        String name = "smartpen_" + System.currentTimeMillis();
        // insertImage returns the new content URI as a string, or null when the insert fails; the
        // title is built from the current time and the description is null.
        String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, name, null);
        return uri != null;
    }
}
