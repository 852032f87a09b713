/*
 * Feeds a list of on-demand videos from an OndemandVideoItemCollectionDao given through setDao,
 * one OndemandListItem row per video. Each row shows the title, a short description, a "View : "
 * count and a thumbnail. The rec indicator is always hidden and a lock appears for private videos.
 * The MutableInteger from the constructor is shared with the caller, and inreaseLastPosition adds
 * to it.
 */
package com.lorronex.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorronex.app.dao.OndemandVideoItemCollectionDao;
import com.lorronex.app.dao.OndemandVideoItemDao;
import com.lorronex.app.datatype.MutableInteger;
import com.lorronex.app.view.OndemandListItem;

public class VideoOndemandListAdapter extends BaseAdapter {
    OndemandVideoItemCollectionDao dao;
    /**
     * Shared counter: whoever else holds this instance sees the changes made here.
     */
    MutableInteger lastPositionInteger;

    public VideoOndemandListAdapter(MutableInteger lastPositionInteger) {
        this.lastPositionInteger = lastPositionInteger;
    }

    public void setDao(OndemandVideoItemCollectionDao dao) {
        this.dao = dao;
    }

    @Override
    public int getCount() {
        // A null dao or list gives 0 rows, so getItem and getView wait until data is set.
        return (dao != null && dao.getData() != null) ? dao.getData().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dao.getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0L;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OndemandListItem view;
        if (convertView != null) {
            // The direct cast holds because there is one view type and every row is an
            // OndemandListItem.
            view = (OndemandListItem) convertView;
        } else {
            view = new OndemandListItem(parent.getContext());
        }

        OndemandVideoItemDao dao = (OndemandVideoItemDao) getItem(position);
        view.setTextTitle(dao.getVideoTitle());
        view.setTextShortDescription(dao.getVideoDescription());
        view.setTexTViewCount("View : " + dao.getVideoViewCount());
        view.setImageImg(dao.getVideoImageThumb());
        // The rec indicator is hidden on every bind, so recycled rows never show it.
        view.hideRec();
        // Privacy 1 shows the lock and any other value hides it; the else branch clears a lock
        // left on a recycled row.
        if (dao.getVideoPrivacy() == 1) {
            view.showKeyLock();
        } else {
            view.hideKeyLock();
        }
        return view;
    }

    /**
     * Example: value 40 and addNum 20 leave 60.
     */
    public void inreaseLastPosition(int addNum) {
        lastPositionInteger.setValue(lastPositionInteger.getValue() + addNum);
    }
}
