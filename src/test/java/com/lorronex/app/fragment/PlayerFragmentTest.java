/*
 * Robolectric tests of PlayerActivity, which gets the URL, the media type and a start position of
 * 5000 ms through intent extras. A `Video` starts at that position, saves its position to
 * PlayerTimeStateManager on pause and is reopened on resume. A `Live` stream ignores the position
 * and starts at 0.
 */
package com.lorronex.app.fragment;

import android.content.Intent;
import android.widget.VideoView;

import com.lorronex.app.R;
import com.lorronex.app.activity.PlayerActivity;
import com.lorronex.app.manager.PlayerTimeStateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerFragmentTest {

    private static final String URL = "http://127.0.0.1:8585/vod/video1.mp4";

    /**
     * Both media types get the same URL and the 5000 ms position, so any difference in start
     * position comes from the media type alone.
     */
    private ActivityController<PlayerActivity> start(String mediaType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("urlPath", URL).putExtra("mediaType", mediaType).putExtra("currentPosition", 5000);
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
    }

    @Test
    public void playsAVideoFromItsPositionSavesItOnPauseAndItsButtonFinishes() throws Exception {
        ActivityController<PlayerActivity> controller = start("Video");
        VideoView videoView = controller.get().findViewById(R.id.videView);
        assertEquals(URL, shadowOf(videoView).getVideoURIString());
        assertEquals(5000, videoView.getCurrentPosition());

        videoView.seekTo(7000);
        // Pausing after the seek to 7000 stores 7000, the position at the pause, not the 5000 it
        // started from.
        controller.pause();
        assertEquals(7000, new PlayerTimeStateManager().getCurrentPosition());
        // back from a dialog over it, the released player is opened again before it starts
        controller.resume();
        // On resume the player goes through `RESUME` before `START`, so the released player is
        // reopened before playback restarts.
        assertEquals(ShadowVideoView.RESUME, shadowOf(videoView).getPrevVideoState());
        assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());

        Object fragment = controller.get().getSupportFragmentManager().findFragmentByTag("First");
        // In this fragment the full-screen button finishes the activity instead of opening another
        // player.
        FirstFragmentMediaTest.fullScreenButton(fragment, "cMediaController").performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aLiveStreamStartsFromTheBeginning() {
        VideoView videoView = start("Live").get().findViewById(R.id.videView);
        assertEquals(URL, shadowOf(videoView).getVideoURIString());
        // Although 5000 was passed, a live stream starts at 0.
        assertEquals(0, videoView.getCurrentPosition());
    }
}
