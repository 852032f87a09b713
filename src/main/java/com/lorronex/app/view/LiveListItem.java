/*
 * Every constructor inflates list_item_live into this frame and caches its four child views. An
 * adapter then fills the row through the setters: the title and view count go to the text views,
 * and the thumbnail loads through BaseCustomViewGroup.loadImage. The lock icon is shown or hidden
 * explicitly for each row.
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
 * List row for one live channel: thumbnail, title, view count and a lock on private channels.
 */
public class LiveListItem extends BaseCustomViewGroup {

    private ImageView ivListItemLiveImage;
    private TextViewThaiFont tvListItemLiveTitle;
    private TextViewThaiFont tvListItemLiveViewCount;
    private ImageView ivListItemLiveKeyLock;

    public LiveListItem(Context context) {
        super(context);
        // Inflation must come before initInstances, because findViewById finds the children only
        // after list_item_live has been added to this frame.
        this.initInflate();
        this.initInstances();
    }

    /**
     * This and the other attribute constructors are used when the row is declared in XML; they
     * inflate the same layout as the one-argument form.
     */
    public LiveListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initInflate();
        this.initInstances();
        this.initWithAttrs(attrs, 0, 0);
    }

    public LiveListItem(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initInflate();
        this.initInstances();
        this.initWithAttrs(attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public LiveListItem(Context context, AttributeSet attrs,
                        int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initInflate();
        this.initInstances();
        this.initWithAttrs(attrs, defStyleAttr, defStyleRes);
    }

    private void initInflate() {
        inflate(getContext(), R.layout.list_item_live, this);
    }

    private void initInstances() {
        this.ivListItemLiveImage = (ImageView) this.findViewById(R.id.ivListItemLiveImage);
        this.tvListItemLiveTitle = (TextViewThaiFont) this.findViewById(R.id.tvListItemLiveTitle);
        this.tvListItemLiveViewCount = (TextViewThaiFont) this.findViewById(R.id.tvListItemLiveViewCount);
        this.ivListItemLiveKeyLock = (ImageView) this.findViewById(R.id.ivListItemLiveKeyLock);
    }

    private void initWithAttrs(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    public void setTitleText(String text) {
        this.tvListItemLiveTitle.setText(text);
    }

    public void setViewCountText(String text) {
        this.tvListItemLiveViewCount.setText(text);
    }

    /**
     * The picture is fetched asynchronously by Glide, so the image view can still show the
     * placeholder after this returns.
     */
    public void setImageImg(String url) {
        loadImage(this.ivListItemLiveImage, url);
    }

    /**
     * A reused row keeps the visibility last set, so the caller must call showKeyLock or
     * hideKeyLock for each item it binds.
     */
    public void showKeyLock() {
        this.ivListItemLiveKeyLock.setVisibility(View.VISIBLE);
    }

    public void hideKeyLock() {
        this.ivListItemLiveKeyLock.setVisibility(View.GONE);
    }

    /**
     * The frame's own state is wrapped in a BundleSavedState, which onRestoreInstanceState
     * unwraps.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        BundleSavedState savedState = new BundleSavedState(superState);
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the object that onSaveInstanceState returned; a state of any other type
        // throws a ClassCastException.
        BundleSavedState ss = (BundleSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        ss.getBundle();
    }
}
