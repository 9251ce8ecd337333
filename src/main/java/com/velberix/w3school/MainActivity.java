/*
 * Hosts the WebView that shows the extracted tutorial pages, a five-tab bottom navigation and two
 * ad formats. Tabs 0 to 3 load a default.html from files/w3school, and tab 4 opens
 * CustomBottomSheetDialogFragment, which loads pages into the same static webView and calls back
 * through onFewClicks. Interstitials are requested through showInterstitial from four sources:
 * page starts, tab selections, sheet taps and a repeating main-thread timer. Each request shows an
 * ad only if one has loaded by then.
 */
package com.velberix.w3school;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

public class MainActivity extends AppCompatActivity implements CustomBottomSheetDialogFragment.CallbackClicks {

    private InterstitialAd mInterstitialAd;
    private AdView mAdViewBottom;
    /**
     * True for 5000 ms after the first back press at the root page; a second press within that
     * window closes the activity.
     */
    boolean isExit = false;
    /**
     * Counts page starts since the last interstitial requested by the WebViewClient.
     */
    int countURL = 0;
    /**
     * Counts tab selections since the last interstitial; set back to 0 when it reaches 2.
     */
    int countClicks = 0;
    /**
     * Static so that CustomBottomSheetDialogFragment can load URLs into it; replaced each time
     * onCreate runs.
     */
    public static WebView webView;
    private FirebaseAnalytics firebaseAnalytics;
    private Handler timerHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setMinimumSessionDuration(5000);
        webView = findViewById(R.id.webView);
        // The start page is the same file tab 0 loads, which matches setCurrentItem(0) in
        // bottomNavigation.
        webView.loadUrl("file:///" + getFilesDir() + "/w3school/default.html");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new WebViewClient() {

            // Counts the resources loaded over the life of this client; it is never reset.
            private int onLoadResourceCount = 0;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // countURL climbs from 0 to 10 over ten page starts. The eleventh start then shows
                // an interstitial and resets the count, so there is one ad request per eleven page
                // starts.
                if (countURL == 10) {
                    showInterstitial();
                    countURL = 0;
                } else {
                    countURL++;
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                onLoadResourceCount++;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The bundled error page replaces the view only while at most one resource has
                // loaded so far; once more have loaded, errors are left to the WebView.
                if (onLoadResourceCount <= 1) {
                    webView.loadUrl("file:///android_asset/error.html");
                }
            }
        });

        bottomNavigation();

        //Admob
        mAdViewBottom = findViewById(R.id.adViewBottom);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdViewBottom.loadAd(adRequest);

        // One interstitial object is reused. Loading starts here and restarts after each close, so
        // isLoaded is true again only after a new load succeeds.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

        });

        timerHandler = new Handler(Looper.getMainLooper());
        // First timed interstitial comes after 300000 ms (5 min). runnableInterstitial then
        // re-posts itself every 240000 ms (4 min) until onDestroy removes it.
        timerHandler.postDelayed(runnableInterstitial, 300000);
    }

    /**
     * Posted on the main looper. It posts itself again after each run, so it repeats until
     * onDestroy removes it.
     */
    Runnable runnableInterstitial = new Runnable() {
        @Override
        public void run() {
            showInterstitial();
            timerHandler.postDelayed(runnableInterstitial, 240000);
        }
    };

    @Override
    public void onFewClicks(int value) {
        showInterstitial();
    }

    /**
     * Every caller waits 2000 ms before the check. If no ad has finished loading by then, the
     * request is dropped rather than queued.
     */
    public void showInterstitial() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        }, 2000);
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause and resumed after super.onResume, so it runs
        // only while the activity is in the foreground.
        if (mAdViewBottom != null) {
            mAdViewBottom.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdViewBottom != null) {
            mAdViewBottom.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Removes the pending timer post; without this, runnableInterstitial would keep re-posting
        // itself after the activity is gone.
        timerHandler.removeCallbacks(runnableInterstitial);
        if (mAdViewBottom != null) {
            mAdViewBottom.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // WebView history takes priority; the exit check applies only when there is no page to go
        // back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (isExit) {
            super.onBackPressed();
        } else {
            isExit = true;
            Toast.makeText(getApplicationContext(), "Click again to close", Toast.LENGTH_LONG).show();

            //cancel after 5 Sec
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 5000);
        }
    }

    private void bottomNavigation() {
        AHBottomNavigation bottomNavigation = findViewById(R.id.bottom_navigation);

        // The order items are added in fixes the positions onTabSelected uses: 0 HTML, 1
        // JavaScript, 2 PHP, 3 SQL, 4 More.
        AHBottomNavigationItem htmlItem = new AHBottomNavigationItem(R.string.lblHtml, R.drawable.ic_html, R.color.red);
        AHBottomNavigationItem javascriptItem = new AHBottomNavigationItem(R.string.lblJavascript, R.drawable.ic_js, R.color.red);
        AHBottomNavigationItem phpItem = new AHBottomNavigationItem(R.string.lblPhp, R.drawable.ic_php, R.color.red);
        AHBottomNavigationItem sqlItem = new AHBottomNavigationItem(R.string.lblSql, R.drawable.ic_sql, R.color.red);
        AHBottomNavigationItem moreItem = new AHBottomNavigationItem(R.string.lblMore, R.drawable.ic_more, R.color.red);

        bottomNavigation.addItem(htmlItem);
        bottomNavigation.addItem(javascriptItem);
        bottomNavigation.addItem(phpItem);
        bottomNavigation.addItem(sqlItem);
        bottomNavigation.addItem(moreItem);

        bottomNavigation.setDefaultBackgroundColor(Color.parseColor("#FEFEFE"));
        bottomNavigation.setBehaviorTranslationEnabled(false);
        bottomNavigation.setAccentColor(Color.parseColor("#F63D2B"));
        bottomNavigation.setInactiveColor(Color.parseColor("#747474"));
        bottomNavigation.setForceTint(true);
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        // Marks tab 0 as selected to match the start page loaded in onCreate.
        bottomNavigation.setCurrentItem(0);
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                switch (position) {
                    case 0:
                        webView.loadUrl("file:///" + getFilesDir() + "/w3school/default.html");
                        break;
                    case 1:
                        webView.loadUrl("file:///" + getFilesDir() + "/w3school/js/default.html");
                        break;
                    case 2:
                        webView.loadUrl("file:///" + getFilesDir() + "/w3school/php/default.html");
                        break;
                    case 3:
                        webView.loadUrl("file:///" + getFilesDir() + "/w3school/sql/default.html");
                        break;
                    // More opens the sheet instead of loading a page and logs a DialogEvent
                    // analytics event.
                    case 4:
                        openBottomDialog();
                        Bundle data = new Bundle();
                        data.putString("Dialog", "Clicked");
                        firebaseAnalytics.logEvent("DialogEvent", data);
                        break;
                }

                // wasSelected is ignored, so reselecting the current tab reloads its page and also
                // counts; every second selection requests an interstitial.
                countClicks++;

                if (countClicks >= 2) {
                    showInterstitial();
                    countClicks = 0;
                }

                return true;
            }
        });
    }

    public void openBottomDialog() {
        try {
            BottomSheetDialogFragment bottomSheetDialogFragment = new CustomBottomSheetDialogFragment();
            // Any failure while showing the sheet is logged as an Error analytics event with the
            // throwable's message, and a toast is shown.
            bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
        } catch (Throwable throwable) {
            final Bundle bundle = new Bundle();
            bundle.putString("Dialog", throwable.getMessage());
            firebaseAnalytics.logEvent("Error", bundle);
            Toast.makeText(this, "something went wrong dialog not support", Toast.LENGTH_SHORT).show();
        }
    }
}
