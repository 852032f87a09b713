/*
 * Binds one schedule entry to a row inflated from its own layout. Four child views are looked up
 * once, after inflation, and the setters then fill them: text directly, the picture by URL through
 * the base class's loadImage, and the on-air label only by changing its visibility. The
 * constructors share the inflate-then-lookup order that the setters depend on. Saved state carries
 * only the superclass state inside a BundleSavedState.
 */
package com.lorronex.app.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lorronex.app.R;
import com.lorronex.app.view.state.BundleSavedState;

/**
 * List row for one programme: picture, title, time range and the on-air marker.
 */
public class ScheduleContentListItem extends BaseCustomViewGroup {

    private ImageView ivListItemScheduleImage;
    private TextViewThaiFont tvListItemScheduleTitle;
    private TextViewThaiFont tvListItemScheduleTime;
    /**
     * No method here sets this label's text; only showOnAir and hideOnAir touch it.
     */
    private TextViewThaiFont tvListItemScheduleOnAir;

    public ScheduleContentListItem(Context context) {
        super(context);
        this.initInflate();
        this.initInstances();
    }

    public ScheduleContentListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initInflate();
        this.initInstances();
        this.initWithAttrs(attrs, 0, 0);
    }

    public ScheduleContentListItem(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initInflate();
        this.initInstances();
        this.initWithAttrs(attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public ScheduleContentListItem(Context context, AttributeSet attrs,
                                   int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initInflate();
        this.initInstances();
        this.initWithAttrs(attrs, defStyleAttr, defStyleRes);
    }

    private void initInflate() {
        inflate(getContext(), R.layout.list_item_schedule_content, this);
    }

    private void initInstances() {
        this.ivListItemScheduleImage = (ImageView) this.findViewById(R.id.ivListItemScheduleImage);
        this.tvListItemScheduleTitle = (TextViewThaiFont) this.findViewById(R.id.tvListItemScheduleTitle);
        this.tvListItemScheduleTime = (TextViewThaiFont) this.findViewById(R.id.tvListItemScheduleTime);
        this.tvListItemScheduleOnAir = (TextViewThaiFont) this.findViewById(R.id.tvListItemScheduleOnAir);
    }

    private void initWithAttrs(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    public void setTitleText(String text) {
        this.tvListItemScheduleTitle.setText(text);
    }

    public void setTimeText(String text) {
        this.tvListItemScheduleTime.setText(text);
    }

    /**
     * The view and the URL go to loadImage in the base class, which fills the image instead of
     * this method setting it.
     */
    public void setImageImg(String url) {
        loadImage(this.ivListItemScheduleImage, url);
    }

    public void showOnAir() {
        this.tvListItemScheduleOnAir.setVisibility(View.VISIBLE);
    }

    public void hideOnAir() {
        // GONE rather than INVISIBLE, so the label gives its space back to the row. Visibility
        // stays on the view, so a reused row needs one of these two calls on every bind.
        this.tvListItemScheduleOnAir.setVisibility(View.GONE);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        BundleSavedState savedState = new BundleSavedState(superState);
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        BundleSavedState ss = (BundleSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        ss.getBundle();
    }
}
