/*
 * Starts MainActivity with the real Firebase Analytics in place and waits for its log under the FA
 * tag. It then checks three things: that the library started, that it took a 5000 ms minimum
 * session duration, and that no task failed on its worker thread.
 */
package com.velberix.w3school;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The real Firebase Analytics, with no shadow: it must start inside the app, not fail on its worker. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsStartTest {

    /**
     * Matches by prefix against every FA log line recorded so far, so a message with more text
     * after it still counts.
     */
    private boolean logged(String message) {
        return ShadowLog.getLogsForTag("FA").stream().anyMatch(item -> item.msg.startsWith(message));
    }

    @Test
    public void analyticsLibraryStartsAndTakesTheSessionDuration() throws InterruptedException {
        // Firebase decides through Log.isLoggable whether to write its messages, so the FA tag
        // must allow verbose level or nothing is recorded.
        ShadowLog.setLoggable("FA", Log.VERBOSE);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The library works on its own threads, so each round sleeps 100 ms and then runs what it
        // posted to the main looper. The wait is at most 100 rounds, about ten seconds, and ends
        // early once the duration message appears; the asserts below run either way.
        for (int i = 0; i < 100 && !logged("Minimum session duration set: 5000"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(logged("App measurement is starting up"));
        assertTrue(logged("Minimum session duration set: 5000"));
        assertFalse(logged("Task exception on worker thread"));
    }
}
