/*
 * Pager adapter for 8 schedule tabs, each a ScheduleContentFragment for a day index and the
 * current liveId. Titles come from a string array resource. getItem reads liveId when a page is
 * created, so setLiveId must be called before pages are built.
 */
package com.lorronex.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lorronex.app.R;
import com.lorronex.app.fragment.ScheduleContentFragment;

public class MoreInfoPaggerAdapter extends FragmentStatePagerAdapter {
    private String[] data;
    /**
     * Stays 0 until setLiveId is called.
     */
    private int liveId;

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public MoreInfoPaggerAdapter(FragmentManager fm, Context context) {
        super(fm);
        // The array needs at least 8 entries, because getPageTitle indexes it by position 0 to 7.
        this.data = context.getResources().getStringArray(R.array.lb_schedule_day_short_th);
    }


    @Override
    public Fragment getItem(int position) {
        // first and last tabs swap their day index
        if(position == 0){
            // Tab 0 gets day 7 and tab 7 gets day 0, while tab 3 keeps day 3; titles still use the
            // unswapped position.
            position = 7;
        }else if(position == 7){
            position = 0;
        }
        return ScheduleContentFragment.newInstance(position, liveId);
    }

    @Override
    public int getCount() {
        return 8;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return data[position];
    }
}
