/*
 * Gives activities a shared base: pause and resume are reported to an analytics agent, a
 * non-cancelable loading dialog is shown and hidden through one field, and permission flows run
 * through EasyPermissions. Each xxxPermissonTask method checks a permission group with
 * Permission.hasPermission. If the group is held, it calls the matching doAfterRequest hook, which
 * is empty here so subclasses can override it. Otherwise it asks through
 * Permission.requestPermisson with that group's request code. The system result arrives in
 * onRequestPermissionsResult and is handed to EasyPermissions, which either re-invokes the
 * annotated task on a full grant or calls onPermissionsDenied.
 */
package com.king.common.base;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.king.common.R;
import com.king.common.permission.Permission;
import com.king.common.permission.PermissonDefiner;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks, PermissonDefiner {

    /**
     * Holds the most recent loading dialog. It is null until showLoadingDialog first runs and is
     * never reset afterward, so dismissLoadingDialog checks isShowing rather than relying on null
     * alone.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onPause() {
        super.onPause();
        // Reported after super.onPause and paired with the resume report below, so each visible
        // span of the activity is bracketed by one resume and one pause report.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 展示Loading框
     */
    public void showLoadingDialog() {
        // Each call builds a new dialog and overwrites the field, so a dialog still showing is
        // closed first; otherwise dismissLoadingDialog could never reach it.
        dismissLoadingDialog();
        alertDialog = new AlertDialog.Builder(this).create();//创建实例
        // A ColorDrawable built with no color is transparent, so the default dialog frame
        // disappears and only the loading layout is visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        alertDialog.setCancelable(false);
        // setCancelable(false) already blocks cancel by back key, and this listener also consumes
        // search and back by returning true so the dialog never acts on them; every other key
        // returns false and is handled normally.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 屏蔽搜索键和返回键
                switch (keyCode) {
                    case KeyEvent.KEYCODE_SEARCH:
                        return true;
                    case KeyEvent.KEYCODE_BACK:
                        return true;
                    default:
                        return false;
                }
            }
        });
        alertDialog.show();
        // The layout is set after show because an AlertDialog installs its own content while it is
        // being shown; a layout set before show would be replaced by the default alert layout.
        alertDialog.setContentView(R.layout.dialog_common_loading);
        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 删除显示的Loading框
     */
    public void dismissLoadingDialog() {
        // Skips when no dialog was ever created or it is already hidden, so repeated calls, or a
        // call before any show, do nothing.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * The annotation names the code that the calendar request is sent with. EasyPermissions
     * re-invokes this method after a grant only when the request code matches.
     */
    @Override
    @AfterPermissionGranted(Permission.RC_CALENDAR_PERM)
    public void calendarPermissonTask() {
        // The check runs on every call, including the re-invocation after a grant, so the hook is
        // reached only when every permission in the group is held; a call while any is missing
        // sends a new request instead.
        if (Permission.hasPermission(this, Permission.Category.Calendar)) {
            doAfterRequestCalendarPerm();
        } else {
            Permission.requestPermisson(this, Permission.Category.Calendar);
        }
    }

    /**
     * Empty hook reached from calendarPermissonTask once the whole calendar group is held;
     * subclasses override it to do the real work.
     */
    @Override
    public void doAfterRequestCalendarPerm() {
    }

    /**
     * Same pattern as the calendar task, using the camera group and RC_CAMERA_PERM; each task
     * below repeats it with its own group, code and hook.
     */
    @Override
    @AfterPermissionGranted(Permission.RC_CAMERA_PERM)
    public void cameraPermissonTask() {
        if (Permission.hasPermission(this, Permission.Category.Camera)) {
            doAfterRequestCameraPerm();
        } else {
            Permission.requestPermisson(this, Permission.Category.Camera);
        }
    }

    @Override
    public void doAfterRequestCameraPerm() {
    }

    @Override
    @AfterPermissionGranted(Permission.RC_CONTACTS_PERM)
    public void contactsPermissonTask() {
        if (Permission.hasPermission(this, Permission.Category.Contacts)) {
            doAfterRequestContactsPerm();
        } else {
            Permission.requestPermisson(this, Permission.Category.Contacts);
        }
    }

    @Override
    public void doAfterRequestContactsPerm() {
    }

    @Override
    @AfterPermissionGranted(Permission.RC_LOCATION_PERM)
    public void locationPermissonTask() {
        if (Permission.hasPermission(this, Permission.Category.Location)) {
            doAfterRequestLocationPerm();
        } else {
            Permission.requestPermisson(this, Permission.Category.Location);
        }
    }

    @Override
    public void doAfterRequestLocationPerm() {
    }

    @Override
    @AfterPermissionGranted(Permission.RC_MICROPHONE_PERM)
    public void microphonePermissonTask() {
        if (Permission.hasPermission(this, Permission.Category.Microphone)) {
            doAfterRequestMicrophonePerm();
        } else {
            Permission.requestPermisson(this, Permission.Category.Microphone);
        }
    }

    @Override
    public void doAfterRequestMicrophonePerm() {
    }

    @Override
    @AfterPermissionGranted(Permission.RC_PHONE_PERM)
    public void phonePermissonTask() {
        if (Permission.hasPermission(this, Permission.Category.Phone)) {
            doAfterRequestPhonePerm();
        } else {
            Permission.requestPermisson(this, Permission.Category.Phone);
        }
    }

    @Override
    public void doAfterRequestPhonePerm() {
    }

    @Override
    @AfterPermissionGranted(Permission.RC_SENSORS_PERM)
    public void sensorsPermissonTask() {
        if (Permission.hasPermission(this, Permission.Category.Sensors)) {
            doAfterRequestSensorsPerm();
        } else {
            Permission.requestPermisson(this, Permission.Category.Sensors);
        }
    }

    @Override
    public void doAfterRequestSensorsPerm() {
    }

    @Override
    @AfterPermissionGranted(Permission.RC_SMS_PERM)
    public void smsPermissonTask() {
        if (Permission.hasPermission(this, Permission.Category.SMS)) {
            doAfterRequestSMSPerm();
        } else {
            Permission.requestPermisson(this, Permission.Category.SMS);
        }
    }

    @Override
    public void doAfterRequestSMSPerm() {
    }

    @Override
    @AfterPermissionGranted(Permission.RC_STORAGE_PERM)
    public void storagePermissonTask() {
        if (Permission.hasPermission(this, Permission.Category.Storage)) {
            doAfterRequestStoragePerm();
        } else {
            Permission.requestPermisson(this, Permission.Category.Storage);
        }
    }

    @Override
    public void doAfterRequestStoragePerm() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // After the default handling, EasyPermissions splits the results into granted and denied
        // lists, then calls onPermissionsGranted or onPermissionsDenied and any
        // @AfterPermissionGranted method on this object whose code matches.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Left empty: work after a full grant happens in the annotated task methods, which
     * EasyPermissions re-runs for the matching request code.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Acts only when at least one denied permission can no longer be asked for; after a plain
        // denial nothing is shown, and the next task call simply requests again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // The message is resource text around the readable group names; for example, denied
            // CAMERA and RECORD_AUDIO put the camera and microphone names in the middle, joined by
            // '、'.
            String rationale = getString(R.string.core_permisson_tips_no_perm) + Permission.getPermNames(this, perms) + getString(R.string.core_permisson) + getString(R.string.core_permisson_tips_no_perm_not_work) + getString(R.string.core_permisson_tips_no_perm_to_set);
            // The settings dialog leads the user to the app's system settings page, the only place
            // a permanently denied permission can be turned back on.
            new AppSettingsDialog.Builder(this).setTitle(getString(R.string.core_permisson_title_settings_dialog)).setRationale(rationale).build().show();
        }
    }

    /**
     * Both rationale callbacks are no-ops; EasyPermissions decides on its own whether the request
     * goes ahead.
     */
    @Override
    public void onRationaleAccepted(int requestCode) {
    }

    @Override
    public void onRationaleDenied(int requestCode) {
    }
}
