/*
 * RecyclerView whose upward-scroll check also returns true when the first attached child's top
 * sits above the list's top edge. Checks in other directions go to RecyclerView unchanged.
 */
package com.fenteto.smartpen.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView{
    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canScrollVertically(int direction) {

        // direction < 1 covers 0 and negative (upward). Example: if super returns false but the
        // child at index 0 has top -10, the result is true.
        if(direction<1){

            boolean original= super.canScrollVertically(direction);

            // 第一个子项顶部被遮住时也视为可向上滚动
            return !original && getChildAt(0) != null && getChildAt(0).getTop() < 0 || original;

        }

        return super.canScrollVertically(direction);

    }
}
