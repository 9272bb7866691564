/*
 * Requests one runtime permission through the current Unity activity. Depending on the current
 * state, it does nothing, shows an explanation dialog before asking, or asks directly. The
 * explanation goes through a RationaleProvider whose showRationale receives a confirm action and a
 * cancel action; confirm makes the system request and cancel only logs. Providers that only supply
 * texts are wrapped in a RevisionableRationaleProvider, which builds one AlertDialog and reuses it
 * for the same activity. The grant result goes to the activity's own permission callback, not back
 * to this class.
 */
package com.t4f.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.t4f.android.R;
import com.t4f.unity.UnityPlayer;

public class PermissionUtil {

    private static final String TAG = "Unity->PermissionUtil";

    /**
     * Shared fallback provider, created on first use and kept for later calls.
     */
    private static DefaultRationaleProvider defaultRationaleProvider;

    /**
     * Returns without effect below API 23, when no activity is available, or when the permission
     * is already granted; the caller is not told which case occurred.
     */
    public static void requestPermission(String permission, RationaleProvider rationaleProvider) {
        Log.d(TAG, "android requestPermission permissions start:" + permission);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.w(TAG, "sdk version < 23");
            return;
        }

        Activity activity = UnityPlayer.getCurrentActivity();
        if (activity == null) {
            Log.d(TAG, "Fail request permission while activity is invalid.");
            return;
        }

        boolean isGranted = ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;

        if (isGranted) {
            Log.d(TAG, "Not need request permission while permission granted.");
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) { // User denied before, show custom ui before requesting again.
            Log.d(TAG, "Show custom request permission ui.");

            RationaleProvider customProvider = rationaleProvider;
            // A null provider falls back to the shared default instance.
            if (customProvider == null) {
                if (defaultRationaleProvider == null) {
                    defaultRationaleProvider = new DefaultRationaleProvider();
                }
                customProvider = defaultRationaleProvider;
            } else if (customProvider instanceof RevisionableProvider) {
                final RevisionableProvider revisionableProvider = (RevisionableProvider) customProvider;
                customProvider = new RevisionableRationaleProvider() {
                    @Override
                    public String getTitle() {
                        return revisionableProvider.getTitle();
                    }

                    @Override
                    public String getMessage() {
                        return revisionableProvider.getMessage();
                    }

                    @Override
                    public String getConfirmText() {
                        return revisionableProvider.getConfirmText();
                    }
                };
            }

            // The confirm lambda captures this activity, so the later request targets the activity
            // that was current when this method ran.
            customProvider.showRationale(() -> {

                Log.d(TAG, "Request permission after confirm.");

                activity.requestPermissions(new String[]{permission}, REQUEST_CODE_REQUEST_PERMISSION);
            }, () -> {
                Log.d(TAG, "Cancel request permission.");
            });
        } else { // Request permission directly.
            Log.d(TAG, "Directly request permission.");

            // Both paths pass the same request code, so the activity's result callback sees no
            // difference between them.
            activity.requestPermissions(new String[]{permission}, REQUEST_CODE_REQUEST_PERMISSION);
        }

        Log.d(TAG, "android requestPermission permissions end.");
    }

    /**
     * Each text comes from the resources of whatever activity is current at call time; with none,
     * an empty string is used.
     */
    public static class DefaultRationaleProvider extends RevisionableRationaleProvider {

        @Override
        public String getTitle() {
            final Activity activity = UnityPlayer.getCurrentActivity();
            if (activity == null) {
                Log.w(TAG, "showRationale activity is null.");
                return "";
            }
            return activity.getString(R.string.t4f_str_request_permission);
        }

        @Override
        public String getMessage() {
            final Activity activity = UnityPlayer.getCurrentActivity();
            if (activity == null) {
                Log.w(TAG, "showRationale activity is null.");
                return "";
            }
            // The message resource is formatted with the activity's title.
            return activity.getString(R.string.t4f_str_push_permission_request_msg, activity.getTitle());
        }

        @Override
        public String getConfirmText() {
            final Activity activity = UnityPlayer.getCurrentActivity();
            if (activity == null) {
                Log.w(TAG, "showRationale activity is null.");
                return "";
            }
            return activity.getString(R.string.t4f_str_sure);
        }
    }

    /**
     * An implementation has to run confirmAction for the permission to be requested at all.
     */
    public interface RationaleProvider {
        void showRationale(Runnable confirmAction, Runnable cancelAction);
    }

    /**
     * Lets a caller supply only the three texts. The default showRationale does nothing, which is
     * why requestPermission wraps these providers.
     */
    public interface RevisionableProvider extends RationaleProvider {
        @Override
        default void showRationale(Runnable confirmAction, Runnable cancelAction) {
        }

        String getTitle();

        String getMessage();

        String getConfirmText();
    }

    public static abstract class RevisionableRationaleProvider implements RationaleProvider, RevisionableProvider {
        /**
         * Cached dialog, reused while its owner is still the current activity and cleared when it
         * is confirmed or cancelled.
         */
        private AlertDialog mPermissionAlertDialog;

        @Override
        public void showRationale(Runnable confirmAction, Runnable cancelAction) {

            Activity activity = UnityPlayer.getCurrentActivity();
            if (activity == null) {
                Log.w(TAG, "showRationale activity is null.");
                return;
            }

            AlertDialog alertDialog = mPermissionAlertDialog;
            // A new dialog is built when none is cached or the current activity has changed,
            // because a dialog is tied to the activity it was created with.
            if (alertDialog == null || alertDialog.getOwnerActivity() != activity) {
                alertDialog = new AlertDialog.Builder(activity)
                        .setCancelable(true)
                        .create();
                alertDialog.setOwnerActivity(activity);
                mPermissionAlertDialog = alertDialog;
            }
            // Texts and listeners are set again on every call, so a reused dialog runs the latest
            // confirm and cancel actions.
            alertDialog.setTitle(getTitle());
            alertDialog.setMessage(getMessage());
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getConfirmText(), (dialog, which) -> {
                // The cache is cleared only if it still holds this dialog, so a replaced dialog
                // does not clear the newer one.
                boolean isCurrentDialog = dialog != null && dialog == mPermissionAlertDialog;
                if (isCurrentDialog) {
                    mPermissionAlertDialog = null;
                }
                Log.d(TAG, "Confirm allow permission dialog");
                confirmAction.run();
            });
            alertDialog.setOnCancelListener(dialog -> {
                boolean isCurrentDialog = dialog != null && dialog == mPermissionAlertDialog;
                if (isCurrentDialog) {
                    mPermissionAlertDialog = null;
                }
                Log.d(TAG, "Cancel allow permission dialog.isCurrent=" + isCurrentDialog);
                cancelAction.run();
            });
            // A reused dialog that is already on screen is not shown again, but its contents were
            // still updated above.
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }
        }
    }

    private static final int REQUEST_CODE_REQUEST_PERMISSION = 2330;
}
