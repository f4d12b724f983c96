/*
 * Plain data holder for one template; Saver turns it into JSON, and the interpreters fill it when
 * loading, with states kept in element order.
 */
package com.project.aimotech.m110.editor.loader;

import com.project.aimotech.editor.state.State;

import java.util.ArrayList;
import java.util.List;

public class Templet {
    // 模板名称
    public String name;
    // 模板ID
    public long id;

    // 模板的宽度、高度、旋转角度、纸张类型
    public int width, height, degree, paperType;
    // 模板的元素状态（文字、图片、条码等）
    public List<State> states = new ArrayList<>();
    // 模板的背景图片路径
    public String bgPath;

    // 是否下载过的模板
    public boolean isDownload;

    // 模板中标签关联的Excel文件名
    public String excelName;
}
