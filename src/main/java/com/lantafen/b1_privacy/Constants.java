/*
 * Names the SharedPreferences file and key that record privacy consent, and the request and result
 * codes passed between the splash screen and the consent dialog.
 */
package com.lantafen.b1_privacy;

/**
 * @Description: Constants, 隐私保护pop SP常量
 */

public class Constants {
    // dialog sp name
    public static final String DIALOG_SP_NAME = "dialog_privacy";
    public static final String DIALOG_SP_CONFIRM_KEY = "confirm";

    public static final int DIALOG_REQUEST_CODE = 10077;
    public static final int DIALOG_CANCEL_CODE = 10;
    public static final int DIALOG_OK_CODE = 11;
}
