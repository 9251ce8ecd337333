/*
 * Launches the app's launcher activity as the manifest names it, with AsyncTask work run inline.
 * It checks that the splash screen unpacks the pages into the files folder, unpacks them only when
 * the folder is absent, and then hands over to MainActivity and finishes. Other cases make the
 * unpack fail, either with a plain file in the folder's place or with a files folder path too long
 * for the first page. In those cases the splash must start nothing, and where it made the folder
 * it must remove it.
 */
package com.velberix.w3school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velberix.w3school.util.Constants;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private File filesDir;

    @Before
    public void runTasksInline() {
        // DecompressTask runs its background work on the test thread, so each launch ends in order.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The app's own files folder, where launch expects the w3school folder to be unpacked.
        filesDir = RuntimeEnvironment.getApplication().getFilesDir();
    }

    private Activity launch() {
        // Asserting the class name first shows the manifest's launcher is the splash screen. Then
        // the activity is built with that same intent.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.velberix.w3school");
        assertEquals(SplashScreenActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
    }

    @Test
    public void launcherUnpacksPagesThenOpensMain() {
        Activity splash = launch();

        // The first child of the content view is taken to be the splash's text.
        TextView shown = (TextView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Tutorials", shown.getText().toString());
        assertTrue(new File(filesDir, "w3school/php/default.html").isFile());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Equality, not a bit test: the hand-over intent carries exactly these two flags.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchSkipsTheUnzip() {
        launch();
        File page = new File(filesDir, "w3school/css/default.html");
        // Deleting one page after the first launch shows whether the second launch unpacks again.
        // It must not, since the folder already exists, yet it still finishes.
        assertTrue(page.delete());
        Activity again = launch();
        assertFalse(page.exists());
        assertTrue(again.isFinishing());
    }

    @Test
    public void splashStaysWhenUnpackingLeavesNoFolder() throws Exception {
        // A plain file where the folder belongs: the unzip cannot make the folder.
        assertTrue(new File(filesDir, "w3school").createNewFile());
        Activity splash = launch();
        // A failed unpack leaves the splash open and starts nothing.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    /** A splash screen whose files folder is given by the test. */
    public static class SplashWithFilesDir extends SplashScreenActivity {
        /**
         * Static, because it must be set before the activity is built and asks for its files
         * folder.
         */
        static File dir;

        @Override
        public File getFilesDir() {
            return dir;
        }
    }

    @Test
    public void unzipFailingAfterTheFolderIsMadeLeavesNoFolder() {
        // A path may hold 4095 bytes: in a files folder of 4074 to 4084, "w3school" is made, but
        // its first page cannot be written.
        StringBuilder path = new StringBuilder(filesDir.getPath());
        // Each round adds 11 characters, so the length ends in 4074 to 4084. A 30-character start,
        // for example, stops at 30 + 11 × 368 = 4078.
        while (path.length() < 4074) {
            path.append("/dddddddddd");
        }
        SplashWithFilesDir.dir = new File(path.toString());
        // mkdirs makes every missing level of the long path, and the test needs them all to exist.
        assertTrue(SplashWithFilesDir.dir.mkdirs());
        Activity splash = Robolectric.buildActivity(SplashWithFilesDir.class).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The failed unpack must remove the folder it had already made.
        assertFalse(new File(SplashWithFilesDir.dir, "w3school").exists());
    }

    @Test
    public void everyConstantNamesAnUnpackedPage() throws Exception {
        launch();
        // Every public field of Constants is read as a String URL, and the text after "/files/" is
        // taken as a path in the files folder. For example, …/files/w3school/css/a.html gives
        // w3school/css/a.html. The field name in the message shows which constant failed.
        for (Field field : Constants.class.getFields()) {
            String url = (String) field.get(null);
            String page = url.substring(url.indexOf("/files/") + "/files/".length());
            assertTrue(field.getName(), new File(filesDir, page).isFile());
        }
    }
}
