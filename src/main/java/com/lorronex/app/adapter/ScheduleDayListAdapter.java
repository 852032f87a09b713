/*
 * Lists days from two parallel arrays of Thai and English names, each set separately. Each
 * ScheduleDayListItem row shows both names and a colour pattern chosen by row index.
 */
package com.lorronex.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorronex.app.view.ScheduleDayListItem;

public class ScheduleDayListAdapter extends BaseAdapter {
    String[] dataTh;
    String[] dataEn;

    public void setDataTh(String[] dataTh) {
        this.dataTh = dataTh;
    }

    public void setDataEn(String[] dataEn) {
        this.dataEn = dataEn;
    }

    @Override
    public int getCount() {
        // The count stays 0 until both arrays are set; it follows dataTh, so dataEn must be at
        // least as long.
        return (dataTh != null && dataEn != null)?dataTh.length:0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the Thai name only.
        return dataTh[position];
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
        ScheduleDayListItem view;
        if(convertView != null){
            // The direct cast holds because every row is a ScheduleDayListItem.
            view = (ScheduleDayListItem) convertView;
        }else{
            view = new ScheduleDayListItem(parent.getContext());
        }

        view.setTextTitle(dataTh[position]);
        view.setTexttitleEn(dataEn[position]);
        // The pattern is picked from the row position, so a given index always gets the same
        // colour.
        view.setPatternColor(position);
        return view;
    }
}
