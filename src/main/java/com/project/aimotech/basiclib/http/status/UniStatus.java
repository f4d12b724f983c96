/*
 * Shared int status-code constants; SUCCESS is 2000, not the HTTP 200.
 */
package com.project.aimotech.basiclib.http.status;

/**
 * http状态码
 */

public class UniStatus {
    public static final int SUCCESS = 2000; // 响应成功
    public static final int FROZEN = 5019;
}
