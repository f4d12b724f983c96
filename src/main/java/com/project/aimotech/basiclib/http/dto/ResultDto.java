package com.project.aimotech.basiclib.http.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every server answer. Status 2000 means success; data then holds the result.
 */
public class ResultDto<T> {

    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private T data;

    public ResultDto(int status, String message, T data) {
        this.status = status;
        this.message = message;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
