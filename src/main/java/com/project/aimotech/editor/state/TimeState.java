/*
 * Date and time text state with a day offset, date and time arrays and format indexes, under type
 * code 9; both arrays start null.
 */
package com.project.aimotech.editor.state;

public class TimeState extends MultTextState {
    public int dateOffset;
    public int[] dateArr;
    public int[] timeArr;
    public int dateFormatIndex;
    public int timeFormatIndex;

    public TimeState() {
        this.type = 9;
    }
}
