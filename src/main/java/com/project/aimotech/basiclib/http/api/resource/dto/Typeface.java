/*
 * Describes a downloadable font and records which fonts are on the device in a private
 * SharedPreferences file, keyed by the font id as a string with the stored name as value.
 * setDownLoadEd writes an entry, isDownLoadEd tests for one and getDownLoadName reads it back.
 */
package com.project.aimotech.basiclib.http.api.resource.dto;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.annotations.SerializedName;

public class Typeface {
    private static final String SHARED_TYPEFACE = "Typeface";

    @SerializedName("typefaceId")
    public long id; // 字体ID

    @SerializedName("typefaceName")
    public String name; // 字体名字

    @SerializedName("typefaceUrl")
    public String url; // 字体文件地址

    public Typeface(long id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public static boolean isDownLoadEd(Context context, long id) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_TYPEFACE, Context.MODE_PRIVATE);
        if (preferences == null) {
            return false;
        } else {
            // Any stored value, even an empty string, counts as downloaded; only an absent key
            // gives false.
            return preferences.getString(id + "", null) != null;
        }
    }

    public static void setDownLoadEd(Context context, long id, String name) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(SHARED_TYPEFACE, Context.MODE_PRIVATE)
                .edit();
        // Appending an empty string turns a null name into the text null, so the entry still marks
        // the id; apply updates memory at once and disk later.
        editor.putString(id + "", name + "");
        editor.apply();
    }

    public static String getDownLoadName(Context context, long id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_TYPEFACE, Context.MODE_PRIVATE);
        return sharedPreferences.getString(id + "", null);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Typeface) {
            Typeface other = (Typeface) obj;
            return id == other.getId() && name.equalsIgnoreCase(other.getName());
        }
        return false;
    }
}
