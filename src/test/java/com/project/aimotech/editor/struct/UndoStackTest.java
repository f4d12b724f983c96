/*
 * Checks UndoStack's cursor: prev walks back from the newest push, next walks forward again, a
 * push after stepping back drops what lay ahead, and a capacity drops the oldest items.
 */
package com.project.aimotech.editor.struct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UndoStackTest {

    @Test
    public void undoRedoAndNewStepDropsRedo() {
        UndoStack<String> stack = new UndoStack<>();
        stack.push("a");
        stack.push("b");
        stack.push("c");
        assertFalse(stack.hasNext());

        // After three pushes the cursor sits past "c", so prev gives "c" first and then "b".
        assertEquals("c", stack.prev());
        assertEquals("b", stack.prev());
        assertTrue(stack.hasNext());
        assertEquals("b", stack.next());

        // The cursor sits after "b" here, so this push discards "c" and leaves nothing to redo.
        stack.push("d");
        assertFalse(stack.hasNext());
        assertEquals("d", stack.prev());
        assertEquals("b", stack.prev());
        assertEquals("a", stack.prev());
        assertFalse(stack.hasPrev());
    }

    @Test
    public void capacityDropsTheOldest() {
        UndoStack<String> stack = new UndoStack<>(2);
        stack.push("a");
        stack.push("b");
        stack.push("c");
        // With capacity 2, pushing "c" dropped "a", so only two steps back exist and a third prev
        // gives null.
        assertEquals("c", stack.prev());
        assertEquals("b", stack.prev());
        assertFalse(stack.hasPrev());
        assertNull(stack.prev());
    }
}
