package com.dr.videou.core.data;

import org.json.JSONObject;

/**
 * A course type of the backend's catalogue, and whether the type row has it chosen.
 */
public class CourseType {

    private final int id;
    private final String name;
    private boolean clicked;

    public CourseType(int id, String name, boolean clicked) {
        this.id = id;
        this.name = name;
        this.clicked = clicked;
    }

    public static CourseType parse(JSONObject json) {
        return new CourseType(json.optInt("id"), json.optString("name"), false);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }
}
