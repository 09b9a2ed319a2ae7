/*
 * Robolectric tests for MainActivity. Clicking hib must show the progress bar and disable the
 * button. After the count reaches 100, ClearActivity must start and the button must be enabled
 * again. Destroying the activity must delete files left in its cache directory. The count runs in
 * real time, so the first test idles the main looper every 100 ms for up to 60 seconds while
 * waiting.
 */
package id.rajawali.best.system.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void buttonCountsToHundredThenOpensClearActivity() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ProgressBar progressBar = activity.findViewById(R.id.progressBar);
        // The bar stays hidden until the first click.
        assertEquals(View.INVISIBLE, progressBar.getVisibility());

        View hib = activity.findViewById(R.id.hib);
        hib.performClick();
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        // A second tap while counting would start a second count and a second ClearActivity.
        assertFalse(hib.isEnabled());

        Intent started = null;
        // If time runs out, started stays null and the next assertion throws a
        // NullPointerException.
        for (long end = System.currentTimeMillis() + 60000; started == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ClearActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(100, progressBar.getProgress());
        // One more idle runs tasks still queued after the start, since the button may be
        // re-enabled by one of them.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hib.isEnabled());
    }

    @Test
    public void destroyTrimsCache() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        File file = new File(controller.get().getCacheDir(), "sub/old.tmp");
        // The file sits in a subdirectory, so the test checks that nested content is removed and
        // not just top-level files. mkdirs returns false if sub already exists.
        assertTrue(file.getParentFile().mkdirs() && file.createNewFile());

        controller.destroy();
        // Only the file is checked; the sub directory itself may remain.
        assertFalse(file.exists());
    }
}
