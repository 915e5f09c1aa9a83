/*
 * Checks MainActivity's version check against the test server, whose version is "1.0". startAt
 * sets the installed versionName, pre-binds DownLoadService, waits for the review flag, then
 * resumes the activity and advances the main looper 5 s so the delayed check runs; a "tagVersion"
 * log line marks its answer. An older install must show UpdateDialog and, after the download, an
 * install intent for the saved APK. An equal version must show no update dialog.
 */
package com.zenvatec.talent;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.zenvatec.talent.download.DownLoadService;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import static com.zenvatec.talent.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 24: MainActivity's version check, the update dialog and the download through DownLoadService. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /** Starts the hub as installed at the given version, with DownLoadService bound, and lets its version check run (on a resume once the review flag is known, after 5 s). */
    private static ActivityController<MainActivity> startAt(String installedVersion) throws Exception {
        server();
        Application app = RuntimeEnvironment.getApplication();
        // Sets the versionName the app reads as its installed version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = installedVersion;
        Intent bind = new Intent(app, DownLoadService.class);
        // Maps the bind intent to a created DownLoadService's binder, so the app's bindService
        // call connects to a real service instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(DownLoadService.class).create().get().onBind(bind));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the review flag", MyApplication::isHasReviewd);
        // Pausing and resuming re-runs onResume now that the review flag is true, which schedules
        // the check.
        main.pause().resume();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        waitFor("the version answer", () -> ShadowLog.getLogsForTag("tagVersion").size() > 0);
        return main;
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants write permission so the download does not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startAt("0.9");
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update instanceof UpdateDialog);
        assertEquals(app.getString(R.string.new_version) + "1.0", ((TextView) update.findViewById(R.id.version_name)).getText().toString());
        assertTrue(((TextView) update.findViewById(R.id.content_update)).getText().toString().contains("Fixes and improvements."));

        update.findViewById(R.id.update_download).performClick();
        waitFor("the installer", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "talent-1.0.apk");
        // The APK is opened as a zip, and its version.txt must read "1.0", showing the file is the
        // server's download.
        try (ZipFile zip = new ZipFile(apk)) {
            assertEquals("1.0", new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), "UTF-8"));
        }
        // The dialog is dismissed once the installer has been started.
        assertFalse(update.isShowing());
    }

    @Test
    public void theServersOwnVersionShowsNoDialog() throws Exception {
        startAt("1.0");
        // instanceof is false for null too, so this holds whether no dialog or some other dialog
        // was shown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }
}
