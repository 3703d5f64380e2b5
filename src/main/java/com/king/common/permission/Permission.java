/*
 * Maps nine permission groups to their manifest permission arrays, request codes and rationale
 * text, and wraps EasyPermissions to check and request them. hasPermission tests a whole group for
 * a Category. The Category-based requestPermisson overloads, for an Activity or a Fragment, build
 * a rationale from string resources and request the group with its own code. The varargs overloads
 * request any permissions under RC_INDIVIDUATION_PERM. getPermNames turns permissions into joined
 * group names for rationale and settings-dialog text.
 */
package com.king.common.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.king.common.R;

import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Holds only static members; it keeps no state of its own.
 */
public class Permission {

    //注意requestCode不要与任何已知请求代码冲突，例如Activity中的onActivityResult（）中的代码。
    // 请求码 自己定义，只要不写相同数字就行
    public static final int RC_CALENDAR_PERM = 1001;// 日历权限
    public static final int RC_CAMERA_PERM = 1002;// 相机权限
    public static final int RC_CONTACTS_PERM = 1003;// 通讯录权限
    public static final int RC_LOCATION_PERM = 1004;// 定位权限
    public static final int RC_MICROPHONE_PERM = 1005;// 麦克风权限
    public static final int RC_PHONE_PERM = 1006;// 电话权限
    public static final int RC_SENSORS_PERM = 1007;// 传感器权限
    public static final int RC_SMS_PERM = 1008;// 短信权限
    public static final int RC_STORAGE_PERM = 1009;// 存储权限
    public static final int RC_APPLY_INSTALL_PERM = 1010;// 安装APK权限
    /**
     * Used by both varargs requestPermisson overloads, whatever permissions they are given.
     */
    public static final int RC_INDIVIDUATION_PERM = 1011;// 表示个性化权限包

