package com.welletix.jkysim;

import android.content.Context;

import java.util.Calendar;

/**
 * Settings of the IM module, filled by the host app when it starts the module (see
 * IIMService.initIm): which kind of app it runs in, where the IM and file servers are, and the
 * do-not-disturb choice. Nothing here holds a server address of its own.
 */
public class IMGlobal {
    public static final int PATIENT = 1;
    public static final int DOCTOR = 2;
    /** patientRole of the pharmacy app, whose user is the shop assistant talking to doctors. */
    public static final int SHOP_ASSISTANT = 1;

    public static int TYPE = PATIENT;
    public static int patientRole;
    public static Context context;

    public static String appName;
    /** Prefix of the server's relative file urls (avatars, images, audio). */
    public static String fileServerPath = "";
    public static String imHttpPath;
    /** The IM WebSocket address; empty means no IM server is configured and nothing connects. */
    public static String imWsPath;
    public static String h5Path = "";
    public static String headerAppInfo;
    /** 1 when the logged-in doctor may prescribe. */
    public static Integer canPrescribe;

    public static Boolean donotDisturbOpen;
    /** Quiet range in minutes of the day, start inclusive, end exclusive; it may wrap midnight. */
    public static int donotDisturbStart = 22 * 60;
    public static int donotDisturbEnd = 8 * 60;

    public static Boolean getDonotDisturbOpen() {
        return donotDisturbOpen;
    }

    public static boolean isDonotDisturbRange() {
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        if (donotDisturbStart <= donotDisturbEnd) {
            return minute >= donotDisturbStart && minute < donotDisturbEnd;
        }
        return minute >= donotDisturbStart || minute < donotDisturbEnd;
    }
}
