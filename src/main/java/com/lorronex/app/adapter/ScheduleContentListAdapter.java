/*
 * Lists the schedule entries from a ScheduleContentItemCollectionDao given through setDao. Each
 * ScheduleContentListItem row shows the title, a "start - end" time, an image and an on-air badge.
 */
package com.lorronex.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorronex.app.dao.ScheduleContentItemCollectionDao;
import com.lorronex.app.dao.ScheduleContentItemDao;
import com.lorronex.app.view.ScheduleContentListItem;

public class ScheduleContentListAdapter extends BaseAdapter {
    ScheduleContentItemCollectionDao dao;

    public void setDao(ScheduleContentItemCollectionDao dao) {
        this.dao = dao;
    }
    @Override
    public int getCount() {
        // A null dao or list gives 0 rows, so getItem is not reached before data is set.
        return (dao != null && dao.getData() != null) ? dao.getData().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Relies on the list calling it only for positions below getCount.
        return dao.getData().get(position);
    }

    @Override
    public long getItemId(int position) {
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
        ScheduleContentListItem view;
        if(convertView != null){
            // The direct cast holds because there is one view type.
            view = (ScheduleContentListItem) convertView;
        }else{
            view = new ScheduleContentListItem(parent.getContext());
        }

        ScheduleContentItemDao dao = (ScheduleContentItemDao) getItem(position);
        view.setTitleText(dao.getScheduleTitle());
        // For example, start 09:00 and end 10:30 display as "09:00 - 10:30".
        view.setTimeText(dao.getScheduleTimeStart() + " - " + dao.getScheduleTimeEnd());
        view.setImageImg(dao.getScheduleImage());
        // Both branches are needed because a recycled row keeps its previous badge state.
        if(dao.isOnAir()){
            view.showOnAir();
        }else{
            view.hideOnAir();
        }
        return view;
    }
}
