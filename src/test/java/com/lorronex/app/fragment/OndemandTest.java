/*
 * Robolectric tests of on-demand video: the menu in MainActivity's section 2, a category's paged
 * video list, a video's content screen, and the list manager and adapter. `category` and `video`
 * build each activity from a Parcelable dao passed as the `dao` extra, with only the fields the
 * screen reads. The rule's server supplies the menu, pages and details, and some tests stop or
 * hold it to reach failure and late-answer cases. List managers built with the same category id
 * share a cache, so a fresh manager can confirm what a screen has loaded.
 */
package com.lorronex.app.fragment;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorronex.app.R;
import com.lorronex.app.ServerRule;
import com.lorronex.app.activity.LiveContentActivityTest;
import com.lorronex.app.activity.MainActivity;
import com.lorronex.app.activity.PlayerActivity;
import com.lorronex.app.activity.VideoOndemandActivity;
import com.lorronex.app.activity.VideoOndemandContentActivity;
import com.lorronex.app.adapter.VideoOndemandListAdapter;
import com.lorronex.app.dao.ItemCountDao;
import com.lorronex.app.dao.OndemandSubMenuItemDao;
import com.lorronex.app.dao.OndemandVideoItemCollectionDao;
import com.lorronex.app.dao.OndemandVideoItemDao;
import com.lorronex.app.datatype.MutableInteger;
import com.lorronex.app.manager.OndemandMenuListManager;
import com.lorronex.app.manager.OndemandVideoListManager;
import com.lorronex.app.manager.PlayerTimeStateManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OndemandTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Only the sub-menu id and name are set; the id selects the category whose pages are fetched,
     * and the name becomes the toolbar title.
     */
    private VideoOndemandActivity category(int subId, String name) {
        OndemandSubMenuItemDao sub = new OndemandSubMenuItemDao();
        sub.setSubId(subId);
        sub.setSubName(name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoOndemandActivity.class).putExtra("dao", sub);
        return Robolectric.buildActivity(VideoOndemandActivity.class, intent).setup().get();
    }

    /**
     * Returns the controller, not the activity, so tests can pause, stop and destroy it.
     */
    private ActivityController<VideoOndemandContentActivity> video(int id, String url) {
        OndemandVideoItemDao dao = new OndemandVideoItemDao();
        dao.setVideoId(id);
        dao.setVideoUrl(url);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoOndemandContentActivity.class).putExtra("dao", dao);
        return Robolectric.buildActivity(VideoOndemandContentActivity.class, intent).setup();
    }

    @Test
    public void theMenuExpandsToSubMenusThatOpenTheirVideos() {
        MainActivity activity = LiveChannelFragmentTest.section(2);
        ExpandableListView menu = activity.findViewById(R.id.epListView);
        // Group 1 has two sub-menus, and the manager's count of two shows the menu was cached as
        // well as shown.
        ServerRule.waitFor(() -> menu.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals(2, menu.getExpandableListAdapter().getChildrenCount(1));
        assertEquals(2, new OndemandMenuListManager().getCount());
        OndemandMenuFragment fragment = (OndemandMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        // The child click listener is called directly for group 1's first child, which opens the
        // category with sub-menu id 21.
        assertTrue(fragment.childClickListener.onChildClick(menu, null, 1, 0, 0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoOndemandActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(21, ((OndemandSubMenuItemDao) intent.getParcelableExtra("dao")).getSubId());
    }

    @Test
    public void anEmptyMenuShowsNoData() throws Exception {
        // The server's answers are rewritten so that the `menu` array is empty and its old entries
        // sit under another key, leaving no menu to show.
        server.restartWith("\"menu\": [", "\"menu\": [], \"no_menu\": [");
        MainActivity activity = LiveChannelFragmentTest.section(2);
        ServerRule.waitFor(() -> activity.findViewById(R.id.linearNoData).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aCategoryPagesThroughItsVideosAndOpensThem() throws Exception {
        VideoOndemandActivity activity = category(11, "ข่าวเช้า");
        assertEquals("ข่าวเช้า", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        VideoOndemandFragment fragment = (VideoOndemandFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        ListView listView = activity.findViewById(R.id.listView);
        // a page that fails to come is asked for again at the next scroll to the end
        ServerRule.waitFor(() -> listView.getAdapter().getCount() == 5);
        server.after();
        // First row 0, 5 visible and 5 in total means the list was scrolled to its end, so a next
        // page is asked for; with the server stopped it fails with the `errorIO` toast.
        fragment.listViewScrollListener.onScroll(listView, 0, 5, 5);
        ServerRule.waitFor(() -> activity.getString(R.string.errorIO).equals(ShadowToast.getTextOfLatestToast()));
        server.restartWith();
        // After the restart, scrolling again asks for the failed page once more, until all 12
        // videos are in. The footer is then removed, since no page remains.
        LiveChannelFragmentTest.scrollUntil(fragment.listViewScrollListener, listView, 12);
        assertEquals(0, listView.getFooterViewsCount());
        assertEquals(12, new OndemandVideoListManager(true, 11).getCount());

        // Videos come newest first, so row 4 is episode 8. It is private, which shows the lock,
        // and it has no rec mark.
        View row = listView.getAdapter().getView(4, null, listView);
        assertEquals("ข่าวเช้า ตอนที่ 8", ((TextView) row.findViewById(R.id.tvListItemOndemandTitle)).getText().toString());
        assertEquals("View : 80", ((TextView) row.findViewById(R.id.tvListItemOndemandViewCount)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivListItemOndemandKeyLock).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tvListItemOndemandRec).getVisibility());

        listView.performItemClick(null, 4, 0);
        // A private video only shows a toast and starts nothing.
        assertEquals(activity.getString(R.string.content_privacy_private), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        listView.performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoOndemandContentActivity.class.getName(), intent.getComponent().getClassName());
        // Row 0 is the newest video, id 12.
        assertEquals(12, ((OndemandVideoItemDao) intent.getParcelableExtra("dao")).getVideoId());
    }

    @Test
    public void anEmptyCategoryShowsTheNotFoundView() {
        VideoOndemandActivity activity = category(22, "ดนตรี");
        // Inflating a ViewStub replaces it in the layout, so a null lookup means the not-found
        // view was shown for this empty category.
        ServerRule.waitFor(() -> activity.findViewById(R.id.viewStubNotFoundData) == null);
    }

    @Test
    public void aVideoPlaysShowsItsDetailsSharesDownloadsAndGoesFullScreen() throws Exception {
        ActivityController<VideoOndemandContentActivity> controller = video(2, "http://127.0.0.1:8585/vod/video2.mp4");
        VideoOndemandContentActivity activity = controller.get();
        assertEquals("http://127.0.0.1:8585/vod/video2.mp4", shadowOf((VideoView) activity.findViewById(R.id.vdLivePlayer)).getVideoURIString());
        TextView count = activity.findViewById(R.id.tvContentVideoViewCount);
        ServerRule.waitFor(() -> count.getText().length() > 0);
        // the server counts this view
        assertEquals(activity.getString(R.string.content_text_view_count, 21), count.getText().toString());
        assertEquals("ข่าวเช้า ตอนที่ 2", ((TextView) activity.findViewById(R.id.tvContentVideoTitle)).getText().toString());
        assertEquals("รายละเอียดของ ข่าวเช้า ตอนที่ 2", ((TextView) activity.findViewById(R.id.tvContentVideoDescription)).getText().toString().trim());

        LiveContentActivityTest.tapMenu(activity, R.id.action_share);
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).endsWith(activity.getString(R.string.videoShare, 2)));
        LiveContentActivityTest.tapMenu(activity, R.id.action_download_file);
        Intent document = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, document.getAction());
        // Download opens the video's document with `ACTION_VIEW`.
        assertTrue(document.getDataString().endsWith("/files/document2.pdf"));

        FirstFragmentMediaTest.fullScreenButton(activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer), "mediaController").performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), full.getComponent().getClassName());
        // Full screen hands the video to PlayerActivity with media type `Video`.
        assertEquals("Video", full.getStringExtra("mediaType"));

        new PlayerTimeStateManager().setCurrentPosition(3000);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // Up clears the saved playback position to 0 as well as finishing.
        assertEquals(0, new PlayerTimeStateManager().getCurrentPosition());
        assertTrue(activity.isFinishing());

        // left before the server refused the details of a video it lacks
        Socket held = server.hold();
        ActivityController<VideoOndemandContentActivity> left = video(99, "http://127.0.0.1:8585/vod/video2.mp4");
        View loading = left.get().findViewById(R.id.pbContent);
        left.pause().stop().destroy();
        held.close();
        ServerRule.waitFor(() -> loading.getVisibility() == View.GONE);
    }

    @Test
    public void aVideoWithoutUrlShortTextOrDocumentSaysSo() {
        VideoOndemandContentActivity activity = video(5, "").get();
        // An empty URL gives a toast at once, and the description falls back to the no-data text
        // once the details load.
        assertEquals("ไม่พบช่องสัญญาณ", ShadowToast.getTextOfLatestToast());
        TextView description = activity.findViewById(R.id.tvContentVideoDescription);
        ServerRule.waitFor(() -> description.getText().length() > 0);
        assertEquals(activity.getString(R.string.lbNofoundData), description.getText().toString());
        LiveContentActivityTest.tapMenu(activity, R.id.action_download_file);
        assertEquals("ไม่พบไฟล์ดาวน์โหลด", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachCategoryCachesItsOwnFirstTwentyAndRowsResetTheirLock() {
        List<OndemandVideoItemDao> data = new ArrayList<>();
        // Ids 30 down to 6 make 25 videos. `id % 2` makes the odd ids private with privacy 1 and
        // the even ids public with 0.
        for (int id = 30; id > 5; id--) {
            OndemandVideoItemDao item = new OndemandVideoItemDao();
            item.setVideoId(id);
            item.setVideoPrivacy(id % 2);
            data.add(item);
        }
        OndemandVideoItemCollectionDao dao = new OndemandVideoItemCollectionDao();
        dao.setData(data);
        dao.setItems(new ItemCountDao());
        new OndemandVideoListManager(true, 7).setDao(dao);
        OndemandVideoListManager cached = new OndemandVideoListManager(true, 7);
        // Only the first 20 are cached, ids 30 to 11, so the minimum id is 11 and the maximum 30.
        assertEquals(20, cached.getCount());
        assertEquals(11, cached.getMinimumId());
        assertEquals(30, cached.getMaximumId());
        // Category 8 has its own cache, which is still empty.
        assertEquals(0, new OndemandVideoListManager(true, 8).getCount());

        VideoOndemandListAdapter adapter = new VideoOndemandListAdapter(new MutableInteger(0));
        adapter.setDao(dao);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Position 1 is id 29, a private video, so its row shows the lock.
        View row = adapter.getView(1, null, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivListItemOndemandKeyLock).getVisibility());
        // Position 0 is id 30, a public video. Reusing the locked row must hide the lock again, or
        // recycled rows would keep it.
        row = adapter.getView(0, row, parent);
        assertEquals(View.GONE, row.findViewById(R.id.ivListItemOndemandKeyLock).getVisibility());
    }
}
