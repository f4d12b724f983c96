/*
 * Turns a version-1 local template, given as a JSON string, into a Templet that the editor can
 * use. Gson fills a Template bean, and parse copies the page settings: paper type, rotation, size
 * and background. parseView then sends each content entry to the parse method for its type and
 * places the resulting State. Positions pass through dataTransferLT and dataTransferRB, which read
 * the version and ppm fields that parse sets first, so those fields are shared state between
 * calls. The line and figure parsers change the entry's location in place before parseView reads
 * it.
 */
package com.project.aimotech.m110.editor.loader.interpreter;

import com.google.gson.Gson;
import com.project.aimotech.basiclib.constant.ErrorCorrection;
import com.project.aimotech.basiclib.constant.TextAlign;
import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basiclib.util.DimenUtil;
import com.project.aimotech.basiclib.util.GlideUtil;
import com.project.aimotech.basiclib.util.ScreenUtil;
import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.editor.state.BarcodeState;
import com.project.aimotech.editor.state.CellState;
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
import com.project.aimotech.m110.editor.loader.local.Template;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * 本地版本 1 的解析器
 */
public class LocalInterpreterV1 {

    private int mPadding = ScreenUtil.dp2px(13);
    /** 像素与模板宽度单位的换算比例 */
    private float ppm;
    /** 模板版本 */
    private int version;

    /**
     * 启动解析
     * 即 把json解析成Template 再把Template转化成 Templet
     */
    public Templet parse(long id, String strTemplate) {
        Templet templet = new Templet();

        // 1.解析json
        Gson gson = new Gson();
        // fromJson throws on malformed JSON, and it returns null for an empty string, in which
        // case the next line cannot read versionCode.
        Template template = gson.fromJson(strTemplate, Template.class);

        // The dataTransfer methods branch on this value. 0 sends coordinates through px2dot, and
        // any other value keeps them, truncated to int.
        version = template.versionCode;

        // 2.excel
        templet.excelName = template.getData().excelPath;

        // 3.纸张类型
        Template.DataBean.PageStyleBean pageStyle = template.getData().getPageStyle();
        // Paper types 1, 2 and 3 all become 2. Every other value, 0 included, becomes 0.
        if (pageStyle.paperType == 1 || pageStyle.paperType == 2 || pageStyle.paperType == 3) {
            templet.paperType = 2;
        } else {
            templet.paperType = 0;
        }

        // 4.打印方向转为旋转角度
        switch (template.getData().getPageStyle().printDirection) {
            // Direction codes 1, 2 and 3 become clockwise angles of 90, 180 and 270. Any other
            // code gives no rotation.
            case 1:
                templet.degree = 90;
                break;
            case 2:
                templet.degree = 180;
                break;
            case 3:
                templet.degree = 270;
                break;
            default:
                templet.degree = 0;
                break;
        }

        // 5.纸张宽高
        templet.width = pageStyle.width;
        templet.height = pageStyle.height;

        // 6.转换单位
        ppm = ((float) (ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(16 + 13))) / Float.valueOf(templet.width);

        // 7.背景图
        File bgFile = FileManager.getOldTemplateBgFile(template.getData().bgImage.id);
        // bgPath is set only when the background file is on disk. Otherwise it keeps the Templet's
        // default.
        if (bgFile.exists()) {
            templet.bgPath = bgFile.getAbsolutePath();
        }
        // 8.解析元素
        parseView(templet, template.getData().getContent());

        return templet;
    }

