/*
 * Maps a card template's JSON onto nested Gson beans. Template holds version fields and a DataBean
 * page with a background image, page style, page-wide text settings and an ordered list of
 * ContentBean elements. Each element pairs a LocationBean placement with a MetaDataBean
 * description that nests text, table-cell and photo-style beans. Most beans repeat four static
 * factories: one object or one list, parsed either from a whole string or from the string stored
 * under a key of an outer JSON object. Keyed forms turn org.json failures into null or an empty
 * list, while Gson's unchecked errors pass through every form.
 */
package com.project.aimotech.m110.editor.loader.local;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc card模板对象
 *
 */


public class Template {

    /**
     * Prints only data and version. DataBean has no toString of its own, so data shows in Object's
     * class-name-and-hash form, and isLocal and versionCode are not printed at all.
     */
    @Override
    public String toString() {
        return "Template2{" +
                "data=" + data +
                ", version='" + version + '\'' +
                '}';
    }

    /**
     * 为判断是否为本地模板
     */
    public Boolean isLocal = false;

    /**
     * 将 json转化为template对象
     *
     * @param json
     * @return
     */
    public static Template objectFromData(String json) {

        // Gson builds the object through the implicit no-argument constructor, so isLocal starts
        // false and changes only if the JSON has an isLocal key. Absent keys leave data and
        // version null and versionCode 0. A null json gives null, and malformed text throws Gson's
        // unchecked JsonSyntaxException, which nothing here catches.
        return new Gson().fromJson(json, Template.class);
    }

