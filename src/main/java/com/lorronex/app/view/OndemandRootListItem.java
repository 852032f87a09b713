/*
 * Inflates a one-line layout into this view group and keeps its title view so that
 * setTextRootTitle can fill it. Every constructor inflates and then looks the view up, so the
 * field is set before a caller can reach the setter. The two constructors that take attributes
 * also call an attribute hook that does nothing. Saved state wraps the superclass state in a
 * BundleSavedState without setting any bundle.
 */
package com.lorronex.app.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.lorronex.app.R;
import com.lorronex.app.view.state.BundleSavedState;

/**
 * Group row of the on-demand menu: a root menu's name.
 */
public class OndemandRootListItem extends BaseCustomViewGroup {

    private TextViewThaiFont tvListItemOndemandRootTitle;

    public OndemandRootListItem(Context context) {
        super(context);
        // Inflation has to come first because initInstances searches the children that it
        // attaches; in the other order the lookup finds nothing and the field stays null.
        this.initInflate();
        this.initInstances();
    }

    public OndemandRootListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initInflate();
        this.initInstances();
        this.initWithAttrs(attrs, 0, 0);
    }

    public OndemandRootListItem(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initInflate();
        this.initInstances();
        this.initWithAttrs(attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public OndemandRootListItem(Context context, AttributeSet attrs,
                                int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initInflate();
        this.initInstances();
        this.initWithAttrs(attrs, defStyleAttr, defStyleRes);
    }

    private void initInflate() {
        // Passing this as the root attaches the layout's children to this group, which is why
        // findViewById on this finds the title.
        inflate(getContext(), R.layout.list_item_ondemand_root, this);
    }

    private void initInstances() {
        this.tvListItemOndemandRootTitle = (TextViewThaiFont) this.findViewById(R.id.tvListItemOndemandRootTitle);
    }

    private void initWithAttrs(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    public void setTextRootTitle(String text) {
        this.tvListItemOndemandRootTitle.setText(text);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        BundleSavedState savedState = new BundleSavedState(superState);
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the object built by onSaveInstanceState above; only its superclass part
        // goes back to the base class.
        BundleSavedState ss = (BundleSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        ss.getBundle();
    }
}
