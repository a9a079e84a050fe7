package com.dr.videou.core.data;

import org.json.JSONObject;

/**
 * A course video of the backend's catalogue.
 */
public class Course {

    public int id;
    public String title;
    public String imgUrl;
    /** Its length as shown, for example 08:00. */
    public String during;
    /** The name of the course (type) it belongs to. */
    public String course_name;
    public String videoUrl;
    /** 1 when anyone signed in may watch it; else super VIPs only. */
    public int free;

    public static Course parse(JSONObject json) {
        Course course = new Course();
        course.id = json.optInt("id");
        course.title = json.optString("title");
        course.imgUrl = json.optString("imgUrl");
        course.during = json.optString("during");
        course.course_name = json.optString("course_name");
        course.videoUrl = json.optString("videoUrl");
        course.free = json.optInt("free");
        return course;
    }
}
