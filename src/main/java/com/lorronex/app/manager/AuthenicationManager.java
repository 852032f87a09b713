/*
 * Keeps one AuthenicationCollectionDao for the current login. The constructor loads it from the
 * private SharedPreferences file "Authorization", and every setDao writes it back there as Gson
 * JSON under the key of the same name. The cache holds only the inner dao taken from getDao, while
 * onSaveInstanceState and onRestoreInstanceState move the whole object through a Bundle as a
 * Parcelable. Restoring from a Bundle replaces the field without touching the cache.
 */
package com.lorronex.app.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.lorronex.app.dao.AuthenicationCollectionDao;
import com.google.gson.Gson;

public class AuthenicationManager {

    AuthenicationCollectionDao dao;
    private Context mContext;

    public  AuthenicationCollectionDao getDao() {
        return dao;
    }
    public void setDao(AuthenicationCollectionDao dao) {
        this.dao = dao;
        saveCache();
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public AuthenicationManager() {
        mContext = Contextor.getInstance().getContext();
        // When the key is absent, dao stays null.
        loadCache();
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
        AuthenicationCollectionDao cacheDao = new AuthenicationCollectionDao();
        // A null dao or a null inner dao still writes an empty collection, so after any setDao the
        // key exists and isCacheEmpty returns false.
        if (dao != null && dao.getDao()!= null ) {
            cacheDao.setDao(dao.getDao());
        }

        String json = (new Gson()).toJson(cacheDao);

        SharedPreferences pref = mContext.getSharedPreferences("Authorization", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("Authorization", json);
        editor.apply();
    }

    private void loadCache() {
        SharedPreferences pref = mContext.getSharedPreferences("Authorization", Context.MODE_PRIVATE);
        String json = pref.getString("Authorization", null);

        if(json!=null) {
            dao = (new Gson()).fromJson(json, AuthenicationCollectionDao.class);
        }
    }

    /**
     * Only the stored JSON is removed; the in-memory dao keeps its value until setDao or a restore
     * replaces it.
     */
    public void clearCache() {
        SharedPreferences pref = mContext.getSharedPreferences("Authorization", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove("Authorization");
        editor.apply();
    }

    /**
     * Checks only that the key exists, not that the stored JSON holds a login.
     */
    public boolean isCacheEmpty(){
        SharedPreferences pref = mContext.getSharedPreferences("Authorization", Context.MODE_PRIVATE);
        String json = pref.getString("Authorization", null);

        if(json==null){
            return true;
        }else{
            return false;
        }
    }
}
