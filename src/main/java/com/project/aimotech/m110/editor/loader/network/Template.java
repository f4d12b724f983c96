package com.project.aimotech.m110.editor.loader.network;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A template downloaded from the server, as read by Gson. Same envelope and key names as the old
 * local format (loader/local/Template): data.pageStyle, data.bgImage, data.content[].location and
 * data.content[].metaData. Sizes and positions are millimetres. Flags are primitives, so an absent
 * key reads as false.
 */
public class Template {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Body of the template: page style, background and the elements in JSON order.
     */
    public static class DataBean {

        public PageStyleBean pageStyle;
        public BgImageBean bgImage;
        public List<ContentBean> content;

        public PageStyleBean getPageStyle() {
            return pageStyle;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        /**
         * Page size in whole millimetres. printDirection 1, 2, 3 and paperType 1, 2, 3 are the
         * server's codes; 0 is the default.
         */
        public static class PageStyleBean {
            public int width;
            public int height;
            public int printDirection;
            public int paperType;
        }

        /**
         * Background picture; imgUrl may be empty when the template has none.
         */
        public static class BgImageBean {
            public String imgUrl;
        }

        /**
         * One element: where it sits and what it is.
         */
        public static class ContentBean {

            public LocationBean location;
            public MetaDataBean metaData;

            /**
             * Box of the element in millimetres; rotate in degrees.
             */
            public static class LocationBean {
                public float x;
                public float y;
                public float width;
                public float height;
                public int rotate;
            }

            /**
             * One class holds the settings of every element type; type is one of "text",
             * "barCode", "QRCode", "table", "line", "shape" and "facial".
             */
            public static class MetaDataBean {

                public String type;
                public TextInfoBean textInfo;

                /**
                 * Barcode format name, e.g. "CODE128", "EAN-13".
                 */
                public String qrCodeType;
                /**
                 * Where the barcode text sits: 0 left, 1 centre, 2 right.
                 */
                public int qrCodeTextAlign;
                public boolean isShowCharacter;

                public String qrcodeInfo;
                /**
                 * Error correction, 0 L to 3 H.
                 */
                public int checkType;

                public Style style;
                public int rowCount;
                public int colCount;
                public List<TableBean> table;

                /**
                 * 0 solid, 1 dashed.
                 */
                public int lineStyle;
                @SerializedName("dotLineInterval")
                public int dashWidth;

                /**
                 * 0 rectangle, 1 rounded rectangle, 2 oval, 3 circle.
                 */
                public int shapeType;
                public boolean isFill;
                public float lineWidth;

                public String facialId;
                public String facialUrl;

                /**
                 * The format name, or "" when the template names none (read as CODE_128).
                 */
                public String getQrCodeType() {
                    return qrCodeType == null ? "" : qrCodeType;
                }

                /**
                 * Text and its font, for text, barcode and table cells. "<br/>" in textContent
                 * is a line break; fontAli is "Left", "Center" or "Right" ("" when absent, read
                 * as the reader's default alignment).
                 */
                public static class TextInfoBean {
                    public String textContent;
                    public String fontName;
                    public int fontSize;
                    public String fontAli = "";
                    public float fontSpacing;
                    public boolean isBold;
                    public boolean isItalic;
                    public boolean isUnderLine;
                    public boolean deleteLine;
                }

                /**
                 * Table border, wireThickness in millimetres.
                 */
                public static class Style {
                    public float wireThickness;
                }

                /**
                 * One table cell at row/col spanning rowSpan x colSpan; width and height
                 * (millimetres) size its row and column when it spans one.
                 */
                public static class TableBean {
                    public int row;
                    public int col;
                    public int rowSpan;
                    public int colSpan;
                    public float width;
                    public float height;
                    public TextInfoBean textInfo;
                }
            }
        }
    }
}
