/*
 * Integer codes 0 to 3 for paper kinds; LabelProperty defaults to PAPER_TYPE_INTERMITTENT when
 * nothing is stored.
 */
package com.project.aimotech.basiclib.constant;

public class PaperType {
    public static final int PAPER_TYPE_CONSTINUOUS = 0;
    public static final int PAPER_TYPE_HOLE = 1;
    public static final int PAPER_TYPE_INTERMITTENT = 2;
    public static final int PAPER_TYPE_BLACK = 3;
}
