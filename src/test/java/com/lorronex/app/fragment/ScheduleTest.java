/*
 * Drives the schedule screens under Robolectric against the server managed by the ServerRule
 * field: the channel section of MainActivity, the week of days in ScheduleDayActivity, one day's
 * programmes in ScheduleActivity, and a programme's page in ScheduleDescriptionActivity. Tests
 * that start mid-flow build the activity from an Intent carrying the extras these screens pass to
 * each other ("dao", "dayValue", "dayTitle"), then check the Intent of the next started activity.
 * Rows loaded over the network arrive asynchronously, so each check on them first polls with
 * ServerRule.waitFor. The last two tests also exercise the pager and list adapters directly.
 */
package com.lorronex.app.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorronex.app.R;
import com.lorronex.app.ServerRule;
import com.lorronex.app.activity.LiveContentActivityTest;
import com.lorronex.app.activity.MainActivity;
import com.lorronex.app.activity.ScheduleActivity;
import com.lorronex.app.activity.ScheduleDayActivity;
import com.lorronex.app.activity.ScheduleDescriptionActivity;
import com.lorronex.app.adapter.MoreInfoPaggerAdapter;
import com.lorronex.app.adapter.ScheduleContentListAdapter;
import com.lorronex.app.dao.LiveItemDao;
import com.lorronex.app.dao.ScheduleContentItemCollectionDao;
import com.lorronex.app.dao.ScheduleContentItemDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs each test in a simulated Android environment on the JVM, so activities are
 * built and driven without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * JUnit creates a new test instance for every test method, so each test gets a fresh
     * ServerRule whose setup and teardown JUnit wraps around that test.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Builds the minimal channel the schedule screens read from the "dao" extra; only the id and
     * title are set, and every other field keeps LiveItemDao's defaults.
     */
    static LiveItemDao channel(int id, String title) {
        LiveItemDao dao = new LiveItemDao();
        dao.setLiveId(id);
        dao.setLiveTitle(title);
        return dao;
    }

    /**
     * Opens one day's schedule as the week list would. Whatever liveId is given, the channel
     * always carries the title "Thai News 24", which is why the toolbar test expects that title.
     * value goes into "dayValue"; tests here pass 7 or 1.
     */
    private ScheduleActivity day(int liveId, String title, int value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleActivity.class)
                .putExtra("dayTitle", title).putExtra("dayValue", value).putExtra("dao", channel(liveId, "Thai News 24"));
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // fragments exist by the time it returns.
        return Robolectric.buildActivity(ScheduleActivity.class, intent).setup().get();
    }

    @Test
    public void theSectionListsChannelsThatOpenTheirDaysAndItsMenuOpensADay() {
        MainActivity activity = LiveChannelFragmentTest.section(3);
        ListView listView = activity.findViewById(R.id.listView);
        // Waits for at least five channel rows, so the click below reaches loaded data rather than
        // an empty adapter.
        ServerRule.waitFor(() -> listView.getAdapter().getCount() >= 5);
        // performItemClick invokes the list's item-click listener for position 0 with no row view
        // and id 0; the assertions only look at the Intent that results.
        listView.performItemClick(null, 0, 0);
        Intent days = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScheduleDayActivity.class.getName(), days.getComponent().getClassName());
        // The first row is expected to be channel 12, and ScheduleDayActivity must receive that
        // same channel as its "dao".
        assertEquals(12, ((LiveItemDao) days.getParcelableExtra("dao")).getLiveId());

        // tapMenu is a helper from LiveContentActivityTest; the monday item must start
        // ScheduleActivity directly, skipping the week list, and again for channel 12.
        LiveContentActivityTest.tapMenu(activity, R.id.monday);
        Intent monday = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScheduleActivity.class.getName(), monday.getComponent().getClassName());
        // Monday is day value 1; compare the week-list test, where the Sunday row gives 0.
        assertEquals(1, monday.getIntExtra("dayValue", -1));
        assertEquals(12, ((LiveItemDao) monday.getParcelableExtra("dao")).getLiveId());

        // pulled back to its first page, the list fills the screen with one more page again
        ScheduleFragment fragment = (ScheduleFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        View loading = activity.findViewById(R.id.pbContent);
        // The test treats the ScheduleFragment's load as finished once pbContent is GONE and
        // exactly ten rows are shown.
        ServerRule.waitFor(() -> loading.getVisibility() == View.GONE && listView.getAdapter().getCount() == 10);
        // Calling pullToRefreshListener directly simulates the pull gesture without touch events.
        // The second wait requires exactly ten rows again, so a refresh must not leave the old
        // rows alongside the new ones.
        fragment.pullToRefreshListener.onRefresh();
        ServerRule.waitFor(() -> loading.getVisibility() == View.GONE && listView.getAdapter().getCount() == 10);
    }

    @Test
    public void noChannelsShowTheNotFoundView() throws Exception {
        // The restart happens before section(3), so the first request already sees the altered
        // data, which the test expects to hold no channels.
        server.restartWith("\"channels\": [", "\"channels\": [], \"no_channels\": [");
        MainActivity activity = LiveChannelFragmentTest.section(3);
        // The test takes the ViewStub's id vanishing from the hierarchy as the sign that the stub
        // has been inflated into the not-found view.
        ServerRule.waitFor(() -> activity.findViewById(R.id.viewStubNotFoundDataMain) == null);
        // with no channel a day has nothing to open
        LiveContentActivityTest.tapMenu(activity, R.id.monday);
        // getNextStartedActivity returns null when nothing was started, so tapping Monday with no
        // channel must start no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aSingleChannelShowsTodaysScheduleInPlace() throws Exception {
        // Leaves exactly one channel, id 2. The test expects the section to show that channel's
        // schedule inside viewSchedule instead of a channel list.
        server.restartWith("\"channels\": [", "\"channels\": [{\"live_id\": 2, \"live_title\": \"Two\"}], \"no_channels\": [");
        MainActivity activity = LiveChannelFragmentTest.section(3);
        View schedule = activity.findViewById(R.id.viewSchedule);
        // Looking up listView inside viewSchedule, rather than in the whole activity, targets that
        // view's programme list, which must reach three rows.
        ServerRule.waitFor(() -> schedule.getVisibility() == View.VISIBLE
                && ((ListView) schedule.findViewById(R.id.listView)).getAdapter().getCount() == 3);
        ListView programmes = schedule.findViewById(R.id.listView);
        // Clicking the first programme goes straight to its description page, just as a click does
        // in ScheduleActivity.
        programmes.performItemClick(null, 0, 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScheduleDescriptionActivity.class.getName(), page.getComponent().getClassName());
    }

    @Test
    public void theDaysOpenTheirScheduleWithTheirValue() {
        // Only channel 1 is passed. The eight rows are asserted right after setup without waiting
        // on the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleDayActivity.class).putExtra("dao", channel(1, "Thai News 24"));
        ScheduleDayActivity activity = Robolectric.buildActivity(ScheduleDayActivity.class, intent).setup().get();
        ListView listView = activity.findViewById(R.id.listView);
        assertEquals(8, listView.getAdapter().getCount());
        // getView(7, null, ...) asks the adapter to inflate a fresh row for position 7, even if
        // the ListView has not laid that row out.
        View sunday = listView.getAdapter().getView(7, null, listView);
        assertEquals("Sunday", ((TextView) sunday.findViewById(R.id.tvListItemScheduleDayTitleEn)).getText().toString());
        // The colour is read from resources, so the test keeps passing if the value of
        // schedule_day_color_text_sun changes.
        assertEquals(activity.getResources().getColor(R.color.schedule_day_color_text_sun),
                ((TextView) sunday.findViewById(R.id.tvListItemScheduleDayTitle)).getCurrentTextColor());

        // The checked rows map to day values as 0 to 7, 3 to 3 and 7 to 0. Row 7 is the one shown
        // as Sunday above.
        int[] rows = {0, 3, 7};
        int[] values = {7, 3, 0};
        String[] titles = activity.getResources().getStringArray(R.array.lb_schedule_day_th);
        for (int i = 0; i < rows.length; i++) {
            listView.performItemClick(null, rows[i], 0);
            Intent day = shadowOf(activity).getNextStartedActivity();
            assertEquals(values[i], day.getIntExtra("dayValue", -1));
            // The title passed on is the entry of lb_schedule_day_th at the row's index, so that
            // array must reach at least index 7.
            assertEquals(titles[rows[i]], day.getStringExtra("dayTitle"));
        }
    }

    @Test
    public void aDayListsItsProgrammesWithTheOnAirMarkerAndOpensThem() {
        // Day value 7 with its day title; the channel title comes from day()'s fixed "Thai News
        // 24".
        ScheduleActivity activity = day(1, "วันนี้", 7);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Thai News 24", toolbar.getTitle());
        // The subtitle is the Intent's day title with a fixed prefix in front, here "ผัง" +
        // "วันนี้".
        assertEquals("ผังวันนี้", toolbar.getSubtitle());
        ListView listView = activity.findViewById(R.id.listView);
        ServerRule.waitFor(() -> listView.getAdapter().getCount() == 3);
        // Counts rows whose on-air marker is visible; exactly one of the three programmes is
        // expected to be on air.
        int onAir = 0;
        for (int i = 0; i < 3; i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            onAir += row.findViewById(R.id.tvListItemScheduleOnAir).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, onAir);
        // A row's time text is the start and end joined by " - ", here 08:00 and 16:00 for row 1.
        assertEquals("08:00 - 16:00", ((TextView) listView.getAdapter().getView(1, null, listView)
                .findViewById(R.id.tvListItemScheduleTime)).getText().toString());

        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // The indicator is switched on by hand so the wait below only ends when the fragment sets
        // refreshing back to false after the reload.
        swipe.setRefreshing(true);
        ((ScheduleContentFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.contentContainer)).pullToRefreshListener.onRefresh();
        ServerRule.waitFor(() -> !swipe.isRefreshing());
        listView.performItemClick(null, 1, 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScheduleDescriptionActivity.class.getName(), page.getComponent().getClassName());
        // The page receives row 1's programme as its "dao", so its start time is 08:00.
        assertEquals("08:00", ((ScheduleContentItemDao) page.getParcelableExtra("dao")).getScheduleTimeStart());
    }

    @Test
    public void aChannelWithoutProgrammesShowsTheNotFoundView() {
        // Channel 3 on Monday (day value 1) is expected to have no programmes.
        ScheduleActivity activity = day(3, "วันจันทร์", 1);
        ServerRule.waitFor(() -> activity.findViewById(R.id.viewStubNotFoundData) == null);
        // Besides the not-found view, the swipe-to-refresh container is expected to be GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.swipeRefreshLayout).getVisibility());
    }

    /**
     * Builds a description page straight from a programme. Day and times are fixed, so calls
     * differ only in title, description and link, the three fields the tests vary.
     */
    private ScheduleDescriptionActivity page(String title, String description, String link) {
        ScheduleContentItemDao dao = new ScheduleContentItemDao();
        dao.setScheduleTitle(title);
        dao.setScheduleDescription(description);
        dao.setScheduleLink(link);
        dao.setScheduleDay("จันทร์");
        dao.setScheduleTimeStart("08:00");
        dao.setScheduleTimeEnd("16:00");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleDescriptionActivity.class).putExtra("dao", dao);
        return Robolectric.buildActivity(ScheduleDescriptionActivity.class, intent).setup().get();
    }

    @Test
    public void aProgrammesPageShowsItsDetailsAndOpensItsAttachment() {
        // The link points at the server's /files/ path, but the test only checks the Intent;
        // nothing is fetched.
        ScheduleDescriptionActivity activity = page("ข่าวเช้า", "สรุปข่าว", "http://127.0.0.1:8585/files/a.pdf");
        assertEquals("ข่าวเช้า", ((TextView) activity.findViewById(R.id.tvScheduleDescriptionTitle)).getText().toString());
        // The day line is a fixed prefix followed by the programme's day, here "จันทร์" from
        // page().
        assertEquals("ผังรายการประจำวันจันทร์", ((TextView) activity.findViewById(R.id.tvScheduleDiscriptionDay)).getText().toString());
        // The time uses the same "start - end" format as the schedule rows.
        assertEquals("08:00 - 16:00", ((TextView) activity.findViewById(R.id.tvScheduleDescriptionTime)).getText().toString());
        assertEquals("สรุปข่าว", ((TextView) activity.findViewById(R.id.tvScheduleDescription)).getText().toString());
        // The download action is expected to start an ACTION_VIEW Intent whose data is the
        // programme's link unchanged.
        LiveContentActivityTest.tapMenu(activity, R.id.action_download_file);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:8585/files/a.pdf", view.getDataString());

        // An empty description and an empty link exercise both fallbacks on a second page.
        ScheduleDescriptionActivity bare = page("ข่าวค่ำ", "", "");
        TextView description = bare.findViewById(R.id.tvScheduleDescription);
        // An empty description is replaced by lbNofoundData, drawn in color_text_grey.
        assertEquals(bare.getString(R.string.lbNofoundData), description.getText().toString());
        assertEquals(bare.getResources().getColor(R.color.color_text_grey), description.getCurrentTextColor());
        LiveContentActivityTest.tapMenu(bare, R.id.action_download_file);
        // With an empty link, the test expects this toast text instead of a usable link.
        assertEquals("ช่องนี้ไม่พบไฟล์แนบ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePagerMapsItsEightPagesToTheirDays() {
        // day() here only supplies a running activity and its FragmentManager for the adapter.
        ScheduleActivity activity = day(1, "วันนี้", 7);
        // The adapter is built apart from any pager in the activity, so its mapping can be read
        // without swiping.
        MoreInfoPaggerAdapter adapter = new MoreInfoPaggerAdapter(activity.getSupportFragmentManager(), activity);
        adapter.setLiveId(1);
        assertEquals(8, adapter.getCount());
        // Page titles come from lb_schedule_day_short_th at the same index.
        assertEquals(Arrays.asList(activity.getResources().getStringArray(R.array.lb_schedule_day_short_th)).get(7), adapter.getPageTitle(7));
        // getItem returns a fragment whose arguments hold "dayValue" and "liveId". Pages 0, 3 and
        // 7 give 7, 3 and 0, the same mapping as the rows of ScheduleDayActivity.
        assertEquals(7, adapter.getItem(0).getArguments().getInt("dayValue"));
        assertEquals(3, adapter.getItem(3).getArguments().getInt("dayValue"));
        assertEquals(0, adapter.getItem(7).getArguments().getInt("dayValue"));
        // liveId is the value given to setLiveId.
        assertEquals(1, adapter.getItem(7).getArguments().getInt("liveId"));
    }

    @Test
    public void theOnAirMarkerFollowsEachRowWhenRowsAreRecycled() {
        // Two programmes, on air and then not, with identical times, so only the marker differs
        // between them.
        List<ScheduleContentItemDao> data = new ArrayList<>();
        for (boolean onAir : new boolean[]{true, false}) {
            ScheduleContentItemDao item = new ScheduleContentItemDao();
            item.setOnAir(onAir);
            item.setScheduleTimeStart("06:00");
            item.setScheduleTimeEnd("07:30");
            data.add(item);
        }
        ScheduleContentItemCollectionDao dao = new ScheduleContentItemCollectionDao();
        dao.setData(data);
        ScheduleContentListAdapter adapter = new ScheduleContentListAdapter();
        // The adapter is fed a collection directly, with no activity or server involved.
        adapter.setDao(dao);
        // A bare FrameLayout is enough as the parent for getView to inflate a row.
        android.widget.FrameLayout parent = new android.widget.FrameLayout(RuntimeEnvironment.getApplication());
        View row = adapter.getView(0, null, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvListItemScheduleOnAir).getVisibility());
        assertEquals("06:00 - 07:30", ((TextView) row.findViewById(R.id.tvListItemScheduleTime)).getText().toString());
        // Passing the row back as convertView must reuse it, so getView returns the same object
        // instead of inflating a new one.
        assertTrue(row == adapter.getView(1, row, parent));
        // Because the view is reused, the marker that was VISIBLE for row 0 must be set to GONE
        // for row 1. A binding that only ever made it visible would leave it showing.
        assertEquals(View.GONE, row.findViewById(R.id.tvListItemScheduleOnAir).getVisibility());
    }
}
