/*
 * Integer request codes, each distinct, so a returned result can be matched to the request that
 * produced it. The small codes 1 to 9, 16 and 17 are declared out of numeric order; OCR_EDITOR
 * comes before BLUETOOTH.
 */
package com.project.aimotech.basiclib.constant;

public class RequestCode {

    public static final int REQUEST_CODE_IMAGE_PICKER = 1;
    public static final int REQUEST_CODE_ICON_PICKER = 2;
    public static final int REQUEST_CODE_TYPEFACE_PICKER = 3;
    public static final int REQUEST_CODE_SCANNER = 4;
    public static final int REQUEST_CODE_LABEL_PROPERTY = 5;
    public static final int REQUEST_CODE_LABEL_PRINT = 6;
    public static final int REQUEST_CODE_EXCEL = 7;
    public static final int REQUEST_CODE_OCR = 8;
    public static final int REQUEST_CODE_AUTO_POWER = 9;
    public static final int REQUEST_CODE_OCR_EDITOR = 17;
    public static final int REQUEST_CODE_BLUETOOTH = 16;

    /**
     * The permission codes sit in a separate high range, far above the small codes, so the two
     * groups cannot collide.
     */
    public static final int REQUEST_CODE_PERMISSION_CAMERA = 25602;
    public static final int REQUEST_CODE_PERMISSION_CAMERA_OCR = 25603;
    public static final int REQUEST_CODE_PERMISSION_LOCAL = 25604;
    public static final int REQUEST_CODE_PERMISSION_WRITE = 27137;
}
