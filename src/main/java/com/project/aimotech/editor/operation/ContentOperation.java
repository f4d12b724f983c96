/*
 * Records content changes across several items, with one ContentRecord per IProgress item holding
 * its content before and after; the type is fixed to OPR_TYPE_CONTENT.
 */
package com.project.aimotech.editor.operation;

import com.project.aimotech.editor.abs.IProgress;

import java.util.Set;

public class ContentOperation extends Operation {
    public Set<ContentRecord> objs;

    public ContentOperation(Set<ContentRecord> objs) {
        super(Operation.OPR_TYPE_CONTENT);
        this.objs = objs;
    }

    /**
     * ContentRecord does not override equals or hashCode, so a set keeps records by identity.
     */
    public static class ContentRecord {
        public IProgress iProgress;
        public String mOldContent;
        public String mNewContent;

        public ContentRecord(IProgress iProgress, String oldContent, String newContent) {
            this.iProgress = iProgress;
            mOldContent = oldContent;
            mNewContent = newContent;
        }
    }
}
