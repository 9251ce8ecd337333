package com.velberix.w3school;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start: Robolectric is the app's host here. Starts the launcher activity that the manifest
 * names, lets the splash screen unpack and hand over, and prints what the main screen shows and
 * what it asked of the ads stand-in.
 * Run by the README's start command, not by the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.velberix.w3school");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity splash = Robolectric.buildActivity((Class<? extends Activity>)
                Class.forName(launcher.getComponent().getClassName()), launcher).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity((Class<? extends Activity>)
                Class.forName(next.getComponent().getClassName()), next).setup().get();
        System.out.println("Page: " + shadowOf(MainActivity.webView).getLastLoadedUrl());
        AHBottomNavigation tabs = main.findViewById(R.id.bottom_navigation);
        for (int i = 0; i < tabs.getItemsCount(); i++) {
            System.out.println("Tab: " + tabs.getItem(i).getTitle(main));
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            System.out.println("Ads: " + item.msg);
        }
    }
}
