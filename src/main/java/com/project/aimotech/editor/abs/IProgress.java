/*
 * Declares a content source whose value comes from manual entry, a stepping progress number or an
 * Excel column, matching the three DATA_TYPE constants. Unlike the other two mode setters,
 * setProgressMode returns a boolean. The progress and content accessors are shared by all modes,
 * and next and prev move the value by a given step.
 */
package com.project.aimotech.editor.abs;

public interface IProgress {

    int DATA_TYPE_MANUAL = 0x01;
    int DATA_TYPE_PROGRESS = 0x02;
    int DATA_TYPE_EXCEL = 0x03;

    int getExcelColIndex();

    void setExcelColIndex(int colIndex);

    int getInputType();

    void setManulMode();

    boolean setProgressMode();

    void setExcelMode();

    /*手动*/
    long getNumber();

    String getDefaultContent();

    /*共用*/
    long getProgress();

    void setProgress(long progress);

    String getContent();

    void setContent(String content);

    void next(int step);

    void prev(int step);

    int getDataType();
}
