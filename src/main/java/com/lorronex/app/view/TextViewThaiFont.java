package com.lorronex.app.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView in the Thai font shipped in assets/fonts.
 */
public class TextViewThaiFont extends AppCompatTextView {

    private static Typeface typeface;

    public TextViewThaiFont(Context context) {
        super(context);
        this.init();
    }

    public TextViewThaiFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public TextViewThaiFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    private void init() {
        // Loaded once; every text view shares the same typeface.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Garuda.ttf");
        }
        // Keeps the style that the layout's textStyle gave.
        this.setTypeface(typeface, this.getTypeface() == null ? Typeface.NORMAL : this.getTypeface().getStyle());
    }
}