    /**
     * 将 json转化为template对象
     *
     * @param json
     * @param key
     * @return
     */
    public static Template objectFromData(String json, String key) {

        // Two-step parse for a template wrapped in an envelope. org.json reads the outer object,
        // the value under key is taken as a string, and Gson parses that string again as a
        // Template. Example: an outer object whose field tpl holds the text {"version":"2"}, with
        // key tpl, yields a Template with version "2", data null and isLocal false.
        try {
            // Text that is not a JSON object throws JSONException here, and the catch below turns
            // it into a null result.
            JSONObject jsonObject = new JSONObject(json);

            // getString throws JSONException when key is absent. A syntax error inside the inner
            // text comes from Gson instead, is unchecked, and escapes this catch.
            return new Gson().fromJson(jsonObject.getString(key), Template.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, whose stack trace was printed; callers must
        // null-check the result before use.
        return null;
    }

    /**
     * 将json转化为list集合
     *
     * @param json
     * @return
     */
    public static List<Template> arrayTemplateFromData(String json) {

        // The anonymous TypeToken subclass keeps the generic type ArrayList<Template> at run time,
        // so Gson builds Template elements rather than generic maps.
        Type listType = new TypeToken<ArrayList<Template>>() {
        }.getType();

        // Gson returns null for a null json. A JSON object given where an array is expected throws
        // JsonSyntaxException.
        return new Gson().fromJson(json, listType);
    }

    /**
     * 将json转化为list集合
     *
     * @param json
     * @param key
     * @return
     */
    public static List<Template> arrayTemplateFromData(String json, String key) {

        // Same envelope pattern as the keyed objectFromData, except that the string under key must
        // hold a JSON array of templates.
        try {
            JSONObject jsonObject = new JSONObject(json);

            Type listType = new TypeToken<ArrayList<Template>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On an outer-JSON or missing-key failure this returns a new, empty, mutable list rather
        // than null, unlike the single-object form. An empty result therefore looks the same as an
        // empty array stored under key.
        return new ArrayList();
    }

    /**
     * Page payload of the template; it stays null when the JSON has no data key.
     */
    public DataBean data;
    /**
     * Kept as text. Gson also accepts a JSON number here and stores it as a string, so 2 becomes
     * "2".
     */
    public String version;
    /**
     * Primitive, so it reads 0 when absent. It has no accessor and does not appear in toString.
     */
    public int versionCode;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * One page of the card: background image, page geometry, page-wide text defaults, the ordered
     * element list and page metadata strings. Its static factories mirror Template's: null or an
     * empty list on keyed failures, and unchecked Gson errors otherwise.
     */
    public static class DataBean {

        public BgImageBean bgImage;
        public PageStyleBean pageStyle;
        /**
         * Gson fills this in JSON array order. It is null, not an empty list, when the content key
         * is missing, so iterate only after a null check.
         */
        public List<ContentBean> content;
        public TextInfoBean textInfo;
        /**
         * Text field; a numeric JSON timestamp is stored as its digits, for example 1700 becomes
         * "1700".
         */
        public String timestamp;
        /**
         * Reads 0 both when absent and when the JSON holds 0.
         */
        public int pageNum;
        public String screenshotUrl;
        public String excelPath;

        /**
         * Parses one DataBean from a standalone JSON object string, such as a page object
         * serialized on its own.
         */
        public static DataBean objectFromData(String json) {

            return new Gson().fromJson(json, DataBean.class);
        }

        /**
         * 将 json转化为template对象
         *
         * @return
         */
        public static DataBean objectFromData(String json, String key) {

            // Keyed form for a page nested as text under key; returns null after printing any
            // JSONException.
            try {
                JSONObject jsonObject = new JSONObject(json);

                return new Gson().fromJson(jsonObject.getString(key), DataBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public static List<DataBean> arrayDataBeanFromData(String json) {

            Type listType = new TypeToken<ArrayList<DataBean>>() {
            }.getType();

            return new Gson().fromJson(json, listType);
        }

        /**
         * 将json转化为list集合
         *
         * @param json
         * @param key
         * @return
         */
        public static List<DataBean> arrayDataBeanFromData(String json, String key) {

            // Keyed list form; missing key or bad outer text gives an empty mutable list.
            try {
                JSONObject jsonObject = new JSONObject(json);

                Type listType = new TypeToken<ArrayList<DataBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList();
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public TextInfoBean getTextInfo() {
            return textInfo;
        }

        public void setTextInfo(TextInfoBean textInfo) {
            this.textInfo = textInfo;
        }


        public BgImageBean getBgImage() {
            return bgImage;
        }

        public void setBgImage(BgImageBean bgImage) {
            this.bgImage = bgImage;
        }

        public PageStyleBean getPageStyle() {
            return pageStyle;
        }

        public void setPageStyle(PageStyleBean pageStyle) {
            this.pageStyle = pageStyle;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        /**
         * Background image entry of a page: a path string, an encoded-image string and a numeric
         * id. The encoding is carried as opaque text and is not interpreted anywhere in this file.
         */
        public static class BgImageBean {
            /**
             * imgUrl : CardEditorApp/templateImg/small_factory.jpg
             * imageCoding : 0 x7F,0 x7F,9 x7F, ...
             * id : 0
             */

            public String imgUrl;
            /**
             * Stored and printed unchanged; no method here decodes or validates it.
             */
            public String imageCoding;
            /**
             * long, so JSON 0 becomes 0L, and an absent key also gives 0, so the two cases cannot
             * be told apart.
             */
            public long id;

            public static BgImageBean objectFromData(String json) {

                return new Gson().fromJson(json, BgImageBean.class);
            }

            /**
             * 将 json转化为template对象
             *
             * @param json
             * @param key
             * @return
             */
            public static BgImageBean objectFromData(String json, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(json);

                    // Returns null when the outer text or key fails; the inner string must be a
                    // single JSON object.
                    return new Gson().fromJson(jsonObject.getString(key), BgImageBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            /**
             * 将json转化为list集合
             *
             * @param json
             * @return
             */
            public static List<BgImageBean> arrayBgImageBeanFromData(String json) {

                Type listType = new TypeToken<ArrayList<BgImageBean>>() {
                }.getType();

                return new Gson().fromJson(json, listType);
            }

            /**
             * 将json转化为list集合
             *
             * @param json
             * @param key
             * @return
             */
            public static List<BgImageBean> arrayBgImageBeanFromData(String json, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(json);

                    Type listType = new TypeToken<ArrayList<BgImageBean>>() {
                    }.getType();

                    return new Gson().fromJson(jsonObject.getString(key), listType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return new ArrayList();
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public String getImageCoding() {
                return imageCoding;
            }

            public void setImageCoding(String imageCoding) {
                this.imageCoding = imageCoding;
            }

            /**
             * The numeric id is printed between quotes like the strings, for example id='0'.
             */
            @Override
            public String toString() {
                return "BgImageBean{" +
                        "imgUrl='" + imgUrl + '\'' +
                        ", imageCoding='" + imageCoding + '\'' +
                        ", id='" + id + '\'' +
                        '}';
            }
        }

        /**
         * Page geometry and print settings. Only lableDirection has accessors; the other fields
         * are read and written directly.
         */
        public static class PageStyleBean {
            /**
             * Gson matches the field name exactly, so this fills only from the JSON key
             * lableDirection, and renaming the field would stop it from being read.
             */
            public String lableDirection;
            /**
             * String, not boolean: Gson stores a JSON true here as the text "true".
             */
            public String supportHeatSensitive;
            public int paperType;
            /**
             * width and height are ints. A JSON 40.0 is read as 40, but a fractional value such as
             * 40.5 makes Gson throw.
             */
            public int width;
            public int height;
            public int printDirection;

            /**
             * Parses one page style from its own JSON object; absent int settings come back as 0.
             */
            public static PageStyleBean objectFromData(String json) {

                return new Gson().fromJson(json, PageStyleBean.class);
            }

            /**
             * 将 json转化为template对象
             *
             * @param json
             * @param key
             * @return
             */
            public static PageStyleBean objectFromData(String json, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(json);

                    return new Gson().fromJson(jsonObject.getString(key), PageStyleBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            /**
             * 将json转化为list集合
             *
             * @param json
             * @return
             */
            public static List<PageStyleBean> arrayPageStyleBeanFromData(String json) {

                Type listType = new TypeToken<ArrayList<PageStyleBean>>() {
                }.getType();

                return new Gson().fromJson(json, listType);
            }

            /**
             * 将json转化为list集合
             *
             * @param json
             * @param key
             * @return
             */
            public static List<PageStyleBean> arrayPageStyleBeanFromData(String json, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(json);

                    Type listType = new TypeToken<ArrayList<PageStyleBean>>() {
                    }.getType();

                    return new Gson().fromJson(jsonObject.getString(key), listType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return new ArrayList();
            }

            public String getLableDirection() {
                return lableDirection;
            }

            public void setLableDirection(String lableDirection) {
                this.lableDirection = lableDirection;
            }
        }

        /**
         * One element placed on the page: location says where it sits, metaData says what it is,
         * and index is its ordering value kept as a string.
         */
        public static class ContentBean {
            /**
             * location : {"x":50.0,"y":22.5,"width":50.5,"height":15.625,"centerX":"25","centerY":"25","rotate":360,"scale":"1"}
             * metaData : {"type":"text","textInfo":{"textContent":"卡片名称","textControl":"fixed","fontSize":"8","fontId":"0","fontName":"arial","fontUrl":"CardEditorApp/font/arial.ttf","fontAli":"left","isBold":false,"isItalic":false,"isUnderLine":false,"fontSpacing":"0","lineSpacing":"0"}}
             * index : 0
             */

            public LocationBean location;
            public MetaDataBean metaData;
            /**
             * String field: JSON 0 becomes "0". Comparing these as text would put "10" before "2",
             * so convert to a number before ordering.
             */
            public String index;

            public static ContentBean objectFromData(String json) {

                // Parses one element. The nested location and metaData objects are built in the
                // same pass, following their field types.
                return new Gson().fromJson(json, ContentBean.class);
            }

            /**
             * 将 json转化为template对象
             *
             * @param json
             * @param key
             * @return
             */
            public static ContentBean objectFromData(String json, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(json);

                    return new Gson().fromJson(jsonObject.getString(key), ContentBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            /**
             * 将json转化为list集合
             *
             * @param json
             * @return
             */
            public static List<ContentBean> arrayContentBeanFromData(String json) {

                Type listType = new TypeToken<ArrayList<ContentBean>>() {
                }.getType();

                // Parses a bare JSON array of elements in array order; returns null for a null
                // json.
                return new Gson().fromJson(json, listType);
            }

            /**
             * 将json转化为list集合
             *
             * @param json
             * @param key
             * @return
             */
            public static List<ContentBean> arrayContentBeanFromData(String json, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(json);

                    Type listType = new TypeToken<ArrayList<ContentBean>>() {
                    }.getType();

                    return new Gson().fromJson(jsonObject.getString(key), listType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return new ArrayList();
            }

            public LocationBean getLocation() {
                return location;
            }

            public void setLocation(LocationBean location) {
                this.location = location;
            }

            public MetaDataBean getMetaData() {
                return metaData;
            }

            public void setMetaData(MetaDataBean metaData) {
                this.metaData = metaData;
            }

            public String getIndex() {
                return index;
            }

            public void setIndex(String index) {
                this.index = index;
            }

            @Override
            public String toString() {
                // Uses LocationBean's own toString for location, but MetaDataBean has none, so
                // metaData prints as a class name and hash.
                return "ContentBean{" +
                        "location=" + location +
                        ", metaData=" + metaData +
                        ", index='" + index + '\'' +
                        '}';
            }

            /**
             * Placement of an element. x, y, width and height are boxed Float and stay null when
             * absent; rotate is an int that defaults to 0; centerX, centerY and scale are strings.
             */
            public static class LocationBean {

                /**
                 * x : 50
                 * y : 22.5
                 * width : 50.5
                 * height : 15.625
                 * centerX : 25
                 * centerY : 25
                 * rotate : 360
                 * scale : 1
                 */

                public Float x;
                /**
                 * A JSON 22.5 becomes 22.5f. A missing y stays null, so callers must null-check it
                 * before unboxing to a primitive.
                 */
                public Float y;
                public Float width;
                public Float height;
                /**
                 * Center coordinates are text, so a numeric 25 in JSON is stored as "25".
                 */
                public String centerX;
                public String centerY;
                /**
                 * The sample value 360 reads as 360. A fractional angle such as 90.5 makes Gson
                 * throw, because int fields reject fractions.
                 */
                public int rotate;
                /**
                 * Text field; a numeric 1 in JSON becomes "1".
                 */
                public String scale;

                public static LocationBean objectFromData(String json) {

                    // Parses one placement; absent coordinates remain null rather than 0.
                    return new Gson().fromJson(json, LocationBean.class);
                }

                /**
                 * 将 json转化为template对象
                 *
                 * @param json
                 * @param key
                 * @return
                 */
                public static LocationBean objectFromData(String json, String key) {

                    try {
                        JSONObject jsonObject = new JSONObject(json);

                        return new Gson().fromJson(jsonObject.getString(key), LocationBean.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                /**
                 * 将json转化为list集合
                 *
                 * @param json
                 * @return
                 */
                public static List<LocationBean> arrayLocationBeanFromData(String json) {

                    Type listType = new TypeToken<ArrayList<LocationBean>>() {
                    }.getType();

                    return new Gson().fromJson(json, listType);
                }

                /**
                 * 将json转化为list集合
                 *
                 * @param json
                 * @param key
                 * @return
                 */
                public static List<LocationBean> arrayLocationBeanFromData(String json, String key) {

                    try {
                        JSONObject jsonObject = new JSONObject(json);

                        Type listType = new TypeToken<ArrayList<LocationBean>>() {
                        }.getType();

                        return new Gson().fromJson(jsonObject.getString(key), listType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return new ArrayList();
                }

                public Float getWidth() {
                    return width;
                }

                public void setWidth(Float width) {
                    this.width = width;
                }

                public Float getHeight() {
                    return height;
                }

                public void setHeight(Float height) {
                    this.height = height;
                }

                public String getCenterX() {
                    return centerX;
                }

                public void setCenterX(String centerX) {
                    this.centerX = centerX;
                }

                public String getCenterY() {
                    return centerY;
                }

                public void setCenterY(String centerY) {
                    this.centerY = centerY;
                }

                public String getScale() {
                    return scale;
                }

                public void setScale(String scale) {
                    this.scale = scale;
                }

                @Override
                public String toString() {
                    // Quotes x, y and width but not height. Floats print through Float.toString,
                    // so 22.5 shows as '22.5' and 50 shows as '50.0'.
                    return "LocationBean{" +
                            "x='" + x + '\'' +
                            ", y='" + y + '\'' +
                            ", width='" + width + '\'' +
                            ", height=" + height +
                            ", centerX='" + centerX + '\'' +
                            ", centerY='" + centerY + '\'' +
                            ", rotate=" + rotate +
                            ", scale='" + scale + '\'' +
                            '}';
                }
            }

            /**
             * One flat class carries the settings for every element kind, with text, barcode, QR
             * code, table, line, photo, figure, facial and timestamp fields side by side, and type
             * naming the kind. Fields absent from the JSON stay null for object types and 0 or
             * false for primitives.
             */
            public static class MetaDataBean {

                /**
                 * type : text
                 * textInfo : {"textContent":"卡片名称","textControl":"fixed","fontSize":"8","fontId":"0","fontName":"arial","fontUrl":"CardEditorApp/font/arial.ttf","fontAli":"left","isBold":false,"isItalic":false,"isUnderLine":false,"fontSpacing":"0","lineSpacing":"0"}
                 * imageId : 0
                 * controlName : SerialNumber
                 */

                public String type;
                /**
                 * Uses TextInfoBeanX, whose fontSize and fontId are numeric, unlike the page-level
                 * TextInfoBean, where both are strings.
                 */
                public TextInfoBeanX textInfo;
                public String imageId;
                public String controlName;
                public int checkType;
                public String barSize;


                public String originImg;
                public String imgCoding;

                public String starOrEndCode;
                public String originImgUrl;
                public String imgCodingUrl;
                /**
                 * Boxed Integer, so an absent colorMode (null) differs from an explicit 0. It has
                 * a getter but no setter.
                 */
                public Integer colorMode;
                public int dateType;

                public int qrCodeType;
                public String qrcodeInfo;
                public int qrCodeTextAlign;
                /**
                 * Cells of a table element, one TableBean per cell, each locating itself by row,
                 * column and spans.
                 */
                public List<TableBean> table;
                public float lineWidth;
                public int lineStyle;
                @SerializedName("dotLineInterval")
                public int dashWidth;

                public int colCount;
                public int rowCount;

                /**
                 * isShowCharacter, isTiling and iSIcon are boxed and stay null when absent, while
                 * isInfill is a primitive and reads false. iSIcon matches only a JSON key with
                 * that exact casing.
                 */
                public Boolean isShowCharacter;
                public Boolean isTiling;
                public boolean isInfill;
                public Boolean iSIcon;
                /**
                 * PhotoStyleBean is declared in DataBean and is found here through the enclosing
                 * scope.
                 */
                public PhotoStyleBean photoStyle;
                public int figureType;
                public String facialId;
                public String facialUrl;
                public String timestampText;
                /**
                 * Style is a non-static inner class, so code that creates one needs an enclosing
                 * MetaDataBean instance, as in meta.new Style().
                 */
                public Style style;
                public int zoomType;
                public int dataType;
                public int timeType;
                /**
                 * Holds a single float; wireThickness reads 0.0f when not set.
                 */
                public class Style {
                    public float wireThickness;
                }
                /**
                 * Timestamp settings are kept as text beside timestampText, which has a setter but
                 * no getter.
                 */
                public String timestampFormat;

                public String timestampSelectIndex;

                public void setTimestampText(String timestampText) {
                    this.timestampText = timestampText;
                }

                public String getTimestampSelectIndex() {
                    return timestampSelectIndex;
                }

                public void setTimestampSelectIndex(String timestampSelectIndex) {
                    this.timestampSelectIndex = timestampSelectIndex;
                }

                public String getTimestampFormat() {
                    return timestampFormat;
                }

                public void setTimestampFormat(String timestampFormat) {
                    this.timestampFormat = timestampFormat;
                }

                public static MetaDataBean objectFromData(String json) {

                    // Parses one element description; a top-level JSON array here makes Gson
                    // throw.
                    return new Gson().fromJson(json, MetaDataBean.class);
                }

                /**
                 * 将 json转化为template对象
                 *
                 * @param json
                 * @param key
                 * @return
                 */
                public static MetaDataBean objectFromData(String json, String key) {

                    try {
                        JSONObject jsonObject = new JSONObject(json);

                        return new Gson().fromJson(jsonObject.getString(key), MetaDataBean.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                /**
                 * 将json转化为list集合
                 *
                 * @param json
                 * @return
                 */
                public static List<MetaDataBean> arrayTableFromData(String json) {

                    // Despite the name, this builds MetaDataBean elements, not TableBean, because
                    // the TypeToken fixes the element type. arrayMetaDataBeanFromData below
                    // produces the same list type.
                    Type listType = new TypeToken<ArrayList<MetaDataBean>>() {
                    }.getType();

                    return new Gson().fromJson(json, listType);
                }

                /**
                 * 将json转化为list集合
                 *
                 * @param json
                 * @param key
                 * @return
                 */
                public static List<MetaDataBean> arrayTableFromData(String json, String key) {

                    try {
                        JSONObject jsonObject = new JSONObject(json);

                        Type listType = new TypeToken<ArrayList<MetaDataBean>>() {
                        }.getType();

                        // The string under key must hold a JSON array of element descriptions;
                        // other JSON shapes throw from Gson.
                        return new Gson().fromJson(jsonObject.getString(key), listType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return new ArrayList();
                }

                /**
                 * Returns the stored list itself, not a copy, so changes made through it alter
                 * this bean.
                 */
                public List<TableBean> getTable() {
                    return table;
                }

                public void setTable(List<TableBean> table) {
                    this.table = table;
                }

                public String getOriginImg() {
                    return originImg;
                }

                public void setOriginImg(String originImg) {
                    this.originImg = originImg;
                }

                public String getOriginImgUrl() {
                    return originImgUrl;
                }

                public void setOriginImgUrl(String originImgUrl) {
                    this.originImgUrl = originImgUrl;
                }

                public String getImgCodingUrl() {
                    return imgCodingUrl;
                }

                public void setImgCodingUrl(String imgCodingUrl) {
                    this.imgCodingUrl = imgCodingUrl;
                }

                public Integer getColorMode() {
                    return colorMode;
                }


                public String getBarSize() {
                    return barSize;
                }

                public void setBarSize(String barSize) {
                    this.barSize = barSize;
                }

                public String getStarOrEndCode() {
                    return starOrEndCode;
                }

                public void setStarOrEndCode(String starOrEndCode) {
                    this.starOrEndCode = starOrEndCode;
                }

                public String getImgCoding() {
                    return imgCoding;
                }

                /**
                 * 将json转化为list集合
                 *
                 * @param json
                 * @return
                 */
                public static List<MetaDataBean> arrayMetaDataBeanFromData(String json) {

                    // Same parse as arrayTableFromData, and either works for a JSON array of
                    // element descriptions.
                    Type listType = new TypeToken<ArrayList<MetaDataBean>>() {
                    }.getType();

                    return new Gson().fromJson(json, listType);
                }

                /**
                 * 将json转化为list集合
                 *
                 * @param json
                 * @param key
                 * @return
                 */
                public static List<MetaDataBean> arrayMetaDataBeanFromData(String json, String key) {

                    try {
                        JSONObject jsonObject = new JSONObject(json);

                        Type listType = new TypeToken<ArrayList<MetaDataBean>>() {
                        }.getType();

                        // Empty mutable list on a missing key or unreadable outer text; Gson
                        // errors still propagate.
                        return new Gson().fromJson(jsonObject.getString(key), listType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return new ArrayList();
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public TextInfoBeanX getTextInfo() {
                    return textInfo;
                }

                public void setTextInfo(TextInfoBeanX textInfo) {
                    this.textInfo = textInfo;
                }

                public String getImageId() {
                    return imageId;
                }

                public void setImageId(String imageId) {
                    this.imageId = imageId;
                }

                public String getControlName() {
                    return controlName;
                }

                public void setControlName(String controlName) {
                    this.controlName = controlName;
                }

                /**
                 * Text style of a text element. Numeric settings are primitives, so absent keys
                 * give 0 and spacing gives 0.0f. Gson accepts quoted digits, so "8" in JSON
                 * becomes fontSize 8. Keys with no matching field, such as fontUrl, are skipped.
                 */
                public static class TextInfoBeanX {
                    /**
                     * textContent : 卡片名称
                     * textControl : fixed
                     * fontSize : 8
                     * fontId : 0
                     * fontName : arial
                     * fontUrl : CardEditorApp/font/arial.ttf
                     * fontAli : left
                     * isBold : false
                     * isItalic : false
                     * isUnderLine : false
                     * fontSpacing : 0
                     * lineSpacing : 0
                     */

                    public String textContent;
                    public String textControl;
                    public int fontSize;
                    /**
                     * long: a JSON "0" or 0 both read as 0L.
                     */
                    public long fontId;
                    public String fontName;
                    public int fontAli;
                    public Boolean isBold;
                    public Boolean isItalic;
                    public Boolean isUnderLine;
                    /**
                     * Vertical spacing is split into a multiplier and an extra amount, next to a
                     * single horizontal value. All three are floats and default to 0.0f.
                     */
                    public float verticalSpacingMul;
                    public float verticalSpacingExtra;
                    public float horizontalSpacing;
                    /**
                     * Reads 0 both when absent and when the JSON holds 0.
                     */
                    public int excelColIndex;
                    public Boolean deleteLine;
                    public long progress;
                    /**
                     * int here but a String in TextInfoBeanXX, so the same JSON key maps to
                     * different Java types depending on where it nests.
                     */
                    public int dataType;

                    public static TextInfoBeanX objectFromData(String json) {

                        return new Gson().fromJson(json, TextInfoBeanX.class);
                    }

                    /**
                     * 将 json转化为template对象
                     *
                     * @param json
                     * @param key
                     * @return
                     */
                    public static TextInfoBeanX objectFromData(String json, String key) {

                        try {
                            JSONObject jsonObject = new JSONObject(json);

                            // Keyed form; null after a printed JSONException.
                            return new Gson().fromJson(jsonObject.getString(key), TextInfoBeanX.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    /**
                     * 将json转化为list集合
                     *
                     * @param json
                     * @return
                     */
                    public static List<TextInfoBeanX> arrayTextInfoBeanXFromData(String json) {

                        Type listType = new TypeToken<ArrayList<TextInfoBeanX>>() {
                        }.getType();

                        return new Gson().fromJson(json, listType);
                    }

                    /**
                     * 将json转化为list集合
                     *
                     * @param json
                     * @param key
                     * @return
                     */
                    public static List<TextInfoBeanX> arrayTextInfoBeanXFromData(String json, String key) {

                        try {
                            JSONObject jsonObject = new JSONObject(json);

                            Type listType = new TypeToken<ArrayList<TextInfoBeanX>>() {
                            }.getType();

                            return new Gson().fromJson(jsonObject.getString(key), listType);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return new ArrayList();
                    }
                }

                /**
                 * One table cell. row and col locate it, rowSpan and colSpan give how many rows
                 * and columns it covers, and width and height are optional sizes.
                 */
                public static class TableBean {


                    /**
                     * row : 0.0
                     * col : 0.0
                     * rowSpan : 1.0
                     * colSpan : 1.0
                     * textInfo : {"textContent":"123","textControl":"fixed","fontSize":"6","fontId":"0","fontName":"SourceHanSansCN-Medium","fontUrl":"CardEditorApp/font/SourceHanSansCN-Medium.ttf","fontAli":"left","isBold":false,"isItalic":false,"isUnderLine":false,"lineSpacing":"1","horizontalSpacing":"1","isAutoWrap":false}
                     * isTableText : true
                     */

                    public int row;
                    /**
                     * Ints: the sample values 0.0 and 1.0 are read as 0 and 1, while a fractional
                     * value such as 1.5 makes Gson throw.
                     */
                    public int col;
                    public int rowSpan;
                    public int colSpan;
                    /**
                     * Boxed, so a cell with no size of its own keeps null rather than 0.
                     */
                    public Float height;
                    public Float width;


                    /**
                     * Uses TextInfoBeanXX, which holds most of its settings as strings.
                     */
                    public TextInfoBeanXX textInfo;


                    public static TableBean objectFromData(String json) {

                        // Example: an object with row 2 and colSpan 3 yields row 2, col 0, rowSpan
                        // 0 and colSpan 3, with width, height and textInfo left null.
                        return new Gson().fromJson(json, TableBean.class);
                    }

                    /**
                     * 将 json转化为template对象
                     *
                     * @param json
                     * @param key
                     * @return
                     */
                    public static TableBean objectFromData(String json, String key) {

                        try {
                            JSONObject jsonObject = new JSONObject(json);

                            return new Gson().fromJson(jsonObject.getString(key), TableBean.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    /**
                     * 将json转化为list集合
                     *
                     * @param json
                     * @return
                     */
                    public static List<TableBean> arrayTableBeanFromData(String json) {

                        Type listType = new TypeToken<ArrayList<TableBean>>() {
                        }.getType();

                        return new Gson().fromJson(json, listType);
                    }

                    /**
                     * 将json转化为list集合
                     *
                     * @param json
                     * @param key
                     * @return
                     */
                    public static List<TableBean> arrayTableBeanFromData(String json, String key) {

                        try {
                            JSONObject jsonObject = new JSONObject(json);

                            Type listType = new TypeToken<ArrayList<TableBean>>() {
                            }.getType();

                            return new Gson().fromJson(jsonObject.getString(key), listType);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return new ArrayList();
                    }

                    public Float getHeight() {
                        return height;
                    }

                    public void setHeight(Float height) {
                        this.height = height;
                    }

                    public Float getWidth() {
                        return width;
                    }

                    public void setWidth(Float width) {
                        this.width = width;
                    }

                    public TextInfoBeanXX getTextInfo() {
                        return textInfo;
                    }

                    /**
                     * Text style of a table cell. Unlike TextInfoBeanX, it keeps fontId, fontAli,
                     * spacing, progress, excelColIndex and dataType as strings, while fontSize is
                     * an int and fontSpacing a float. Boolean flags are boxed and null when
                     * absent.
                     */
                    public static class TextInfoBeanXX {
                        /**
                         * textContent : 123
                         * textControl : fixed
                         * fontSize : 6
                         * fontId : 0
                         * fontName : SourceHanSansCN-Medium
                         * fontUrl : CardEditorApp/font/SourceHanSansCN-Medium.ttf
                         * fontAli : left
                         * isBold : false
                         * isItalic : false
                         * isUnderLine : false
                         * lineSpacing : 1
                         * horizontalSpacing : 1
                         * isAutoWrap : false
                         */

                        public String textContent;
                        public String textControl;
                        public int fontSize;
                        public String fontId;
                        public String fontName;
                        public String fontUrl;
                        public String fontAli;
                        public Boolean isBold;
                        public Boolean isItalic;
                        public Boolean isUnderLine;
                        public String lineSpacing;
                        public String horizontalSpacing;
                        /**
                         * Filled only from the JSON key autoWrap, matching the field name exactly;
                         * Gson skips keys with any other spelling.
                         */
                        public Boolean autoWrap;
                        public String excelColIndex;
                        public Boolean deleteLine;
                        public String progress;
                        public String dataType;

                        /**
                         * Primitive float, so an absent fontSpacing reads 0.0f, whereas the string
                         * spacing fields stay null.
                         */
                        public float fontSpacing;
                        public String verticalSpacingMul;
                        public String verticalSpacingExtra;

                        public String getDataType() {
                            return dataType;
                        }

                        public void setDataType(String dataType) {
                            this.dataType = dataType;
                        }

                        public String getVerticalSpacingMul() {
                            return verticalSpacingMul;
                        }

                        public void setVerticalSpacingMul(String verticalSpacingMul) {
                            this.verticalSpacingMul = verticalSpacingMul;
                        }

                        public String getVerticalSpacingExtra() {
                            return verticalSpacingExtra;
                        }

                        public void setVerticalSpacingExtra(String verticalSpacingExtra) {
                            this.verticalSpacingExtra = verticalSpacingExtra;
                        }

                        public String getProgress() {
                            return progress;
                        }

                        public void setProgress(String progress) {
                            this.progress = progress;
                        }

                        public String getExcelColIndex() {
                            return excelColIndex;
                        }

                        public void setExcelColIndex(String excelColIndex) {
                            this.excelColIndex = excelColIndex;
                        }

                        public Boolean getAutoWrap() {
                            return autoWrap;
                        }

                        public void setAutoWrap(Boolean autoWrap) {
                            this.autoWrap = autoWrap;
                        }

                        public Boolean getDeleteLine() {
                            return deleteLine;
                        }

                        public void setDeleteLine(Boolean deleteLine) {
                            this.deleteLine = deleteLine;
                        }

                        public String getHorizontalSpacing() {
                            return horizontalSpacing;
                        }

                        public void setHorizontalSpacing(String horizontalSpacing) {
                            this.horizontalSpacing = horizontalSpacing;
                        }

                        public static TextInfoBeanXX objectFromData(String json) {

                            return new Gson().fromJson(json, TextInfoBeanXX.class);
                        }

                        /**
                         * 将 json转化为template对象
                         *
                         * @param json
                         * @param key
                         * @return
                         */
                        public static TextInfoBeanXX objectFromData(String json, String key) {

                            try {
                                JSONObject jsonObject = new JSONObject(json);

                                return new Gson().fromJson(jsonObject.getString(key), TextInfoBeanXX.class);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        /**
                         * 将json转化为list集合
                         *
                         * @param json
                         * @return
                         */
                        public static List<TextInfoBeanXX> arrayTextInfoBeanFromData(String json) {

                            Type listType = new TypeToken<ArrayList<TextInfoBeanXX>>() {
                            }.getType();

                            return new Gson().fromJson(json, listType);
                        }

                        /**
                         * 将json转化为list集合
                         *
                         * @param json
                         * @param key
                         * @return
                         */
                        public static List<TextInfoBeanXX> arrayTextInfoBeanFromData(String json, String key) {

                            try {
                                JSONObject jsonObject = new JSONObject(json);

                                Type listType = new TypeToken<ArrayList<TextInfoBeanXX>>() {
                                }.getType();

                                return new Gson().fromJson(jsonObject.getString(key), listType);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return new ArrayList();
                        }

                        public String getTextContent() {
                            return textContent;
                        }

                        public void setTextContent(String textContent) {
                            this.textContent = textContent;
                        }

                        public String getFontId() {
                            return fontId;
                        }

                        public void setFontId(String fontId) {
                            this.fontId = fontId;
                        }

                        public String getFontName() {
                            return fontName;
                        }

                        public void setFontName(String fontName) {
                            this.fontName = fontName;
                        }

                        public String getFontUrl() {
                            return fontUrl;
                        }

                        public void setFontUrl(String fontUrl) {
                            this.fontUrl = fontUrl;
                        }

                        public String getFontAli() {
                            return fontAli;
                        }

                        public void setFontAli(String fontAli) {
                            this.fontAli = fontAli;
                        }

                        /**
                         * Unboxes isBold, so isBold must be non-null before this is called. A cell
                         * whose JSON lacks isBold leaves it null.
                         */
                        public boolean isIsBold() {
                            return isBold;
                        }

                        /**
                         * Takes a primitive that is autoboxed into the field, so after this call
                         * isIsBold's non-null precondition holds.
                         */
                        public void setIsBold(boolean bold) {
                            isBold = bold;
                        }

                        /**
                         * Same unboxing rule as isIsBold: isItalic must be set, by JSON or by
                         * setIsItalic, before this call.
                         */
                        public boolean isIsItalic() {
                            return isItalic;
                        }

                        public void setIsItalic(boolean italic) {
                            isItalic = italic;
                        }

                        /**
                         * Same precondition: isUnderLine must be non-null. It has no setter and is
                         * filled only by Gson or by direct field access.
                         */
                        public boolean isIsUnderLine() {
                            return isUnderLine;
                        }

                        /**
                         * Overloads the Boolean setter above. A literal true or false binds here,
                         * while a Boolean argument, including null, binds to setAutoWrap(Boolean).
                         */
                        public void setAutoWrap(boolean autoWrap) {
                            this.autoWrap = autoWrap;
                        }

                        /**
                         * Unboxes deleteLine, so it requires a non-null value, whereas
                         * getDeleteLine returns the Boolean as is, null included.
                         */
                        public boolean isDeleteLine() {
                            return deleteLine;
                        }

                        /**
                         * A primitive argument binds to this overload; a Boolean or null binds to
                         * setDeleteLine(Boolean).
                         */
                        public void setDeleteLine(boolean deleteLine) {
                            this.deleteLine = deleteLine;
                        }

                        public String getTextControl() {
                            return textControl;
                        }

                        public void setTextControl(String textControl) {
                            this.textControl = textControl;
                        }
                    }
                }
            }

        }

        /**
         * Contrast, lightness and a type string for photo elements, referenced from
         * MetaDataBean.photoStyle. It has no static parse helpers, so it is filled only as part of
         * an enclosing object.
         */
        public static class PhotoStyleBean {
            /**
             * Boxed Integers stay null when the key is absent, which keeps an explicit 0 distinct
             * from an unset value.
             */
            public Integer contrast;
            public Integer lightness;
            public String type;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public Integer getLightness() {
                return lightness;
            }

            public void setLightness(Integer lightness) {
                this.lightness = lightness;
            }

            public Integer getContrast() {
                return contrast;
            }

            public void setContrast(Integer contrast) {
                this.contrast = contrast;
            }

            @Override
            public String toString() {
                // Prints numbers in quotes, such as lightness='0', and unset values as 'null'.
                return "photoStyle{" +
                        "type='" + type + '\'' +
                        ", lightness='" + lightness + '\'' +
                        ", contrast='" + contrast + '\'' +
                        '}';
            }
        }

        /**
         * Page-wide text defaults held by DataBean.textInfo. Almost every setting is a string,
         * fontSize and fontId included; fontSpacing is a boxed Double.
         */
        public static class TextInfoBean {
            /**
             * textContent : 名称  ,卡片
             * textControl : fixed
             * fontSize : 8
             * fontId : 0
             * fontName : DSEG7fonts
             * fontUrl : CardEditorApp/font/DSEG7fonts.ttf
             * fontAli : left
             * isBold : false
             * isItalic : false
             * isUnderLine : false
             * fontSpacing : 0.0
             * lineSpacing : 0
             * autoWrap : false
             * deleteLine : false
             */

            public String textContent;
            public String textControl;
            /**
             * String: a JSON 8 is stored as "8", so convert it before doing arithmetic.
             */
            public String fontSize;
            public String fontId;
            public String fontName;
            public String fontUrl;
            public String fontAli;
            public Boolean isBold;
            public Boolean isItalic;
            public Boolean isUnderLine;
            /**
             * Double: the sample 0.0 reads as 0.0, and an absent key leaves null.
             */
            public Double fontSpacing;
            public String lineSpacing;
            public Boolean autoWrap;
            public Boolean deleteLine;
            public String progress;
            public String excelColIndex;

            public String getProgress() {
                return progress;
            }

            public void setProgress(String progress) {
                this.progress = progress;
            }

            public String getExcelColIndex() {
                return excelColIndex;
            }

            public void setExcelColIndex(String excelColIndex) {
                this.excelColIndex = excelColIndex;
            }

            public static TextInfoBean objectFromData(String json) {

                // Parses one text-defaults object; the Boolean flags stay null unless the JSON
                // sets them.
                return new Gson().fromJson(json, TextInfoBean.class);
            }

            /**
             * 将 json转化为template对象
             *
             * @param json
             * @param key
             * @return
             */
            public static TextInfoBean objectFromData(String json, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(json);

                    return new Gson().fromJson(jsonObject.getString(key), TextInfoBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            /**
             * 将json转化为list集合
             *
             * @param json
             * @return
             */
            public static List<TextInfoBean> arrayTextInfoBeanFromData(String json) {

                Type listType = new TypeToken<ArrayList<TextInfoBean>>() {
                }.getType();

                return new Gson().fromJson(json, listType);
            }

            /**
             * 将json转化为list集合
             *
             * @param json
             * @param key
             * @return
             */
            public static List<TextInfoBean> arrayTextInfoBeanFromData(String json, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(json);

                    Type listType = new TypeToken<ArrayList<TextInfoBean>>() {
                    }.getType();

                    return new Gson().fromJson(jsonObject.getString(key), listType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return new ArrayList();
            }

            @Override
            public String toString() {
                // Lists the style fields but leaves out progress and excelColIndex.
                return "TextInfoBean{" +
                        "textContent='" + textContent + '\'' +
                        ", textControl='" + textControl + '\'' +
                        ", fontSize='" + fontSize + '\'' +
                        ", fontId='" + fontId + '\'' +
                        ", fontName='" + fontName + '\'' +
                        ", fontUrl='" + fontUrl + '\'' +
                        ", fontAli='" + fontAli + '\'' +
                        ", isBold=" + isBold +
                        ", isItalic=" + isItalic +
                        ", isUnderLine=" + isUnderLine +
                        ", fontSpacing=" + fontSpacing +
                        ", lineSpacing='" + lineSpacing + '\'' +
                        ", autoWrap=" + autoWrap +
                        ", deleteLine=" + deleteLine +
                        '}';
            }
        }
    }

    /**
     * Although the class is non-static, these compile-time constants are read as
     * Template.TemplateType.TYPE_TEXT with no instance needed. Values are case-sensitive, so a
     * compared string must match exactly, for example "QRCode" and "timeStamp".
     */
    public class   TemplateType {
        public static final String TYPE_TEXT = "text";  //文本
        public static final String TYPE_FACIAL = "facial"; //表情符
        public static final String TYPE_FIGURE = "figure"; //图形
        public static final String TYPE_TIMESTAMP = "timeStamp"; //时间戳
        public static final String TYPE_LINE = "line";      //直线
        public static final String TYPE_PHOTO = "photo";   //照片
        public static final String TYPE_BARCODE = "barCode";    //条形码
        public static final String TYPE_QRCODE = "QRCode";     //二维码
        public static final String TYPE_TABLE = "table"; //表格
    }
}
