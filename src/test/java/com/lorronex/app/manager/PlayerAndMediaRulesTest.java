/*
 * Tests three small state holders directly: the saved playback position in PlayerTimeStateManager,
 * MediaManager's save and restore through a Bundle, and PermissionUtil.verifyPermissions.
 */
package com.lorronex.app.manager;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lorronex.app.dao.MediaItemCollection;
import com.lorronex.app.dao.MediaItemDao;
import com.lorronex.app.utils.PermissionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayerAndMediaRulesTest {

    @Test
    public void aNewPlayerStateStartsFromTheSavedPositionUntilTheCacheIsCleared() {
        PlayerTimeStateManager state = new PlayerTimeStateManager();
        assertEquals(0, state.getCurrentPosition());
        state.setCurrentPosition(1500);
        // A position set on one instance is stored, so a brand-new instance starts from 1500.
        assertEquals(1500, new PlayerTimeStateManager().getCurrentPosition());

        state.clearCache();
        // only the stored value goes
        assertEquals(1500, state.getCurrentPosition());
        assertEquals(0, new PlayerTimeStateManager().getCurrentPosition());
    }

    @Test
    public void mediaSurvivesSaveAndRestore() {
        MediaItemDao item = new MediaItemDao();
        item.setMediaUrl("http://127.0.0.1/a.mp4");
        item.setMediaType("Video");
        MediaItemCollection collection = new MediaItemCollection();
        collection.setData(item);
        MediaManager saved = new MediaManager();
        saved.setDao(collection);

        MediaManager restored = new MediaManager();
        // The Bundle saved by one manager restores the media type and URL on another.
        restored.onRestoreInstanceState(saved.onSaveInstanceState());
        assertEquals("Video", restored.getDao().getData().getMediaType());
        assertEquals("http://127.0.0.1/a.mp4", restored.getDao().getData().getMediaUrl());

        // Restoring from an empty Bundle replaces the current dao with null instead of keeping it.
        restored.onRestoreInstanceState(new Bundle());
        assertNull(restored.getDao());
    }

    @Test
    public void permissionsAreVerifiedOnlyWhenEveryOneIsGranted() {
        // An empty results array, which Android delivers when a permission request is cancelled,
        // counts as not verified.
        assertFalse(PermissionUtil.verifyPermissions(new int[0]));
        assertTrue(PermissionUtil.verifyPermissions(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}));
        // A single denied entry is enough to fail.
        assertFalse(PermissionUtil.verifyPermissions(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}));
    }
}
