/*
 * Turns a version-2 local template JSON into a Templet. Page fields are copied directly, the
 * template id finds the background file, and each stored element is rebuilt as an editor State.
 * Type codes choose the builder, small helpers copy the shared text and binding fields, and
 * position, size and rotation are copied without unit conversion.
 */
package com.project.aimotech.m110.editor.loader.interpreter;

import com.google.gson.Gson;
import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.editor.state.BarcodeState;
import com.project.aimotech.editor.state.FigureState;
import com.project.aimotech.editor.state.GridState;
import com.project.aimotech.editor.state.IconState;
import com.project.aimotech.editor.state.ImageState;
import com.project.aimotech.editor.state.LineState;
import com.project.aimotech.editor.state.MultTextState;
import com.project.aimotech.editor.state.QrcodeState;
import com.project.aimotech.editor.state.State;
import com.project.aimotech.editor.state.TextState;
import com.project.aimotech.editor.state.TimeState;
import com.project.aimotech.m110.editor.loader.Templet;
import com.project.aimotech.m110.editor.loader.local.Template2;

import java.io.File;
import java.util.List;

/**
 * 本地版本2模板 -> Templet 的转换
 */
public class LocalInterpreterV2 {

    /** 启动解析 */
    public Templet parse(long name, String strTemplet) {

        // 1.解析json
        Gson gson = new Gson();
        // fromJson throws on malformed JSON and returns null for an empty string, in which case
        // the next reads cannot proceed.
        Template2 template = gson.fromJson(strTemplet, Template2.class);

        // 2.初始化templet
        Templet templet = new Templet();
        templet.width = template.width;
        templet.height = template.height;
        templet.degree = template.degree;
        templet.excelName = template.excelName;
        templet.paperType = template.paperType;
        // The id argument becomes the Templet's id and also the key for its background file.
        templet.id = name;

        // 3.背景
        File bgFile = FileManager.getTempletBgFile(name);
        // bgPath is set only if the background file exists.
        if (bgFile.exists()) {
            templet.bgPath = bgFile.getAbsolutePath();
        }

        // 4.解析每一个元素
        parseView(templet, template.states);

        return templet;
    }


    /**
     * 把元素列表转换成状态并加入Templet
     *
     * @param templet：目标Templet
     * @param intState：模板元素的列表
     */
    private void parseView(Templet templet, List<Template2.State> intState) {
        // Elements are added in list order, and those whose type has no case are dropped.
        for (Template2.State item : intState) {
            State targetState = null;
            // Codes 0–6, 8 and 9 are handled. Code 7 and any other value leave targetState null.
            switch (item.type) {
                case 0:
                    MultTextState multTextState = new MultTextState();
                    // Content is set here because parseIText copies style only, not text.
                    multTextState.content = item.content;
                    parseIText(multTextState, item);
                    parseMultText(multTextState, item);
                    targetState = multTextState;
                    break;
                case 1:
                    targetState = parseBarcode(item);
                    break;
                case 2:
                    targetState = parseQrcode(item);
                    break;
                case 3:
                    targetState = parseIcon(item);
                    break;
                case 4:
                    targetState = parseGrid(item);
                    break;
                case 5:
                    targetState = parseImage(item);
                    break;
                case 6:
                    targetState = parseLine(item);
                    break;
                case 8:
                    targetState = parseFigure(item);
                    break;
                case 9:
                    targetState = parseTime(item);
                    break;
            }

            // Geometry is taken as stored, because this version saves values in the units the
            // editor already uses.
            if (targetState != null) {
                targetState.x = item.x;
                targetState.y = item.y;
                targetState.width = item.width;
                targetState.height = item.height;
                targetState.degree = item.degree;
                templet.states.add(targetState);
            }
        }
    }


    /**
     * 解析文本样式
     */
    private void parseIText(TextState targetState, Template2.State originState) {
        // Copies only styling. Callers set content themselves where needed.
        targetState.textAlign = originState.textAlign;
        targetState.textSize = originState.textSize;
        targetState.textSizeIndex = originState.textSizeIndex;
        targetState.typefaceId = originState.typefaceId;
        targetState.isBold = originState.isBold;
        targetState.isItalic = originState.isItalic;
        targetState.isUnderLine = originState.isUnderLine;
        targetState.isLineThrough = originState.isLineThrough;
    }


