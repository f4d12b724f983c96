/*
 * Extends ResultDto with a hasNextPage flag read from the same JSON, telling paged callers whether
 * another page can be requested.
 */
package com.project.aimotech.basiclib.http.dto;

import com.google.gson.annotations.SerializedName;

public class ResultPagerDto<T> extends ResultDto<T> {

    @SerializedName("hasNextPage")
    private boolean hasNextPage; // 是否有下一页

    public ResultPagerDto(int status, String message, T data, boolean hasNextPage) {
        super(status, message, data);
        this.hasNextPage = hasNextPage;
    }

    public boolean hasNextPage() {
        return hasNextPage;
    }
}
