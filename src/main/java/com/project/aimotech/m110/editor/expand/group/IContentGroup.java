/*
 * Implemented by panels that can reload their text field from the selected view's content.
 */
package com.project.aimotech.m110.editor.expand.group;

public interface IContentGroup {
    void setContent();
}
