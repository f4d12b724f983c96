/* Stand-in for the Baidu OCR SDK: the access token of the cloud service. */
package com.baidu.ocr.sdk.model;

/**
 * The token the cloud service hands out; the stand-in never gets one.
 */
public class AccessToken {
}
