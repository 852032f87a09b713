/*
 * Ignores the height the parent offers and the width's mode, and sets the height to nine
 * sixteenths of the width. A width of 1080 gives 9720 / 16 = 607, because integer division drops
 * the .5.
 */
package com.lorronex.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that fills its width at a 16:9 height.
 */
public class VideoViewScaleFit extends VideoView {

    public VideoViewScaleFit(Context context) {
        super(context);
    }

    public VideoViewScaleFit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoViewScaleFit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width * 9 / 16);
    }
}
