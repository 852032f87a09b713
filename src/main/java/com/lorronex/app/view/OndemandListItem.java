/*
 * Every constructor inflates list_item_ondemand into this frame and caches its six child views. An
 * adapter fills the row through the setters: three text fields, the thumbnail loaded through
 * BaseCustomViewGroup.loadImage, the REC marker and the lock icon. The view's own state is wrapped
 * in BundleSavedState on save and unwrapped on restore.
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
 * List row for one on-demand video: thumbnail, title, short description, view count, the REC
 * marker and a lock on private videos.
 */
public class OndemandListItem extends BaseCustomViewGroup {

    private ImageView ivListItemOndemandImage;
    private TextViewThaiFont tvListItemOndemandTitle;
    private TextViewThaiFont tvListItemOndemandShortDescription;
    private TextViewThaiFont tvListItemOndemandViewCount;
    private TextViewThaiFont tvListItemOndemandRec;
    private ImageView ivListItemOndemandKeyLock;

    public OndemandListItem(Context context) {
        // The layout is inflated before the children are looked up; in the reverse order every
        // findViewById would return null.
        super(context);
        this.initInflate();
        this.initInstances();
    }

    /**
     * The attribute constructors serve XML inflation and build the same children as the
     * one-argument form.
     */
    public OndemandListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initInflate();
        this.initInstances();
        this.initWithAttrs(attrs, 0, 0);
    }

    public OndemandListItem(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initInflate();
        this.initInstances();
        this.initWithAttrs(attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public OndemandListItem(Context context, AttributeSet attrs,
                            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initInflate();
        this.initInstances();
        this.initWithAttrs(attrs, defStyleAttr, defStyleRes);
    }

    private void initInflate() {
        inflate(getContext(), R.layout.list_item_ondemand, this);
    }

    /**
     * Every child is cast to the type the layout is expected to declare; a mismatched view type in
     * list_item_ondemand throws a ClassCastException here.
     */
    private void initInstances() {
        this.ivListItemOndemandImage = (ImageView) this.findViewById(R.id.ivListItemOndemandImage);
        this.tvListItemOndemandTitle = (TextViewThaiFont) this.findViewById(R.id.tvListItemOndemandTitle);
        this.tvListItemOndemandShortDescription = (TextViewThaiFont) this.findViewById(R.id.tvListItemOndemandShortDescription);
        this.tvListItemOndemandViewCount = (TextViewThaiFont) this.findViewById(R.id.tvListItemOndemandViewCount);
        this.tvListItemOndemandRec = (TextViewThaiFont) this.findViewById(R.id.tvListItemOndemandRec);
        this.ivListItemOndemandKeyLock = (ImageView) this.findViewById(R.id.ivListItemOndemandKeyLock);
    }

    private void initWithAttrs(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    public void setTextTitle(String text) {
        this.tvListItemOndemandTitle.setText(text);
    }

    public void setTextShortDescription(String text) {
        this.tvListItemOndemandShortDescription.setText(text);
    }

    /**
     * Sets the view count text exactly as given; any formatting of the number is up to the caller.
     */
    public void setTexTViewCount(String text) {
        this.tvListItemOndemandViewCount.setText(text);
    }

    /**
     * Glide loads the picture asynchronously, so the row can be shown before its thumbnail
     * arrives.
     */
    public void setImageImg(String url) {
        loadImage(this.ivListItemOndemandImage, url);
    }

    /**
     * The marker is removed from the layout with GONE rather than INVISIBLE, so the space it took
     * is given up.
     */
    public void hideRec() {
        this.tvListItemOndemandRec.setVisibility(View.GONE);
    }

    /**
     * A reused row keeps its last lock visibility, so each bind must call showKeyLock or
     * hideKeyLock.
     */
    public void showKeyLock() {
        this.ivListItemOndemandKeyLock.setVisibility(View.VISIBLE);
    }

    public void hideKeyLock() {
        this.ivListItemOndemandKeyLock.setVisibility(View.GONE);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The superclass state is kept inside BundleSavedState so that onRestoreInstanceState can
        // hand it back to the frame.
        Parcelable superState = super.onSaveInstanceState();
        BundleSavedState savedState = new BundleSavedState(superState);
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast requires the object that onSaveInstanceState produced; a state of any other
        // type throws a ClassCastException.
        BundleSavedState ss = (BundleSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        ss.getBundle();
    }
}
