/* Stand-in for the Baidu OCR SDK: its camera screen. */
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.os.Bundle;

/**
 * The OCR camera, which would write a photo to the "outputFilePath" extra for the recognition.
 * The recognition needs the cloud service's access token, which is never granted here, so the
 * stand-in takes no photo: it closes at once with RESULT_CANCELED.
 */
public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
