package com.evralix.livetv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round progress view that the video feeds page declares.
 */
public class CircleProgressView extends View {
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
