/*
 * Loads a stored template into the editor. It looks up the database row on the io scheduler, finds
 * the JSON file, and picks an interpreter from the row's tag and path. It then reports the parsed
 * Templet, links any Excel sheet, and adds one view per element state. On the success paths,
 * onLoadPageComplete comes first, followed by onLoadComplete or onLoadPageError. Listener calls
 * arrive on the io thread, except in the Excel branch, where setting the sheet, building views and
 * reporting completion are posted to the editor.
 */
package com.project.aimotech.m110.editor.loader;

import android.util.Log;

import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.excel.ExcelParser;
import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.editor.dragview.DragBarcode;
import com.project.aimotech.editor.dragview.DragFigure;
import com.project.aimotech.editor.dragview.DragGridLayout;
import com.project.aimotech.editor.dragview.DragIcon;
import com.project.aimotech.editor.dragview.DragImageView;
import com.project.aimotech.editor.dragview.DragLine;
import com.project.aimotech.editor.dragview.DragQrcode;
import com.project.aimotech.editor.dragview.DragTextView;
import com.project.aimotech.editor.dragview.DragTime;
import com.project.aimotech.editor.layout.EditorLayout;
import com.project.aimotech.editor.state.BarcodeState;
import com.project.aimotech.editor.state.FigureState;
import com.project.aimotech.editor.state.GridState;
import com.project.aimotech.editor.state.IconState;
import com.project.aimotech.editor.state.ImageState;
import com.project.aimotech.editor.state.LineState;
import com.project.aimotech.editor.state.MultTextState;
import com.project.aimotech.editor.state.QrcodeState;
import com.project.aimotech.editor.state.State;
import com.project.aimotech.editor.state.TimeState;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.m110.editor.loader.interpreter.InternetInterpreter;
import com.project.aimotech.m110.editor.loader.interpreter.LocalInterpreterV1;
import com.project.aimotech.m110.editor.loader.interpreter.LocalInterpreterV2;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 *
 * Note：用于加载模板内容
 */
public class TempletLoader {
    /**
     * Target for the built views, and also the source of the Context and of post for main-thread
     * work.
     */
    private EditorLayout mEditor;

    public TempletLoader(EditorLayout editor) {
        mEditor = editor;
    }

    /**
     * The listener is called without a null check, so it must not be null.
     */
    public void loader(long id, final LoadCompleteListener listener) {
        final AppDatabase db = AppDatabase.getInstance(LibraryKit.getContext());
        db.templetDao().getTemplet(id).subscribeOn(Schedulers.io())
                .subscribe(templetDo -> {
                    File templetFile = null;
                    String path = templetDo.templatePath;
                    // With no stored path, the file is looked up in the current template location
                    // first, then in the old location.
                    if (StringUtil.isEmpty(path)) {
                        templetFile = FileManager.getTemplateFile(templetDo.id);
                        if (!templetFile.exists()) {
                            templetFile = FileManager.getOldTemplateFile(templetDo.id);
                        }
                    } else {
                        templetFile = new File(path);
                    }

                    if (templetFile.exists()) {
                        String content = readToString(templetFile);

                        Templet templet;
                        // 标记为0或3的是本地模板，其余按网络模板解析
                        if (templetDo.tag == 0 || templetDo.tag == 3) {
                            // A non-null templatePath selects V1 and a null one selects V2, so an
                            // empty but non-null path picks V1 even though the file came from the
                            // default location.
                            if (templetDo.templatePath != null) {
                                templet = new LocalInterpreterV1().parse(id, content);
                            } else {
                                templet = new LocalInterpreterV2().parse(id, content);
                            }
                            // Local templates keep the requested id, so a later save overwrites
                            // the same template.
                            templet.id = id;
                        } else {
                            InternetInterpreter interpreter = new InternetInterpreter();
                            templet = interpreter.parse(id, content);
                            // Downloaded templates get a fresh id from the current time, so a
                            // later save stores them under that new id and not the downloaded
                            // row's id.
                            templet.id = System.currentTimeMillis();
                        }
                        // The row's name replaces whatever name the interpreter produced.
                        templet.name = templetDo.name;

                        listener.onLoadPageComplete(templet);
                        // A linked Excel file must be read before views are built. If it is missing
                        // or unreadable, onLoadPageError follows onLoadPageComplete and no views are loaded.
                        if (!StringUtil.isEmpty(templet.excelName)) {
                            File excelFile = FileManager.getExcelFile(templet.excelName);
                            // A missing file and a null result from ExcelParser both lead to the
                            // error branch below.
                            List<List<String>> excelList = excelFile.exists() ? ExcelParser.readExcel(excelFile.getAbsolutePath()) : null;
                            if (excelList != null) {
                                // The sheet reaches the page bar's views, so it is set on the main thread.
                                // A failure there is reported as a page error, as on the io thread.
                                mEditor.post(() -> {
                                    try {
                                        mEditor.setExcel(templet.excelName, excelList);
                                        load(templet.states);
                                        listener.onLoadComplete(templet.isDownload);
                                    } catch (RuntimeException e) {
                                        listener.onLoadPageError();
                                    }
                                });
                            } else {
                                listener.onLoadPageError();
                            }
                        } else {
                            load(templet.states);
                            listener.onLoadComplete(templet.isDownload);
                        }
                    } else {
                        listener.onLoadPageError();
                        Log.i("Templet", "找不到JSON文件");
                    }
                }, throwable -> {
                    listener.onLoadPageError();
                    Log.i("Templet", "数据库中找不到模板");
                });
    }

