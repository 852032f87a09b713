/*
 * Checks that SecondActivity's menu has four rows and that clicking each one starts an intent
 * whose id extra is the row position plus one. Each intent is then given to a newly built
 * MainActivity. The test confirms that the matching fragment sits in contentContainer and that the
 * toolbar shows the menu array's name at the same index.
 */
package com.lorronex.app.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.lorronex.app.R;
import com.lorronex.app.ServerRule;
import com.lorronex.app.fragment.LiveChannelFragment;
import com.lorronex.app.fragment.LoginFragment;
import com.lorronex.app.fragment.OndemandMenuFragment;
import com.lorronex.app.fragment.ScheduleFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SecondActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void theMenuListsTheFourSectionsAndEachOpensItsFragment() {
        SecondActivity activity = Robolectric.buildActivity(SecondActivity.class).setup().get();
        ListView listView = activity.findViewById(R.id.listView);
        assertEquals(4, listView.getAdapter().getCount());

        // Both arrays are read by row position, so row 0 must open the live channel list and row 3
        // the login screen.
        Class<?>[] sections = {LiveChannelFragment.class, OndemandMenuFragment.class, ScheduleFragment.class, LoginFragment.class};
        String[] names = activity.getResources().getStringArray(R.array.main_menu_array);
        for (int position = 0; position < 4; position++) {
            listView.performItemClick(null, position, 0);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // Ids are one-based: position 0 sends 1 and position 3 sends 4.
            assertEquals(position + 1, intent.getIntExtra("id", 0));

            MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
            assertTrue(sections[position].isInstance(fragment));
            assertEquals(names[position], ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        }
    }
}
