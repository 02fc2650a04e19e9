/*
 * Stand-in for NewbieGuide (com.app.hubert.guide, not served by any registry): a highlighted view
 * and the shape cut out around it.
 */
package com.app.hubert.guide.model;

import android.view.View;

public class HighLight {

    public enum Shape {
        CIRCLE
    }

    private final View view;
    private final Shape shape;

    public HighLight(View view, Shape shape) {
        this.view = view;
        this.shape = shape;
    }

    public View getView() {
        return view;
    }

    public Shape getShape() {
        return shape;
    }
}
