/*
 * Builds the text commands sent to an alarm host by SMS. Each command is the password followed by
 * a one-character code, and validateBasic screens a message before it is sent.
 */
package com.dratavo.alarmc21;

import android.text.TextUtils;

public class ContentValidate {
    public static final String CMD_DISARM = "0";
    public static final String CMD_REMOTE_ARM = "1";
    public static final String CMD_STAY_ARM = "2";
    public static final String CMD_RELAY = "8";
    public static final String CMD_INQUIRY_STATUS = "C";

    public static final int SMS_MAX_LENGTH = 70;

    /**
     * 简单的判断是否可以发
     */
    public static boolean validateBasic(String sContent) {
        boolean bRet = true;
        // Rejects null, empty and any text of 70 characters or more, so the longest accepted
        // message is 69 characters.
        if (TextUtils.isEmpty(sContent)) {
            bRet = false;
        } else if (sContent.length() >= SMS_MAX_LENGTH) {
            bRet = false;
        } else {
            bRet = true;
        }
        return bRet;
    }

    public static String getRemoteArmCmd(String password) {
        return password + CMD_REMOTE_ARM;
    }

    public static String getStayArmCmd(String password) {
        return password + CMD_STAY_ARM;
    }

    public static String getRelay(String password) {
        return password + CMD_RELAY;
    }

    public static String getDisarmCmd(String password) {
        return password + CMD_DISARM;
    }

    public static String getInquiryStatusCmd(String password) {
        return password + CMD_INQUIRY_STATUS;
    }

    public static String getEditZoneNameCmd(String password, int zone, String sName, int uploadCode) {
        // Zone is zero-padded to two digits and the upload code to three; for password 1234, zone
        // 3, name Door and code 5 the result is 1234#03Door*005#.
        String sZone = String.format("%02d", zone);
        String sUploadCode = String.format("%03d", uploadCode);
        return password + "#" + sZone + sName + "*" + sUploadCode + "#";
    }
}
