/*
 * Robolectric tests that pin down three helpers: a custom language that must give a context in its
 * mapped locale, a permission request that shows a rationale dialog on UnityPlayer.currentActivity
 * before asking the system, and text written to a file and read back. The custom language and the
 * current activity are static and shared by every test, so tearDown clears both after each one.
 * Otherwise an activity or language left by one test could change the outcome of the next.
 */
package com.t4f.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @After
    public void tearDown() {
        UnityPlayer.currentActivity = null;
        LocaleHelper.setCustomLanguage(null);
    }

    @Test
    public void customLanguageGivesAContextInItsMappedLocale() {
        Context app = RuntimeEnvironment.getApplication();
        LocaleHelper.setCustomLanguage("de");
        assertEquals("de", LocaleHelper.applyCustomLanguage(app).getResources().getConfiguration().getLocales().get(0).getLanguage());
        // "jp" is not a language code; the test expects it to map to "ja", the code for Japanese.
        LocaleHelper.setCustomLanguage("jp");
        assertEquals("ja", LocaleHelper.applyCustomLanguage(app).getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void aDeniedPermissionShowsTheRationaleThenAsksAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The expected rationale message starts with this title, so the message is expected to
        // name the app by its activity title.
        activity.setTitle("Demo Game");
        UnityPlayer.currentActivity = activity;
        // The shadow package manager now reports that a rationale should be shown, which is the
        // case where a dialog is expected before any system request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);

        PermissionUtil.requestPermission(Manifest.permission.POST_NOTIFICATIONS, new PermissionUtil.DefaultRationaleProvider());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission request", shadowOf(dialog).getTitle().toString());
        assertEquals("Demo Game needs this permission to send you notifications.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A dialog button click reaches its listener through a handler message, so the main looper
        // must idle before the permission request can be made.
        shadowOf(Looper.getMainLooper()).idle();
        // After OK, the first permission requested from the system should be the one that was
        // asked about.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void theRationaleShowsOnTheGamesCurrentScreen() {
        // Two activities in turn stand for the game changing screens; each dialog must attach to
        // whichever activity is current at call time.
        for (int screens = 0; screens < 2; screens++) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            UnityPlayer.currentActivity = activity;
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
            // The test expects a rationale dialog even when the provider is null.
            PermissionUtil.requestPermission(Manifest.permission.CAMERA, null);
            // A dialog wraps its context in a theme wrapper, so the wrapper's base context is
            // compared with the activity.
            assertEquals(activity, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
            activity.finish();
        }
    }

    @Test
    public void aGrantedPermissionAsksNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        PermissionUtil.requestPermission(Manifest.permission.CAMERA, new PermissionUtil.DefaultRationaleProvider());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // This is null only because Robolectric resets the latest dialog between tests, so a
        // dialog from another test does not count.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void textWrittenToAFileReadsBack() throws Exception {
        // The "notes" folder under the temp directory may not exist yet, so the first write is
        // expected to create it.
        File file = new File(File.createTempFile("notes", "").getParentFile(), "notes/today.txt");
        Utils.writeTextIntoFile(file, "first line", true, false);
        // The expected text shows that this second call, given a path string rather than a File,
        // appends to the first write instead of replacing it.
        Utils.writeTextIntoFile(file.getAbsolutePath(), ",\nthen more", true, true);
        // The whole text should come back unchanged, with the embedded newline kept and nothing
        // added at the end.
        assertEquals("first line,\nthen more", Utils.readFileAsText(file, null));
    }
}
