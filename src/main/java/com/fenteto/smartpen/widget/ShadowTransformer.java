/*
 * A ViewPager page transformer. For each page it finds the adapter's CardView belonging to that
 * page, then scales the card and sets its elevation by the page's distance from the centre.
 * Distance is capped at one page, so all pages beyond the neighbours look like neighbours. Pages
 * whose card is not found are left untouched.
 */
package com.fenteto.smartpen.widget;

import android.view.View;
import android.view.ViewParent;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.fenteto.smartpen.adapter.CardAdapter;

/**
 * 描述: 卡片翻页效果。居中的卡片原大、阴影最高；离中间越远的卡片越小、阴影越低
 * （阴影从 baseElevation 到 baseElevation * MAX_ELEVATION_FACTOR）。
 */
public class ShadowTransformer implements ViewPager.PageTransformer {

    /**
     * 两侧卡片缩小的比例，例如 0.1 时相邻卡片为 0.9 倍
     */
    private static final float SCALE_FACTOR = 0.1f;

    private ViewPager mViewPager;
    private CardAdapter mAdapter;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        mViewPager = viewPager;
        mAdapter = adapter;
    }

    /**
     * position 是页面相对当前居中位置的偏移（考虑了 ViewPager 的 padding）：0 居中，±1 相邻。
     */
    @Override
    public void transformPage(View page, float position) {
        CardView cardView = findCardView(page);
        if (cardView == null) {
            return;
        }
        // For example, position −0.5 gives offset 0.5 and scale 0.95, while position 2.3 is capped
        // to 1 and gives scale 0.9.
        float offset = Math.min(Math.abs(position), 1f);
        float scale = 1f - SCALE_FACTOR * offset;
        cardView.setScaleX(scale);
        cardView.setScaleY(scale);

        float baseElevation = mAdapter.getBaseElevation();
        // Elevation falls linearly from baseElevation·MAX_ELEVATION_FACTOR at offset 0 to
        // baseElevation at offset 1. For example, with base 8 and a factor of 4, it is 32 when
        // centred and 8 + 8·3·0.5 = 20 at offset 0.5.
        cardView.setCardElevation(baseElevation
                + baseElevation * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * (1f - offset));
    }

    /**
     * 页面本身或其子控件里由适配器登记的那张卡片；页面还未登记时为 null
     */
    private CardView findCardView(View page) {
        // Scans every adapter slot on each call, so the cost grows with the page count.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            CardView cardView = mAdapter.getCardViewAt(i);
            // Slots the adapter has not filled yet are skipped.
            if (cardView == null) {
                continue;
            }
            if (cardView == page) {
                return cardView;
            }
            // Walks up from the card to see whether it lies inside this page. The walk stops at
            // the ViewPager, so the search never climbs above the pager.
            ViewParent parent = cardView.getParent();
            while (parent instanceof View) {
                if (parent == page) {
                    return cardView;
                }
                if (parent == mViewPager) {
                    break;
                }
                parent = parent.getParent();
            }
        }
        return null;
    }
}
