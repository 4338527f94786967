/*
 * Checks and requests the camera and fine location permissions. The request codes here are what an
 * activity's onRequestPermissionsResult receives, and requestedPermissionGranted reads the first
 * grant result of that answer. After a refusal, displayPermissionScreen leads to the app's system
 * settings instead.
 */
package com.sydato.android.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

/**
 * Runtime permissions: the camera (request code 10) and the location (request code 20).
 */
public class PermissionsUtil {
    public static final int CAMERA_REQUEST_CODE = 10;
    public static final int LOCATION_REQUEST_CODE = 20;

    public static boolean requestedPermissionGranted(int[] grantResults) {
        // Only the first result counts; a null or empty array, as after a cancelled request, means
        // not granted.
        return grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static void showCameraRequest(Activity activity) {
        // The answer comes back to the activity with CAMERA_REQUEST_CODE.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
    }

    public static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the system screen of this app's settings, where the user can grant a permission.
     */
    public static void displayPermissionScreen(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets a Context that is not an activity start the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Asks for the location; when explain is set and the user declined before, the message says
     * why first.
     */
    public static void showLocationRequest(final Activity activity, int messageResId, boolean explain) {
        final String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        // The rationale dialog shows only when explain is set and the system says one is due, as
        // after an earlier refusal; its message takes the app name as the format argument.
        if (explain && ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
            new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(messageResId, activity.getString(com.sydato.android.R.string.app_name)))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The request is sent only from the OK button, the dialog's one
                            // button.
                            ActivityCompat.requestPermissions(activity, permissions, LOCATION_REQUEST_CODE);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, LOCATION_REQUEST_CODE);
        }
    }
}
