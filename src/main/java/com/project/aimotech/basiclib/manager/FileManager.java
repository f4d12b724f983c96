/*
 * Maps each kind of stored resource to a fixed path of the form ROOT/res/<category>/<name> under
 * the app's external files directory, and saves template and print-history images there. Every
 * File getter builds its path with FileUtil.pathCombin, wraps it in a File and passes that to
 * FileUtil.mkDirsIfNotExist before returning; the String path getters skip that call. getTypeface
 * reads fonts from the Typeface folder or falls back to bundled assets.
 */
package com.project.aimotech.basiclib.manager;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileManager {
    public static final String FIRMWARE = "Firmware";
    public static final String BACKGROUND = "Background";
    public static final String TYPEFACE = "Typeface";
    public static final String APK = "Apk";
    public static final String HISTORY = "History";
    public static final String TEST = "Test";
    public static final String ICON = "Icon";

    private static final String RESOURCE = "res";
    private static final String TEMPLATE = "Template";
    private static final String TEMP = "Temp";
    private static final String EXCEL = "Excel";

    private static final String SUFFIX_BITMAP = ".png";

    /**
     * Evaluated once when the class is first loaded, so LibraryKit must already hold a context by
     * then; every path below starts here.
     */
    private static final String ROOT = LibraryKit.getContext()
            .getExternalFilesDir(null).getAbsolutePath();

    public static Typeface getTypeface(long typefaceId) {
        // Ids 0 and 1 select bundled asset fonts; any other id loads ROOT/res/Typeface/<id>.TTF,
        // e.g. id 42 reads 42.TTF, and falls back to the id 0 font when that file is missing.
        if (typefaceId == 0) {
            return Typeface.createFromAsset(LibraryKit.getContext().getAssets(), "font/SIMHEI.ttf");
        } else if (typefaceId == 1) {
            return Typeface.createFromAsset(LibraryKit.getContext().getAssets(), "font/SYHT.otf");
        } else if (getTypefaceFile(typefaceId).exists()) {
            return Typeface.createFromFile(getTypefaceFile(typefaceId));
        } else {
            return Typeface.createFromAsset(LibraryKit.getContext().getAssets(), "font/SIMHEI.ttf");
        }
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 into the History file for this id, replacing any
     * earlier content; returns false when opening or writing the stream throws.
     */
    public static boolean savePriHisFile(long id, Bitmap bitmap) {
        File thumbFile = getPriHisFile(id);
        try {
            FileOutputStream outputStream = new FileOutputStream(thumbFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes the thumbnail first and the JSON only if that succeeded; true means both files were
     * written, and a failed JSON write leaves the new thumbnail in place.
     */
    public static boolean saveTempletFile(long tempId, String json, Bitmap bitmap) {
        File thumbFile = getTempletThumbFile(tempId);
        boolean flag = true;
        try {
            FileOutputStream outputStream = new FileOutputStream(thumbFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
        } catch (Exception e) {
            flag = false;
        }

        if (flag) {
            File target = FileManager.getTemplateFile(tempId);
            // try-with-resources closes the writer even when write throws.
            try (FileWriter writer = new FileWriter(target)) {
                writer.write(json);
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
                flag = false;
            }
        }
        return flag;
    }

    public static File getPriHisFile(long id) {
        String target = FileUtil.pathCombin(ROOT, RESOURCE, HISTORY,
                id + SUFFIX_BITMAP);
        File file = new File(target);
        FileUtil.mkDirsIfNotExist(file);
        return file;
    }

    /**
     * Returns only the path string; unlike the File getters it does not call mkDirsIfNotExist.
     */
    public static String getTempPath() {
        return FileUtil.pathCombin(ROOT, RESOURCE, TEMP);
    }

    /**
     * Keyed by the icon id, e.g. "2203" gives res/Icon/2203.png.
     */
    public static File getIconFile(String iconId) {
        String target = FileUtil.pathCombin(ROOT, RESOURCE, ICON,
                iconId + SUFFIX_BITMAP);
        File file = new File(target);
        FileUtil.mkDirsIfNotExist(file);
        return file;
    }


    /**
     * Example: id 7 gives ROOT/res/Template/7/thumb.png; each template owns a folder holding
     * thumb.png, bg.png and templet.json.
     */
    public static File getTempletThumbFile(long id) {
        String target = getTempletThumbPath(id);
        File template = new File(target);
        FileUtil.mkDirsIfNotExist(template);
        return template;
    }

    /**
     * Path-only form of the thumbnail location, without the directory call.
     */
    public static String getTempletThumbPath(long id) {
        return FileUtil.pathCombin(ROOT, RESOURCE, TEMPLATE,
                String.valueOf(id), "thumb.png");
    }

    public static File getTempletBgFile(long id) {
        String target = getTemplateBgPath(id);
        File template = new File(target);
        FileUtil.mkDirsIfNotExist(template);
        return template;
    }

    public static String getTemplateBgPath(long id) {
        return FileUtil.pathCombin(ROOT, RESOURCE, TEMPLATE,
                String.valueOf(id), "bg.png");
    }

    /**
     * Flat layout: the background sits at res/Background/<id>.png rather than in the template's
     * own folder.
     */
    public static File getOldTemplateBgFile(long tempId) {
        String temp = FileUtil.pathCombin(ROOT, RESOURCE, BACKGROUND,
                tempId + SUFFIX_BITMAP);
        File template = new File(temp);
        FileUtil.mkDirsIfNotExist(template);
        return template;
    }

    public static File getTemplateFile(long tempId) {
        String target = FileUtil.pathCombin(ROOT, RESOURCE, TEMPLATE,
                String.valueOf(tempId), "templet.json");
        File template = new File(target);
        FileUtil.mkDirsIfNotExist(template);
        return template;
    }

    /**
     * Places <id>.json directly in the Template folder, beside the per-id subfolders used by
     * getTemplateFile.
     */
    public static File getOldTemplateFile(long tempId) {
        String target = FileUtil.pathCombin(ROOT, RESOURCE, TEMPLATE,
                tempId + ".json");
        File template = new File(target);
        FileUtil.mkDirsIfNotExist(template);
        return template;
    }

    public static File getTypefaceFile(long typefaceId) {
        String target = FileUtil.pathCombin(ROOT, RESOURCE, TYPEFACE,
                typefaceId + ".TTF");
        File file = new File(target);
        FileUtil.mkDirsIfNotExist(file);
        return file;
    }

    /**
     * fileName is used verbatim, so it must include its extension.
     */
    public static File getExcelFile(String fileName) {
        String target = FileUtil.pathCombin(ROOT, RESOURCE, EXCEL,
                fileName);
        File file = new File(target);
        FileUtil.mkDirsIfNotExist(file);
        return file;
    }

    // 获取所有Excel文件
    public static List<String> getExcelFiles() {
        String target = FileUtil.pathCombin(ROOT, RESOURCE, EXCEL);
        File dir = new File(target);
        FileUtil.mkDirsIfNotExist(dir);
        // listFiles returns every entry, subfolders included, and null if the folder cannot be
        // listed; that null is passed on, while an empty folder gives an empty list.
        File[] files = dir.listFiles();
        if (files != null) {
            List<String> list = new ArrayList<>();
            for (File file : files) {
                list.add(FileUtil.getFileName(file.getPath()));
            }
            return list;
        } else {
            return null;
        }
    }

    /**
     * Example: version 2.1.0 gives ROOT/res/Apk/2.1.0.apk, so each version keeps its own file.
     */
    public static File getApkFile(String version) {
        String target = FileUtil.pathCombin(ROOT, RESOURCE, APK,
                version + ".apk");
        File file = new File(target);
        FileUtil.mkDirsIfNotExist(file);
        return file;
    }

    /**
     * The name is fixed, so every caller gets the same firmware.zip path.
     */
    public static File getFirmwareFile() {
        String target = FileUtil.pathCombin(ROOT, RESOURCE, FIRMWARE,
                "firmware.zip");
        File file = new File(target);
        FileUtil.mkDirsIfNotExist(file);
        return file;
    }
}
