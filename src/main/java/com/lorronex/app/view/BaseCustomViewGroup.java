package com.lorronex.app.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorronex.app.R;

/**
 * Base of the list rows: a FrameLayout that each row fills with its own list_item_* layout.
 */
public class BaseCustomViewGroup extends FrameLayout {

    public BaseCustomViewGroup(Context context) {
        super(context);
    }

    public BaseCustomViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCustomViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public BaseCustomViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Loads a row's picture from its URL; mock_img shows until it has loaded.
     */
    protected void loadImage(ImageView imageView, String url) {
        Glide.with(getContext())
                .load(url)
                .placeholder(R.drawable.mock_img)
                .crossFade()
                .into(imageView);
    }
}
