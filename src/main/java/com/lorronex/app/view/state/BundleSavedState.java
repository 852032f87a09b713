/*
 * Adds one optional Bundle to the framework's saved-state base. writeToParcel writes the
 * superclass part and then the bundle, and the private Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package com.lorronex.app.view.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * A view's saved state that carries a Bundle beside its superclass state.
 */
public class BundleSavedState extends View.BaseSavedState {

    private Bundle bundle;

    public BundleSavedState(Parcelable superState) {
        super(superState);
    }

    private BundleSavedState(Parcel in) {
        super(in);
        // Reading with this class's loader lets classes inside the bundle be resolved. A bundle
        // that was never set is written as null and read back as null.
        bundle = in.readBundle(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeBundle(bundle);
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public static final Parcelable.Creator<BundleSavedState> CREATOR = new Parcelable.Creator<BundleSavedState>() {
        public BundleSavedState createFromParcel(Parcel in) {
            return new BundleSavedState(in);
        }

        public BundleSavedState[] newArray(int size) {
            return new BundleSavedState[size];
        }
    };
}
