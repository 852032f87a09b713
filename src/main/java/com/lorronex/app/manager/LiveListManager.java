/*
 * Holds a paged list of live items and can mirror it to the private SharedPreferences file
 * "liveChannel" under the key "json". With cacheState true, the constructor loads the cached copy,
 * and each change through setDao, insertDaoAtTopPosition, appendAtBottomPosition or removeItemDao
 * rewrites it. With cacheState false, the list lives only in memory and in the Bundle from
 * onSaveInstanceState. getCount and getCountAllItem let a caller compare the items held against
 * the value carried in the items block.
 */
package com.lorronex.app.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.lorronex.app.dao.LiveItemCollectionDao;
import com.lorronex.app.dao.LiveItemDao;
import com.google.gson.Gson;

import java.util.ArrayList;

public class LiveListManager {


    /**
     * Set by callers and read back unchanged; neither the Bundle nor the cache stores it, so it
     * starts at 0 and a restore leaves it as it was.
     */
    private int last;
    private LiveItemCollectionDao dao;
    private boolean cacheState = false;
    private Context mContext;

    public LiveListManager(boolean cacheState){
        mContext = Contextor.getInstance().getContext();
        this.cacheState = cacheState;
        if(this.cacheState){
            loadCache();
        }
    }

    public int getLast() {
        return last;
    }

    public void setLast(int last) {
        this.last = last;
    }

    public LiveItemCollectionDao getDao() {
        return dao;
    }

    public void setDao(LiveItemCollectionDao dao) {
        this.dao = dao;
        if(cacheState){
            saveCache();
        }
    }

    /**
     * Creates the collection and its list when they are missing, then puts the new items in front
     * of the existing ones in their received order; newDao.getData() must not be null, because
     * addAll throws NullPointerException on a null collection.
     */
    public void insertDaoAtTopPosition(LiveItemCollectionDao newDao){
        if(dao==null){
            dao = new LiveItemCollectionDao();
        }
        if(dao.getData()==null){
            ArrayList<LiveItemDao> data = new ArrayList<>();
            dao.setData(data);
        }

        dao.getData().addAll(0, newDao.getData());

        if(cacheState){
            saveCache();
        }
    }

    /**
     * Adding at index size appends, so existing positions stay valid for a caller walking down the
     * list.
     */
    public void appendAtBottomPosition(LiveItemCollectionDao newDao){
        if(dao==null){
            dao = new LiveItemCollectionDao();
        }
        if(dao.getData()==null){
            ArrayList<LiveItemDao> data = new ArrayList<>();
            dao.setData(data);
        }

        dao.getData().addAll(dao.getData().size(), newDao.getData());

        if(cacheState){
            saveCache();
        }
    }

    /**
     * Linear scan that returns 0 for a null or empty list; for liveIds 12, 30, 7 it returns 30.
     */
    public int getMaximumId(){
        int maxId = 0;
        if(dao==null || dao.getData()==null || dao.getData().size()==0){
            return maxId;
        }else{
            maxId = dao.getData().get(0).getLiveId();
            for(int i=1;i<dao.getData().size();i++){
                maxId = Math.max(maxId, dao.getData().get(i).getLiveId());
            }
        }
        return maxId;
    }

    /**
     * Same scan with Math.min, so 12, 30, 7 gives 7; again 0 stands for an empty list.
     */
    public int getMinimumId(){
        int minId = 0;
        if(dao==null || dao.getData()==null || dao.getData().size()==0){
            return minId;
        }else{
            minId = dao.getData().get(0).getLiveId();
            for(int i=1;i<dao.getData().size();i++){
                minId = Math.min(minId, dao.getData().get(i).getLiveId());
            }
        }
        return minId;
    }

    public int getCountAllItem() {
        return (dao!=null && dao.getItems()!=null)?dao.getItems().getLast():0;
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
        LiveItemCollectionDao cacheDao = new LiveItemCollectionDao();
        // Items are written only when both data and items are present; otherwise an empty
        // collection replaces the previous cache.
        if (dao != null && dao.getData() != null && dao.getItems() !=null) {
            // Caps the cache at the first 20 entries: with 35 items loaded, indexes 0 to 19 are
            // stored, and with 7 items all 7 are stored.
            cacheDao.setData(dao.getData().subList(0, Math.min(20, dao.getData().size())));
            cacheDao.setItems(dao.getItems());
        }

        String json = (new Gson()).toJson(cacheDao);

        SharedPreferences pref = mContext.getSharedPreferences("liveChannel", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("json", json);
        editor.apply();
    }

    private void loadCache() {
        SharedPreferences pref = mContext.getSharedPreferences("liveChannel", Context.MODE_PRIVATE);
        String json = pref.getString("json", null);

        if(json!=null) {
            dao = (new Gson()).fromJson(json, LiveItemCollectionDao.class);
        }
    }



    /**
     * Saves the cache only when cacheState is true. Throws if dao is null or position is out of
     * range.
     */
    public void removeItemDao(int position){
        dao.getData().remove(position);
        if(cacheState){
            saveCache();
        }
    }
}
