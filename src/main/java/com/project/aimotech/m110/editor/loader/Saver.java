/*
 * Saves the editor's current label as a template. It reads every child view's state into a
 * Templet, then draws a thumbnail of the layout over its background. The Templet is then turned
 * into JSON and written with the thumbnail through FileManager, and a database row is inserted for
 * it. save does the capture and drawing inside an Observable, and the private saveTemplet does the
 * file and database work. The row's tag records whether the caller passed a listener.
 */
package com.project.aimotech.m110.editor.loader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.gson.Gson;
import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.entity.LabelProperty;
import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basiclib.util.BitmapUtil;
import com.project.aimotech.basiclib.util.FileUtil;
import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.editor.custom.QiScrollView;
import com.project.aimotech.editor.dragview.DragView;
import com.project.aimotech.editor.layout.EditorLayout;
import com.project.aimotech.editor.state.State;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.m110.db.table.TempletDo;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Saver {
    public void save(final long id, final LabelProperty property, final EditorLayout layout, final SaveListener listener) {
        // The views are read, cleared and drawn on the main thread; the thumbnail is handed on to
        // the io scheduler, which writes the files and the row. Outcomes reach the caller only
        // through the listener.
        Templet templet = new Templet();
        // Tag 3 when no listener is given, 0 otherwise; TempletLoader treats both 0 and 3 as local
        // templates, so either value is reloaded by a local interpreter.
        int tag = listener == null ? 3 : 0;
        Observable.create((ObservableOnSubscribe<Bitmap>) emitter -> {
            templet.id = id;
            templet.name = property.name;
            templet.width = property.width;
            templet.height = property.height;
            templet.paperType = property.paperType;
            templet.degree = property.direction;

            templet.excelName = layout.getExcelName();

            List<State> states = new ArrayList<>();
            for (int i = 0; i < layout.getChildCount(); i++) {
                // Every child must be a DragView; a ClassCastException here ends the stream in the
                // error consumer, which reports saveError.
                DragView dragView = ((DragView) layout.getChildAt(i));
                states.add(dragView.getState());
            }
            templet.states = states;

            // Runs only after every child's state has been collected and before the layout is
            // captured as a bitmap.
            layout.clear();

            Bitmap bg, thumbNail;
            // The layout's parent must be a QiScrollView; it holds the background path used below.
            QiScrollView scrollView = (QiScrollView) layout.getParent();
            Bitmap bitmap = BitmapUtil.getBitmapP(layout);
            if (!StringUtil.isEmpty(scrollView.getBackgroundPath())) {
                // The background is loaded with the layout bitmap's width passed in, so it matches
                // the snapshot it will sit under.
                bg = BitmapUtil.loadBitmap(scrollView.getBackgroundPath(), bitmap.getWidth());

                File destFile = FileManager.getTempletBgFile(templet.id);
                // The copy is skipped when the background already is this template's own
                // background file, so the file is never copied onto itself.
                if (!destFile.getAbsolutePath().equals(scrollView.getBackgroundPath())) {
                    FileUtil.copyFile(new File(scrollView.getBackgroundPath()), destFile);
                }
            } else {
                // With no background, a blank bitmap of the same size lets the drawing steps below
                // run the same way in both cases.
                bg = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }

            // The thumbnail is layered as white fill, then background, then layout snapshot; both
            // bitmaps are stretched into a rectangle the size of the snapshot.
            thumbNail = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            thumbNail.eraseColor(Color.WHITE);
            Canvas canvas = new Canvas(thumbNail);
            Rect dest = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Paint p = new Paint();
            canvas.drawBitmap(bg, null, dest, p);
            canvas.drawBitmap(bitmap, null, dest, p);
            emitter.onNext(thumbNail);
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io()).subscribe(thumbNail -> {
            if (saveTemplet(templet, thumbNail, tag)) {
                if (listener != null) {
                    listener.saveComplete();
                }
            } else {
                if (listener != null) {
                    listener.saveError();
                }
            }
        }, throwable -> {
            if (listener != null) {
                listener.saveError();
            }
        });
    }

    /**
     * Returns false, and inserts no row, when FileManager fails to write the JSON and thumbnail;
     * the row is written only after the file succeeds.
     */
    private boolean saveTemplet(Templet templet, Bitmap thumbNail, int tag) {
        Gson gson = new Gson();
        String content = gson.toJson(templet);

        boolean result = FileManager.saveTempletFile(templet.id, content, thumbNail);
        if (result) {
            AppDatabase db = AppDatabase.getInstance(LibraryKit.getContext());
            // Width, height and rotation go into the row as strings, and the columns this saver
            // does not fill are passed as null.
            db.templetDao().insert(new TempletDo(
                    templet.id,
                    templet.name,
                    null,
                    null,
                    String.valueOf(templet.width),
                    String.valueOf(templet.height),
                    String.valueOf(templet.degree),
                    tag,
                    null,
                    null
            ));

            return true;
        }

        return false;
    }

    public interface SaveListener {
        void saveComplete();

        void saveError();
    }
}
