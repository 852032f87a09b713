/*
 * Tests LiveListManager's paging and caching and LiveListAdapter's row binding directly, with no
 * server. The page helper builds a collection from ids and a server total. The manager tests feed
 * pages in sequence and check order, id bounds and the total, and the adapter test binds two rows
 * into one recycled view.
 */
package com.lorronex.app.manager;

import android.view.View;
import android.widget.FrameLayout;

import com.lorronex.app.R;
import com.lorronex.app.adapter.LiveListAdapter;
import com.lorronex.app.dao.ItemCountDao;
import com.lorronex.app.dao.LiveItemCollectionDao;
import com.lorronex.app.dao.LiveItemDao;
import com.lorronex.app.datatype.MutableInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LiveListRulesTest {

    /**
     * total goes into items.last, which getCountAllItem reports. id % 2 gives odd ids privacy 1
     * and even ids 0, so id 1 shows the lock and id 2 hides it.
     */
    static LiveItemCollectionDao page(int total, int... ids) {
        List<LiveItemDao> data = new ArrayList<>();
        for (int id : ids) {
            LiveItemDao item = new LiveItemDao();
            item.setLiveId(id);
            item.setLivePrivacy(id % 2);
            data.add(item);
        }
        LiveItemCollectionDao dao = new LiveItemCollectionDao();
        dao.setData(data);
        ItemCountDao items = new ItemCountDao();
        items.setLast(total);
        dao.setItems(items);
        return dao;
    }

    @Test
    public void pagesAppendBelowAndInsertAboveWithTheirIdBounds() {
        LiveListManager manager = new LiveListManager(false);
        assertEquals(0, manager.getMinimumId());
        assertEquals(0, manager.getMaximumId());
        manager.setDao(page(30, 20, 18, 19));
        manager.appendAtBottomPosition(page(30, 15, 16));
        // The resulting order is 25, 22, 20, 18, 19, 15, 16. Inserted pages go in front and
        // appended ones at the end, each keeping its own order, so rows are not re-sorted.
        manager.insertDaoAtTopPosition(page(30, 25, 22));
        assertEquals(7, manager.getCount());
        assertEquals(25, manager.getDao().getData().get(0).getLiveId());
        assertEquals(16, manager.getDao().getData().get(6).getLiveId());
        // The bounds span all rows: 15 comes from the appended page and 25 from the inserted one.
        assertEquals(15, manager.getMinimumId());
        assertEquals(25, manager.getMaximumId());
        assertEquals(30, manager.getCountAllItem());
    }

    @Test
    public void theCacheKeepsTheFirstTwentyAndTheServerTotal() {
        int[] ids = new int[25];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = 100 - i;
        }
        // A manager created with true stores what setDao receives, and a new instance created with
        // true reads it back. The ids run from 100 down to 76.
        new LiveListManager(true).setDao(page(40, ids));
        LiveListManager cached = new LiveListManager(true);
        assertEquals(20, cached.getCount());
        // Only the first 20 of the 25 rows are kept (ids 100 to 81), so the lowest id is 81, while
        // the total of 40 is kept as given.
        assertEquals(81, cached.getMinimumId());
        assertEquals(40, cached.getCountAllItem());
        // without cacheState nothing is read back
        assertEquals(0, new LiveListManager(false).getCount());
    }

    @Test
    public void theLockFollowsEachRowWhenRowsAreRecycled() {
        MutableInteger last = new MutableInteger(10);
        LiveListAdapter adapter = new LiveListAdapter(last);
        adapter.setDao(page(2, 1, 2));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View row = adapter.getView(0, null, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivListItemLiveKeyLock).getVisibility());
        // Row 0's view is reused for id 2, whose privacy 0 must hide the lock again.
        row = adapter.getView(1, row, parent);
        assertEquals(View.GONE, row.findViewById(R.id.ivListItemLiveKeyLock).getVisibility());
        // inreaseLastPosition adds to the MutableInteger shared with the caller: 10 + 20 = 30.
        adapter.inreaseLastPosition(20);
        assertEquals(30, last.getValue());
    }
}
