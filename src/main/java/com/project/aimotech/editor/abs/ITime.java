/*
 * Declares the settings of a time item: date and time format codes, an offset, and a date and time
 * given as int arrays.
 */
package com.project.aimotech.editor.abs;

public interface ITime {

    void setDateFormat(int format);

    void setOffset(int offset);

    void setTime(int[] frequence);

    void setTimeFormat(int format);

    void setDate(int[] date);

}