    /**
     * Builds one view per state, matching on state.type; the cast assumes the type constant
     * matches the state's class, and unknown types are skipped silently.
     */
    private void load(List<State> states) {
        for (State state : states) {
            switch (state.type) {
                case DragTextView.TYPE:
                    mEditor.addTempletView(DragTextView.getViewByState(mEditor.getContext(), (MultTextState) state));
                    break;

                case DragTime.TYPE:
                    mEditor.addTempletView(DragTime.getViewByState(mEditor.getContext(), (TimeState) state));
                    break;

                case DragBarcode.TYPE:
                    mEditor.addTempletView(DragBarcode.getViewByState(mEditor.getContext(), (BarcodeState) state));
                    break;

                case DragQrcode.TYPE:
                    mEditor.addTempletView(DragQrcode.getViewByState(mEditor.getContext(), (QrcodeState) state));
                    break;

                case DragIcon.TYPE:
                    mEditor.addTempletView(DragIcon.getViewByState(mEditor.getContext(), (IconState) state));
                    break;

                case DragGridLayout.TYPE:
                    mEditor.addTempletView(DragGridLayout.getViewByState(mEditor.getContext(), (GridState) state));
                    break;

                case DragImageView.TYPE:
                    mEditor.addTempletView(DragImageView.getViewByState(mEditor.getContext(), (ImageState) state));
                    break;

                case DragLine.TYPE:
                    mEditor.addTempletView(DragLine.getViewByState(mEditor.getContext(), (LineState) state));
                    break;

                case DragFigure.TYPE:
                    mEditor.addTempletView(DragFigure.getViewByState(mEditor.getContext(), (FigureState) state));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Reads the whole file into an array sized to its length and decodes it as UTF-8. Open or read
     * errors are only printed, so the content is then whatever the array holds; null is returned
     * only if UTF-8 is unsupported.
     */
    private String readToString(File file) {
        String encoding = "UTF-8";
        long filelength = file.length();
        byte[] filecontent = new byte[(int) filelength];
        try {
            FileInputStream in = new FileInputStream(file);
            in.read(filecontent);
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            return new String(filecontent, encoding);
        } catch (UnsupportedEncodingException e) {
            System.err.println("The OS does not support " + encoding);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Callbacks for the three load outcomes, in the order described on loader.
     */
    public interface LoadCompleteListener {
        void onLoadComplete(boolean isDownload);

        void onLoadPageComplete(Templet model);

        void onLoadPageError();
    }
}
