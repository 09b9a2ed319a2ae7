/*
 * Runs a paced listing of the installed apps and then offers a button that asks the system to free
 * cache storage. onCreate loads a banner and an interstitial ad, then calls scanCache, whose
 * background thread walks the installed packages and sends one message per package to handler.
 * Every 300 ms, handleMessage on the UI thread puts a line for that package at the top of the
 * result list. The final message (what 0) sets the finish text and shows the button. The button
 * calls clearAllCache, which uses the pm assigned by scanCache, and then opens DialogActivity.
 */
package id.rajawali.best.system.repair;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Method;
import java.util.List;

@SuppressLint("Registered")
public class ClearActivity extends Activity {

    private PackageManager packageManager;
    private PackageManager pm;
    private ProgressBar progressBar;
    private LinearLayout linearLayout;
    private TextView appInfo;
    private TextView showScannerInfo;
    private ImageView img_scanner;
    private InterstitialAd interstitial;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // getBoolean returns false when the key is absent. scanCache stores only the label and
            // package-name keys, so the black, R.string.saf line is the branch that runs.
            boolean isScannerInfo = data.getBoolean(getString(R.string.ist));
            String name = data.getString(getString(R.string.sof));
            String packageName = data.getString(getString(R.string.pac));
            TextView textView = new TextView(ClearActivity.this);
            textView.setTextSize(20);
            // Shows the package just received; for the last one, case 0 replaces this text with
            // the finish string.
            showScannerInfo.setText(getString(R.string.rep) + ":" + name);
            switch (msg.what) {
                // what is 0 only for the last package in the list and 1 for all earlier ones.
                case 0:
                    if (isScannerInfo) {
                        textView.setText(getString(R.string.scr) + ":" + name + getString(R.string.vir));
                        textView.setTextColor(Color.RED);
                    } else {
                        textView.setText(getString(R.string.scr) + ":" + name + getString(R.string.saf));
                        textView.setTextColor(Color.BLACK);
                    }
                    // Index 0 puts the newest line at the top, so the list reads newest first.
                    linearLayout.addView(textView, 0);
                    showScannerInfo.setText(getString(R.string.fini));
                    // The button was hidden in onCreate and becomes visible only here, once the
                    // last package has been listed.
                    Button btn = (Button) findViewById(R.id.btn);
                    btn.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    if (isScannerInfo) {
                        textView.setText(getString(R.string.scr) + ":" + name + getString(R.string.vir));
                        textView.setTextColor(Color.RED);
                    } else {
                        textView.setText(getString(R.string.scr) + ":" + name + getString(R.string.saf));
                        textView.setTextColor(Color.BLACK);
                    }
                    linearLayout.addView(textView, 0);
                    break;
            }
        }
    };
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear);
        appInfo = (TextView) findViewById(R.id.appInfo);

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

        // Both return values are discarded; each call only makes the platform create that
        // directory if it is missing.
        getFilesDir();
        getCacheDir();

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        linearLayout = (LinearLayout) findViewById(R.id.scanner_result);
        showScannerInfo = (TextView) findViewById(R.id.tv_showScannerInfo);
        RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(1000);
        ra.setRepeatCount(Animation.INFINITE);
        // Hiding the button just after this call is still in time. Messages are handled on this
        // same main thread, so none is processed until onCreate returns.
        scanCache();

        Button btn = (Button) findViewById(R.id.btn);
        btn.setVisibility(View.INVISIBLE);


        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearAllCache();
                Intent i = new Intent(ClearActivity.this, DialogActivity.class);
                startActivity(i);
            }
        });
    }



    private void scanCache() {
        pm = this.getPackageManager();
        new Thread() {
            @Override
            public void run() {
                int i = 0;
                // Flags 0 request basic package info only. The list is read once, when the thread
                // starts.
                List<PackageInfo> packinfos = pm.getInstalledPackages(0);

                // The maximum is one less than the count because progress is set before i is
                // incremented. With 50 packages the bar goes 0 to 49 and ends full.
                progressBar.setMax(packinfos.size() - 1);

                for (PackageInfo packInfo : packinfos) {
                    String label = packInfo.applicationInfo.loadLabel(pm).toString();
                    final String packagename = packInfo.applicationInfo.packageName;
                    progressBar.setProgress(i);
                    i++;

                    Message msg = Message.obtain();

                    // i has already been incremented, so it equals the size only on the last
                    // package. With 3 packages, i is 1, 2, 3 and what is 1, 1, 0. An empty list
                    // sends no message, so the button stays hidden.
                    if (i == packinfos.size()) {
                        System.out.println(getString(R.string.com));
                        msg.what = 0;
                    } else {
                        msg.what = 1;
                    }
                    Bundle data = new Bundle();
                    // The keys come from the same string resources that handleMessage reads back,
                    // so the two sides must stay matched.
                    data.putString(getString(R.string.sof), label);
                    data.putString(getString(R.string.pac), packagename);
                    msg.setData(data);
                    handler.sendMessage(msg);
                    try {
                        // Paces the list at one entry per 300 ms; 50 packages take about 15
                        // seconds.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Finds freeStorageAndNotify by name through reflection, since it is a hidden PackageManager
     * method. The one that takes (long, observer) is invoked. Any failure, including a permission
     * refusal, is only printed. pm is assigned in scanCache, which onCreate runs before the button
     * can be clicked.
     */
    public void clearAllCache() {
        try
        {
            // 得到PackageManager类的Class对象
            Class<?> packageManagerClass = Class.forName(PackageManager.class.getName());
            // 得到PackageManager类中的一个名为freeStorageAndNotify的方法的Method对象
            Method method = null;
            Method[] methods = packageManagerClass.getMethods();
            for (Method method1 : methods) {
                // Matches only on the name and a parameter count of two; the parameter types are
                // not checked. The loop invokes the first such method and then stops.
                if ("freeStorageAndNotify".equals(method1.getName()) && method1.getParameterTypes().length == 2) {
                    method = method1;
                    // Long.MAX_VALUE asks for as much free space as possible. The result arrives
                    // later through MypackDataObserver.onRemoveCompleted.
                    method.invoke(pm, Long.MAX_VALUE, new MypackDataObserver());
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onAdLoaded calls this, so the ad is shown as soon as it has loaded; the isLoaded check keeps
     * other calls from showing an ad that is not ready.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();

        }
    }

    /**
     * A Binder stub, so the package service calls onRemoveCompleted back across processes. It only
     * prints the result per package.
     */
    private class MypackDataObserver extends IPackageDataObserver.Stub {
        @Override
        public void onRemoveCompleted(final String packageName, final boolean succeeded) throws RemoteException {
            if (succeeded) {
                System.out.println(packageName + "Cache clear successfully");
            } else {
                System.out.println(packageName + "Cache Clear Fails");
            }
        }
    }
}
