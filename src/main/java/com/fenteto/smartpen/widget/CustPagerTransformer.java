/*
 * ViewPager page transformer that shrinks pages and slides them toward the center according to how
 * far each page's center is from the pager's center. The pager is taken lazily from the first
 * transformed page's parent. The offset is that distance as a fraction of the pager width, times
 * 0.24; it sets both scale and translation, with translation capped at 180 dp.
 */
package com.fenteto.smartpen.widget;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.fenteto.smartpen.utils.LogUtils;

public class CustPagerTransformer implements ViewPager.PageTransformer {
    private static final String TAG = "MainActivity";

    private int  maxTranslateOffsetX;
    private ViewPager viewPager;


    public CustPagerTransformer(Context context) {
        this.maxTranslateOffsetX = dp2px(context, 180);
    }

    @Override
    public void transformPage(View page, float position) {
        if(viewPager == null){
            LogUtils.e(TAG, "viewPager == null");
            viewPager = (ViewPager) page.getParent();
        }
        // 页面中心相对于ViewPager中心的偏移
        float offset = (page.getLeft() - viewPager.getScrollX() + page.getMeasuredWidth() / 2
                - viewPager.getMeasuredWidth() / 2) * 0.24f / viewPager.getMeasuredWidth();

        // Example: a page centered one pager-width to the right gives offset 0.24, so it is scaled
        // to 0.76 and shifted left by 0.24 × 180 dp.
        float scale = 1 - Math.abs(offset);
        if(scale > 0){
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setTranslationX(-maxTranslateOffsetX * offset);
        }
    }

    private int dp2px(Context context, float dipValue){
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

}