    /**
     * 解析多行文本模板
     */
    private void parseMultText(MultTextState targetState, Template2.State originState) {
        // Both spacing values are copied as stored, so either or both may be set.
        targetState.letterSpacing = originState.letterSpacing;
        targetState.lineSpacingMult = originState.lineSpacingMult;
        targetState.lineSpacingAdd = originState.lineSpacingAdd;
        targetState.progress = originState.progress;
        targetState.excelColIndex = originState.excelColIndex;
        targetState.dataType = originState.dataType;
    }


    /**
     * 解析条码模板
     */
    private BarcodeState parseBarcode(Template2.State originState) {
        // Content and barcode fields are set first, then the text style that is drawn with the
        // code.
        BarcodeState targetState = new BarcodeState();
        targetState.content = originState.content;
        targetState.textPosition = originState.textPosition;
        targetState.barcodeFormat = originState.barcodeFormat;
        targetState.dataType = originState.dataType;
        targetState.excelColIndex = originState.excelColIndex;
        targetState.progress = originState.progress;
        parseIText(targetState, originState);
        return targetState;
    }


    /**
     * 解析二维码模板
     */
    private QrcodeState parseQrcode(Template2.State originState) {
        QrcodeState targetState = new QrcodeState();
        targetState.content = originState.content;
        // The error correction value is copied as stored, with no mapping between codes.
        targetState.errorCorrection = originState.errorCorrection;
        targetState.dataType = originState.dataType;
        targetState.progress = originState.progress;
        targetState.excelColIndex = originState.excelColIndex;
        return targetState;
    }


    /**
     * 解析图标模板
     */
    private IconState parseIcon(Template2.State originState) {
        // The icon path is used as stored, and nothing is downloaded.
        IconState targetState = new IconState();
        targetState.path = originState.path;
        return targetState;
    }


    /**
     * 解析表格模板
     */
    private GridState parseGrid(Template2.State originState) {
        GridState targetState = new GridState();
        // The lists are assigned by reference, so the state shares the same list objects as the
        // parsed template.
        targetState.rowHeights = originState.rowHeights;
        targetState.colWidths = originState.colWidths;
        targetState.lineWidth = originState.lineWidth;
        targetState.cells = originState.cells;
        return targetState;
    }


    /**
     * 解析图片模板
     */
    private ImageState parseImage(Template2.State originState) {
        ImageState targetState = new ImageState();
        // The tiling flag and color mode are copied directly from the stored element.
        targetState.isTile = originState.isTile;
        targetState.colorMode = originState.colorMode;
        targetState.path = originState.path;
        return targetState;
    }


    /**
     * 解析直线模板
     */
    private LineState parseLine(Template2.State originState) {
        LineState targetState = new LineState();
        // The dash width is copied unscaled, since it is stored already scaled.
        targetState.lineStyle = originState.lineStyle;
        targetState.dashWidth = originState.dashWidth;
        return targetState;
    }


    /**
     * 解析图形模板
     */
    private FigureState parseFigure(Template2.State originState) {
        // The box is not inset here. Geometry comes unchanged from parseView.
        FigureState targetState = new FigureState();
        targetState.figure = originState.figure;
        targetState.isTile = originState.isTile;
        targetState.lineWidth = originState.lineWidth;
        return targetState;
    }


    /**
     * 解析时间模板
     */
    private TimeState parseTime(Template2.State originState) {
        // A time element is also multi-line text, so it runs both text helpers before the date and
        // time fields are added.
        TimeState targetState = new TimeState();
        parseIText(targetState, originState);
        parseMultText(targetState, originState);

        targetState.dateFormatIndex = originState.dateFormatIndex;
        // The date and time arrays are stored directly, so no timestamp conversion is done here.
        targetState.dateArr = originState.dateArr;
        targetState.dateOffset = originState.dateOffset;

        targetState.timeFormatIndex = originState.timeFormatIndex;
        targetState.timeArr = originState.timeArr;
        return targetState;
    }

}
