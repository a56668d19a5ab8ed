/*
 * Shared constants: an authority string, motion action codes, working folders on external storage,
 * permission request codes and a data length limit.
 */
package kr.co.welnonor.eform.information;

import android.os.Environment;

public class StaticVariables {
    public static final String AUTHORITY = "kr.co.welnonor.clipeform.data";
    /**
     * These match Android's MotionEvent.ACTION_DOWN, ACTION_UP and ACTION_MOVE values.
     */
    public static final int ANDROID_MOTION_EVENT_ACTION_DOWN = 0;
    public static final int ANDROID_MOTION_EVENT_ACTION_UP = 1;
    public static final int ANDROID_MOTION_EVENT_ACTION_MOVE = 2;
    /**
     * Resolved once when the class loads; every folder below is a subfolder of this one.
     */
    public static final String FORM_VIEW_WORK_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CLIPe-Form";
    public static final String FORM_VIEW_WORK_LOG_DIRECTORY = FORM_VIEW_WORK_DIRECTORY + "/Log";
    public static final String FORM_VIEW_WORK_EPP_DIRECTORY = FORM_VIEW_WORK_DIRECTORY + "/Epp";
    public static final String FORM_VIEW_WORK_CAMERA_IMAGE_DIRECTORY = FORM_VIEW_WORK_DIRECTORY + "/CameraImage";
    public static final String FORM_VIEW_WORK_AUDIO_DIRECTORY = FORM_VIEW_WORK_DIRECTORY + "/Audio";
    public static final String FORM_VIEW_WORK_TEMP_DIRECTORY = FORM_VIEW_WORK_DIRECTORY + "/Temp";
    public static final String FORM_VIEW_WORK_DATA_DIRECTORY = FORM_VIEW_WORK_DIRECTORY + "/Data";

    public static final int PERMISSIONS_REQUEST = 600;
    public static final int PERMISSIONS_SETTING_REQUEST = 601;
    public static final int PROVIDER_DATA_LENGTH_LIMIT = 400000;
}
