/*
 * Records line-spacing changes for several multi-line text items under a caller-supplied operation
 * type. Each Record holds both the spacing multiplier and the additive spacing, before and after,
 * so both values travel together in one record.
 */
package com.project.aimotech.editor.operation;

import com.project.aimotech.editor.abs.IMultText;

import java.util.Set;

public class LineSpacingOperation extends Operation {
    public Set<Record> objs;

    public LineSpacingOperation(int oprType, Set<Record> objs) {
        super(oprType);
        this.objs = objs;
    }

    /**
     * Record has no equals or hashCode, so two records for the same item are both kept in a set.
     */
    public static class Record {
        public IMultText iMultText;
        public float oldLsMult;
        public float newLsMult;
        public float oldLsAdd;
        public float newLsAdd;

        public Record(IMultText iMultText, float oldLsMult, float newLsMult, float oldLsAdd, float newLsAdd) {
            this.iMultText = iMultText;
            this.oldLsMult = oldLsMult;
            this.newLsMult = newLsMult;
            this.oldLsAdd = oldLsAdd;
            this.newLsAdd = newLsAdd;
        }
    }
}
