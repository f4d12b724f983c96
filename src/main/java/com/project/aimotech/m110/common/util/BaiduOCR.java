/*
 * Wraps the OCR SDK for text recognition. init asks for an access token in the background, and
 * only its success callback sets hasGotToken, which checkTokenStatus returns; recognize runs
 * high-accuracy recognition with orientation detection on one fixed image file and gives the
 * joined text to a listener.
 */
package com.project.aimotech.m110.common.util;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.Word;
import com.baidu.ocr.sdk.model.WordSimple;

import java.io.File;

public class BaiduOCR {
    /**
     * Stays false until the token callback succeeds and is never reset; a failed request only
     * prints its error.
     */
    private  static boolean hasGotToken =false;

    /**
     * 初始化
     * @param context
     */
    public static void init(Context context) {
        OCR.getInstance(context).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {

                // 调用成功，返回AccessToken对象

                BaiduOCR.hasGotToken = true;
            }

            @Override
            public void onError(OCRError error) {
                // 调用失败
                error.printStackTrace();
            }
        }, context);
    }

    /**
     * 检查token是否可用
     * @return
     */
    public static boolean checkTokenStatus() {
        return hasGotToken;
    }

    /**
     * 高精度文字识别
     * @param context
     */
    public static void recognize(Context context, RecognizeResultListener listener) {
        GeneralParams generalParams = new GeneralParams();
        // 设置参数，如探测图片朝向并自动旋转至正向
        generalParams.setDetectDirection(true);
        //图片文件存放路径
        File file = new File(context.getFilesDir(), "pic.jpg");
        generalParams.setImageFile(file);
        OCR.getInstance(context).recognizeAccurate(generalParams, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                StringBuilder sb = new StringBuilder();
                // Each word entry is cast to Word and followed by a newline, so lines "a" and "b"
                // give "a", newline, "b", newline.
                for(WordSimple simple : result.getWordList()) {
                    sb.append(((Word) simple).getWords());
                    sb.append("\n");
                }
                listener.onResult(sb.toString());
            }

            @Override
            public void onError(OCRError error) {
                // The OCRError is not passed on.
                listener.onError();
            }
        });
    }

    public interface RecognizeResultListener {
        void onResult(String result);
        void onError();
    }
}
