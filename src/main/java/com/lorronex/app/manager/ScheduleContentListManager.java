/*
 * Holds the schedule item collection behind a list, reports how many items it has, and carries the
 * collection across instance-state saves by packing it into a Bundle under one key.
 */
package com.lorronex.app.manager;

import android.content.Context;
import android.os.Bundle;

import com.lorronex.app.dao.ScheduleContentItemCollectionDao;

public class ScheduleContentListManager {

    private Context mContext;
    private ScheduleContentItemCollectionDao dao;

    public ScheduleContentItemCollectionDao getDao() {
        return dao;
    }

    public void setDao(ScheduleContentItemCollectionDao dao) {
        this.dao = dao;
    }

    public ScheduleContentListManager() {
        this.mContext = Contextor.getInstance().getContext();
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns 0 both when no collection has been set and when the collection has no data list, so
     * callers can ask for the count before loading finishes.
     */
    public int getCount() {
        if (this.dao != null && this.dao.getData() != null) {
            return this.dao.getData().size();
        }
        return 0;
    }

    public Bundle onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("daoSchedule", this.dao);
        return bundle;
    }

    /**
     * Expects the Bundle made by onSaveInstanceState; a Bundle without the daoSchedule key leaves
     * dao null, and getCount then reports 0.
     */
    public void onRestoreInstanceState(Bundle saveInstanceState) {
        this.dao = saveInstanceState.getParcelable("daoSchedule");
    }

}
