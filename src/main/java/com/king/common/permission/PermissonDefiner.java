package com.king.common.permission;

/**
 * One task and one hook for each Permission.Category. A task runs its hook when the group is
 * granted and requests the group otherwise; the hook holds the work that needs the group.
 */
public interface PermissonDefiner {

    void calendarPermissonTask();

    void doAfterRequestCalendarPerm();

    void cameraPermissonTask();

    void doAfterRequestCameraPerm();

    void contactsPermissonTask();

    void doAfterRequestContactsPerm();

    void locationPermissonTask();

    void doAfterRequestLocationPerm();

    void microphonePermissonTask();

    void doAfterRequestMicrophonePerm();

    void phonePermissonTask();

    void doAfterRequestPhonePerm();

    void sensorsPermissonTask();

    void doAfterRequestSensorsPerm();

    void smsPermissonTask();

    void doAfterRequestSMSPerm();

    void storagePermissonTask();

    void doAfterRequestStoragePerm();
}
