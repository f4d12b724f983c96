/*
 * Describes a label's size, direction, concentration and paper type as a serializable instance,
 * and keeps one default set in the "LabelProperty" preferences file. getDafaultProperty builds a
 * fresh instance from storage, and setDefaultProperty writes an instance back. Unlike the other
 * property classes, the stored values live on instances rather than in static fields, except
 * speed.
 */
package com.project.aimotech.basiclib.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.constant.PaperType;

import java.io.Serializable;

public class LabelProperty implements Serializable {

    public int width;
    public int height;
    public int direction;
    public int concentration;
    public int paperType;
    public String name;
    public String path;
    /**
     * Static, so one value is shared by every instance: loading a default overwrites it, and
     * saving writes the current shared value whatever instance is passed. Java serialization also
     * does not carry static fields.
     */
    public static int speed;
    public static final int MAX_LABEL_SIZE = 300;

    /**
     * Returns a new instance on each call, with defaults 40, 30, 0, PAPER_TYPE_INTERMITTENT and 0;
     * name and path are never stored here, so they stay null.
     */
    public static LabelProperty getDafaultProperty() {
        LabelProperty property = new LabelProperty();
        SharedPreferences preferences = LibraryKit.getContext().getSharedPreferences("LabelProperty", Context.MODE_PRIVATE);
        property.width = preferences.getInt("Width", 40);
        property.height = preferences.getInt("Height", 30);
        property.direction = preferences.getInt("Direction", 0);
        property.paperType = preferences.getInt("PaperType", PaperType.PAPER_TYPE_INTERMITTENT);
        property.concentration = preferences.getInt("Concentration", 0);
        speed = preferences.getInt("Speed", 0);
        return property;
    }

    public static void setDefaultProperty(LabelProperty property) {
        SharedPreferences.Editor editor = LibraryKit.getContext().getSharedPreferences("LabelProperty", Context.MODE_PRIVATE).edit();
        editor.putInt("Width", property.width);
        editor.putInt("Height", property.height);
        editor.putInt("Direction", property.direction);
        editor.putInt("PaperType", property.paperType);
        editor.putInt("Concentration", property.concentration);
        editor.putInt("Speed", speed);
        // apply queues the write asynchronously, whereas the other property classes use the
        // synchronous commit.
        editor.apply();
    }
}