    /**
     * Builds one State per content entry, in list order, and appends it to templet.states. Entries
     * whose parser returns null are left out.
     */
    private void parseView(Templet templet, List<Template.DataBean.ContentBean> listContent) {
        for (Template.DataBean.ContentBean contentBean : listContent) {
            State state = null;
            // The type string is matched exactly and case-sensitively. Unknown types leave state
            // null, so the entry is dropped.
            switch (contentBean.metaData.type) {
                case "text":
                    MultTextState multTextState = new MultTextState();
                    parseMultText(contentBean, multTextState);
                    // parseText fills fields only for non-empty text, so a text entry without
                    // content is dropped instead of added as a blank element.
                    if (!StringUtil.isEmpty(multTextState.content))
                        state = multTextState;
                    break;
                case "barCode":
                    state = parseBarcode(contentBean);
                    break;
                case "QRCode":
                    state = parseQrcode(contentBean);
                    break;
                case "photo":
                    // A photo entry is either an icon fetched into the icon store or a plain image
                    // that keeps its own path.
                    if (contentBean.metaData.iSIcon) {
                        state = parseIcon(contentBean);
                    } else {
                        state = parseImage(contentBean);
                    }
                    break;
                case "line":
                    state = parseLine(contentBean);
                    break;
                case "figure":
                    state = parseFigure(contentBean);
                    break;
                case "table":
                    state = parseGrid(contentBean);
                    break;
                case "timeStamp":
                    state = parseTime(contentBean);
                    break;
                default:
                    break;
            }
            if (state != null) {
                // This reads location after the type parser has run, because parseLine and
                // parseFigure have already adjusted the location values.
                state.degree = contentBean.location.rotate;
                // A 90 or 270 degree element has its width and height swapped around the same
                // center. Example: x=100, y=50, w=200, h=40 gives centerX=200 and centerY=70, then
                // x=180, y=-30, w=40, h=200.
                if (state.degree == 90 || state.degree == 270) {
                    // 竖向元素: 以中心点为基准交换宽高
                    int x = dataTransferLT(contentBean.location.x);
                    int y = dataTransferLT(contentBean.location.y);
                    int width = dataTransferRB(contentBean.location.width);
                    int height = dataTransferRB(contentBean.location.height);
                    // Integer division: an odd width or height rounds the center down by up to
                    // half a unit.
                    int centerX = (x * 2 + width) / 2;
                    int centerY = (y * 2 + height) / 2;
                    state.x = centerX - height / 2;
                    state.y = centerY - width / 2;
                    state.width = height;
                    state.height = width;
                } else {
                    // An unrotated or 180 degree element keeps its box. Only the unit conversion
                    // applies.
                    state.x = dataTransferLT(contentBean.location.x);
                    state.y = dataTransferLT(contentBean.location.y);
                    state.width = dataTransferRB(contentBean.location.width);
                    state.height = dataTransferRB(contentBean.location.height);
                }
                templet.states.add(state);
            }
        }
    }

    /**
     * Fills the shared text style through parseText, then adds the data-binding fields and the
     * spacing fields.
     */
    private void parseMultText(Template.DataBean.ContentBean contentBean, MultTextState multTextState) {
        parseText(contentBean, multTextState);
        multTextState.dataType = contentBean.metaData.getTextInfo().dataType;
        multTextState.progress = contentBean.metaData.getTextInfo().progress;
        multTextState.excelColIndex = contentBean.metaData.getTextInfo().excelColIndex;
        multTextState.letterSpacing = contentBean.metaData.getTextInfo().horizontalSpacing;
        // Only one spacing mode is set. A positive extra spacing wins over a positive multiplier,
        // and if neither is positive the multiplier defaults to 1.
        if (contentBean.metaData.getTextInfo().verticalSpacingExtra > 0) {
            multTextState.lineSpacingAdd = contentBean.metaData.getTextInfo().verticalSpacingExtra;
        } else if (contentBean.metaData.getTextInfo().verticalSpacingMul > 0) {
            multTextState.lineSpacingMult = contentBean.metaData.getTextInfo().verticalSpacingMul;
        } else {
            multTextState.lineSpacingMult = 1;
        }
    }

