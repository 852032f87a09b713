/*
 * Keeps one playback position in memory and mirrors it to a private SharedPreferences file so it
 * outlives the object. The constructor reads the stored value through the context from Contextor.
 * Each setCurrentPosition call writes the value back with apply(), which saves in the background.
 * clearCache removes only the stored entry and leaves the in-memory value unchanged.
 */
package com.lorronex.app.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class PlayerTimeStateManager {

    private Context mContext;
    private int currentPosition = 0;

    public PlayerTimeStateManager() {
        this.mContext = Contextor.getInstance().getContext();
        this.loadCache();
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        this.saveCache();
    }

    public int getCurrentPosition() {
        return this.currentPosition;
    }

    private void saveCache() {
        SharedPreferences pref = this.mContext.getSharedPreferences("videoPlayerTimeState", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("json", this.currentPosition);
        editor.apply();
    }

    private void loadCache() {
        SharedPreferences pref = this.mContext.getSharedPreferences("videoPlayerTimeState", Context.MODE_PRIVATE);
        int currentPosition = pref.getInt("json", 0);
        // A missing key and a stored 0 both give 0, which is also the field's starting value, so
        // skipping the assignment changes nothing.
        if (currentPosition != 0) {
            this.currentPosition = pref.getInt("json", 0);
        }
    }

    /**
     * Once this runs, getCurrentPosition still returns the last value on this object, and a
     * manager built afterwards starts from 0.
     */
    public void clearCache() {
        SharedPreferences pref = this.mContext.getSharedPreferences("videoPlayerTimeState", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove("json");
        editor.apply();
    }

}
