/*
 * Robolectric tests for ClearActivity. Before each test three packages are installed. The scan is
 * then run by idling the main looper until there is one row per installed package. The first test
 * checks the text and order of the rows, the finish message and the button. The second test uses a
 * package-manager shadow that records the free-storage request and answers its observer during the
 * call. It then checks everything the button's click does, up to the next activity started. Static
 * fields on the shadow carry what the activity passed over to the test's assertions.
 */
package id.rajawali.best.system.repair;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ApplicationPackageManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClearActivityTest {

    @Before
    public void installPackages() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (String name : new String[] {"Maps", "Mail", "Music"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example." + name.toLowerCase();
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            // A nonLocalizedLabel makes loadLabel return the plain name, so the expected row text
            // is known without resources.
            info.applicationInfo.nonLocalizedLabel = name;
            shadowOf(pm).installPackage(info);
        }
    }

    /** Starts ClearActivity and waits until its scan has listed every package. */
    private ClearActivity scan() throws Exception {
        ClearActivity activity = Robolectric.setupActivity(ClearActivity.class);
        View btn = activity.findViewById(R.id.btn);
        LinearLayout rows = activity.findViewById(R.id.scanner_result);
        // The count covers every package the package manager reports, including any besides these
        // three, so the wait target matches what the activity lists.
        int packages = activity.getPackageManager().getInstalledPackages(0).size();
        // Rows only appear when the main looper is idled, so the loop idles it every 100 ms for up
        // to 30 seconds. If time runs out the loop simply stops, and the count assertion in the
        // caller fails instead.
        for (long end = System.currentTimeMillis() + 30000; rows.getChildCount() < packages && System.currentTimeMillis() < end; ) {
            // The button must stay hidden for as long as the scan is still adding rows.
            assertEquals(View.INVISIBLE, btn.getVisibility());
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A row posted after the last one would still show within a second.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listsEachPackageOnceNewestFirst() throws Exception {
        ClearActivity activity = scan();
        PackageManager pm = activity.getPackageManager();
        List<PackageInfo> installed = pm.getInstalledPackages(0);
        LinearLayout rows = activity.findViewById(R.id.scanner_result);

        assertEquals(installed.size(), rows.getChildCount());
        for (int i = 0; i < installed.size(); i++) {
            // Row i is compared with installed entry size-1-i, so with three entries row 0 matches
            // entry 2 and row 2 matches entry 0.
            String label = installed.get(installed.size() - 1 - i).applicationInfo.loadLabel(pm).toString();
            assertEquals("Scanned:" + label + ": safe", ((TextView) rows.getChildAt(i)).getText().toString());
        }
        assertEquals("Scan finished", ((TextView) activity.findViewById(R.id.tv_showScannerInfo)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn).getVisibility());
    }

    @Test
    @Config(shadows = ClearActivityTest.ShadowFreeStorage.class)
    public void buttonAsksSystemToFreeCacheThenOpensDialog() throws Exception {
        ClearActivity activity = scan();
        activity.findViewById(R.id.btn).performClick();

        // The activity must request Long.MAX_VALUE bytes.
        assertEquals(Long.MAX_VALUE, ShadowFreeStorage.freeStorageSize);
        // getEnclosingClass is ClearActivity only for an observer class declared inside
        // ClearActivity, such as an anonymous or nested one.
        assertEquals(ClearActivity.class, ShadowFreeStorage.observer.getClass().getEnclosingClass());
        // The observer was answered inside freeStorageAndNotify, so its follow-up has already run
        // by the time performClick returns.
        assertEquals(DialogActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Records the request and answers the observer, as the system would. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class ShadowFreeStorage extends ShadowApplicationPackageManager {
        /**
         * These are static so the test method can read what the shadow saw. They keep the last
         * call's values and are not reset between tests.
         */
        static long freeStorageSize;
        static IPackageDataObserver observer;

        @Implementation
        @Override
        protected void freeStorageAndNotify(long freeStorageSize, IPackageDataObserver observer) {
            ShadowFreeStorage.freeStorageSize = freeStorageSize;
            ShadowFreeStorage.observer = observer;
            try {
                // Answers at once with a null package name and success true, so the activity's
                // completion code runs synchronously within the click.
                observer.onRemoveCompleted(null, true);
            } catch (RemoteException e) {
                // onRemoveCompleted declares the checked RemoteException; wrapping it turns one
                // into a test failure.
                throw new AssertionError(e);
            }
        }
    }
}
