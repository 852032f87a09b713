/*
 * Starts the launcher against data whose media key has been renamed and runs the looper until a
 * toast appears. Only the toast's prefix is compared, so anything after the server's message is
 * ignored.
 */
package com.lorronex.app.fragment;

import com.lorronex.app.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FirstFragmentErrorTest {

    // without a media item the server answers 404 with its own text
    @Rule
    public ServerRule server = new ServerRule("\"media\":", "\"no_media\":");

    @Test
    public void anHttpErrorShowsTheServersText() throws Exception {
        FirstFragmentTest.startLauncher();
        ServerRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ไม่พบข้อมูลที่ร้องขอ"));
    }
}
