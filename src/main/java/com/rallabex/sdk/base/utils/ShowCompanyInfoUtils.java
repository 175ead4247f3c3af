package com.rallabex.sdk.base.utils;

/**
 * The company's mark on the SDK's screens: the logo drawable "wan_logo".
 */
public class ShowCompanyInfoUtils {
    /**
     * Looked up in the host app, so a host app without this drawable gets no logo.
     */
    private static final String LOGO_NAME = "wan_logo";

    private ShowCompanyInfoUtils() {
    }

    /**
     * The logo's drawable id, 0 when the app has no such drawable.
     */
    public static int getSdkLogoId() {
        return ResourceUtil.getResDraw(LOGO_NAME);
    }

    /**
     * True when the logo exists, so screens show it in place of their text title.
     */
    public static boolean isShowCompanyMsg() {
        // Decided only by whether the drawable exists, looked up again on each call.
        return getSdkLogoId() != 0;
    }
}