    /**
     * Copies content and style only when the text is non-empty. With an empty text the state keeps
     * its defaults, which is how parseView can detect and drop it.
     */
    private void parseText(Template.DataBean.ContentBean contentBean, TextState textState) {
        String textContent = contentBean.metaData.getTextInfo().textContent;
        if (!StringUtil.isEmpty(textContent)) {
            // Each "<br/>" marker becomes a CRLF line break. The pattern has no regex
            // metacharacters, so it is matched literally.
            textState.content = textContent.replaceAll("<br/>", "\r\n");
            textState.typefaceId = contentBean.metaData.getTextInfo().fontId;
            textState.textSize = contentBean.metaData.getTextInfo().fontSize;
            textState.degree = contentBean.location.rotate;

            textState.isBold = contentBean.metaData.getTextInfo().isBold;
            textState.isItalic = contentBean.metaData.getTextInfo().isItalic;
            textState.isLineThrough = contentBean.metaData.getTextInfo().deleteLine;
            textState.isUnderLine = contentBean.metaData.getTextInfo().isUnderLine;

            textState.textAlign = contentBean.metaData.getTextInfo().fontAli;
        }
    }

    /**
     * Reuses parseText for the human-readable text, then adds the barcode format, text position
     * and data-binding fields.
     */
    private BarcodeState parseBarcode(Template.DataBean.ContentBean contentBean) {
        BarcodeState barcodeState = new BarcodeState();
        parseText(contentBean, barcodeState);
        // Assigned here without condition, so the alignment is set even when parseText skipped the
        // empty text.
        barcodeState.textAlign = contentBean.metaData.getTextInfo().fontAli;
        barcodeState.barcodeFormat = contentBean.metaData.qrCodeType;
        barcodeState.textPosition = contentBean.metaData.qrCodeTextAlign;
        barcodeState.dataType = contentBean.metaData.getTextInfo().dataType;
        barcodeState.progress = contentBean.metaData.getTextInfo().progress;
        barcodeState.excelColIndex = contentBean.metaData.getTextInfo().excelColIndex;
        return barcodeState;
    }

    /**
     * The content comes from qrcodeInfo, not from textInfo, while the data-binding fields are read
     * from textInfo.
     */
    public QrcodeState parseQrcode(Template.DataBean.ContentBean contentBean) {
        QrcodeState qrcodeState = new QrcodeState();
        qrcodeState.content = contentBean.metaData.qrcodeInfo;
        // Check types 3 and 4 map to the H and Q constants. Any other value is stored as the
        // number it already is.
        switch (contentBean.metaData.checkType) {
            case 3:
                qrcodeState.errorCorrection = ErrorCorrection.H;
                break;
            case 4:
                qrcodeState.errorCorrection = ErrorCorrection.Q;
                break;
            default:
                qrcodeState.errorCorrection = contentBean.metaData.checkType;
        }
        qrcodeState.dataType = contentBean.metaData.dataType;
        qrcodeState.excelColIndex = contentBean.metaData.getTextInfo().excelColIndex;
        qrcodeState.dataType = contentBean.metaData.getTextInfo().dataType;
        qrcodeState.progress = contentBean.metaData.getTextInfo().progress;
        qrcodeState.excelColIndex = contentBean.metaData.getTextInfo().excelColIndex;
        return qrcodeState;
    }

    /**
     * Returns null when a remote icon cannot be downloaded, which makes parseView drop the
     * element.
     */
    public IconState parseIcon(Template.DataBean.ContentBean contentBean) {
        File iconFile = FileManager.getIconFile(contentBean.metaData.facialId);
        // Any URL containing "http" is treated as remote. Anything else is used directly as a
        // local path.
        if (contentBean.metaData.originImgUrl.contains("http")) {
            // The download is synchronous and blocks the calling thread until the file named by
            // facialId is written or the download fails.
            if (GlideUtil.downloadSync(contentBean.metaData.originImgUrl, iconFile)) {
                IconState iconState = new IconState();
                iconState.path = iconFile.getPath();
                return iconState;
            }
        } else {
            IconState iconState = new IconState();
            iconState.path = contentBean.metaData.originImgUrl;
            return iconState;
        }
        return null;
    }

