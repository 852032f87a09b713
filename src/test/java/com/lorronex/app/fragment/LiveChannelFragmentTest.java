/*
 * Tests MainActivity's live channel section, opened with id 1 as SecondActivity sends it, against
 * the stub server. The cases cover paging through every channel, row contents, refusal of a
 * private channel, recreation, the cache while the server is down, pull to refresh, a single
 * channel replaced by its player, an empty list, and leaving before the reply. section and
 * sectionController build the activity from the id. scrollUntil drives the fragment's scroll
 * listener directly.
 */
package com.lorronex.app.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lorronex.app.R;
import com.lorronex.app.ServerRule;
import com.lorronex.app.activity.LiveContentActivity;
import com.lorronex.app.activity.MainActivity;
import com.lorronex.app.dao.LiveItemDao;
import com.lorronex.app.view.LiveListItem;

import java.net.Socket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveChannelFragmentTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** MainActivity showing the section that SecondActivity's row id opens. */
    public static MainActivity section(int id) {
        return sectionController(id).get();
    }

    static ActivityController<MainActivity> sectionController(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Scrolls to the end of the list until it holds count rows. */
    public static void scrollUntil(AbsListView.OnScrollListener listener, ListView listView, int count) {
        ServerRule.waitFor(() -> {
            // Reports every row as visible up to the end, so each pass asks for the next page.
            // Footer rows are left out of the count, and the loop ends only when exactly count
            // data rows are held.
            listener.onScroll(listView, 0, listView.getCount(), listView.getCount());
            return listView.getAdapter().getCount() - listView.getFooterViewsCount() == count;
        });
    }

    @Test
    public void theListPagesThroughEveryChannelAndOpensThem() {
        ActivityController<MainActivity> controller = sectionController(1);
        MainActivity activity = controller.get();
        LiveChannelFragment fragment = (LiveChannelFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        ListView listView = activity.findViewById(R.id.listView);
        // each scroll to the end loads the page below the smallest id held, until all twelve are
        scrollUntil(fragment.listViewScrollListener, listView, 12);
        // Once all twelve are loaded, the footer is gone.
        assertEquals(0, listView.getFooterViewsCount());
        // Rows run from the highest id down: 12 at position 0 and 1 at position 11.
        LiveItemDao first = (LiveItemDao) listView.getAdapter().getItem(0);
        assertEquals(12, first.getLiveId());
        assertEquals(1, ((LiveItemDao) listView.getAdapter().getItem(11)).getLiveId());

        // getView with no convertView builds a fresh row, so the binding is checked without a
        // layout pass; position 2 is channel 10.
        LiveListItem row = (LiveListItem) listView.getAdapter().getView(2, null, listView);
        assertEquals("ธุรกิจวันนี้", ((android.widget.TextView) row.findViewById(R.id.tvListItemLiveTitle)).getText().toString());
        assertEquals("View : 1007", ((android.widget.TextView) row.findViewById(R.id.tvListItemLiveViewCount)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivListItemLiveKeyLock).getVisibility());

        // channel 10 is private and nobody is logged in
        listView.performItemClick(null, 2, 0);
        assertEquals(activity.getString(R.string.content_privacy_private), ShadowToast.getTextOfLatestToast());
        // The private channel is refused with a toast and starts nothing, so no started activity
        // is queued.
        assertNull(shadowOf(activity).getNextStartedActivity());
        listView.performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveContentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(12, ((LiveItemDao) intent.getParcelableExtra("dao")).getLiveId());

        // turned, the list comes back from the saved state with nothing left loading
        controller.recreate();
        assertEquals(View.GONE, controller.get().findViewById(R.id.pbContentMain).getVisibility());
    }

    @Test
    public void theCacheShowsBeforeTheServerAnswersAndPullToRefreshReloads() throws Exception {
        MainActivity first = section(1);
        LiveChannelFragment firstFragment = (LiveChannelFragment) first.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        scrollUntil(firstFragment.listViewScrollListener, (ListView) first.findViewById(R.id.listView), 12);

        // With the server stopped, the new activity can fill its twelve rows only from what the
        // first activity cached, and the count is read right after setup.
        server.after();
        MainActivity activity = section(1);
        ListView listView = activity.findViewById(R.id.listView);
        assertEquals(12, listView.getAdapter().getCount());

        // Restarting with no replacements uses the shipped data. The wait ends when the fragment
        // turns refreshing off after the reload.
        server.restartWith();
        LiveChannelFragment fragment = (LiveChannelFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        swipe.setRefreshing(true);
        fragment.pullToRefreshListener.onRefresh();
        ServerRule.waitFor(() -> !swipe.isRefreshing());
        assertEquals(12, ((LiveItemDao) listView.getAdapter().getItem(0)).getLiveId());
    }

    @Test
    public void aSingleChannelGivesWayToItsPlayer() throws Exception {
        String one = "{\"live_id\": 4, \"live_title\": \"Only One\", \"live_fulldetail\": \"<b>Alone</b>\", "
                + "\"live_mobile\": \"${base}stream/one.m3u8\", \"private_status\": 0, \"live_viewcount\": 1}";
        // Makes the one channel the whole channels array and moves the original entries under a
        // renamed key.
        server.restartWith("\"channels\": [", "\"channels\": [" + one + "], \"no_channels\": [");
        MainActivity activity = section(1);
        View player = activity.findViewById(R.id.viewLivePlayer);
        ServerRule.waitFor(() -> player.getVisibility() == View.VISIBLE);
        // With one channel, the list is hidden and the player shows the title, the description
        // with its markup reduced to Alone, and the stream.
        assertEquals(View.GONE, activity.findViewById(R.id.listView).getVisibility());
        assertEquals("Only One", ((android.widget.TextView) player.findViewById(R.id.tvContentLiveTitle)).getText().toString());
        assertEquals("Alone", ((android.widget.TextView) player.findViewById(R.id.tvContentLiveDesctiption)).getText().toString());
        assertTrue(shadowOf((android.widget.VideoView) player.findViewById(R.id.vdLivePlayer)).getVideoURIString().endsWith("/stream/one.m3u8"));
    }

    @Test
    public void noChannelsShowTheNotFoundView() throws Exception {
        // An empty channels array, with the original entries under a renamed key.
        server.restartWith("\"channels\": [", "\"channels\": [], \"no_channels\": [");
        MainActivity activity = section(1);
        // the stub leaves the tree once it has inflated the not-found view
        ServerRule.waitFor(() -> activity.findViewById(R.id.viewStubNotFoundDataMain) == null);
        assertEquals(0, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());

        // left before the answer came
        Socket held = server.hold();
        ActivityController<MainActivity> left = sectionController(1);
        View spinner = left.get().findViewById(R.id.pbContentMain);
        left.pause().stop().destroy();
        held.close();
        ServerRule.waitFor(() -> spinner.getVisibility() == View.GONE);
    }
}
