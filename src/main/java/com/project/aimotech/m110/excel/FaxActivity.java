/*
 * Imports a file handed to this screen as the intent's data Uri into the app's Excel storage. It
 * first asks for storage read and write permission. Once that is granted, it opens the Uri, works
 * out a file name and copies the content to the Excel file of that name, retrying with a fresh
 * stream. A successful copy shows a toast and closes the screen, a failed one shows a failure
 * toast and leaves it open, and a refused permission shows the failure toast and closes it. With
 * no data Uri, nothing happens after permission is granted.
 */
package com.project.aimotech.m110.excel;

import android.Manifest;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.project.aimotech.basiclib.constant.RequestCode;
import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basiclib.util.FileUtil;
import com.project.aimotech.basicres.activity.BaseActivity;
import com.project.aimotech.m110.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

public class FaxActivity extends BaseActivity {
    private Uri mUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUri = getIntent().getData();
        requestPermissions(RequestCode.REQUEST_CODE_PERMISSION_WRITE,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE}, R.string.permission_write);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (mUri != null) {
            InputStream inputStream = null;
            try {
                // If opening fails, the stream stays null, which skips the copy and ends in the
                // failure toast.
                inputStream = getContentResolver().openInputStream(mUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            String fileName;
            // A file Uri carries the name in its path; other Uris, such as content Uris, need a
            // query for the provider's display name.
            if ("file".equals(mUri.getScheme())) {
                fileName = FileUtil.getFileName(mUri.getPath());
            } else {
                fileName = getFileNameFromURI(mUri);
            }
            File file = FileManager.getExcelFile(fileName);
            boolean sucessfulCopy = false;
            if (inputStream != null) {
                int count = 0;
                // At most three attempts (count 0, 1, 2), stopping at the first success; each retry
                // reads the file from its start again.
                while (!sucessfulCopy) { // 最多尝试复制3次
                    if (count > 2) {
                        break;
                    }
                    try {
                        // The first attempt uses the stream opened above; if reopening fails, the
                        // retries stop at once and the failure toast follows.
                        if (count > 0) inputStream = getContentResolver().openInputStream(mUri);
                    } catch (FileNotFoundException e) {
                        break;
                    }
                    sucessfulCopy = FileUtil.copyFileByStream(inputStream, file);
                    count++;
                }
            }
            if (!sucessfulCopy) {
                Toast.makeText(this, R.string.tip_excel_import_fail, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.tip_excel_import_success, Toast.LENGTH_SHORT).show();
                finish();
            }
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        Toast.makeText(this, R.string.tip_excel_import_fail, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Takes the first row of the provider's display-name column. File.getName keeps only the part
     * after the last separator, so a name like a/b.xls becomes b.xls, and a null name gives null.
     */
    private String getFileNameFromURI(Uri uri) {
        String[] projection = { OpenableColumns.DISPLAY_NAME };
        Cursor returnCursor = getContentResolver().query(uri, projection, null, null, null);
        returnCursor.moveToFirst();
        int colIndex = returnCursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
        String displayName = returnCursor.getString(colIndex);
        if (displayName == null) {
            return null;
        }
        return new File(displayName).getName();
    }

}
