/*
 * Holds one undo entry and the links to its neighbours in the list.
 */
package com.project.aimotech.editor.struct;

public class UndoNode<T> {
    public UndoNode<T> prev;
    public UndoNode<T> next;
    public T item;
}