    /**
     * Each array lists every permission a group needs: hasPermission requires all of its entries
     * to be granted, and getPermNames uses membership in these arrays to pick a group name.
     */
    public static final String[] CALENDAR = {
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR,
    };
    public static final String[] CAMERA = {
            Manifest.permission.CAMERA,
    };
    public static final String[] CONTACTS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS,
    };
    public static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };
    public static final String[] MICROPHONE = {
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * All six entries count as the phone group, so the phone check fails unless every one of them
     * is granted.
     */
    public static final String[] PHONE = {
            Manifest.permission.READ_PHONE_STATE,//手机状态
            Manifest.permission.CALL_PHONE,//拨打电话
            Manifest.permission.READ_CALL_LOG,//读取通话记录
            Manifest.permission.WRITE_CALL_LOG,//写入通话记录
            Manifest.permission.USE_SIP,//Session Initiation Protocol
            Manifest.permission.PROCESS_OUTGOING_CALLS
    };
    public static final String[] SENSORS = {
            Manifest.permission.BODY_SENSORS
    };
    public static final String[] SMS = {
            Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_WAP_PUSH,// Enables an application to monitor incoming WAP push (wireless access protocal)
            Manifest.permission.RECEIVE_MMS // MMS："multimedia messaging service"
    };
    public static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * There is one constant per group array. A new group needs a case in hasPermission, in both
     * Category overloads of requestPermisson and in getPermNames; without one, hasPermission
     * returns false and requestPermisson sends nothing.
     */
    public enum Category {
        Calendar,
        Camera,
        Contacts,
        Location,
        Microphone,
        Phone,
        Sensors,
        SMS,
        Storage;
    }

    /**
     * Delegates to EasyPermissions.hasPermissions with the group's array, which is true only when
     * every entry is granted.
     */
    public static boolean hasPermission(Context context, Category category) {
        boolean ret = false;
        switch (category) {
            case Calendar:
                ret = EasyPermissions.hasPermissions(context, CALENDAR);
                break;
            case Camera:
                ret = EasyPermissions.hasPermissions(context, CAMERA);
                break;
            case Contacts:
                ret = EasyPermissions.hasPermissions(context, CONTACTS);
                break;
            case Location:
                ret = EasyPermissions.hasPermissions(context, LOCATION);
                break;
            case Microphone:
                ret = EasyPermissions.hasPermissions(context, MICROPHONE);
                break;
            case Phone:
                ret = EasyPermissions.hasPermissions(context, PHONE);
                break;
            case Sensors:
                ret = EasyPermissions.hasPermissions(context, SENSORS);
                break;
            case SMS:
                // In case SMS the name is the Category constant, because enum switch labels take
                // bare constant names; the argument SMS is this class's String[] field, since the
                // enum constant would need the Category qualifier.
                ret = EasyPermissions.hasPermissions(context, SMS);
                break;
            case Storage:
                ret = EasyPermissions.hasPermissions(context, STORAGE);
                break;
        }
        return ret;
    }

    public static void requestPermisson(Activity context, Category category) {
        // An empty rationale means no case matched; the check at the end then skips the request,
        // so the empty params array and code 0 are never sent.
        String rationale = "";
        String[] params = new String[]{};
        int requestCode = 0;

        switch (category) {
            case Calendar:
                // The rationale is three resources joined: a lead-in, the group's name, then a
                // suffix. getPermNames uses the same name resources, so request and settings texts
                // name groups alike.
                rationale = context.getString(R.string.core_permisson_rationale) +
                        context.getString(R.string.core_permisson_rationale_calendar) +
                        context.getString(R.string.core_permisson);
                requestCode = RC_CALENDAR_PERM;
                params = CALENDAR;
                break;
            case Camera:
                rationale = context.getString(R.string.core_permisson_rationale) +
                        context.getString(R.string.core_permisson_rationale_camera) +
                        context.getString(R.string.core_permisson);
                requestCode = RC_CAMERA_PERM;
                params = CAMERA;
                break;
            case Contacts:
                rationale = context.getString(R.string.core_permisson_rationale) +
                        context.getString(R.string.core_permisson_rationale_contacts) +
                        context.getString(R.string.core_permisson);
                requestCode = RC_CONTACTS_PERM;
                params = CONTACTS;
                break;
            case Location:
                rationale = context.getString(R.string.core_permisson_rationale) +
                        context.getString(R.string.core_permisson_rationale_location) +
                        context.getString(R.string.core_permisson);
                requestCode = RC_LOCATION_PERM;
                params = LOCATION;
                break;
            case Microphone:
                rationale = context.getString(R.string.core_permisson_rationale) +
                        context.getString(R.string.core_permisson_rationale_microphone) +
                        context.getString(R.string.core_permisson);
                requestCode = RC_MICROPHONE_PERM;
                params = MICROPHONE;
                break;
            case Phone:
                rationale = context.getString(R.string.core_permisson_rationale) +
                        context.getString(R.string.core_permisson_rationale_phone) +
                        context.getString(R.string.core_permisson);
                requestCode = RC_PHONE_PERM;
                params = PHONE;
                break;
            case Sensors:
                rationale = context.getString(R.string.core_permisson_rationale) +
                        context.getString(R.string.core_permisson_rationale_sensors) +
                        context.getString(R.string.core_permisson);
                requestCode = RC_SENSORS_PERM;
                params = SENSORS;
                break;
            case SMS:
                rationale = context.getString(R.string.core_permisson_rationale) +
                        context.getString(R.string.core_permisson_rationale_sms) +
                        context.getString(R.string.core_permisson);
                requestCode = RC_SMS_PERM;
                params = SMS;
                break;
            case Storage:
                rationale = context.getString(R.string.core_permisson_rationale) +
                        context.getString(R.string.core_permisson_rationale_storage) +
                        context.getString(R.string.core_permisson);
                requestCode = RC_STORAGE_PERM;
                params = STORAGE;
                break;
        }

        // EasyPermissions shows this rationale when the system indicates one is warranted before
        // asking; the result comes back through the activity's onRequestPermissionsResult with
        // requestCode.
        if (!TextUtils.isEmpty(rationale))
            EasyPermissions.requestPermissions(context, rationale, requestCode, params);
    }


    /**
     * Same mapping as the Activity overload, but the request is made from the Fragment, so results
     * reach the fragment's onRequestPermissionsResult; Fragment.getString needs the fragment
     * attached.
     */
    public static void requestPermisson(Fragment context, Category category) {
        String rationale = "";
        String[] params = new String[]{};
        int requestCode = 0;

        switch (category) {
            case Calendar:
                rationale = context.getString(R.string.core_permisson_rationale) +
                        context.getString(R.string.core_permisson_rationale_calendar) +
                        context.getString(R.string.core_permisson);
                requestCode = RC_CALENDAR_PERM;
                params = CALENDAR;
                break;
            case Camera:
                rationale = context.getString(R.string.core_permisson_rationale) +
                        context.getString(R.string.core_permisson_rationale_camera) +
                        context.getString(R.string.core_permisson);
                requestCode = RC_CAMERA_PERM;
                params = CAMERA;
                break;
            case Contacts:
                rationale = context.getString(R.string.core_permisson_rationale) +
                        context.getString(R.string.core_permisson_rationale_contacts) +
                        context.getString(R.string.core_permisson);
                requestCode = RC_CONTACTS_PERM;
                params = CONTACTS;
                break;
            case Location:
                rationale = context.getString(R.string.core_permisson_rationale) +
                        context.getString(R.string.core_permisson_rationale_location) +
                        context.getString(R.string.core_permisson);
                requestCode = RC_LOCATION_PERM;
                params = LOCATION;
                break;
            case Microphone:
                rationale = context.getString(R.string.core_permisson_rationale) +
                        context.getString(R.string.core_permisson_rationale_microphone) +
                        context.getString(R.string.core_permisson);
                requestCode = RC_MICROPHONE_PERM;
                params = MICROPHONE;
                break;
            case Phone:
                rationale = context.getString(R.string.core_permisson_rationale) +
                        context.getString(R.string.core_permisson_rationale_phone) +
                        context.getString(R.string.core_permisson);
                requestCode = RC_PHONE_PERM;
                params = PHONE;
                break;
            case Sensors:
                rationale = context.getString(R.string.core_permisson_rationale) +
                        context.getString(R.string.core_permisson_rationale_sensors) +
                        context.getString(R.string.core_permisson);
                requestCode = RC_SENSORS_PERM;
                params = SENSORS;
                break;
            case SMS:
                rationale = context.getString(R.string.core_permisson_rationale) +
                        context.getString(R.string.core_permisson_rationale_sms) +
                        context.getString(R.string.core_permisson);
                requestCode = RC_SMS_PERM;
                params = SMS;
                break;
            case Storage:
                rationale = context.getString(R.string.core_permisson_rationale) +
                        context.getString(R.string.core_permisson_rationale_storage) +
                        context.getString(R.string.core_permisson);
                requestCode = RC_STORAGE_PERM;
                params = STORAGE;
                break;
        }

        if (!TextUtils.isEmpty(rationale))
            EasyPermissions.requestPermissions(context, rationale, requestCode, params);
    }

    /**
     * Requests arbitrary permissions in one prompt. The rationale names only groups that
     * getPermNames recognizes, so unknown permissions are requested without being named; for
     * example, CAMERA and READ_SMS give the camera and SMS names joined by '、'.
     */
    public static void requestPermisson(Activity context, String... perms) {
        EasyPermissions.requestPermissions(context, context.getString(R.string.core_permisson_rationale)
                + getPermNames(context, perms) + context.getString(R.string.core_permisson), RC_INDIVIDUATION_PERM, perms);
    }

    public static void requestPermisson(Fragment context, String... perms) {
        // getContext() supplies the Context for the name lookup, so the fragment must be attached
        // when this runs.
        EasyPermissions.requestPermissions(context, context.getString(R.string.core_permisson_rationale)
                + getPermNames(context.getContext(), perms) + context.getString(R.string.core_permisson), RC_INDIVIDUATION_PERM, perms);
    }

    /**
     * Walks perms in order and maps each one to its group's display name through the first array
     * that contains it. Distinct names are joined with '、' in first-seen order.
     */
    public static String getPermNames(Context context, String... perms) {
        String text = "";
        String permName = "";
        for (String perm : perms) {
            // Each test is a linear scan of a small array. Since no permission appears in two
            // arrays, the order of the tests never changes the name picked.
            if (Arrays.asList(CALENDAR).contains(perm))
                permName = context.getString(R.string.core_permisson_rationale_calendar);
            else if (Arrays.asList(CAMERA).contains(perm))
                permName = context.getString(R.string.core_permisson_rationale_camera);
            else if (Arrays.asList(CONTACTS).contains(perm))
                permName = context.getString(R.string.core_permisson_rationale_contacts);
            else if (Arrays.asList(LOCATION).contains(perm))
                permName = context.getString(R.string.core_permisson_rationale_location);
            else if (Arrays.asList(MICROPHONE).contains(perm))
                permName = context.getString(R.string.core_permisson_rationale_microphone);
            else if (Arrays.asList(PHONE).contains(perm))
                permName = context.getString(R.string.core_permisson_rationale_phone);
            else if (Arrays.asList(SENSORS).contains(perm))
                permName = context.getString(R.string.core_permisson_rationale_sensors);
            else if (Arrays.asList(SMS).contains(perm))
                permName = context.getString(R.string.core_permisson_rationale_sms);
            else if (Arrays.asList(STORAGE).contains(perm))
                permName = context.getString(R.string.core_permisson_rationale_storage);
            else
                permName = "";

            // The first name is appended without a separator and later ones get '、' first. Both
            // branches skip empty names and names already in text, so READ_CONTACTS then
            // WRITE_CONTACTS yields the contacts name once; empty input, or only unknown
            // permissions, returns an empty string.
            if (!TextUtils.isEmpty(text)) {
                if (!TextUtils.isEmpty(permName) && !text.contains(permName))
                    text = text + "、" + permName;
            } else {
                if (!TextUtils.isEmpty(permName) && !text.contains(permName))
                    text = text + permName;
            }
        }
        return text;
    }

    /**
     * Same logic as the varargs version, taking the List that EasyPermissions hands to
     * onPermissionsDenied.
     */
    public static String getPermNames(Context context, List<String> perms) {
        String text = "";
        String permName = "";
        for (String perm : perms) {
            if (Arrays.asList(CALENDAR).contains(perm))
                permName = context.getString(R.string.core_permisson_rationale_calendar);
            else if (Arrays.asList(CAMERA).contains(perm))
                permName = context.getString(R.string.core_permisson_rationale_camera);
            else if (Arrays.asList(CONTACTS).contains(perm))
                permName = context.getString(R.string.core_permisson_rationale_contacts);
            else if (Arrays.asList(LOCATION).contains(perm))
                permName = context.getString(R.string.core_permisson_rationale_location);
            else if (Arrays.asList(MICROPHONE).contains(perm))
                permName = context.getString(R.string.core_permisson_rationale_microphone);
            else if (Arrays.asList(PHONE).contains(perm))
                permName = context.getString(R.string.core_permisson_rationale_phone);
            else if (Arrays.asList(SENSORS).contains(perm))
                permName = context.getString(R.string.core_permisson_rationale_sensors);
            else if (Arrays.asList(SMS).contains(perm))
                permName = context.getString(R.string.core_permisson_rationale_sms);
            else if (Arrays.asList(STORAGE).contains(perm))
                permName = context.getString(R.string.core_permisson_rationale_storage);
            else
                permName = "";

            if (!TextUtils.isEmpty(text)) {
                if (!TextUtils.isEmpty(permName) && !text.contains(permName))
                    text = text + "、" + permName;
            } else {
                if (!TextUtils.isEmpty(permName) && !text.contains(permName))
                    text = text + permName;
            }
        }
        return text;
    }


}
