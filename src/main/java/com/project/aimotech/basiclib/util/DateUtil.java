package com.project.aimotech.basiclib.util;

import java.util.Calendar;

public class DateUtil {

    /**
     * Today as a new {year, month (0-based), day} array.
     */
    public static int[] getDateArray() {
        Calendar calendar = Calendar.getInstance();
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)};
    }
}
