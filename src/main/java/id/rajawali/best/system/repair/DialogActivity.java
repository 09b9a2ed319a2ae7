/*
 * Shows a memory and device summary, and offers a button that opens a store listing. onCreate
 * fills the total-RAM view from the first line of /proc/meminfo and the free-RAM view from
 * ActivityManager, then loads a banner and an interstitial ad that is shown as soon as it loads.
 * It then writes selected android.os.Build fields into one text view, with each label taken from a
 * string resource. The views must be looked up before the helpers that write to them run.
 */
package id.rajawali.best.system.repair;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.io.RandomAccessFile;

public class DialogActivity extends AppCompatActivity {

    InterstitialAd mInterstitialAd;

    private InterstitialAd interstitial;


    TextView totalRamView, freeRamView;
    Button button2;

    @SuppressLint({"SetTextI18n", "HardwareIds"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yama_activity);

        totalRamView = (TextView) findViewById(R.id.tv1);
        // getTotalRAM returns 0 when the file cannot be read, so the view then shows "0 MB".
        totalRamView.setText(getTotalRAM() + " MB");

        freeRamView = (TextView) findViewById(R.id.tv2);
        // freeMem writes into freeRamView, so freeRamView must be looked up first.
        freeMem();

        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template")
                .build();

        adView.loadAd(adRequest);

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.inter_id));
        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                displayInterstitial();
            }
        });

        TextView tv_info = (TextView) findViewById(R.id.info_display);

        @SuppressLint("HardwareIds") String serial = Build.SERIAL;
        tv_info.setText(getString(R.string.ser) + " : " + serial + "\n" + getString(R.string.MOD) + " : "
                + Build.MODEL + "\n" + getString(R.string.ID) + " : "
                + Build.ID + "\n" + getString(R.string.man) + " : "
                + Build.MANUFACTURER + "\n" + getString(R.string.us) + " : " + Build.USER + "\n" + getString(R.string.sdk) + " :  "
                + Build.VERSION.SDK + "\n" + getString(R.string.bor) + " : "
                + Build.BOARD + "\n" + getString(R.string.bra) + " : "
                + Build.BRAND + "\n" + getString(R.string.ver) + " : " + Build.VERSION.RELEASE);

        Button button2 = (Button) findViewById(R.id.button2);

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opened with ACTION_VIEW. If no installed app handles the URI, startActivity
                // throws ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                startActivity(intent);
            }
        });


    }


    @SuppressLint("SetTextI18n")
    private int freeMem() {
        final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        final ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        assert activityManager != null;
        activityManager.getMemoryInfo(mi);

        // availMem is in bytes; dividing by 1048576 (2^20) gives whole megabytes, truncated. For
        // example, 1610612736 bytes gives 1536.
        final long availableMegs = mi.availMem / 1048576L;
        freeRamView.setText(availableMegs + " MB" + "/");
        // onCreate ignores the returned value; only the text set above is used.
        return (int) availableMegs;
    }

    @SuppressLint("SetTextI18n")
    private int getTotalRAM() {
        final String filePath = "/proc/meminfo";
        RandomAccessFile reader = null;
        long totalRam = 0;
        final String firstLine;

        try {
            reader = new RandomAccessFile(filePath, "r");
            // Only the first line is read. On Linux this is the MemTotal line in kB, for example
            // "MemTotal:  3867364 kB".
            firstLine = reader.readLine();
            reader.close();

            // Removing every non-digit run leaves "3867364" from the example line. An empty result
            // makes parseInt throw NumberFormatException, which the IOException catch does not
            // handle.
            String digits = firstLine.replaceAll("\\D+", "");
            totalRam = Integer.parseInt(digits);

            // Converts kB to MB by integer division: 3867364 / 1024 = 3776.
            totalRam = totalRam / 1024;


        } catch (final IOException ex) {
            ex.printStackTrace();
        }
        return (int) totalRam;
    }

    /**
     * Called from onAdLoaded; the isLoaded check keeps any other call from showing an ad that is
     * not ready.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();

        }

    }
}
