package com.project.aimotech.editor;

/**
 * 缩放 旋转 拖动的具体实现接口
 */

public interface Dragging {

    /**
     * Two rotate forms: one takes an explicit rotation, the other none.
     */
    void rotate(int rotation);
    void rotate();

}
