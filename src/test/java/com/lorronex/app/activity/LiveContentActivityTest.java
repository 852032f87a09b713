/*
 * Robolectric tests that start LiveContentActivity with a LiveItemDao in its extras, against a
 * stub server that ServerRule starts fresh for each test. The open helper builds the dao and the
 * intent and runs the activity through setup. tapMenu runs the looper until the toolbar item
 * exists and only then triggers it. One test follows a channel through playback, details, sharing,
 * four day schedules and full screen. The other covers an empty stream URL and a channel with no
 * description.
 */
package com.lorronex.app.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorronex.app.R;
import com.lorronex.app.ServerRule;
import com.lorronex.app.dao.LiveItemDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveContentActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Only the id and the stream URL are set, so the title and description that the tests wait for
     * can only arrive later through the server.
     */
    private LiveContentActivity open(int liveId, String streamUrl) {
        LiveItemDao dao = new LiveItemDao();
        dao.setLiveId(liveId);
        dao.setLiveStreamUrl(streamUrl);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveContentActivity.class).putExtra("dao", dao);
        return Robolectric.buildActivity(LiveContentActivity.class, intent).setup().get();
    }

    /** Picks an item of the toolbar's menu as a tap would. */
    public static void tapMenu(android.app.Activity activity, int id) {
        // Because the lookup goes through waitFor, a menu that never appears fails after ten
        // seconds instead of throwing a null pointer on the next line.
        ServerRule.waitFor(() -> ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id) != null);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void aChannelPlaysShowsItsDetailsSharesAndOpensItsDaysAndFullScreen() throws Exception {
        LiveContentActivity activity = open(1, "http://127.0.0.1:8585/stream/live1.m3u8");
        VideoView player = activity.findViewById(R.id.vdLivePlayer);
        assertEquals("http://127.0.0.1:8585/stream/live1.m3u8", shadowOf(player).getVideoURIString());
        TextView title = activity.findViewById(R.id.tvContentLiveTitle);
        // The title starts empty and fills in later, so the looper has to run until text arrives.
        ServerRule.waitFor(() -> title.getText().length() > 0);
        assertEquals("Thai News 24", title.getText().toString());
        assertEquals("ถ่ายทอดสด Thai News 24 ตลอด 24 ชั่วโมง", ((TextView) activity.findViewById(R.id.tvContentLiveDesctiption)).getText().toString().trim());

        tapMenu(activity, R.id.action_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(activity.getString(R.string.liveShare, 1)));

        // Paired by index with values: today maps to 7, Monday to 1, Saturday to 6 and Sunday to
        // 0.
        int[] days = {R.id.today, R.id.monday, R.id.saturday, R.id.sunday};
        int[] values = {7, 1, 6, 0};
        for (int i = 0; i < days.length; i++) {
            tapMenu(activity, days[i]);
            Intent schedule = shadowOf(activity).getNextStartedActivity();
            assertEquals(ScheduleActivity.class.getName(), schedule.getComponent().getClassName());
            assertEquals(values[i], schedule.getIntExtra("dayValue", -1));
            // The day title passed on is the tapped item's own menu title, so it is read from the
            // menu rather than written out.
            assertEquals(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(days[i]).getTitle(),
                    schedule.getStringExtra("dayTitle"));
            assertEquals(1, ((LiveItemDao) schedule.getParcelableExtra("dao")).getLiveId());
        }

        // Clicks the last child of the MediaController held in the contentContainer fragment's
        // field named mediaController.
        com.lorronex.app.fragment.FirstFragmentMediaTest.fullScreenButton(
                activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer), "mediaController").performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("Live", full.getStringExtra("mediaType"));
        assertEquals("http://127.0.0.1:8585/stream/live1.m3u8", full.getStringExtra("urlPath"));
    }

    @Test
    public void noStreamShowsNoSignalAndNoDescriptionShowsNoData() {
        // Channel 8 with an empty stream URL; the toast has already appeared by the end of setup,
        // so it is checked before any waiting.
        LiveContentActivity activity = open(8, "");
        assertEquals("ไม่พบช่องสัญญาณ", ShadowToast.getTextOfLatestToast());
        TextView description = activity.findViewById(R.id.tvContentLiveDesctiption);
        ServerRule.waitFor(() -> description.getText().length() > 0);
        assertEquals(activity.getString(R.string.lbNofoundData), description.getText().toString());
    }
}
