/*
 * Converts a downloaded template's JSON into a Templet. Gson parses it into the Template bean, and
 * the page style is mapped to local width, height, rotation and paper type. A background path is
 * then chosen, and each content item becomes a typed State. parseView dispatches on the item's
 * metaData type string, and each helper fills only type-specific fields. parseView then sets
 * position, size and rotation in dots from the item's millimetre location. Items that yield no
 * state are dropped, and icon items depend on GlideUtil.downloadSync succeeding.
 */
package com.project.aimotech.m110.editor.loader.interpreter;

import com.google.gson.Gson;
import com.project.aimotech.basiclib.constant.BarcodeFormat;
import com.project.aimotech.basiclib.constant.TextAlign;
import com.project.aimotech.basiclib.constant.TextPosition;
import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basiclib.util.DimenUtil;
import com.project.aimotech.basiclib.util.GlideUtil;
import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.editor.state.BarcodeState;
import com.project.aimotech.editor.state.CellState;
import com.project.aimotech.editor.state.FigureState;
import com.project.aimotech.editor.state.GridState;
import com.project.aimotech.editor.state.IconState;
import com.project.aimotech.editor.state.LineState;
import com.project.aimotech.editor.state.MultTextState;
import com.project.aimotech.editor.state.QrcodeState;
import com.project.aimotech.editor.state.State;
import com.project.aimotech.editor.state.TextState;
import com.project.aimotech.m110.editor.loader.Templet;
import com.project.aimotech.m110.editor.loader.network.Template;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InternetInterpreter {
    public Templet parse(long id, String content) {
        Templet templet = new Templet();

        Gson gson = new Gson();
        Template page = gson.fromJson(content, Template.class);

        Template.DataBean.PageStyleBean pageStyleBean = page.getData().getPageStyle();
        templet.width = pageStyleBean.width;
        templet.height = pageStyleBean.height;
        // Marks the result as downloaded; TempletLoader passes this flag to onLoadComplete.
        templet.isDownload = true;

        // 打印方向转换为旋转角度
        switch (pageStyleBean.printDirection) {
            // For example, printDirection 1 gives 270 degrees and 2 gives 90; any value outside 1
            // to 3 gives 0.
            case 1:
                templet.degree = 270;
                break;
            case 2:
                templet.degree = 90;
                break;
            case 3:
                templet.degree = 180;
                break;
            default:
                templet.degree = 0;
                break;
        }

        // 纸张类型转换为本地的纸张类型
        switch (pageStyleBean.paperType) {
            // Remote 1, 2 and 3 map to local 2, 3 and 1; any other value maps to 0.
            case 1:
                templet.paperType = 2;
                break;
            case 2:
                templet.paperType = 3;
                break;
            case 3:
                templet.paperType = 1;
                break;
            default:
                templet.paperType = 0;
                break;
        }

        Template.DataBean.BgImageBean bgImageBean = page.getData().bgImage;
        // A background file already stored for this id, such as one Saver copied, is preferred
        // over the remote image URL; bgImageBean is read only when that file is missing.
        File destFile = FileManager.getTempletBgFile(id);
        if (destFile.exists()) {
            templet.bgPath = destFile.getAbsolutePath();
        } else {
            templet.bgPath = bgImageBean.imgUrl;
        }

        parseView(templet, page.getData().getContent());

        return templet;
    }

    private void parseView(Templet templet, List<Template.DataBean.ContentBean> contents) {
        for (Template.DataBean.ContentBean content : contents) {
            State state = null;

            // Types not listed here leave state null, so the item is skipped.
            switch (content.metaData.type) {
                case "text":
                    MultTextState textState = new MultTextState();
                    parseMultText(content, textState);
                    // Text items with empty content are dropped instead of added as empty views.
                    if (!StringUtil.isEmpty(textState.content)) {
                        state = textState;
                    }
                    break;

                case "barCode":
                    state = parseBarcode(content);
                    break;

                case "QRCode":
                    state = parseQrcode(content);
                    break;

                case "table":
                    state = parseGrid(content);
                    break;

                case "line":
                    state = parseLine(content);
                    break;

                case "shape":
                    state = parseFigure(content);
                    break;

                case "facial":
                    state = parseIcon(content);
                    break;

                default:
                    break;
            }

            if (state != null) {
                // Location values are in millimetres and are converted to dots; this runs after
                // the helper, so these values replace anything the helper set.
                state.x = DimenUtil.mm2dot(content.location.x);
                state.y = DimenUtil.mm2dot(content.location.y);
                state.width = DimenUtil.mm2dot(content.location.width);
                state.height = DimenUtil.mm2dot(content.location.height);
                state.degree = content.location.rotate;
                templet.states.add(state);
            }
        }
    }

    /**
     * Fills the shared text fields only when the remote text is non-empty; otherwise dest keeps
     * its defaults.
     */
    private void parseText(Template.DataBean.ContentBean source, TextState dest) {
        String text = source.metaData.textInfo.textContent;
        if (!StringUtil.isEmpty(text)) {
            // 网络标签的换行符为<br/>
            text = text.replaceAll("<br/>", "\r\n");
            dest.content = text;
            // Only this exact font name selects typeface 1; any other name selects 0.
            if (source.metaData.textInfo.fontName.equals("思源黑体")) {
                dest.typefaceId = 1;
            } else {
                dest.typefaceId = 0;
            }
            // The remote size is reduced by one, for example 12 becomes 11.
            dest.textSize = source.metaData.textInfo.fontSize - 1;
            dest.degree = source.location.rotate;
            dest.isBold = source.metaData.textInfo.isBold;
            dest.isItalic = source.metaData.textInfo.isItalic;
            dest.isLineThrough = source.metaData.textInfo.deleteLine;
            dest.isUnderLine = source.metaData.textInfo.isUnderLine;

            // Unrecognised alignment strings fall through to center, as "Center" does.
            switch (source.metaData.textInfo.fontAli) {
                case "Right":
                    dest.textAlign = TextAlign.RIGHT;
                    break;
                case "Left":
                    dest.textAlign = TextAlign.LEFT;
                    break;
                case "Center":
                default:
                    dest.textAlign = TextAlign.CENTER;
                    break;
            }
        }
    }

    /**
     * Letter spacing is copied even when parseText left the text empty, and line spacing is fixed
     * at 1.0.
     */
    private void parseMultText(Template.DataBean.ContentBean source, MultTextState dest) {
        parseText(source, dest);

        dest.letterSpacing = source.metaData.textInfo.fontSpacing;
        dest.lineSpacingMult = 1.0f;
    }

    private BarcodeState parseBarcode(Template.DataBean.ContentBean source) {
        BarcodeState state = new BarcodeState();
        parseText(source, state);

        // This replaces the alignment parseText set from fontAli: 0 is left, 2 is right, and any
        // other value is center.
        switch (source.metaData.qrCodeTextAlign) {
            case 0:
                state.textAlign = TextAlign.LEFT;
                break;
            case 2:
                state.textAlign = TextAlign.RIGHT;
                break;
            default:
                state.textAlign = TextAlign.CENTER;
                break;
        }

        // 网络条码类型转换为本地条码格式
        switch (source.metaData.getQrCodeType()) {
            case "EAN-8":
                state.barcodeFormat = BarcodeFormat.EAN_8;
                break;
            case "EAN-13":
                state.barcodeFormat = BarcodeFormat.EAN_13;
                break;
            case "CODE39":
                state.barcodeFormat = BarcodeFormat.CODE_39;
                break;
            case "UPC-A":
                state.barcodeFormat = BarcodeFormat.UPC_A;
                break;
            case "CODABAR":
                state.barcodeFormat = BarcodeFormat.CODABAR;
                break;
            default:
                state.barcodeFormat = BarcodeFormat.CODE_128;
                break;
        }

        // When characters are shown, textPosition keeps the BarcodeState default.
        if (!source.metaData.isShowCharacter) {
            state.textPosition = TextPosition.NULL;
        }

        return state;
    }

    public QrcodeState parseQrcode(Template.DataBean.ContentBean source) {
        QrcodeState state = new QrcodeState();

        state.content = source.metaData.qrcodeInfo;
        // The remote checkType is shifted up by one, for example 0 becomes 1.
        state.errorCorrection = source.metaData.checkType + 1;

        return state;
    }

    /**
     * Builds a grid from the remote table. Row heights and column widths start at 0 and are set
     * only from cells that span one row or one column, so a row covered only by spanning cells
     * stays 0. Cells outside the grid, with empty content, or whose span runs past the last row or
     * column are left out of the cell list.
     */
    public GridState parseGrid(Template.DataBean.ContentBean source) {
        GridState state = new GridState();
        state.cells = new ArrayList<>();
        // 表格边框线宽
        state.lineWidth = source.metaData.style.wireThickness;

        state.rowHeights = new ArrayList<>();
        state.colWidths = new ArrayList<>();
        for (int i = 0; i < source.metaData.rowCount; i++) {
            state.rowHeights.add(0.0f);
        }
        for (int i = 0; i < source.metaData.colCount; i++) {
            state.colWidths.add(0.0f);
        }

        for (Template.DataBean.ContentBean.MetaDataBean.TableBean cell : source.metaData.table) {
            if (cell.col < 0 || cell.col >= state.colWidths.size()
                    || cell.row < 0 || cell.row >= state.rowHeights.size()) {
                continue;
            }
            // Sizes are recorded before the content and span checks, so an empty single-span cell
            // still sets its row height and column width.
            if (cell.colSpan == 1) {
                state.colWidths.set(cell.col, DimenUtil.mm2dotx(cell.width));
            }
            if (cell.rowSpan == 1) {
                state.rowHeights.set(cell.row, DimenUtil.mm2dotx(cell.height));
            }

            CellState cellState = new CellState();
            String content = cell.textInfo.textContent;
            if (!StringUtil.isEmpty(content)) {
                // 网络标签的换行符为<br/>
                content = content.replaceAll("<br/>", "\r\n");
            } else {
                continue;
            }
            cellState.content = content;
            cellState.colIndex = cell.col;
            cellState.rowIndex = cell.row;
            cellState.colOffset = cell.colSpan - 1;
            cellState.rowOffset = cell.rowSpan - 1;
            // For example, with 3 columns a cell at column 1 with colSpan 3 has offset 2, and 1 +
            // 2 = 3 is out of range, so the cell is skipped; colSpan 0 gives offset -1 and is
            // skipped too.
            if(cellState.colOffset < 0 || cellState.colIndex + cellState.colOffset >= state.colWidths.size()) {
                continue;
            }
            if(cellState.rowOffset < 0 || cellState.rowIndex + cellState.rowOffset >= state.rowHeights.size()) {
                continue;
            }
            cellState.textSize = cell.textInfo.fontSize;
            // Cells take the whole table's rotation.
            cellState.degree = source.location.rotate;
            cellState.isBold = cell.textInfo.isBold;
            cellState.isItalic = cell.textInfo.isItalic;
            cellState.isLineThrough = cell.textInfo.deleteLine;
            cellState.isUnderLine = cell.textInfo.isUnderLine;

            // Unlike free text, cells default to left alignment for unrecognised values.
            switch (cell.textInfo.fontAli) {
                case "Right":
                    cellState.textAlign = TextAlign.RIGHT;
                    break;
                case "Center":
                    cellState.textAlign = TextAlign.CENTER;
                    break;
                case "Left":
                default:
                    cellState.textAlign = TextAlign.LEFT;
                    break;
            }

            cellState.letterSpacing = cell.textInfo.fontSpacing;
            cellState.lineSpacingMult = 1.0f;
            state.cells.add(cellState);
        }

        return state;
    }

    private LineState parseLine(Template.DataBean.ContentBean source) {
        LineState state = new LineState();

        // The remote line style is shifted up by one, for example 0 becomes 1.
        state.lineStyle = source.metaData.lineStyle + 1;
        // 虚线宽度
        state.dashWidth = source.metaData.dashWidth;

        return state;
    }

    private FigureState parseFigure(Template.DataBean.ContentBean source) {
        FigureState state = new FigureState();
        state.degree = source.location.rotate;

        // The remote shape type is shifted up by one, for example 0 becomes 1.
        state.figure = source.metaData.shapeType + 1;
        state.isTile = source.metaData.isFill;
        state.lineWidth = source.metaData.lineWidth;

        return state;
    }

    /**
     * The icon is downloaded to a file named by facialId; when GlideUtil.downloadSync returns
     * false, null is returned and parseView drops the item.
     */
    private IconState parseIcon(Template.DataBean.ContentBean source) {
        File destFile = FileManager.getIconFile(source.metaData.facialId);
        if (GlideUtil.downloadSync(source.metaData.facialUrl, destFile)) {
            IconState state = new IconState();
            state.path = destFile.getPath();
            return state;
        } else {
            return null;
        }
    }
}