    public ImageState parseImage(Template.DataBean.ContentBean contentBean) {
        ImageState imageState = new ImageState();
        imageState.path = contentBean.metaData.originImgUrl;
        // zoomType 0 means tiled. Every non-zero value disables tiling.
        if (contentBean.metaData.zoomType != 0) {
            imageState.isTile = false;
        } else {
            imageState.isTile = true;
        }
        imageState.colorMode = contentBean.metaData.colorMode;
        return imageState;
    }


    public LineState parseLine(Template.DataBean.ContentBean contentBean) {
        LineState lineState = new LineState();
        // The stored dash width is scaled by 8 for the state.
        lineState.dashWidth = contentBean.metaData.dashWidth * 8;
        lineState.lineStyle = contentBean.metaData.lineStyle;
        // These edits change the entry's location. parseView reads the adjusted values when it
        // converts position and size.
        contentBean.location.y = contentBean.location.y + 13.0F;
        contentBean.location.width = contentBean.location.width - 13.0F;
        contentBean.location.height = contentBean.location.height - 24.0F;
        return lineState;
    }

    public FigureState parseFigure(Template.DataBean.ContentBean contentBean) {
        FigureState figureState = new FigureState();
        figureState.figure = contentBean.metaData.figureType;
        figureState.isTile = contentBean.metaData.isInfill;
        figureState.lineWidth = contentBean.metaData.lineWidth;
        // Insets the box by 13 on every side, so width and height each shrink by 26 before
        // parseView converts them.
        contentBean.location.x = contentBean.location.x + 13.0F;
        contentBean.location.y = contentBean.location.y + 13.0F;
        contentBean.location.width = contentBean.location.width - 26.0F;
        contentBean.location.height = contentBean.location.height - 26.0F;
        return figureState;
    }

    /**
     * Rebuilds a table from its cell list. First it sizes the rows and columns, then it keeps the
     * non-empty cells that fit inside the grid.
     */
    public GridState parseGrid(Template.DataBean.ContentBean contentBean) {
        GridState gridState = new GridState();

        gridState.cells = new ArrayList<>();
        gridState.lineWidth = contentBean.metaData.lineWidth;
        gridState.rowHeights = new ArrayList<>();
        gridState.colWidths = new ArrayList<>();

        // Every row and column starts at 0, so any row or column that is covered only by spanning
        // cells stays at size 0.
        for (int r = 0; r < contentBean.metaData.rowCount; r++)
            gridState.rowHeights.add(0f);
        for (int c = 0; c < contentBean.metaData.colCount; c++)
            gridState.colWidths.add(0f);

        // Only single-span cells define sizes. A later cell in the same row or column overwrites
        // an earlier one's value.
        for (Template.DataBean.ContentBean.MetaDataBean.TableBean tableBean : contentBean.metaData.table) {
            if (tableBean.colSpan == 1)
                gridState.colWidths.set(tableBean.col, DimenUtil.mm2dotx(tableBean.width));
            if (tableBean.rowSpan == 1)
                gridState.rowHeights.set(tableBean.row, DimenUtil.mm2dotx(tableBean.height));
        }

        for (Template.DataBean.ContentBean.MetaDataBean.TableBean tableBean : contentBean.metaData.table) {
            CellState cellState = new CellState();
            String content = tableBean.textInfo.textContent;
            // Empty cells are not added. The grid draws only cells with text.
            if (!StringUtil.isEmpty(content)) {
                cellState.content = content.replaceAll("<br/>", "\r\n");
                cellState.colIndex = tableBean.col;
                cellState.rowIndex = tableBean.row;
                // Offsets count the extra columns and rows covered. Example: col 2 with colSpan 3
                // ends at column 4, and in a 4-column grid 4 >= 4, so that cell is skipped.
                cellState.colOffset = tableBean.colSpan - 1;
                cellState.rowOffset = tableBean.rowSpan - 1;
                // Cells whose last column or row lies past the grid are skipped.
                if ((cellState.colIndex + cellState.colOffset) >= gridState.colWidths.size() || (cellState.rowIndex + cellState.rowOffset) >= gridState.rowHeights.size()) {
                    continue;
                }

                cellState.textSize = tableBean.textInfo.fontSize;
                cellState.degree = contentBean.location.rotate;

                cellState.isBold = tableBean.textInfo.isBold;
                cellState.isItalic = tableBean.textInfo.isItalic;
                cellState.isLineThrough = tableBean.textInfo.deleteLine;
                cellState.isUnderLine = tableBean.textInfo.isUnderLine;

                // Only "Left" and "Right" are matched. Any other string, including a different
                // case, centers the text.
                switch (tableBean.textInfo.fontAli) {
                    case "Left":
                        cellState.textAlign = TextAlign.LEFT;
                        break;
                    case "Right":
                        cellState.textAlign = TextAlign.RIGHT;
                        break;
                    default:
                        cellState.textAlign = TextAlign.CENTER;
                        break;
                }
                cellState.letterSpacing = tableBean.textInfo.fontSpacing;
                // Table cells carry no line spacing of their own, so the multiplier is fixed at 1.
                cellState.lineSpacingMult = 1;
                gridState.cells.add(cellState);
            }
        }
        return gridState;
    }

