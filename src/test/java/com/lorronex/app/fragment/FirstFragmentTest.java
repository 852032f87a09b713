package com.lorronex.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorronex.app.ServerRule;
import com.lorronex.app.activity.SecondActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstFragmentTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** The launcher that the manifest names, started as a device would start it. */
    static ActivityController<? extends Activity> startLauncher() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup();
    }

    static FirstFragment fragmentOf(Activity activity) {
        return (FirstFragment) ((android.support.v4.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag("First");
    }

    @Test
    public void launcherShowsTheIntroBoundByButterKnife() throws Exception {
        FirstFragment fragment = fragmentOf(startLauncher().get());
        assertNotNull(fragment.imageViewFirstImage);
        assertNotNull(fragment.videoViewFirstPlayer);
        assertNotNull(fragment.pb);
    }

    @Test
    public void introShowsTheServersPictureAndTheWelcomeButtonOpensTheMenu() throws Exception {
        Activity activity = startLauncher().get();
        FirstFragment fragment = fragmentOf(activity);
        ServerRule.waitFor(() -> fragment.imageViewFirstImage.getDrawable() != null);
        assertEquals(View.VISIBLE, fragment.imageViewFirstImage.getVisibility());
        assertEquals(View.GONE, fragment.pb.getVisibility());

        activity.findViewById(com.lorronex.app.R.id.btnFirstWelcome).performClick();
        assertEquals(SecondActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, activity.isFinishing());
    }
}
