/*
 * Overrides only the measuring step. When the drawable has a known width, the view takes the width
 * it is offered and derives its height from the drawable's proportions; otherwise it measures like
 * a plain image view.
 */
package com.lorronex.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView whose height follows its drawable's aspect ratio at the width it is given.
 */
public class ImageViewScaleFit extends AppCompatImageView {

    public ImageViewScaleFit(Context context) {
        super(context);
    }

    public ImageViewScaleFit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewScaleFit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // Drawables with no intrinsic size, such as a plain color, report -1, and a zero width
        // would divide by zero, so both cases fall back to the default measurement.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height mode is ignored; with a 1080 width and a 1920 by 1080 drawable, 1080 * 1080 /
        // 1920 gives 607 after integer division.
        int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        setMeasuredDimension(width, height);
    }
}
