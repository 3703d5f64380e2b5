/*
 * Exercises Permission's static helpers on a Robolectric AppActivity and a fragment it hosts.
 * Permissions that need a rationale make EasyPermissions show a dialog first. acceptRationale
 * reads the dialog's text and confirms it, and only then is the request made, with a category's
 * own request code or RC_INDIVIDUATION_PERM for a plain list. The last test checks how permission
 * names become group names.
 */
package com.king.common.permission;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.king.common.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    /**
     * Each test gets a newly set-up activity, so granted permissions and rationale flags don't
     * carry over.
     */
    private final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

    /**
     * Public and static so the fragment manager can create it; it keeps only the last result
     * delivered to it.
     */
    public static class AppFragment extends Fragment {
        int requestCode;
        String[] permissions;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            this.requestCode = requestCode;
            this.permissions = permissions;
        }
    }

    /**
     * Makes the system ask for a rationale, so EasyPermissions shows it before requesting.
     */
    private void rationaleNeededFor(String... perms) {
        for (String perm : perms) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(perm, true);
        }
    }

    /**
     * Returns the rationale that EasyPermissions shows and accepts it, which sends the request.
     */
    private String acceptRationale() {
        // Lets the posted rationale dialog show before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click posts the request, so the looper runs again before the caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    @Test
    public void hasPermissionNeedsTheWholeGroup() {
        // A group counts as granted only when all its permissions are: with READ_CALENDAR alone
        // the check is still false, and adding WRITE_CALENDAR makes it true.
        assertFalse(Permission.hasPermission(activity, Permission.Category.Calendar));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        assertFalse(Permission.hasPermission(activity, Permission.Category.Calendar));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        assertTrue(Permission.hasPermission(activity, Permission.Category.Calendar));
    }

    @Test
    public void activityRequestsAGroupOrAListWithItsRationale() {
        rationaleNeededFor(Manifest.permission.CAMERA, Manifest.permission.READ_SMS);
        Permission.requestPermisson(activity, Permission.Category.Camera);
        // A Category request uses that category's request code and its full permission array.
        assertEquals("为了正常使用，需要您授予相机权限", acceptRationale());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Permission.RC_CAMERA_PERM, request.requestCode);
        assertArrayEquals(Permission.CAMERA, request.requestedPermissions);

        // A plain list uses RC_INDIVIDUATION_PERM, keeps the order given, and its rationale names
        // the groups of both permissions.
        Permission.requestPermisson(activity, Manifest.permission.READ_SMS, Manifest.permission.CAMERA);
        assertEquals("为了正常使用，需要您授予短信、相机权限", acceptRationale());
        request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Permission.RC_INDIVIDUATION_PERM, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_SMS, Manifest.permission.CAMERA}, request.requestedPermissions);
    }

    @Test
    public void fragmentRequestsAGroupOrAListAndGetsTheResults() {
        AppFragment fragment = new AppFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "app").commitNow();
        rationaleNeededFor(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);

        Permission.requestPermisson(fragment, Permission.Category.Location);
        assertEquals("为了正常使用，需要您授予定位权限", acceptRationale());
        // Answering through the activity is enough: the result reaches the fragment under the code
        // it was requested with.
        activity.answerPermissionRequest(new int[2]);
        assertEquals(Permission.RC_LOCATION_PERM, fragment.requestCode);
        assertArrayEquals(Permission.LOCATION, fragment.permissions);

        Permission.requestPermisson(fragment, Manifest.permission.RECORD_AUDIO);
        assertEquals("为了正常使用，需要您授予麦克风权限", acceptRationale());
        activity.answerPermissionRequest(new int[1]);
        assertEquals(Permission.RC_INDIVIDUATION_PERM, fragment.requestCode);
        // A single RECORD_AUDIO equals the MICROPHONE array, so that group holds just this one
        // permission.
        assertArrayEquals(Permission.MICROPHONE, fragment.permissions);
    }

    @Test
    public void permNamesNameEachKnownGroupOnce() {
        // The unknown name is skipped, and both calendar permissions, one repeated, give one
        // calendar name, placed before camera as they first appear.
        assertEquals("日历、相机", Permission.getPermNames(activity, "x.UNKNOWN", Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.CAMERA, Manifest.permission.READ_CALENDAR));
        // The List overload maps WRITE_EXTERNAL_STORAGE to the storage group and skips the unknown
        // entry.
        assertEquals("存储", Permission.getPermNames(activity,
                Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, "x.UNKNOWN")));
        // With no known permission, the result is an empty string rather than null.
        assertEquals("", Permission.getPermNames(activity, "x.UNKNOWN"));
    }
}
