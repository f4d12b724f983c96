/*
 * Snapshot of an icon item identified by a path string, under type code 3.
 */
package com.project.aimotech.editor.state;

public class IconState extends State {
    public String path;

    public IconState() {
        type = 3;
    }
}
