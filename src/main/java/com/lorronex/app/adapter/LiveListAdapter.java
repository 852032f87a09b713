/*
 * Feeds a list with live items from a LiveItemCollectionDao given through setDao, one LiveListItem
 * row per item. Each row shows the title, a "View : " count, a thumbnail and a lock icon for
 * private items. The MutableInteger from the constructor is shared with the caller, and
 * inreaseLastPosition adds to it.
 */
package com.lorronex.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorronex.app.dao.LiveItemCollectionDao;
import com.lorronex.app.dao.LiveItemDao;
import com.lorronex.app.datatype.MutableInteger;
import com.lorronex.app.view.LiveListItem;

public class LiveListAdapter extends BaseAdapter {

    /**
     * Shared counter: changes made here are seen by every holder of the same instance.
     */
    MutableInteger lastPositionInteger;
    LiveItemCollectionDao dao;

    public LiveListAdapter(MutableInteger lastPositionInteger) {
        this.lastPositionInteger = lastPositionInteger;
    }

    public void setDao(LiveItemCollectionDao dao) {
        this.dao = dao;
    }

    @Override
    public int getCount() {
        // A null dao or null list gives 0 rows, so getItem and getView are not called before data
        // arrives.
        return (dao != null && dao.getData() != null)?dao.getData().size():0;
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
        LiveListItem view;
        // The direct cast holds because there is one view type and every row is a LiveListItem.
        if(convertView != null){
            view = (LiveListItem) convertView;
        }else {
            view = new LiveListItem(parent.getContext());
        }

        LiveItemDao dao = (LiveItemDao) getItem(position);
        view.setTitleText(dao.getLiveTitle());
        view.setViewCountText("View : " + dao.getLiveViewCount());
        view.setImageImg(dao.getLiveImageThumb());
        // Privacy 1 shows the lock and any other value hides it; both branches are needed because
        // a recycled row keeps its earlier state.
        if(dao.getLivePrivacy() == 1){
            view.showKeyLock();
        }else{
            view.hideKeyLock();
        }
        return view;
    }

    /**
     * Example: value 20 and addNum 10 leave 30.
     */
    public void inreaseLastPosition(int addNum) {
        lastPositionInteger.setValue(lastPositionInteger.getValue()+addNum);
    }
}
