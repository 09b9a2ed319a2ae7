/*
 * Robolectric tests for DialogActivity. The first test fixes the available memory through the
 * ActivityManager shadow and several Build fields through ShadowBuild. It also reads the host's
 * own /proc/meminfo, then compares three text views with strings built from those values. The
 * second test clicks button2 and checks the VIEW intent it starts. text() reads a TextView's text
 * by id for both tests.
 */
package id.rajawali.best.system.repair;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.BufferedReader;
import java.io.FileReader;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    @Test
    public void showsMemoryAndDeviceInfo() throws Exception {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 3221225472 / 1024 / 1024 = 3072, the figure expected in tv2.
        memoryInfo.availMem = 3221225472L;
        ActivityManager activityManager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setMemoryInfo(memoryInfo);
        ShadowBuild.setModel("Phone 9");
        ShadowBuild.setId("AP1A");
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setBoard("board7");
        ShadowBuild.setBrand("acme");
        ShadowBuild.setVersionRelease("14");
        String memTotal;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // Keeps only the digits of the file's first line, so the machine running the test must
            // provide /proc/meminfo whose first line carries the total.
            memTotal = reader.readLine().replaceAll("\\D+", "");
        }

        DialogActivity activity = Robolectric.setupActivity(DialogActivity.class);

        assertEquals("3072 MB/", text(activity, R.id.tv2));
        // Integer division by 1024; for example 16384000 gives 16000, so tv1 must read "16000 MB".
        assertEquals(String.valueOf(Long.parseLong(memTotal) / 1024) + " MB", text(activity, R.id.tv1));
        // SERIAL, USER and SDK are not set here, so whatever Robolectric reports is expected. The
        // expected text has two spaces after "SDK :".
        assertEquals("Serial : " + Build.SERIAL + "\nModel : Phone 9\nID : AP1A\nManufacturer : Acme\nUser : " + Build.USER
                + "\nSDK :  " + Build.VERSION.SDK + "\nBoard : board7\nBrand : acme\nAndroid version : 14",
                text(activity, R.id.info_display));
    }

    @Test
    public void buttonOpensDeveloperStorePage() {
        DialogActivity activity = Robolectric.setupActivity(DialogActivity.class);

        activity.findViewById(R.id.button2).performClick();

        // getNextStartedActivity returns null if the click started nothing, and the next line
        // would then throw.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", intent.getDataString());
    }

    /**
     * The cast is unchecked; an id whose view is not a TextView throws ClassCastException.
     */
    private static String text(DialogActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
