/*
 * Checks the search flow under Robolectric. The search helper submits a keyword from a
 * MainActivity section's toolbar, captures the Intent this starts and builds SearchResultsActivity
 * from it, so each test begins from the Intent the app itself sends. The tests then wait for
 * results from the server held by ServerRule and check titles, row clicks, recreation,
 * pull-to-refresh, the not-found view and the error toast.
 */
package com.lorronex.app.fragment;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.lorronex.app.R;
import com.lorronex.app.ServerRule;
import com.lorronex.app.activity.LiveContentActivity;
import com.lorronex.app.activity.MainActivity;
import com.lorronex.app.activity.SearchResultsActivity;
import com.lorronex.app.activity.VideoOndemandContentActivity;
import com.lorronex.app.dao.LiveItemDao;
import com.lorronex.app.dao.OndemandVideoItemDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** Submits the keyword in the section's search action and opens the results it asks for. */
    private ActivityController<SearchResultsActivity> search(int section, String keyword) {
        MainActivity activity = LiveChannelFragmentTest.section(section);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The search action item exists only after the toolbar's menu has been created, so the
        // helper polls for it first.
        ServerRule.waitFor(() -> toolbar.getMenu().findItem(R.id.action_search) != null);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_search));
        // setQuery with submit set to true fires the query-submit listener, as pressing search
        // would.
        searchView.setQuery(keyword, true);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(keyword, intent.getStringExtra("keyword"));
        // The "type" extra is the section number minus one: section 1 sends 0 and section 2 sends
        // 1.
        assertEquals(section - 1, intent.getIntExtra("type", -1));
        // The controller rather than the activity is returned, so a test can later recreate the
        // activity.
        return Robolectric.buildActivity(SearchResultsActivity.class, intent).setup();
    }

    @Test
    public void liveResultsAreTitledAndOpenTheirChannel() throws Exception {
        ActivityController<SearchResultsActivity> controller = search(1, "NEWS");
        SearchResultsActivity activity = controller.get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The title is a fixed prefix followed by the keyword as typed, with its case kept.
        assertEquals("คำค้น : NEWS", toolbar.getTitle());
        // The subtitle is the search_array entry for type 0.
        assertEquals(activity.getResources().getStringArray(R.array.search_array)[0], toolbar.getSubtitle());
        ListView listView = activity.findViewById(R.id.listView);
        ServerRule.waitFor(() -> listView.getAdapter().getCount() == 2);
        listView.performItemClick(null, 1, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveContentActivity.class.getName(), intent.getComponent().getClassName());
        // The second result opens LiveContentActivity for channel 9.
        assertEquals(9, ((LiveItemDao) intent.getParcelableExtra("dao")).getLiveId());

        // turned, the results stay
        controller.recreate();
        // recreate() destroys and rebuilds the activity as a rotation would, so the list must be
        // looked up again on the new instance.
        ListView again = controller.get().findViewById(R.id.listView);
        assertEquals(2, again.getAdapter().getCount());

        // searched again when nothing matches any more, the old rows go
        server.restartWith(" News", " Nws");
        // The fragment is taken from the recreated activity, since the earlier one belonged to the
        // destroyed instance.
        FragmentSearchResult fragment = (FragmentSearchResult) controller.get().getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        fragment.pullToRefreshListener.onRefresh();
        ServerRule.waitFor(() -> controller.get().findViewById(R.id.viewStubNotFoundData) == null);
        // again was found right after recreation. Its count dropping to 0 shows that a search
        // finding nothing clears the previous rows instead of keeping them.
        assertEquals(0, again.getAdapter().getCount());
    }

    @Test
    public void videoResultsOpenExceptPrivateOnesWithoutALogin() {
        SearchResultsActivity activity = search(2, "episode").get();
        assertEquals(activity.getResources().getStringArray(R.array.search_array)[1],
                ((Toolbar) activity.findViewById(R.id.toolbar)).getSubtitle());
        ListView listView = activity.findViewById(R.id.listView);
        ServerRule.waitFor(() -> listView.getAdapter().getCount() == 2);
        // Picks the private row from the first item's getVideoPrivacy, where 1 means private, so
        // the test does not depend on the order of the results.
        int privateRow = ((OndemandVideoItemDao) listView.getAdapter().getItem(0)).getVideoPrivacy() == 1 ? 0 : 1;
        listView.performItemClick(null, privateRow, 0);
        // Clicking the private row shows the content_privacy_private toast and starts no activity.
        assertEquals(activity.getString(R.string.content_privacy_private), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // 1 - privateRow selects the other row.
        listView.performItemClick(null, 1 - privateRow, 0);
        assertEquals(VideoOndemandContentActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noMatchShowsNotFoundAndPullToRefreshSearchesAgain() {
        SearchResultsActivity activity = search(1, "nothing like this").get();
        // The refresh starts only after the not-found view appears, so the test covers refreshing
        // from the empty state.
        ServerRule.waitFor(() -> activity.findViewById(R.id.viewStubNotFoundData) == null);
        FragmentSearchResult fragment = (FragmentSearchResult) activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // Refreshing is switched on by hand so the wait proves the fragment turns it off after
        // searching again.
        swipe.setRefreshing(true);
        fragment.pullToRefreshListener.onRefresh();
        ServerRule.waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void anHttpErrorShowsTheServersText() throws Exception {
        // The restart comes before the search, so the first request already meets the changed
        // data.
        server.restartWith("\"videos\": [", "\"no_videos\": [");
        search(2, "episode");
        // The toast appears only after the failed request returns, so the test first waits for any
        // toast.
        ServerRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // ApiServer puts this prefix in front of the exception text in its 500 answers, so the app
        // is expected to show the server's response text.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ข้อผิดพลาดของเซิร์ฟเวอร์"));
    }
}
