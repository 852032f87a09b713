/*
 * Holds a MediaItemCollection in memory only, with no SharedPreferences cache; it survives
 * recreation only through the Bundle from onSaveInstanceState, which stores it as a Parcelable
 * under "dao".
 */
package com.lorronex.app.manager;

import android.content.Context;
import android.os.Bundle;

import com.lorronex.app.dao.MediaItemCollection;

public class MediaManager {

    private MediaItemCollection dao;
    private Context mContext;

    public MediaItemCollection getDao() {
        return dao;
    }

    public void setDao(MediaItemCollection dao) {
        this.dao = dao;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public MediaManager() {
        mContext = Contextor.getInstance().getContext();
    }


    //--------------------- Save & Restore State ------------------
    public Bundle onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("dao", dao);
        return bundle;
    }

    /**
     * Expects the Bundle built by onSaveInstanceState; a null Bundle throws NullPointerException
     * here.
     */
    public void onRestoreInstanceState(Bundle saveInstanceState) {
        dao = saveInstanceState.getParcelable("dao");
    }

}
