/*
 * Gives BaseActivity a concrete activity for Robolectric tests. Every permission hook appends its
 * group's name to a shared list. answerPermissionRequest replays the system's reply to the last
 * permission request, so BaseActivity's result handling runs and can call a hook.
 */
package com.king.common;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.king.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's part: a BaseActivity with an AppCompat theme whose hooks record the group they ran for.
 */
public class AppActivity extends BaseActivity {

    /**
     * Filled by the hooks in call order; tests compare it with the Category names of the groups
     * granted so far.
     */
    public final List<String> hooks = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the theme is in force for whatever BaseActivity's onCreate
        // sets up.
        setTheme(R.style.Theme_AppCompat_Light);
        super.onCreate(savedInstanceState);
    }

    /**
     * Answers the last permission request as the system does: takes the request, grants what the
     * user granted, then hands the results back through dispatchActivityResult.
     */
    public void answerPermissionRequest(int... grantResults) {
        ShadowActivity.PermissionsRequest request = shadowOf(this).getLastRequestedPermission();
        // Drops the request's own started intent, so a later getNextStartedActivity sees only what
        // the answer starts, such as a settings dialog.
        shadowOf(this).getNextStartedActivity();
        for (int i = 0; i < grantResults.length; i++) {
            // Results match the requested permissions by index, and only granted ones change the
            // application's permission state.
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                shadowOf(getApplication()).grantPermissions(request.requestedPermissions[i]);
        }
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, grantResults);
        // Sent under the request's own code so the activity routes it to its permission-result
        // handling.
        shadowOf(this).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, RESULT_OK, data);
    }

    @Override
    public void doAfterRequestCalendarPerm() {
        hooks.add("Calendar");
    }

    @Override
    public void doAfterRequestCameraPerm() {
        hooks.add("Camera");
    }

    @Override
    public void doAfterRequestContactsPerm() {
        hooks.add("Contacts");
    }

    @Override
    public void doAfterRequestLocationPerm() {
        hooks.add("Location");
    }

    @Override
    public void doAfterRequestMicrophonePerm() {
        hooks.add("Microphone");
    }

    @Override
    public void doAfterRequestPhonePerm() {
        hooks.add("Phone");
    }

    @Override
    public void doAfterRequestSensorsPerm() {
        hooks.add("Sensors");
    }

    @Override
    public void doAfterRequestSMSPerm() {
        hooks.add("SMS");
    }

    @Override
    public void doAfterRequestStoragePerm() {
        hooks.add("Storage");
    }
}
