/*
 * Drives MainActivity under Robolectric and checks what happens when the user acts on it. Firebase
 * Analytics is replaced by a shadow that records calls, and the ad classes are judged only by
 * their lines under the Ads log tag. Each test gets a fresh activity and a cleared call list from
 * startMain. Delayed work runs only when idle moves the main looper's clock, which is how the
 * timing rules for interstitials, the back press and the sheet are checked. The WebView is read
 * through the static MainActivity.webView, which one test sets to null.
 */
package com.velberix.w3school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.webkit.WebViewClient;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velberix.w3school.util.Constants;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The shadow in the Config takes the place of the named FirebaseAnalytics methods for every test
 * in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.RecordingAnalytics.class)
public class MainActivityTest {

    /** Records what the app hands to Firebase Analytics. */
    @Implements(FirebaseAnalytics.class)
    public static class RecordingAnalytics {
        /**
         * Static, so calls from any analytics instance land in one list. Entries read "session
         * <millis>" or "<event name> <Dialog extra>". Index 0 is the session call made during
         * setup.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected void setMinimumSessionDuration(long millis) {
            calls.add("session " + millis);
        }

        @Implementation
        protected void logEvent(String name, Bundle params) {
            // Only the "Dialog" string extra is kept; an event without it is recorded as "<name>
            // null".
            calls.add(name + " " + params.getString("Dialog"));
        }
    }

    /**
     * Kept so tests can move the activity through pause, stop, resume and destroy in the order the
     * controller requires.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ShadowWebView web;
    private AHBottomNavigation tabs;

    @Before
    public void startMain() {
        // Cleared before setup, because setup itself makes the session call that tests expect at
        // index 0.
        RecordingAnalytics.calls.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        web = shadowOf(MainActivity.webView);
        tabs = activity.findViewById(R.id.bottom_navigation);
    }

    /**
     * Moves the paused main looper forward by the given seconds and runs every task due by then.
     * With 0 it runs only what is already due.
     */
    private void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void tab(int position) {
        // Runs whatever the click posted before the caller asserts.
        tabs.getViewAtPosition(position).performClick();
        idle(0);
    }

    private long ads(String message) {
        // Matches by prefix, because the interstitial request line goes on with the ad unit id.
        return ShadowLog.getLogsForTag("Ads").stream().filter(item -> item.msg.startsWith(message)).count();
    }

    /** The page a Constants URL names, in this app's real files folder. */
    private String page(String constant) {
        return "file:///" + activity.getFilesDir() + constant.substring(constant.indexOf("/w3school/"));
    }

