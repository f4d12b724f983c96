/*
 * Records a boolean property change across several text items, one Record per item with its value
 * before and after, under a caller-supplied type.
 */
package com.project.aimotech.editor.operation;

import com.project.aimotech.editor.abs.IText;

import java.util.Set;

public class MultBoolOperation extends Operation {
    public Set<Record> objs;

    public MultBoolOperation(int oprType, Set<Record> objs) {
        super(oprType);
        this.objs = objs;
    }

    /**
     * Record does not override equals or hashCode, so set membership is by identity.
     */
    public static class Record {
        public IText iText;
        public boolean oldValue;
        public boolean newValue;

        public Record(IText iText, boolean oldValue, boolean newValue) {
            this.iText = iText;
            this.oldValue = oldValue;
            this.newValue = newValue;
        }
    }
}