    /**
     * Builds a time element from a stored timestamp, formatting indexes and the usual text
     * styling.
     */
    private TimeState parseTime(Template.DataBean.ContentBean contentBean) {
        TimeState timeState = new TimeState();
        // Setting placeholder text first makes parseText, called through parseMultText, see
        // non-empty content and copy the style fields.
        contentBean.metaData.getTextInfo().textContent = "1";
        // The stored text must be a decimal number of seconds. Anything else makes parseLong throw
        // NumberFormatException out of parse.
        Long timestamp = Long.parseLong(contentBean.metaData.timestampText);
        if (timestamp != null) {
            Calendar c = Calendar.getInstance();
            // Seconds are multiplied by 1000 to get milliseconds. The fields are read in the
            // device's default time zone.
            c.setTimeInMillis(timestamp * 1000);
            // Calendar.MONTH is zero-based, so January is stored as 0.
            timeState.dateArr = new int[]{
                    c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH),
            };
            timeState.timeArr = new int[]{
                    c.get(Calendar.HOUR_OF_DAY),
                    c.get(Calendar.MINUTE),
                    c.get(Calendar.SECOND)
            };
        }
        timeState.dateFormatIndex = contentBean.metaData.dateType;
        timeState.timeFormatIndex = contentBean.metaData.timeType;
        parseMultText(contentBean, timeState);
        return timeState;
    }

    /**
     * Converts a left or top coordinate. In version 0 the value is shifted by dp2px(13) before
     * px2dot scales it.
     */
    private int dataTransferLT(float data) {
        if (version != 0) {
            return (int) data;
        } else {
            return px2dot((int) (data + ScreenUtil.dp2px(13)));
        }
    }

    /**
     * Converts a width or height. In version 0 dp2px(26) is subtracted before px2dot scales it.
     */
    private int dataTransferRB(float data) {
        if (version != 0) {
            return (int) data;
        } else {
            return px2dot((int) (data - ScreenUtil.dp2px(26)));
        }
    }

    private float dataTransferTable(float data) {
        if (version != 0) {
            return DimenUtil.mm2dot(data);
        } else {
            return px2dot((int) data);
        }
    }

    /**
     * Divides by ppm and multiplies by 8. For example, with ppm=20, px=100 gives 40. ppm must
     * already be set by parse.
     */
    private int px2dot(int px) {
        return (int) ((px / ppm) * 8.0F);
    }

}
