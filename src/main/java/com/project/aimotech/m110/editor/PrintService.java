/*
 * Drives a multi-page print of the editor, sending one page bitmap at a time and moving the
 * editor's page forward on each completion callback. Set page, count and auto page before print().
 * print() registers the result listener, sets the shared PrinterInfo.isPrinting flag and sends
 * page 1. onComplete then steps the editor and sends the next bitmap until the job ends, when the
 * flag is cleared and the state listener is told. finish() unregisters the result listener and
 * drops the state listener.
 */
package com.project.aimotech.m110.editor;

import android.graphics.Bitmap;

import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.basiclib.util.BitmapUtil;
import com.project.aimotech.editor.layout.EditorLayout;
import com.project.aimotech.printer.Printer;
import com.project.aimotech.printer.PrinterKit;

public class PrintService {
    /**
     * currentPage runs from 1 up to page, the number of pages to print. count is the number of
     * copies, and in auto page mode it is also decremented as each full pass ends.
     */
    private int currentPage;
    private int count;
    private int page;
    private boolean autoPage;

    private EditorLayout editor;
    private PrintStateListener printStateListener;

    public PrintService(EditorLayout editor) {
        this.editor = editor;
    }

    public void setPrintPage(int page) {
        this.page = page;
    }

    public void setPrintCount(int count) {
        this.count = count;
    }

    public void setAutoPage(boolean isApply){
        this.autoPage=isApply;
    }

    public void print() {
        PrinterInfo.isPrinting = true;
        PrinterKit.setPrintResultListener(printResultListener);
        currentPage = 1;
        // In auto page mode each send prints one copy and the whole set is repeated count times.
        // Otherwise each page is sent once with count copies.
        if(autoPage){
            PrinterKit.printBitmap(BitmapUtil.getBitmap(editor), 1);
        }else{
            PrinterKit.printBitmap(BitmapUtil.getBitmap(editor), count);
        }
    }

    public void setPrintStateListener(PrintStateListener printStateListener) {
        this.printStateListener = printStateListener;
    }

    private Printer.PrintResultListener printResultListener = new Printer.PrintResultListener() {
        @Override
        public void onComplete() {
            // A completion that arrives after isPrinting was cleared is ignored.
            if (PrinterInfo.isPrinting) {
                if(autoPage){
                    currentPage++;
                    // Example with page 3 and count 2: pages 1, 2 and 3 print and count drops to
                    // 1. The editor steps back 2 pages to page 1 and prints 1, 2, 3 again. Count
                    // then reaches 0 and the job completes.
                    if(currentPage>page){
                        count--;
                        if(count>0){
                            currentPage=1;
                            // Posted so that the page change and the capture run in that order on
                            // the editor view's thread before the next send.
                            editor.post(() -> {
                                //重置页为第一页
                                editor.prevPage(page-1);
                                PrinterKit.printBitmap(getImage(), 1);
                            });
                        }else{
                            PrinterInfo.isPrinting = false;
                            if (printStateListener != null) {
                                printStateListener.onComplete();
                            }
                        }
                    }else{
                        editor.post(() -> {
                            editor.nextPage(1);
                            PrinterKit.printBitmap(getImage(), 1);
                        });
                    }
                }else{
                    currentPage++;
                    // Example with page 3 and count 2: page 1 goes out as 2 copies, then pages 2
                    // and 3 as 2 copies each, and the third completion ends the job.
                    if (currentPage > page) {
                        PrinterInfo.isPrinting = false;
                        if (printStateListener != null) {
                            printStateListener.onComplete();
                            finish();
                        }
                    } else {
                        editor.post(() -> {
                            editor.nextPage(1);
                            PrinterKit.printBitmap(getImage(), count);
                        });
                    }
                }

            }
        }

        @Override
        public void onCancel() {
            if (printStateListener != null) {
                printStateListener.onCancel();
            }
            finish();
        }

        @Override
        public void onOverHeat() {
            PrinterInfo.isPrinting = false;
            if (printStateListener != null) {
                printStateListener.onError();
            }
            finish();
        }

        @Override
        public void onError() {
            PrinterInfo.isPrinting = false;
            if (printStateListener != null) {
                printStateListener.onError();
            }
            finish();
        }
    };

    /**
     * Captures the editor's current page and saves it to print history, keyed by the current time.
     * Only pages after the first pass through here, because print() captures page 1 directly.
     */
    private Bitmap getImage(){
        Bitmap image = BitmapUtil.getBitmap(editor);
        //保存打印历史图片
        FileManager.savePriHisFile(System.currentTimeMillis(), image);
        return image;
    }

    private void finish() {
        PrinterKit.setPrintResultListener(null);
        printStateListener = null;
    }

    public interface PrintStateListener {
        void onCancel();

        void onComplete();

        void onError();
    }
}
