/*
 * Keeps the on-demand menu tree. The constructor loads it from the private SharedPreferences file
 * "onDemandMenu", and each setDao or removeItemDao rewrites that cache unconditionally, with no
 * flag. getCount gives the number of top-level entries and getChildCount the size of one entry's
 * sub-menu list. The Bundle key here is "daoOndemandMenu", and restoring from it does not update
 * the cache.
 */
package com.lorronex.app.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.lorronex.app.dao.OndemandMenuCollection;
import com.google.gson.Gson;

public class OndemandMenuListManager {

    private OndemandMenuCollection dao;
    private Context mContext;

    public OndemandMenuListManager() {
        mContext = Contextor.getInstance().getContext();
        loadCache();
    }

    public OndemandMenuCollection getDao() {
        return dao;
    }

    public void setDao(OndemandMenuCollection dao) {
        this.dao = dao;
        saveCache();
    }


    public int getCount() {
        return (dao!=null && dao.getData()!=null)?dao.getData().size():0;
    }

    public int getChildCount(int groupPosition) {
        // groupPosition must lie in 0 to getCount() - 1, or get throws IndexOutOfBoundsException;
        // the 0 fallback covers only a missing dao, list or entry.
        return (dao!=null && dao.getData()!=null && dao.getData().get(groupPosition)!=null)?dao.getData().get(groupPosition).getSubMenu().size():0;
    }

    //--------------------- Save & Restore State ------------------
    public Bundle onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("daoOndemandMenu", dao);
        return bundle;
    }

    public void onRestoreInstanceState(Bundle saveInstanceState) {
        dao = saveInstanceState.getParcelable("daoOndemandMenu");
    }



    //--------- Save & load cache -----------------
    private void saveCache() {
        OndemandMenuCollection cacheDao = new OndemandMenuCollection();
        if (dao != null && dao.getData() != null) {
            // Only the first 20 top-level entries reach the cache; a missing list writes an empty
            // collection.
            cacheDao.setData(dao.getData().subList(0, Math.min(20, dao.getData().size())));
        }

        String json = (new Gson()).toJson(cacheDao);

        SharedPreferences pref = mContext.getSharedPreferences("onDemandMenu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("json", json);
        editor.apply();
    }

    private void loadCache() {
        SharedPreferences pref = mContext.getSharedPreferences("onDemandMenu", Context.MODE_PRIVATE);
        String json = pref.getString("json", null);

        if(json!=null) {
            dao = (new Gson()).fromJson(json, OndemandMenuCollection.class);
        }
    }


    public void removeItemDao(int position){
        // Throws when dao or its list is null or position is out of range; the cache is saved only
        // after a successful removal.
        dao.getData().remove(position);
        saveCache();
    }
}
