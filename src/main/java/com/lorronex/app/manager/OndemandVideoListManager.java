/*
 * Holds one category's on-demand video list for VideoOndemandFragment. The fragment reads it
 * through getDao and getCount, replaces it with setDao after a reload, and extends it with
 * appendAtBottomPosition after loading older items. With cacheState true, the list is loaded at
 * construction and rewritten on each change in a private SharedPreferences file named
 * "VideoOndemand" followed by the category id, so categories do not overwrite each other.
 * getMinimumId supplies the id the fragment passes to loadOndemandVideoListBeforeId.
 */
package com.lorronex.app.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.lorronex.app.dao.OndemandVideoItemCollectionDao;
import com.lorronex.app.dao.OndemandVideoItemDao;
import com.google.gson.Gson;

import java.util.ArrayList;

public class OndemandVideoListManager {

    /**
     * The fragment sets this from items.getLast() of each response and removes its loading footer
     * once getCount reaches it; neither the Bundle nor the cache stores it.
     */
    private int last;
    private OndemandVideoItemCollectionDao dao;
    private String nameCache = "VideoOndemand";
    private boolean cacheState = false;
    private Context mContext;

    public OndemandVideoListManager(boolean cacheState, int cateId){
        mContext = Contextor.getInstance().getContext();
        this.cacheState = cacheState;
        // Must run before loadCache so that the first read uses this category's file rather than
        // the bare prefix.
        setNameCache(cateId);
        if(this.cacheState){
            loadCache();
        }
    }

    public int getCountAllItem() {
        return (dao!=null && dao.getItems()!=null)?dao.getItems().getLast():0;
    }

    public int getLast() {
        return last;
    }

    public void setLast(int last) {
        this.last = last;
    }

    private void setNameCache(int cateId){
        // Called once, from the constructor: category 5 gives the file name "VideoOndemand5".
        nameCache += cateId;
    }
    public OndemandVideoItemCollectionDao getDao() {
        return dao;
    }

    public void setDao(OndemandVideoItemCollectionDao dao) {
        this.dao = dao;
        if(cacheState){
            saveCache();
        }
    }

    public void insertDaoAtTopPosition(OndemandVideoItemCollectionDao newDao){
        if(dao==null){
            dao = new OndemandVideoItemCollectionDao();
        }
        if(dao.getData()==null){
            ArrayList<OndemandVideoItemDao> data = new ArrayList<>();
            dao.setData(data);
        }

        dao.getData().addAll(0, newDao.getData());

        if(cacheState){
            saveCache();
        }
    }

    /**
     * Appends in received order after the current items; newDao.getData() must not be null, or
     * addAll throws NullPointerException.
     */
    public void appendAtBottomPosition(OndemandVideoItemCollectionDao newDao){
        if(dao==null){
            dao = new OndemandVideoItemCollectionDao();
        }
        if(dao.getData()==null){
            ArrayList<OndemandVideoItemDao> data = new ArrayList<>();
            dao.setData(data);
        }

        dao.getData().addAll(dao.getData().size(), newDao.getData());

        if(cacheState){
            saveCache();
        }
    }

    public int getMaximumId(){
        int maxId = 0;
        if(dao==null || dao.getData()==null || dao.getData().size()==0){
            return maxId;
        }else{
            maxId = dao.getData().get(0).getVideoId();
            for(int i=1;i<dao.getData().size();i++){
                maxId = Math.max(maxId, dao.getData().get(i).getVideoId());
            }
        }
        return maxId;
    }

    /**
     * Returns the smallest videoId held, or 0 when the list is null or empty; for ids 40, 25, 33
     * it returns 25, which the fragment passes as minId to loadOndemandVideoListBeforeId.
     */
    public int getMinimumId(){
        int minId = 0;
        if(dao==null || dao.getData()==null || dao.getData().size()==0){
            return minId;
        }else{
            minId = dao.getData().get(0).getVideoId();
            for(int i=1;i<dao.getData().size();i++){
                minId = Math.min(minId, dao.getData().get(i).getVideoId());
            }
        }
        return minId;
    }

    public int getCount() {
        return (dao!=null && dao.getData()!=null)?dao.getData().size():0;
    }

    //--------------------- Save & Restore State ------------------
    public Bundle onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("dao", dao);
        return bundle;
    }

    public void onRestoreInstanceState(Bundle saveInstanceState) {
        dao = saveInstanceState.getParcelable("dao");
    }

    //--------- Save & load cache -----------------
    private void saveCache() {
        OndemandVideoItemCollectionDao cacheDao = new OndemandVideoItemCollectionDao();
        // When data or items is missing, an empty collection overwrites this category's cache.
        if (dao != null && dao.getData() != null && dao.getItems() !=null) {
            // At most the first 20 videos are cached, so a manager built later from the cache
            // starts with only those, along with the stored items block.
            cacheDao.setData(dao.getData().subList(0, Math.min(20, dao.getData().size())));
            cacheDao.setItems(dao.getItems());
        }

        String json = (new Gson()).toJson(cacheDao);

        SharedPreferences pref = mContext.getSharedPreferences(nameCache, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("json", json);
        editor.apply();
    }

    private void loadCache() {
        SharedPreferences pref = mContext.getSharedPreferences(nameCache, Context.MODE_PRIVATE);
        String json = pref.getString("json", null);

        if(json!=null) {
            dao = (new Gson()).fromJson(json, OndemandVideoItemCollectionDao.class);
        }
    }
}