    private CustomBottomSheetDialogFragment sheet() {
        // Gives the first bottom sheet fragment found. Null means no sheet is attached, which
        // tests read as dismissed.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CustomBottomSheetDialogFragment) {
                return (CustomBottomSheetDialogFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void homePageWithFiveTabs() {
        assertEquals(page(Constants.URL_HTML), web.getLastLoadedUrl());
        assertTrue(MainActivity.webView.getSettings().getJavaScriptEnabled());
        String[] titles = {"HTML", "JavaScript", "PHP", "SQL", "More"};
        assertEquals(titles.length, tabs.getItemsCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getItem(i).getTitle(activity));
        }
        assertEquals(0, tabs.getCurrentItem());
        // The tab bar is on screen: laid out inside the content area, not pushed below it.
        assertTrue(tabs.getHeight() > 0);
        // The tab bar's bottom edge must lie within the content view's height.
        assertTrue(tabs.getBottom() <= activity.findViewById(android.R.id.content).getHeight());
    }

    @Test
    public void tabsLoadTheirPages() {
        String[] pages = {Constants.URL_JAVASCRIPT, Constants.URL_PHP, Constants.URL_SQL, Constants.URL_HTML};
        for (int i = 0; i < pages.length; i++) {
            // Tabs are taken as 1, 2, 3, then (3 + 1) % 4 = 0. The last step returns to HTML,
            // after the first tab has been left.
            tab((i + 1) % 4);
            assertEquals(page(pages[i]), web.getLastLoadedUrl());
        }
    }

    @Test
    public void moreSheetRowsLoadTheirPagesAndClose() {
        int[] rows = {R.id.layout_angular, R.id.layout_bootstrap, R.id.layout_css, R.id.layout_mysql,
                R.id.layout_xml, R.id.layout_asp};
        String[] pages = {Constants.URL_ANGULAR, Constants.URL_BOOTSTRAP, Constants.URL_CSS,
                Constants.URL_MYSQL, Constants.URL_XML, Constants.URL_ASP};
        for (int i = 0; i < rows.length; i++) {
            tab(4);
            sheet().getDialog().findViewById(rows[i]).performClick();
            idle(0);
            assertEquals(page(pages[i]), web.getLastLoadedUrl());
            assertNull(sheet());
        }
    }

    @Test
    public void swipingTheSheetHiddenDismissesIt() {
        tab(4);
        // design_bottom_sheet is the container the support library's BottomSheetDialog gives its
        // sheet. Hiding it through its behavior is what a downward swipe does.
        BottomSheetBehavior.from(sheet().getDialog().findViewById(R.id.design_bottom_sheet))
                .setState(BottomSheetBehavior.STATE_HIDDEN);
        // One second lets the posted dismissal run before the check.
        idle(1);
        assertNull(sheet());
    }

    @Test
    public void withoutWebViewSheetStaysOpenAndFromThirdClickHostShowsInterstitial() {
        tab(4);
        // With no WebView the row clicks have no page to load. The same sheet object is kept,
        // because the checks that follow are about it staying added.
        MainActivity.webView = null;
        CustomBottomSheetDialogFragment sheet = sheet();
        sheet.getDialog().findViewById(R.id.layout_css).performClick();
        sheet.getDialog().findViewById(R.id.layout_css).performClick();
        // Two clicks plus two seconds still show nothing. The third click, two seconds later,
        // shows exactly one.
        idle(2);
        assertEquals(0, ads("interstitial shown"));
        sheet.getDialog().findViewById(R.id.layout_xml).performClick();
        idle(2);
        assertEquals(1, ads("interstitial shown"));
        assertTrue(sheet.isAdded());
    }

    @Test
    public void sheetThatCannotOpenShowsToastAndLogsError() {
        // With the activity stopped, opening the sheet takes its failure path. Index 1 is the
        // first call after the session call, so the recorded event name begins with "Error".
        controller.pause().stop();
        activity.openBottomDialog();
        assertEquals("something went wrong dialog not support", ShadowToast.getTextOfLatestToast());
        assertTrue(RecordingAnalytics.calls.get(1).startsWith("Error "));
        assertNull(sheet());
    }

    @Test
    public void backWalksHistoryThenNeedsTwoPressesWithinFiveSeconds() {
        // Two history entries let the first back press go back in the WebView with no toast. The
        // trace continues: a press with no history shows the toast; after five seconds the next
        // press does not finish; the press after that, with no idle between, finishes.
        web.pushEntryToHistory(Constants.URL_HTML);
        web.pushEntryToHistory(Constants.URL_PHP);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertNull(ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        assertEquals("Click again to close", ShadowToast.getTextOfLatestToast());
        idle(5);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void errorPageOnlyWhileAtMostOneResourceLoaded() {
        // Null request and error are passed straight to the app's client. After one reported
        // resource the error swaps in the bundled error page.
        WebViewClient client = web.getWebViewClient();
        client.onLoadResource(MainActivity.webView, Constants.URL_HTML);
        client.onReceivedError(MainActivity.webView, null, null);
        assertEquals("file:///android_asset/error.html", web.getLastLoadedUrl());

        tab(2);
        // By now a second resource load has been reported, and the error leaves the PHP page in
        // place.
        client.onLoadResource(MainActivity.webView, Constants.URL_PHP);
        client.onReceivedError(MainActivity.webView, null, null);
        assertEquals(page(Constants.URL_PHP), web.getLastLoadedUrl());
    }

    @Test
    public void bannerFollowsActivityAndInterstitialLoadsOnStart() {
        // Setup asks once for each ad. Setup's own resume and the explicit resume make two resumed
        // lines.
        assertEquals(1, ads("banner requested"));
        assertEquals(1, ads("interstitial requested"));
        controller.pause();
        assertEquals(1, ads("banner paused"));
        controller.resume();
        assertEquals(2, ads("banner resumed"));
        controller.pause().stop().destroy();
        assertEquals(1, ads("banner destroyed"));
    }

    @Test
    public void interstitialAfterEleventhPageStartAndEverySecondTab() {
        WebViewClient client = web.getWebViewClient();
        // Ten page starts plus two seconds show nothing. After the eleventh, nothing shows at one
        // second but one ad shows by two seconds. A second request follows when that ad closes.
        // After that, the first tab click shows nothing and the next one does.
        for (int i = 0; i < 10; i++) {
            client.onPageStarted(MainActivity.webView, Constants.URL_HTML, null);
        }
        idle(2);
        assertEquals(0, ads("interstitial shown"));
        client.onPageStarted(MainActivity.webView, Constants.URL_HTML, null);
        idle(1);
        assertEquals(0, ads("interstitial shown"));
        idle(1);
        assertEquals(1, ads("interstitial shown"));
        assertEquals(2, ads("interstitial requested"));

        tab(1);
        idle(2);
        assertEquals(1, ads("interstitial shown"));
        tab(1);
        idle(2);
        assertEquals(2, ads("interstitial shown"));
    }

    @Test
    public void timedInterstitialAfterFiveThenEveryFourMinutes() {
        // The first timed ad comes after 300 s but by 302 s. The next comes between 540 s and 542
        // s, 240 s later. After destroy, 480 more seconds, enough for two more periods, add
        // nothing.
        idle(300);
        assertEquals(0, ads("interstitial shown"));
        idle(2);
        assertEquals(1, ads("interstitial shown"));
        idle(238);
        assertEquals(1, ads("interstitial shown"));
        idle(2);
        assertEquals(2, ads("interstitial shown"));
        // A destroyed screen's timer stops.
        controller.pause().stop().destroy();
        idle(480);
        assertEquals(2, ads("interstitial shown"));
    }

    @Test
    public void analyticsGetsSessionDurationAndDialogEvent() {
        // The More tab logs DialogEvent with the Dialog extra "Clicked" right after the session
        // call.
        assertEquals("session 5000", RecordingAnalytics.calls.get(0));
        tab(4);
        assertEquals("DialogEvent Clicked", RecordingAnalytics.calls.get(1));
        // The More tab opens the sheet.
        assertTrue(sheet().isAdded());
    }
}
