/*
 * Holds the parameter names the service interfaces and ResourceApi use as query keys or form-body
 * keys; the server sees the string values, not the constant names.
 */
package com.project.aimotech.basiclib.http;

public class Field {
    public static final String LOG_ID = "logId";

    public static final String MATERIAL_ID = "materialId";

    public static final String MATERIAL_GROUPID_LISTSTR = "materialGroupIdListStr";

    /**
     * Has the same value as MATERIAL_GROUPID, so both constants produce the key materialGroupId.
     */
    public static final String SORT_ID = "materialGroupId";

    public static final String MATERIAL_GROUPID = "materialGroupId";

    public static final String OS = "device";

    public static final String UA = "ua";

    public static final String SN = "sn";

    public static final String VERSION_CODE = "versionCode";

    public static final String VERSION_NAME = "versionName";

    /**
     * matchSearchKeyWord sends KEYWORD as a query key, while search uses KEYWORD_LOWER, which
     * differs only in case, as a form-body key.
     */
    public static final String KEYWORD = "keyWord";

    public static final String KEYWORD_LOWER = "keyword";

    public static final String PAGE_SIZE = "pageSize";

    public static final String PAGE_NUM = "pageNum";

    public static final String VALUE_IDS_STR = "valueIdsStr";

    public static final String FIRMWARE_VERSION = "firmwareVersion";

    public static final String MAC = "mac";

    public static final String ISCONNECT = "isConnect";

    public static final String SUGGESTION = "suggestion";

    public static final String EMAIL = "email";

    public static final String WHICH_INDUSTRY = "which_Industry";

    public static final String URL_LIST_JSON = "url_List_Json";

    public static final String ID = "id";
}
