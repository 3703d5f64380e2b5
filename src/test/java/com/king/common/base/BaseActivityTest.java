/*
 * Checks BaseActivity through AppActivity under Robolectric. Four areas are covered: each
 * permission task's request and hook, the settings dialog after a permanent denial, the loading
 * dialog's resistance to cancelling, and the analytics log written on resume and pause. JUnit
 * builds a new instance per test, so each test starts from a freshly created and resumed activity.
 */
package com.king.common.base;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.king.common.AppActivity;
import com.king.common.R;
import com.king.common.permission.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * setup() runs create, start and resume, so the resume log line already exists when a test
     * begins.
     */
    private final ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
    private final AppActivity activity = controller.get();

    @Test
    public void eachTaskRequestsItsGroupAndRunsItsHookOnceGranted() {
        final AppActivity a = activity;
        Runnable[] tasks = {a::calendarPermissonTask, a::cameraPermissonTask, a::contactsPermissonTask,
                a::locationPermissonTask, a::microphonePermissonTask, a::phonePermissonTask,
                a::sensorsPermissonTask, a::smsPermissonTask, a::storagePermissonTask};
        String[][] groups = {Permission.CALENDAR, Permission.CAMERA, Permission.CONTACTS, Permission.LOCATION,
                Permission.MICROPHONE, Permission.PHONE, Permission.SENSORS, Permission.SMS, Permission.STORAGE};
        List<String> expected = new ArrayList<String>();
        // Both arrays follow Category order, and the request code RC_CALENDAR_PERM + i asserts
        // that the nine request codes are consecutive in that order.
        for (int i = 0; i < tasks.length; i++) {
            tasks[i].run();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(Permission.RC_CALENDAR_PERM + i, request.requestCode);
            assertArrayEquals(groups[i], request.requestedPermissions);
            // No hook has run yet: with the group not granted, the task only sends a request.
            assertEquals(expected, activity.hooks);

            // An int array starts as zeros, which equals PERMISSION_GRANTED, so the whole group is
            // granted.
            activity.answerPermissionRequest(new int[groups[i].length]);
            // The hook strings in AppActivity equal the Category constant names, for example
            // "Camera" for the second task.
            expected.add(Permission.Category.values()[i].name());
            assertEquals(expected, activity.hooks);
        }
    }

    @Test
    public void onlyPermanentDenialOpensSettingsDialogNamingTheGroup() {
        activity.cameraPermissonTask();
        // A denial while the system would still show a rationale is not permanent, so no settings
        // dialog may start.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        activity.answerPermissionRequest(PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With no rationale expected, the same denial counts as permanent and the activity starts
        // the settings dialog's holder activity.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        activity.cameraPermissonTask();
        activity.answerPermissionRequest(PackageManager.PERMISSION_DENIED);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The dialog only appears once the holder activity is built from the started intent.
        Robolectric.buildActivity(AppSettingsDialogHolderActivity.class, intent).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message text is the one built for the Camera category.
        assertEquals("需要权限", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("您已拒绝相机权限，相关功能将无法使用。请在设置中开启。",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void loadingDialogIgnoresBackAndTouchOutsideUntilDismissed() {
        // Two overlapping loads: the dismiss below must close both.
        activity.showLoadingDialog();
        // Two shows without a dismiss between them leave two dialogs showing.
        Dialog first = ShadowDialog.getLatestDialog();
        activity.showLoadingDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);

        // A back press ends in a tracked key-up, which closes a cancelable dialog.
        dialog.dispatchKeyEvent(KeyEvent.changeFlags(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK), KeyEvent.FLAG_TRACKING));
        // A touch outside the window at (-10, -10) must not close the dialog either.
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -10, -10, 0));
        assertTrue(dialog.isShowing());

        activity.dismissLoadingDialog();
        // One dismiss closes both dialogs, the earlier one included.
        assertFalse(dialog.isShowing());
        assertFalse(first.isShowing());
        // A dismiss with no dialog showing must not throw.
        activity.dismissLoadingDialog();
    }

    @Test
    public void resumeAndPauseOpenAndCloseTheAnalyticsSession() {
        // Pausing the resumed activity gives exactly two log lines under the analytics tag: the
        // start from resume, then the end, each with the activity's class name.
        controller.pause();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MobclickAgent");
        assertEquals(2, logs.size());
        assertEquals("session start: " + AppActivity.class.getName(), logs.get(0).msg);
        assertEquals("session end: " + AppActivity.class.getName(), logs.get(1).msg);
    }
}
