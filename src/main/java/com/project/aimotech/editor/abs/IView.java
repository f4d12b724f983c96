/*
 * Declares an interface with no members in the editor abstraction package.
 */
package com.project.aimotech.editor.abs;

public interface IView {
}
