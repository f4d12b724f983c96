/*
 * Records typeface changes across several text items, each TypefaceRecord holding typeface ids as
 * longs before and after; the type is fixed to OPR_TYPE_TYPEFACE.
 */
package com.project.aimotech.editor.operation;

import com.project.aimotech.editor.abs.IText;

import java.util.Set;

public class TypefaceOperation extends Operation {

    public Set<TypefaceRecord> objs;

    public TypefaceOperation(Set<TypefaceRecord> objs) {
        super(Operation.OPR_TYPE_TYPEFACE);
        this.objs = objs;
    }

    /**
     * TypefaceRecord has no equals or hashCode, so a set compares records by identity.
     */
    public static class TypefaceRecord {
        public IText iText;
        public long oldTypefaceId;
        public long newTypefaceId;

        public TypefaceRecord(IText iText, long oldTypefaceId, long newTypefaceId) {
            this.iText = iText;
            this.oldTypefaceId = oldTypefaceId;
            this.newTypefaceId = newTypefaceId;
        }
    }
}
