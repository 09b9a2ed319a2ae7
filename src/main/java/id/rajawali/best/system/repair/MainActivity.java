/*
 * Entry screen that loads ads and runs a timed progress count before opening ClearActivity.
 * onCreate stores the activity in the static context, loads a banner and an interstitial ad that
 * is shown as soon as it loads, and wires the button. Each click disables the button, queues
 * several toasts and starts a thread that raises pStatus from 0 to 100. Each step goes to the UI
 * through handler. The thread then enables the button again and starts ClearActivity. onDestroy
 * deletes the cache directory recursively through trimCache and deleteDir.
 */
package id.rajawali.best.system.repair;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class MainActivity extends Activity {

    /**
     * Written by the counting thread and read by the runnables it posts; each runnable reads the
     * value current when it runs, not when it was posted.
     */
    private int pStatus = 0;
    private Handler handler = new Handler();

    @SuppressLint("StaticFieldLeak")
    public static Context context;
    private InterstitialAd interstitial;
    private ProgressBar progressBar;
    private TextView txtProgress;

    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;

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

        Button hib = (Button) findViewById(R.id.hib);
        txtProgress = (TextView) findViewById(R.id.txtProgress);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        hib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reset so each click starts counting from 0 again; one count runs at a time.
                pStatus = 0;
                // Disabling the button keeps a second counting thread from starting while one
                // runs; the thread enables it again through handler when it finishes.
                view.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                // Toasts are queued by the system and shown one after another, so this block keeps
                // messages on screen for the length of all nine toasts together.
                Toast.makeText(getApplicationContext(), getString(R.string.msg1), Toast.LENGTH_LONG).show();
                Toast.makeText(getApplicationContext(), getString(R.string.msg1), Toast.LENGTH_LONG).show();
                Toast.makeText(getApplicationContext(), getString(R.string.msg1), Toast.LENGTH_LONG).show();
                Toast.makeText(getApplicationContext(), getString(R.string.msg1), Toast.LENGTH_LONG).show();
                Toast.makeText(getApplicationContext(), getString(R.string.msg1), Toast.LENGTH_SHORT).show();
                Toast.makeText(getApplicationContext(), getString(R.string.msg1), Toast.LENGTH_SHORT).show();
                Toast.makeText(getApplicationContext(), getString(R.string.msg1), Toast.LENGTH_SHORT).show();
                Toast.makeText(getApplicationContext(), getString(R.string.fini), Toast.LENGTH_SHORT).show();
                Toast.makeText(getApplicationContext(), getString(R.string.dialog_title), Toast.LENGTH_LONG).show();

                // The loop covers 0 to 100, 101 steps with a 200 ms sleep each, which is about 20
                // seconds. It then enables the button again and starts ClearActivity from this
                // background thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress variabile in 0 e termina nel fino a 100.
                        while (pStatus <= 100) {

                            // Update the progress bar on the UI thread
                            handler.post(new Runnable() {
                                @SuppressLint("SetTextI18n")
                                @Override
                                public void run() {
                                    // Update the progress and the title
                                    progressBar.setProgress(pStatus);
                                    txtProgress.setText(pStatus + " %");
                                }
                            });
                            try {
                                Thread.sleep(200);

                            } catch (InterruptedException e) {
                                e.printStackTrace();

                            }
                            // When pStatus reaches 101 the loop ends, so the last value shown is
                            // 100.
                            pStatus++;
                        }
                        // Views may only be changed on the UI thread, so enabling the button is
                        // posted rather than done here.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                hib.setEnabled(true);
                            }
                        });
                        // Started from the counting thread with the activity as context, right
                        // after the enable is posted.
                        Intent i = new Intent(MainActivity.this, ClearActivity.class);
                        startActivity(i);

                    }

                }).start();

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Passes the static context, which is the last created MainActivity. Any exception is
            // printed and does not stop destruction.
            trimCache(context);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the whole cache directory tree. Exceptions from deleteDir are swallowed without
     * output.
     */
    void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();

            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Depth-first: children go before their parent. On the first child that fails, it returns
     * false and leaves the remaining entries. For cache/a/b.txt it deletes b.txt, then a, then
     * cache. For a plain file it just calls delete.
     */
    boolean deleteDir(File dir) {

        if (dir != null && dir.isDirectory()) {
            // list() returns null on an I/O error; the loop then throws NullPointerException,
            // which trimCache catches.
            String[] children = dir.list();

            for (String aChildren : children) {
                boolean success = deleteDir(new File(dir, aChildren));

                if (!success) {
                    return false;
                }
            }
        }
        assert dir != null;
        return dir.delete();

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
