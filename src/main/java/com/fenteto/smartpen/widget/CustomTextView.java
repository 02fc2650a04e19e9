/*
 * TextView subclass that, when attributes are given, reads the string at index 0 of its
 * CustomTextView styleable and otherwise behaves as a plain TextView.
 */
package com.fenteto.smartpen.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenteto.smartpen.t_one.R;

public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context,attrs);

        context.obtainStyledAttributes(attrs, R.styleable.CustomTextView).getString(0);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Builds a Typeface from the file at the given path inside the app's assets and sets it on
     * this view.
     */
    private void applyCustomFont(Context context, String customFont){
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), customFont);

        setTypeface(typeface);
    }
}
