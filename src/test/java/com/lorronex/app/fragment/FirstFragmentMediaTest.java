/*
 * Turns the shipped intro picture into a video with two text replacements in the stub data. It
 * then checks that FirstFragment plays the video and that the controller's full-screen button
 * starts PlayerActivity with the type, URL and current position. A recreated activity must play
 * the video again. fullScreenButton reads a MediaController from a private field by reflection and
 * returns its last child; LiveContentActivityTest uses it too.
 */
package com.lorronex.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.MediaController;

import com.lorronex.app.ServerRule;
import com.lorronex.app.activity.PlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstFragmentMediaTest {

    /**
     * Both pairs are needed: the first changes the media type, and the second points the file path
     * at an mp4, so the fragment sees a Video item with a video URL.
     */
    @Rule
    public ServerRule server = new ServerRule("\"media_type\": \"Picture\"", "\"media_type\": \"Video\"",
            "files/intro.png", "vod/intro.mp4");

    /** The full-screen button that the custom controller adds last. */
    public static View fullScreenButton(Object fragment, String field) throws Exception {
        Field controller = fragment.getClass().getDeclaredField(field);
        controller.setAccessible(true);
        MediaController mediaController = (MediaController) controller.get(fragment);
        // This depends on the button being the last child added. A controller with no children
        // gives index -1, and getChildAt returns null.
        return mediaController.getChildAt(mediaController.getChildCount() - 1);
    }

    @Test
    public void aVideoItemPlaysAndItsFullScreenButtonOpensThePlayer() throws Exception {
        ActivityController<? extends Activity> controller = FirstFragmentTest.startLauncher();
        Activity activity = controller.get();
        FirstFragment fragment = FirstFragmentTest.fragmentOf(activity);
        ServerRule.waitFor(() -> fragment.videoViewFirstPlayer.getVisibility() == View.VISIBLE);
        assertTrue(shadowOf(fragment.videoViewFirstPlayer).getVideoURIString().endsWith("/vod/intro.mp4"));

        fullScreenButton(fragment, "cMediaController").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Video", intent.getStringExtra("mediaType"));
        assertTrue(intent.getStringExtra("urlPath").endsWith("/vod/intro.mp4"));
        assertTrue(intent.hasExtra("currentPosition"));

        // turned, the intro plays the item again
        controller.recreate();
        FirstFragment again = FirstFragmentTest.fragmentOf(controller.get());
        ServerRule.waitFor(() -> again.videoViewFirstPlayer.getVisibility() == View.VISIBLE);
        assertTrue(shadowOf(again.videoViewFirstPlayer).getVideoURIString().endsWith("/vod/intro.mp4"));
    }
}
