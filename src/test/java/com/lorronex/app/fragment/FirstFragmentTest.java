/*
 * Drives the app's launcher activity, found through the package manager's launch intent, and
 * checks the FirstFragment intro that it hosts under the tag First. The tests cover view binding,
 * the server's picture, the welcome button, a response that arrives after the activity is
 * destroyed, the saved player position and a failed request. startLauncher and fragmentOf are
 * shared with the other FirstFragment tests, and clickWelcome runs the looper after each click.
 */
package com.lorronex.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lorronex.app.ServerRule;
import com.lorronex.app.R;
import com.lorronex.app.activity.SecondActivity;
import com.lorronex.app.manager.PlayerTimeStateManager;

import java.lang.reflect.Field;
import java.net.Socket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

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
        // The class name comes from the manifest's launcher entry, so the tests follow whichever
        // activity is declared there.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup();
    }

    static FirstFragment fragmentOf(Activity activity) {
        return (FirstFragment) ((android.support.v4.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag("First");
    }

    /** ButterKnife's debounce turns clicks back on from the looper, so the looper runs after each. */
    static void clickWelcome(Activity activity) {
        activity.findViewById(R.id.btnFirstWelcome).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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

        clickWelcome(activity);
        assertEquals(SecondActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Welcome must finish the launcher as well as start SecondActivity.
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void aPictureThatComesAfterTheIntroClosedCrashesNothing() throws Exception {
        // Holding the server first keeps the picture request unanswered while the activity is torn
        // down. Closing the socket then lets the answer arrive late. The wait passes only once the
        // fragment has stored the item, so a crash on that path fails the test.
        Socket held = server.hold();
        ActivityController<? extends Activity> controller = startLauncher();
        FirstFragment fragment = fragmentOf(controller.get());
        controller.pause().stop().destroy();
        held.close();
        Field item = FirstFragment.class.getDeclaredField("itemDao");
        item.setAccessible(true);
        ServerRule.waitFor(() -> {
            try {
                return item.get(fragment) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void welcomeClearsTheSavedPlayerPosition() throws Exception {
        // The position is stored before launch. After Welcome it must read back as 0 through a new
        // manager instance, so the value lives outside any one instance.
        new PlayerTimeStateManager().setCurrentPosition(4200);
        Activity activity = startLauncher().get();
        clickWelcome(activity);
        assertEquals(0, new PlayerTimeStateManager().getCurrentPosition());
    }

    @Test
    public void aFailedRequestShowsTheIoError() throws Exception {
        // With the server stopped before launch, the connection fails, and the toast is the
        // errorIO string rather than any server text.
        server.after();
        startLauncher();
        ServerRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.errorIO), ShadowToast.getTextOfLatestToast());
    }
}
